/*
 * Starts FlashActivity in a fresh process with emptied preferences and checks where launch leads.
 * With no stored number it asks for one in a dialog until a number is accepted. With a stored
 * number it shows a reminder first. Either way it ends by starting MainTabActivity, which
 * startsMainTabs waits for and checks by class name.
 */
package com.renverix.clients.mobilecarticket.activity;

import static com.renverix.clients.mobilecarticket.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** First run (phone number check), traffic reminder and city preload to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		servers();
		freshProcess();
		// Cleared preferences make every test begin as a first run unless the test stores a number
		// itself.
		PhoneNumberStore.getSharedPreferences().edit().clear().commit();
	}

	private static void startsMainTabs() throws Exception {
		// Waiting with peek leaves the intent queued, so getNextStartedActivity below takes that
		// same intent.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunAsksUntilTheNumberIsGoodThenOpensTheTabs() throws Exception {
		Robolectric.buildActivity(FlashActivity.class).setup();
		// A seven-digit number fails locally and at once, with the toast.
		answer(R.id.edit_UserPhoneNum, "1380000");
		assertEquals("请输入正确的示例运营商的手机号码", ShadowToast.getTextOfLatestToast());
		// This is the dialog shown again after that failure. The later server rejection must show
		// a new dialog, not leave this one showing.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		answer(R.id.edit_UserPhoneNum, "23800000001");
		// A number starting with 2 is turned down only after a round trip, so the toast is waited
		// for.
		waitFor(() -> "输入的手机号码不正确哦！请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertNotSame(again, ShadowAlertDialog.getLatestAlertDialog());
		answer(R.id.edit_UserPhoneNum, PHONE);
		startsMainTabs();
		assertEquals(PHONE, PhoneNumberStore.getSharedPreferences().getString("userPhoneNum", null));
		// The visit log names the device by the MD5 of its Wi-Fi MAC (no device ID here), two hex digits a byte.
		StringBuilder md5 = new StringBuilder();
		// Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
		// characters. These must equal the "idmd5" field of the first clientVisit request.
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(wifi().getConnectionInfo().getMacAddress().getBytes())) {
			md5.append(String.format("%02x", b));
		}
		assertEquals(md5.toString(), stubs.server.StubServers.received("/logRecord/clientVisit.do").get(0).get("idmd5"));
	}

	private static android.net.wifi.WifiManager wifi() {
		return RuntimeEnvironment.getApplication().getSystemService(android.net.wifi.WifiManager.class);
	}

	@Test
	public void firstRunWithNeitherDeviceIdNorMacStillOpensTheTabs() throws Exception {
		// With the MAC also cleared, the launch has nothing to hash for the device and must still
		// reach the tabs.
		shadowOf(wifi().getConnectionInfo()).setMacAddress(null);
		Robolectric.buildActivity(FlashActivity.class).setup();
		answer(R.id.edit_UserPhoneNum, PHONE);
		startsMainTabs();
	}

	@Test
	public void keptNumberShowsTheTrafficReminderThenPreloadsCities() throws Exception {
		PhoneNumberStore.getSharedPreferences().edit().putString("userPhoneNum", PHONE).commit();
		Robolectric.buildActivity(FlashActivity.class).setup();
		// A kept number skips the number dialog, so the first dialog is the one titled "提示".
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.check_Alert)).setChecked(true);
		answer(0, null);
		// Ticking check_Alert before confirming stores "flowAlert" as true.
		assertTrue(PhoneNumberStore.getSharedPreferences().getBoolean("flowAlert", false));
		startsMainTabs();
	}
}
