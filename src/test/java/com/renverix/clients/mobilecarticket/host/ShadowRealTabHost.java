package com.renverix.clients.mobilecarticket.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: the real TabHost runs and starts its intent tabs. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
