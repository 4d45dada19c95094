/*
 * Lets Robolectric's Activity shadow answer getParent from the framework's own mParent field
 * instead of ShadowActivity's answer, so an activity run inside another one sees that activity as
 * its parent.
 */
package com.renverix.clients.mobilecarticket.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host part: a child activity's parent is the one LocalActivityManager gave it. */
@Implements(Activity.class)
public class ShadowGroupActivity extends ShadowActivity {
	@org.robolectric.annotation.RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
