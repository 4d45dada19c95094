/*
 * Caches the text views and status icon of one order-history row shown by TimeOrderAdapter.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TimeOrderHolder {

    TextView trainDate;

    TextView startStation;

    TextView endStation;

    TextView status;

    TextView tableId;

    ImageView statusIcon;
}
