package com.renverix.clients.mobilecarticket.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host part: the real ActivityGroup runs. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowGroupActivity {
}
