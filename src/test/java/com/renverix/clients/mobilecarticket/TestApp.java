package com.renverix.clients.mobilecarticket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renverix.clients.mobilecarticket.activity.FlashActivity;
import com.renverix.clients.mobilecarticket.activity.MainTabActivity;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.StubServers;

/** Test helpers: the stand-in servers on loopback, and the app started as a returning user. */
public final class TestApp {
	public static final String PHONE = "13800000001";

	/** Starts the stand-ins (once) with their state reset, and points the app at them. */
	public static void servers() throws Exception {
		System.setProperty("mobilecarticket.server.host", "127.0.0.1");
		StubServers.start("127.0.0.1");
		StubServers.reset();
	}

	/** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Launches FlashActivity with a kept number and no traffic reminder; returns the main tabs. */
	public static MainTabActivity startMainTabs() throws Exception {
		PhoneNumberStore.getSharedPreferences().edit().putString("userPhoneNum", PHONE)
				.putBoolean("flowAlert", true).commit();
		Robolectric.buildActivity(FlashActivity.class).setup();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainTabActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
	}
}
