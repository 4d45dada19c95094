/*
 * Robolectric tests of bus booking. A run chosen on the run list opens the order screen, whose
 * book button checks the counts and opens an order dialog. Its submit leads to the SMS pay screen,
 * or to the auto pay screen after fast-pay login. pickRun builds the run list directly from the
 * bus server's schedule, book fills the counts and submits, and waitFor polls until background
 * results reach the screens. Balances, auth codes, payment acceptance and queue delay are set on
 * StubServers before the action that needs them.
 */
package com.renverix.clients.mobilecarticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.TestApp;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.net.HttpHelper;
import com.renverix.clients.mobilecarticket.net.XmlParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class BusBookingTest {
	static final String PHONE = TestApp.PHONE;
	/**
	 * The home tab group; current() and back() act on the screens shown in it.
	 */
	HomeTabGroup group;
	MainTabActivity main;

	@Before
	public void start() throws Exception {
		TestApp.servers();
		main = TestApp.startMainTabs();
		// The cast holds because startMainTabs leaves the home tab shown, and its group is a
		// HomeTabGroup.
		group = (HomeTabGroup) BaseGroupActivity.currentGroup;
	}

	Activity current() {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** The run list of today from station 059a01 to 059b01, as the query opens it; picks a row. */
	OrderCarActivity pickRun(int a, int b, int row) throws Exception {
		// For example, a=1 and b=2 give from 059101 and to 059201 on today's date.
		String date = LocalDate.now().toString(), from = "059" + a + "01", to = "059" + b + "01";
		// These extras mirror the ones the query puts on its LineCarActivity intent. For a=1 and
		// b=2, str_History is C1-0591-S1-059101-C2-R2-059201, the dash-separated route key also
		// used by the local records.
		Intent i = new Intent(group, LineCarActivity.class).putExtra("date", date).putExtra("area", a)
				.putExtra("startStation", "S" + a).putExtra("reachStation", "R" + b)
				.putExtra("ridesite_code", from).putExtra("site_code", to)
				.putExtra("str_History", "C" + a + "-059" + a + "-S" + a + "-" + from + "-C" + b + "-R" + b + "-" + to);
		Bundle bundle = new Bundle();
		// The runs are fetched from the bus server on the test thread and handed over as the
		// serialized "carList", so no query screen is involved.
		bundle.putSerializable("carList", XmlParser.parseRuns(HttpHelper.post("http://203.0.113.10:8888/destweb",
				"<request><action>schedule</action><subAction>list</subAction><ridesite_code>" + from
						+ "</ridesite_code><reachsite_code>" + to + "</reachsite_code><ridedate>" + date
						+ "</ridedate></request>")).getTrains());
		// Started in the home group, so current() returns the run list right after.
		group.startChildActivity("OrderActivity", i.putExtras(bundle), -1, -1);
		return pickRow((LineCarActivity) current(), row);
	}

	OrderCarActivity pickRow(LineCarActivity line, int row) {
		ListView list = line.findViewById(R.id.lv_Order);
		// The row view is inflated fresh through the adapter, because the list may have no
		// laid-out children in the test.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return (OrderCarActivity) current();
	}

	/** Fills the counts, presses book and, when the order dialog opens, its submit button. */
	void book(OrderCarActivity order, String adults, String kids) {
		((EditText) order.findViewById(R.id.et_BuyNum)).setText(adults);
		((EditText) order.findViewById(R.id.et_FreeNum)).setText(kids);
		// Captured before the click: a refused count only shows a toast, and this comparison keeps
		// an older order dialog from being submitted again.
		Dialog before = ShadowDialog.getLatestDialog();
		order.findViewById(R.id.btn_book).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Submit is pressed only when the click opened a new dialog that has a submit button.
		if (d != before && d.findViewById(R.id.btn_submit) != null) {
			d.findViewById(R.id.btn_submit).performClick();
		}
	}

	void chooseFromList(OrderCarActivity order, int layout, int row) {
		order.findViewById(layout).performClick();
		// The click opens a list dialog; the row picked there becomes the order screen's ticket or
		// pay type.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_type);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	static void press(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int hot(String backfill) {
		Cursor c = new OrderDao().queryHotByBackfill(backfill);
		// A route never booked has no row and counts as 0; otherwise the count is parsed from the
		// first column's string.
		int n = c.getCount() == 0 ? 0 : Integer.parseInt(c.getString(0));
		c.close();
		return n;
	}

	String text(int id) {
		return ((TextView) current().findViewById(id)).getText().toString();
	}

	@Test
	public void bookRunWithPhoneBillShowsConfirmationAndRecordsHistory() throws Exception {
		// A number other than the kept one, given 100000, which the pay screen shows as 1000.00
		// yuan, so the unit is a hundredth.
		StubServers.setBalance("13800000002", 100000);
		LineCarActivity line = TestApp.queryBusRuns(0, 0, 0, 0);
		String route = line.getIntent().getStringExtra("str_History");
		OrderCarActivity order = pickRow(line, 0);
		order.findViewById(R.id.layout_PhoneNum).performClick();
		AlertDialog phone = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) phone.findViewById(R.id.edit_UserPhoneNum)).setText("13800000002");
		// The order screen updates its number field after a background step, hence the wait below.
		press(phone);
		TestApp.waitFor(() -> order.phoneNumText.getText().toString().equals("13800000002"));
		// Row 1 of the ticket type list is the half fare at 31 yuan; pay type row 0 leads to
		// payType "02" below.
		chooseFromList(order, R.id.layout_TicketType, 1);
		assertEquals("半票/￥31", order.ticketTypeView.getText().toString());
		chooseFromList(order, R.id.layout_PayType, 0);
		// Two half tickets and one child give 2 × 31 = 62 yuan; the child adds nothing to the
		// total.
		book(order, "2", "1");
		TestApp.waitFor(() -> current() instanceof PaySmsActivity);
		assertEquals("02", OrderCarActivity.payType);
		assertEquals("13800000002", text(R.id.pay_PhoneNum));
		assertEquals("半票", text(R.id.pay_TicketType));
		assertEquals("62元（话费余额1000.00元）", text(R.id.pay_TotalPay));
		Cursor time = new OrderDao().queryTimeRecords();
		// The booking is kept locally: the newest time record carries the order number shown on
		// the pay screen.
		assertTrue(time.moveToFirst() && text(R.id.pay_OrderNo).equals(time.getString(time.getColumnIndex("orderno"))));
		time.close();
		int hot = hot(route);
		assertTrue(hot > 0);
		group.back(); // a second booking of the same route raises its count
		group.back();
		book(pickRow(line, 0), "1", "");
		// Waits for both the new pay screen and this route's count rising by exactly one.
		TestApp.waitFor(() -> current() instanceof PaySmsActivity && hot(route) == hot + 1);
		current().findViewById(R.id.pay_StartStation).performClick(); // the station on the map tab
		// Tapping the departure station switches the main tabs to the map tab, with the station as
		// its search keyword.
		BDMapActivity map = (BDMapActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("福州汽车北站汽车站", map.keywordText.getText().toString());
	}

	@Test
	public void fastPayPaysTheBookedOrderAndGoesHome() throws Exception {
		StubServers.setBalance(PHONE, 100000);
		View fast = new View(group);
		fast.setId(R.id.menu_fast);
		// A view carrying menu_fast, passed to the group's onClick, acts as a tap on the fast-pay
		// menu item.
		group.onClick(fast);
		// The code can be read only after the stub has issued it to this number, so the test waits
		// before typing it into the dialog.
		TestApp.waitFor(() -> StubServers.authCode(PHONE) != null);
		AlertDialog auth = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) auth.findViewById(R.id.edit_AuthCode)).setText(StubServers.authCode(PHONE));
		press(auth);
		OrderCarActivity order = pickRun(1, 2, 1);
		book(order, "1", "0");
		// After fast-pay login, the booking lands on PayAutoActivity instead of the SMS pay
		// screen.
		TestApp.waitFor(() -> current() instanceof PayAutoActivity);
		assertEquals("62元（话费余额1000.00元）", text(R.id.pay_TotalPay));
		current().findViewById(R.id.btn_AuthSurepay).performClick();
		// The login dialog is excluded because it stays the latest dialog until the payment answer
		// opens a new one.
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != auth);
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		// Payment acceptance is off after reset, so the first try reports failure and the order
		// stays unpaid.
		assertEquals("支付失败", shadowOf(result).getTitle());
		assertEquals("支付未完成，订单尚未支付", shadowOf(result).getMessage());
		StubServers.setPaymentAccepted(true);
		current().findViewById(R.id.btn_AuthSurepay).performClick();
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != result && ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog paid = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("支付成功", shadowOf(paid).getTitle());
		// The balance after paying is 1000.00 − 62 = 938.00.
		assertEquals("您的车票已支付成功，请凭取票短信到车站取票。您当前的话费余额为938.00元。", shadowOf(paid).getMessage());
		press(paid);
		// Confirming the result returns the group to the query, with only that page left on the
		// stack.
		assertTrue(current() instanceof QueryActivity);
		assertEquals(1, BaseGroupActivity.activityStack.size());
	}

	@Test
	public void countRulesRefuseTheOrder() throws Exception {
		OrderCarActivity order = pickRun(1, 2, 0);
		Dialog before = ShadowDialog.getLatestDialog();
		// Each row holds the adult count, the child count and the expected toast. The cases are
		// empty or 0 adults, more than the five-ticket limit, more children than the run's two
		// child tickets, and more children than adults.
		String[][] cases = { { "", "", "请填写正确的成人票数" }, { "0", "", "请填写正确的成人票数" },
				{ "6", "", "一次最多只能买5张票 :)" }, { "5", "3", "免票儿童数只有2张啦:" },
				{ "1", "2", "携带免票儿童数不能超过普通票数哦~:)" } };
		for (String[] c : cases) {
			book(order, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertSame(before, ShadowDialog.getLatestDialog()); // no order dialog opened
	}

	@Test
	public void aRunWithNoChildTicketsLeftBooksWithTheChildFieldEmpty() throws Exception {
		StubServers.setBalance(PHONE, 100000);
		// Booking one child uses up the run's only child ticket, so the second order below must go
		// through with the child field empty.
		book(pickRun(1, 2, 1), "1", "1"); // the run's one child ticket
		TestApp.waitFor(() -> current() instanceof PaySmsActivity);
		Activity first = current();
		book(pickRun(1, 2, 1), "1", "");
		// The second pay screen is told apart from the first by identity.
		TestApp.waitFor(() -> current() instanceof PaySmsActivity && current() != first);
		assertEquals("1", text(R.id.pay_BuyNum));
	}

	@Test
	public void lowPhoneBalanceOffersTheAccountTab() throws Exception {
		// 5000 shows as 50.00 yuan; the run costs 62.00, which is 12.00 short, so the order stops
		// at a low-balance dialog.
		StubServers.setBalance(PHONE, 5000);
		book(pickRun(1, 2, 0), "1", "");
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog low = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的话费余额为50.00元，本次购票需62.00元，还差12.00元，请充值后再购票。", shadowOf(low).getMessage());
		press(low);
		// Confirming the dialog switches the main tabs to the account tab.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof AccountActivity);
	}

	@Test
	public void area0592BookingWaitsInTheQueue() throws Exception {
		StubServers.setBalance(PHONE, 100000);
		// Departure station 059201 (a=2), which the bus server answers through its booking queue.
		OrderCarActivity order = pickRun(2, 1, 0);
		book(order, "1", "");
		TestApp.waitFor(() -> current() instanceof PaySmsActivity);
		// One poll of the queue was enough at the stub's default delay; queued orders get numbers
		// starting with B.
		assertEquals(1, order.retryCount);
		assertTrue(text(R.id.pay_OrderNo).startsWith("B"));
	}

	@Test
	public void eachQueuedOrderIsPolledAgainAndALostServerIsReported() throws Exception {
		StubServers.setBalance(PHONE, 100000);
		OrderCarActivity order = pickRun(2, 1, 0);
		order.retryCount = 5; // as an earlier order of this screen that used up its five polls leaves it
		// This booking still completes, so a count of five left on the screen does not stop a new
		// order's polling.
		book(order, "1", "");
		TestApp.waitFor(() -> current() instanceof PaySmsActivity);

		// With a 60 s queue delay, the next order stays queued past its first poll.
		StubServers.setQueueDelayMillis(60000);
		book(pickRun(2, 1, 0), "1", "");
		Thread.sleep(2000); // booked and queued; the next poll comes 5 s after the first
		// start() returns the servers already running, and stopping them makes the next poll fail.
		StubServers.start("127.0.0.1").stop();
		try {
			// The lost server shows up as the network error toast.
			TestApp.waitFor(() -> "网络异常，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restarts and resets the servers whatever the outcome, so later tests in the run find
			// them up.
			TestApp.servers();
		}
	}
}
