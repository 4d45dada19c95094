/*
 * Clicks through the bottom tabs of MainTabActivity and the features on the query screen. It reads
 * the current child from the LocalActivityManager and the shared BaseGroupActivity statics
 * activityStack and viewFlipper. The reminder test goes from the query screen's panel to a sent
 * SMS, then to the account tab's web page.
 */
package com.renverix.clients.mobilecarticket.activity;

import static com.renverix.clients.mobilecarticket.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Main tabs, home reset, portal button; reminders and account tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		main = startMainTabsQuietly();
	}

	/**
	 * Returns whatever activity is current after the click, so each assertion checks the class the
	 * tab button switched to.
	 */
	private Activity tab(int button) {
		main.findViewById(button).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void eachTabOpensItsScreenAndHomeTapGoesBackToTheQuery() throws Exception {
		assertTrue(tab(R.id.btn_HistoricalOrders) instanceof HistoricalTabActivity);
		// The history tab may show a dialog. The next tab is clicked only once that dialog is gone
		// or hidden.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(tab(R.id.btn_Account) instanceof AccountActivity);
		assertTrue(tab(R.id.btn_Map) instanceof BDMapActivity);
		assertTrue(tab(R.id.btn_More) instanceof MoreActivity);
		assertTrue(tab(R.id.btn_Home) instanceof HomeTabGroup);
		// Opening a second screen in the home group puts StartCityActivity on top of the stack.
		BaseGroupActivity.getQueryActivity().findViewById(R.id.lin_startcity).performClick();
		assertEquals("StartCityActivity", BaseGroupActivity.activityStack.peek());
		tab(R.id.btn_Home);
		// A Home tap while the group is deeper pops back to one entry on the stack, one child in
		// the flipper and QueryActivity on top.
		assertEquals("1 1 QueryActivity", BaseGroupActivity.activityStack.size() + " "
				+ BaseGroupActivity.viewFlipper.getChildCount() + " " + BaseGroupActivity.activityStack.peek());

		main.findViewById(R.id.btn_wirelesscity).performClick();
		assertEquals("http://www.portal.example/", // a VIEW intent: toUri names any other action
				shadowOf((Activity) main).getNextStartedActivity().toUri(0));
	}

	@Test
	public void remindersRegisterBySmsOrOnTheAccountPage() throws Exception {
		QueryActivity query = BaseGroupActivity.getQueryActivity();
		View panel = query.findViewById(R.id.layout_remind_car);
		((CheckBox) query.findViewById(R.id.btn_car_help_open)).setChecked(true);
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.findViewById(R.id.btn_sms_register).performClick();
		// Confirms the SMS dialog. The message "KT" must then have gone to 10658888.
		answer(0, null);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10658888 KT", sms.getDestinationAddress() + " " + sms.getText());

		panel.findViewById(R.id.btn_net_register).performClick();
		// Registering on the net stores "PhonePay" as true and leaves the account tab current.
		assertTrue(PhoneNumberStore.getSharedPreferences().getBoolean("PhonePay", false));
		AccountActivity account = (AccountActivity) main.getLocalActivityManager().getCurrentActivity();
		WebView web = account.findViewById(R.id.wv_account);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8888/destweb/account.html", url);
		// A finished page load must hide the progress dialog the account screen showed while
		// loading.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(account.progressDialog.isShowing());
	}
}
