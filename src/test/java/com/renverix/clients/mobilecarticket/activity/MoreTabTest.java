/*
 * Exercises the rows of the More tab's list. Each row is clicked through item, which reads the
 * intent the click started and builds that activity with it, so the test can look inside the new
 * screen. The update tests go through the version check, UpdateHelper's dialog and DownService,
 * reading the latest alert dialog's message. Offered versions come from the stub servers, and
 * feedback posts are checked against what StubServers received.
 */
package com.renverix.clients.mobilecarticket.activity;

import static com.renverix.clients.mobilecarticket.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.*;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.*;
import com.renverix.clients.mobilecarticket.nav.VersionCheckTask;

import java.util.HashMap;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubs.server.StubServers;

/** The More tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	private MainTabActivity main;
	/**
	 * Holds the intent of the last item click, so a test can read extras even when that intent
	 * names no activity.
	 */
	private Intent next;

	@Before
	public void setUp() throws Exception {
		main = startMainTabsQuietly();
		main.findViewById(R.id.btn_More).performClick();
	}

	/** Clicks a row of the More list; returns the screen it starts. */
	private <T extends Activity> T item(int row) throws Exception {
		((ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_more))
				.performItemClick(null, row, row);
		// item returns null when nothing was started or the intent names no component. The share
		// row is such a case, and its intent is kept only in next.
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null || next.getComponent() == null ? null
				: Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void eventsHelpAboutAndShare() throws Exception {
		DoingsActivity doings = item(0);
		WebView web = doings.findViewById(R.id.wv_doings);
		assertEquals("http://127.0.0.1:8888/destweb/doings.html", shadowOf(web).getLastLoadedUrl());
		// A progress of 100 from the chrome client dismisses the loading dialog.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(doings.progressDialog.isShowing());
		// Row 1 is the help list with eight entries, and row 2 shows the app version 1.0.
		assertEquals(8, ((ListView) item(1).findViewById(R.id.lv_explain)).getAdapter().getCount());
		assertEquals("版本：1.0", ((TextView) item(2).findViewById(R.id.tv_about_version)).getText().toString());
		// The share row starts a chooser, whose wrapped intent carries extra_text as EXTRA_TEXT.
		item(3);
		assertEquals(main.getString(R.string.extra_text),
				next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackIsCheckedThenPosted() throws Exception {
		FeedbackActivity feedback = item(4);
		// Each case gives the content, the contact and the expected toast. A null toast means the
		// form passes and is posted.
		String[][] cases = { { "", "a@b.cn", "请输入您的意见或建议" }, { "好用", "ab.cn", "请输入正确的邮箱地址" },
				{ new String(new char[501]).replace('\0', '字'), "a@b.cn", "意见内容不能超过500字" },
				{ "希望增加火车票退票", "a@b.cn", null } };
		// The long case is a fresh char[501] with every NUL replaced by one character, making it
		// one past the 500 limit.
		for (String[] c : cases) {
			((EditText) feedback.findViewById(R.id.et_feedback_content)).setText(c[0]);
			((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText(c[1]);
			feedback.findViewById(R.id.btn_feedback_submit).performClick();
			// For the valid case both sides are null, so no toast is checked until the thanks
			// below.
			assertEquals(c[2], c[2] == null ? null : ShadowToast.getTextOfLatestToast());
		}
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("谢谢您的反馈"));
		// The stub server must have received the text as the "content" parameter of addback.do.
		assertEquals("希望增加火车票退票", StubServers.received("/trainweb/addback.do").get(0).get("content"));
	}

	@Test
	public void updateOfferedThenAFailedDownloadIsReported() throws Exception {
		item(5);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The stub offers version 9.9 against the app's 1.0. Confirming the offer starts
		// DownService.
		assertTrue(message().contains("最新版本：9.9"));
		answer(0, null);
		// The service is built from the queued start intent and given a start command, so the
		// download runs.
		Service service = Robolectric.buildService(DownService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
		// A second check during the download is turned away with a toast.
		item(5);
		assertEquals("正在下载最新版本,请稍后再试", ShadowToast.getTextOfLatestToast());
		// Once the service is idle, its first notification reports the failed download.
		waitFor(() -> DownService.idle);
		assertEquals("下载失败，请稍后再试", shadowOf(service.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void versionComparisonAndSkippedVersion() throws Exception {
		// A minimal reply map holds state "2" and the info text, with versionnumber varied below.
		// The app's own version is 1.0.
		HashMap<String, String> v = new HashMap<>();
		v.put("state", "2");
		v.put("info", "无");
		// 1.0 and 0.9 are not newer than 1.0, so the dialog says the version is current. 1.1 is
		// newer, so the dialog lists the current version, the latest version and the info.
		for (String[] c : new String[][] { { "1.0", "当前已是最新版本" }, { "0.9", "当前已是最新版本" },
				{ "1.1", "当前版本：1.0\n最新版本：1.1\n更新内容：无" } }) {
			v.put("versionnumber", c[0]);
			UpdateHelper.showUpdateDialog(v, main);
			assertEquals(c[1], message());
		}
		// An empty "update" value is stored first, so no version counts as skipped before the
		// loop.
		PhoneNumberStore.getSharedPreferences().edit().putString("update", "").commit();
		for (int i = 0; i < 2; i++) { // at start: offered until "don't remind" is ticked
			AsyncTask<?, ?, ?> check = new VersionCheckTask().configure(main, "1").execute();
			waitFor(() -> check.getStatus() == AsyncTask.Status.FINISHED);
			CheckBox skip = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.check_Alert);
			// On the first pass the dialog has an unticked skip box. On the second pass, the
			// latest dialog must not have an unticked one.
			assertEquals(i == 0, skip != null && !skip.isChecked());
			skip.setChecked(true);
		}
		// Raises the installed versionName, so the next case compares a two-digit part against a
		// one-digit part.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "9.9";
		v.put("versionnumber", "10.0"); // compared as numbers, part by part
		UpdateHelper.showUpdateDialog(v, main);
		// As text, "10.0" sorts before "9.9", yet the dialog offers it because 10 is greater than
		// 9.
		assertEquals("当前版本：9.9\n最新版本：10.0\n更新内容：无", message());
	}
}
