/*
 * Robolectric tests of the history tab. Bus and train orders are made directly on the stub
 * servers, together with the local records the pay screens would write. The tests check that these
 * orders appear in the by-time and by-count lists, are refreshed from the servers, and show
 * details. Buying again leads back to the query, and a long press deletes them. setUp empties all
 * four local tables so each test sees only its own rows, and OrderDao calls are followed by
 * close(). Refreshes run in the background, so the tests wait on row contents.
 */
package com.renverix.clients.mobilecarticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.TestApp;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.model.Passenger;
import com.renverix.clients.mobilecarticket.nav.TrainTicketApi;
import com.renverix.clients.mobilecarticket.net.HttpHelper;
import com.renverix.clients.mobilecarticket.util.PhoneCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * A route key in the dash-separated form the records store: departure city, area, station and
	 * code, then destination city, station and code.
	 */
	private static final String FILL = "福州-591-福州汽车北站-059101-泉州-泉州汽车站-059501";
	private final String date = LocalDate.now().plusDays(1).toString();
	private MainTabActivity main;
	private final OrderDao dao = new OrderDao();

	@Before
	public void setUp() throws Exception {
		TestApp.servers();
		main = TestApp.startMainTabs();
		Cursor c;
		// Each loop deletes by the row's first column, which is the id its delete method takes: a
		// long for bus rows, a string for train rows.
		for (c = dao.queryTimeRecords(); c.moveToNext();) dao.deleteTimeRecord(c.getLong(0));
		for (c = dao.queryHot(); c.moveToNext();) dao.deleteHot(c.getLong(0));
		for (c = dao.queryTrainOrders(); c.moveToNext();) dao.deleteTrainOrder(c.getString(0));
		for (c = dao.queryHotTrains(); c.moveToNext();) dao.deleteHotTrain(c.getString(0));
		dao.close();
	}

	private static void pay(String no) {
		// An auth code is requested first, so the stub has one to check the pay request against.
		bus("<action>auth</action><subAction>get</subAction><mobile>" + TestApp.PHONE + "</mobile>");
		// Acceptance is turned on; otherwise the stub would refuse the payment.
		StubServers.setPaymentAccepted(true);
		bus("<action>pay</action><subAction>apply</subAction><orderno>" + no + "</orderno><money>110</money><code>"
				+ StubServers.authCode(TestApp.PHONE) + "</code>");
	}

	private static String bus(String request) {
		String xml = HttpHelper.readStream(HttpHelper.post("http://203.0.113.20:8888/destweb",
				"<request>" + request + "</request>"));
		// The non-greedy group takes only the first order number in the answer, and null comes
		// back when there is none.
		Matcher m = Pattern.compile("<orderno>(.*?)</orderno>").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** Books a bus run on the stand-in (paid with fast pay when asked) and keeps it as the pay screens do. */
	private String busOrder(boolean paid) {
		// Books one adult and no child, with pay_type 01, from 059101 to 059501 on tomorrow's
		// date.
		String no = bus("<action>book</action><subAction>apply_push</subAction><area>0591</area><mobile>" + TestApp.PHONE
				+ "</mobile><ridesite_code>059101</ridesite_code><reachsite_code>059501</reachsite_code><ridedate>"
				+ date + "</ridedate><runsId>0591015010</runsId><type>1</type><number>1</number><freeNum>0</freeNum><pay_type>01</pay_type>");
		if (paid) {
			pay(no);
		}
		// The status "unknown" is what the history list later asks the server about.
		dao.insertTimeRecord(date, "福州汽车北站", "泉州汽车站", FILL, no, "unknown");
		// One booking of this route in the by-count table.
		dao.insertHot("福州", "福州汽车北站", "泉州", "泉州汽车站", "1", FILL);
		dao.close();
		return no;
	}

	private HistoricalTabActivity historyTab() {
		main.findViewById(R.id.btn_HistoricalOrders).performClick();
		return (HistoricalTabActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Text of a view of the home tab's query screen (where buying again lands). */
	private static String query(int id) {
		return text(BaseGroupActivity.getQueryActivity().getWindow().getDecorView(), id);
	}

	/** Presses a shown row with the finger until the long press fires, then lifts it. */
	private static void longPress(ListView list, int pos) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idling lays the list out first; getChildAt counts only the rows on screen, so pos must
		// be visible.
		View v = list.getChildAt(pos);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, v.getTop() + 10, 0));
		// Advancing the looper by a second passes the long-press timeout while the finger is still
		// down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, v.getTop() + 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void busHistoryRefreshesShowsQrBuysAgainAndDeletes() throws Exception {
		// The paid order is made first and the unpaid one second; the unpaid one shows at row 0,
		// so newer records come first.
		busOrder(true);
		busOrder(false);
		HistoricalOrdersCar car = (HistoricalOrdersCar) historyTab().getLocalActivityManager().getCurrentActivity();
		ListView time = car.findViewById(R.id.lv_HistoricalOrdersTime);
		// The wait covers the refresh from the server: the unpaid row has no status icon, while
		// the paid row shows one.
		TestApp.waitFor(() -> time.getAdapter().getCount() == 2 && row(time, 0).findViewById(R.id.iv_Status)
				.getVisibility() == View.GONE && row(time, 1).findViewById(R.id.iv_Status).getVisibility() == View.VISIBLE);
		assertEquals("尚未支付", text(row(time, 0), R.id.tv_Status));

		// A paid order's detail dialog shows its QR code as a bitmap.
		time.performItemClick(row(time, 1), 1, 1);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_two_code)).getDrawable()).getBitmap());
		detail.findViewById(R.id.btn_dialog_exit_his).performClick();

		// Long-pressing the paid row and confirming deletes it.
		longPress(time, 1);
		ok();
		assertEquals(1, time.getAdapter().getCount());

		// Tapping the unpaid row and confirming buys again, which fills the query with FILL's
		// stations.
		time.performItemClick(row(time, 0), 0, 0);
		ok();
		assertEquals("福州汽车北站", query(R.id.tv_startstationname));
		assertEquals("泉州汽车站", query(R.id.tv_ReachStationName));
	}

	/** Books a train on the stand-in as the train booking screen does (the record is kept as 申请中). */
	private void trainOrder(String train, String start, String end, String time, int total) {
		HashMap<String, Object> order = new HashMap<>();
		ArrayList<Passenger> users = new ArrayList<>();
		for (int i = 0; i < total; i++) {
			Passenger p = new Passenger();
			p.setName("张三" + i);
			// The index makes each passenger's ID number distinct.
			p.setNumber("35010219900101123" + i);
			users.add(p);
		}
		order.put("action", "book");
		// The number is sent encoded through PhoneCodec, as the booking screen sends it.
		order.put("mobile", PhoneCodec.encode(TestApp.PHONE));
		order.put("user", users);
		order.put("start", start);
		order.put("end", end);
		order.put("runsTime", date + " " + time);
		order.put("trainNum", train);
		order.put("total", total);
		// D trains book 二等座 and all other trains 硬座.
		order.put("seatType", train.startsWith("D") ? "二等座" : "硬座");
		order.put("amount", "77");
		assertEquals("success", TrainTicketApi.submitOrder(order));
	}

	@Test
	public void trainHistoryRefreshesPendingShowsDetailBuysAgainAndDeletes() throws Exception {
		trainOrder("D6201", "福州", "厦门", "07:30", 1);

		HistoricalTabActivity tab = historyTab();
		tab.findViewById(R.id.rbtn_train).performClick();
		HistoricalOrdersTrain train = (HistoricalOrdersTrain) tab.getLocalActivityManager().getCurrentActivity();
		ListView time = train.findViewById(R.id.lv_HistoricalOrdersTime);
		// The pending record is refreshed from the train server until its state reads 下单成功.
		TestApp.waitFor(() -> time.getAdapter().getCount() == 1 && "下单成功".equals(text(row(time, 0), R.id.tv_OrderState)));

		time.performItemClick(row(time, 0), 0, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("D6201", text(detail.getWindow().getDecorView(), R.id.tv_his_trainNum));
		// Buying again fills the train query's start and end.
		detail.findViewById(R.id.btn_AgainBuy).performClick();
		assertEquals("福州", query(R.id.tv_train_start));
		assertEquals("厦门", query(R.id.tv_train_end));

		// Returns to the history tab, where the same list is shown again.
		historyTab();
		longPress(time, 0);
		ok();
		assertEquals(0, time.getAdapter().getCount());
	}

	@Test
	public void busStatusIsAskedForUnknownOnResumeAndForUnpaidOnRefresh() throws Exception {
		String no = busOrder(false);
		// A second record under B0, an order number the bus server does not know, so its status
		// stays 未知.
		dao.insertTimeRecord(date, "福州汽车北站", "泉州汽车站", FILL, "B0", "unknown");
		dao.close();
		HistoricalOrdersCar car = (HistoricalOrdersCar) historyTab().getLocalActivityManager().getCurrentActivity();
		ListView time = car.findViewById(R.id.lv_HistoricalOrdersTime);
		// B0 is newer and sits at row 0, so the booked order is row 1; the refresh turns its
		// unknown status into unpaid.
		TestApp.waitFor(() -> "尚未支付".equals(text(row(time, 1), R.id.tv_Status)));
		assertEquals("未知", text(row(time, 0), R.id.tv_Status));

		car.findViewById(R.id.btn_Hot).performClick();
		ListView hot = car.findViewById(R.id.lv_HistoricalOrdersHot);
		TestApp.waitFor(() -> hot.getChildCount() == 1);
		// The order is paid while the user is away, so coming back resumes the history tab.
		main.findViewById(R.id.btn_Home).performClick();
		pay(no);
		dao.updateHot(FILL, "2");
		dao.close();
		historyTab();
		assertEquals("未知", text(row(time, 0), R.id.tv_Status)); // readable while B0 is asked about again
		// The by-count list reloads on resume and shows the updated count.
		TestApp.waitFor(() -> "2次".equals(text(row(hot, 0), R.id.tv_Hot)));
		car.findViewById(R.id.btn_Time).performClick();
		// Unpaid rows are not asked about on resume, so this row still reads unpaid though the
		// order is now paid.
		assertEquals("尚未支付", text(row(time, 1), R.id.tv_Status));
		car.findViewById(R.id.btn_QureyOrder).performClick();
		// The refresh button asks about unpaid orders and shows the paid icon; B0 stays unknown.
		TestApp.waitFor(() -> row(time, 1).findViewById(R.id.iv_Status).getVisibility() == View.VISIBLE);
		assertEquals("未知", text(row(time, 0), R.id.tv_Status));
	}

	@Test
	public void byCountListsPutTheMostBookedFirstAndDeleteByTheirOwnIds() throws Exception {
		// Counts 2 and 3 are inserted in that order, so the list must sort by count.
		dao.insertHot("福州", "福州汽车北站", "泉州", "泉州汽车站", "2", FILL);
		dao.insertHot("福州", "福州汽车南站", "厦门", "厦门湖滨长途汽车站", "3", "福州-591-福州汽车南站-059102-厦门-厦门湖滨长途汽车站-059201");
		dao.close();
		trainOrder("D6201", "福州", "厦门", "07:30", 1);
		// K8711 is booked twice (with one and then two passengers) and D6201 once.
		trainOrder("K8711", "福州", "泉州", "09:00", 1);
		trainOrder("K8711", "福州", "泉州", "09:00", 2);
		HistoricalTabActivity tab = historyTab();
		HistoricalOrdersCar car = (HistoricalOrdersCar) tab.getLocalActivityManager().getCurrentActivity();
		car.findViewById(R.id.btn_Hot).performClick();
		ListView hot = car.findViewById(R.id.lv_HistoricalOrdersHot);
		assertEquals("3次", text(row(hot, 0), R.id.tv_Hot));
		// Called directly with the row view, as a long press would; confirming deletes the count-3
		// row.
		car.onItemLongClick(hot, row(hot, 0), 0, 0);
		ok();
		assertEquals(1, hot.getAdapter().getCount());
		assertEquals("2次", text(row(hot, 0), R.id.tv_Hot));
		hot.performItemClick(row(hot, 0), 0, 0);
		ok();
		assertEquals("泉州汽车站", query(R.id.tv_ReachStationName));
		historyTab();

		tab.findViewById(R.id.rbtn_train).performClick();
		HistoricalOrdersTrain train = (HistoricalOrdersTrain) tab.getLocalActivityManager().getCurrentActivity();
		// The train tab opens with a progress dialog; waiting for it to close lets the lists fill.
		TestApp.waitFor(() -> !train.progressDialog.isShowing());
		train.findViewById(R.id.btn_Hot).performClick();
		ListView trains = train.findViewById(R.id.lv_HistoricalOrdersHot);
		assertEquals("K8711", text(row(trains, 0), R.id.tv_TrainNum));
		// K8711's two orders put it first, with a count of 2.
		assertEquals("2", text(row(trains, 0), R.id.tv_OrderCount));
		train.onItemLongClick(trains, row(trains, 0), 0, 0);
		ok();
		assertEquals(1, trains.getAdapter().getCount());
		// Deleting the count row leaves all three train orders in the by-time list.
		assertEquals(3, ((ListView) train.findViewById(R.id.lv_HistoricalOrdersTime)).getAdapter().getCount());
		trains.performItemClick(row(trains, 0), 0, 0);
		ok();
		// The remaining row is D6201 to 厦门, which buying again puts into the query.
		assertEquals("厦门", query(R.id.tv_train_end));
	}
}
