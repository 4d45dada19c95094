/*
 * Drives the home menu popup on a main-tab screen started by startMainTabsQuietly. Each test
 * presses the menu key on the query screen, clicks a popup item and answers its dialog through
 * answer. It then checks toasts, the static flags of HomeTabGroup and the values kept in
 * PhoneNumberStore's shared preferences. Auth codes come from StubServers, keyed by PHONE.
 */
package com.renverix.clients.mobilecarticket.activity;

import static com.renverix.clients.mobilecarticket.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.Button;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubs.server.StubServers;

/** The home menu (passengers, change number, fast pay on and off, exit). */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		main = startMainTabsQuietly();
	}

	/** Menu key, then an item of the popup. */
	private Button menu(int item) {
		// The popup opens through the query screen's key handling, so each call shows a fresh
		// popup and getLatestPopupWindow finds the item in it.
		BaseGroupActivity.getQueryActivity().dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_MENU));
		Button b = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
		b.performClick();
		return b;
	}

	@Test
	public void fastPayKeepsOnlyASixCharacterCodeAndTurnsOff() throws Exception {
		// While fast pay is off, the item reads "开通快捷支付". Clicking it also requests a code, which
		// the stub server records for PHONE.
		assertEquals("开通快捷支付", menu(R.id.menu_fast).getText().toString());
		waitFor(() -> StubServers.authCode(PHONE) != null);
		// A five-character code is refused with the toast_code message, and fast pay stays off.
		answer(R.id.edit_AuthCode, "12345");
		assertEquals(main.getString(R.string.toast_code), ShadowToast.getTextOfLatestToast());
		assertFalse(HomeTabGroup.fastPayEnabled);
		String old = StubServers.authCode(PHONE);
		menu(R.id.menu_fast); // a new code is sent
		// Waiting for a code that differs from the old one makes sure the answer below uses the
		// code of this second request.
		waitFor(() -> !old.equals(StubServers.authCode(PHONE)));
		answer(R.id.edit_AuthCode, StubServers.authCode(PHONE));
		assertTrue(HomeTabGroup.fastPayEnabled);
		// The accepted code is kept under "AuthCode".
		assertEquals(StubServers.authCode(PHONE), PhoneNumberStore.getSharedPreferences().getString("AuthCode", null));

		// Once fast pay is on, the same item reads "关闭快捷支付", and its dialog confirms turning it
		// off.
		assertEquals("关闭快捷支付", menu(R.id.menu_fast).getText().toString());
		answer(0, null);
		// getBoolean defaults to true here, so the assertion fails unless "isAuth" was written as
		// false.
		assertFalse(HomeTabGroup.fastPayEnabled || PhoneNumberStore.getSharedPreferences().getBoolean("isAuth", true));
	}

	@Test
	public void changeNumberPassengersAndExit() throws Exception {
		menu(R.id.menu_change);
		// A number starting with 2 is rejected only after a round trip, so the toast is waited
		// for.
		answer(R.id.edit_UserPhoneNum, "23800000002");
		waitFor(() -> "输入的手机号码不正确哦！请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		answer(R.id.edit_UserPhoneNum, "13800000002");
		waitFor(() -> "手机号码更换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800000002", PhoneNumberStore.getSharedPreferences().getString("userPhoneNum", null));

		// The passengers item is reached with the train query selected.
		BaseGroupActivity.getQueryActivity().findViewById(R.id.rbtn_train).performClick();
		menu(R.id.menu_user);
		assertEquals("UserActivity", BaseGroupActivity.activityStack.peek());

		menu(R.id.menu_exit);
		DownService.killOnExit = false; // true would end the test JVM
		answer(0, null);
		DownService.killOnExit = true;
		// Exit finishes the current tab's activity and clears the application's mapManager.
		assertTrue(main.getLocalActivityManager().getCurrentActivity().isFinishing());
		assertNull(BuyTicketApp.instance.mapManager);
	}
}
