/*
 * Caches the station-name TextView of one grid cell.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.TextView;

final class StationCursorHolder {
    TextView stationName;
}
