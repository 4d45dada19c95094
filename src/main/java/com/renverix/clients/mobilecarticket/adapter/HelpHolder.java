/*
 * Caches the tag and info TextViews of one help row.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.TextView;

final class HelpHolder {
    TextView tagView;

    TextView infoView;
}
