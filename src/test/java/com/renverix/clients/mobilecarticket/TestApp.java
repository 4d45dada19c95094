/*
 * Helpers shared by the Robolectric tests. servers() starts and resets the stub servers and points
 * the app's host property at them. freshProcess() wipes the static state Robolectric carries from
 * one test to the next, and startMainTabs() goes through the splash screen to the main tabs as a
 * returning user. The bus helpers then drive the home tab's query screen through its grid pickers
 * and date dialog. Each step waits with waitFor, which pumps the main looper because the app's
 * network work runs on background threads. Call servers() and a start method before any query
 * helper.
 */
package com.renverix.clients.mobilecarticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.renverix.clients.mobilecarticket.activity.BaseGroupActivity;
import com.renverix.clients.mobilecarticket.activity.FlashActivity;
import com.renverix.clients.mobilecarticket.activity.LineCarActivity;
import com.renverix.clients.mobilecarticket.activity.MainTabActivity;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.MenuPopup;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import stubs.server.StubServers;

/** Test helpers: the stand-in servers on loopback, and the app started as a returning user. */
public final class TestApp {
	/**
	 * The number written into the settings as the kept user number; the booking tests also use it
	 * as the paying account.
	 */
	public static final String PHONE = "13800000001";

	/** Starts the stand-ins (once) with their state reset, and points the app at them. */
	public static void servers() throws Exception {
		// Set before the app builds its first request, so every request of the run goes to the
		// local stub servers.
		System.setProperty("mobilecarticket.server.host", "127.0.0.1");
		StubServers.start("127.0.0.1");
		// Resetting on every call gives each test default balances, auth codes and flags, even
		// though the servers keep running between tests.
		StubServers.reset();
	}

	/** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A deadline of 15 s; with a 20 ms sleep per round, the condition is checked about 750
		// times before the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling first delivers what the background threads posted to the main thread, so the
			// condition sees their effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * The app's static state as a new process has it (Robolectric keeps statics between tests):
	 * the group's page ids, the menu popup's group, the cached settings file and the hand-offs.
	 */
	public static void freshProcess() throws Exception {
		// The tests compare the top of activityStack with "QueryActivity", so a stack left over
		// from an earlier test would make the new group start mid-flow.
		BaseGroupActivity.activityStack.clear();
		// Only object-typed statics are reset; primitive and String fields keep whatever the
		// previous test left in them.
		for (Class<?> holder : new Class<?>[] { MenuPopup.class, PhoneNumberStore.class }) {
			for (java.lang.reflect.Field field : holder.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
						&& field.getType() != String.class) {
					field.setAccessible(true);
					// The fields are static, so the receiver argument is null.
					field.set(null, null);
				}
			}
		}
		DeviceInfo.city = DeviceInfo.trainBackfill = DeviceInfo.carBackfill = DeviceInfo.localStationName = null;
	}

	/** Launches FlashActivity with a kept number and no traffic reminder; returns the main tabs. */
	public static MainTabActivity startMainTabs() throws Exception {
		// Wiped first, so the settings edit below and the splash screen both start from a
		// new-process state.
		freshProcess();
		// commit() writes synchronously, so FlashActivity reads both values when it starts.
		PhoneNumberStore.getSharedPreferences().edit().putString("userPhoneNum", PHONE)
				.putBoolean("flowAlert", true).commit();
		Robolectric.buildActivity(FlashActivity.class).setup();
		// The splash screen starts the main tabs itself after its work. The test waits until that
		// intent is recorded, then builds MainTabActivity from the same intent, which
		// getNextStartedActivity also consumes.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainTabActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
	}

	/** The screen now shown in the running tab group (e.g. the home tab's query or run list). */
	public static Activity groupScreen() {
		// currentGroup is static and holds whichever tab group last became current; its
		// LocalActivityManager knows which child screen is shown.
		return BaseGroupActivity.currentGroup.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Taps a field of the bus query (R.id.lin_startcity, lin_startstation, lin_reachcity,
	 * lin_reachstation) and the cell at position of the grid it opens; returns on the query again.
	 */
	public static void pickBus(int field, int position) throws Exception {
		// The field sits on the query screen, and clicking it opens a grid screen in the same tab
		// group.
		BaseGroupActivity.getQueryActivity().findViewById(field).performClick();
		GridView grid = (GridView) groupScreen().findViewById(R.id.gv_city);
		// The grid's adapter is filled asynchronously; waiting for more cells than position keeps
		// the click off a missing cell. For example, position 2 needs at least 3 cells.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
		grid.performItemClick(null, position, position);
		// The pick counts as done only once the grid screen is gone and the query is on top of the
		// group's stack again.
		waitFor(() -> "QueryActivity".equals(BaseGroupActivity.activityStack.peek()));
	}

	/** Sets the bus query's travel date through its date picker. */
	public static void setBusDate(LocalDate date) {
		BaseGroupActivity.getQueryActivity().findViewById(R.id.lin_Date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so a LocalDate in month 12 is set as 11.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date listener, so the query screen shows the new date before the caller
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * On the main tabs' bus query: picks departure city, departure station, destination city and
	 * destination station by grid position, then tomorrow, queries; returns the run list.
	 * (Clear BaseGroupActivity.activityStack before startMainTabs: it is static.)
	 */
	public static LineCarActivity queryBusRuns(int city, int station, int reachCity, int reachStation)
			throws Exception {
		// The four picks follow the screen's order, each city before its station; each position
		// indexes the grid as the stub servers fill it.
		pickBus(R.id.lin_startcity, city);
		pickBus(R.id.lin_startstation, station);
		pickBus(R.id.lin_reachcity, reachCity);
		pickBus(R.id.lin_reachstation, reachStation);
		setBusDate(LocalDate.now().plusDays(1));
		BaseGroupActivity.getQueryActivity().findViewById(R.id.btn_BuyTicket).performClick();
		// The query fetches its runs in the background before the run list replaces it in the
		// group, hence the wait.
		waitFor(() -> groupScreen() instanceof LineCarActivity);
		return (LineCarActivity) groupScreen();
	}

	/** Fills a field (0: none) of the latest alert dialog, clicks its positive button and runs the looper. */
	public static void answer(int field, String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A field of 0 marks a dialog that only needs confirming, with nothing to type.
		if (field != 0) {
			((EditText) dialog.findViewById(field)).setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** startMainTabs() with no kept settings but the number, an empty group stack and the offered update (9.9) skipped. */
	public static MainTabActivity startMainTabsQuietly() throws Exception {
		servers();
		// The stub offers 9.9 as the newest version; the "update" setting written below makes the
		// app treat that version as skipped.
		StubServers.setLatestVersion("9.9", "修正已知问题");
		freshProcess();
		// clear() drops everything an earlier test kept; startMainTabs then adds the number and
		// the reminder flag on top of "update".
		PhoneNumberStore.getSharedPreferences().edit().clear().putString("update", "9.9").commit();
		return startMainTabs();
	}
}
