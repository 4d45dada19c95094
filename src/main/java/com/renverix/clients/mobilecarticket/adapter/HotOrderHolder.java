/*
 * Caches the four TextViews of one hot-count history row.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.TextView;

final class HotOrderHolder {
    TextView startStation;

    TextView endStation;

    TextView hot;

    TextView tableId;
}
