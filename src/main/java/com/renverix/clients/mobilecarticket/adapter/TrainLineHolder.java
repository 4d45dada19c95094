/*
 * Caches the views of one train row: its text fields, the five seat-class lines, and the order
 * button whose tag holds the row position.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.Button;
import android.widget.TextView;

final class TrainLineHolder {
    TextView trainNum;

    TextView trainType;

    TextView timeStart;

    TextView timeEnd;

    TextView timeConsume;

    TextView yz;

    TextView rw;

    TextView yw;

    TextView stationStart;

    TextView stationEnd;

    TextView mileage;

    TextView ydz;

    TextView edz;

    Button button;
}
