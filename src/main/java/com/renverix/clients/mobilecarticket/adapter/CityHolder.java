package com.renverix.clients.mobilecarticket.adapter;

import android.widget.TextView;

/**
 * Caches the row's TextView so recycled rows skip findViewById.
 */
final class CityHolder {
    TextView cityNum;
    /** The row's text size as inflated, in pixels, given back to short names. */
    float textSize;
}
