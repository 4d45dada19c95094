/*
 * Holds a single station-name TextView reference.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.TextView;

final class StationNameHolder {
    TextView stationName;
}
