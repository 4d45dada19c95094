/*
 * Caches the four TextViews of one coach-run row.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.TextView;

final class LineCarHolder {
    TextView price;

    TextView runsTime;

    TextView leftSeat;

    TextView endStation;
}
