/*
 * Runs the train ticket path from start to finish. It covers station choice in TrainCityActivity,
 * the query and its field checks, the train list in LineTrainActivity, seat and passengers in
 * OrderTrainActivity, and the pay screen with the saved order. Every child screen lives in
 * BaseGroupActivity.currentGroup under a string id, which child looks up and activityStack.peek
 * names. Booking is refused outside daytime, so before each test the default time zone is set to
 * put the clock at noon, and it is restored after. hot reads per-train order and ticket counts to
 * check what each saved order adds.
 */
package com.renverix.clients.mobilecarticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.TestApp;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.DatabaseLoader;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.InputValidator;
import com.renverix.clients.mobilecarticket.model.Passenger;
import com.renverix.clients.mobilecarticket.model.SeatInfo;
import com.renverix.clients.mobilecarticket.model.TrainInfo;
import com.renverix.clients.mobilecarticket.model.TrainQueryResult;
import com.renverix.clients.mobilecarticket.nav.TrainTicketApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {
	/**
	 * Both IDs pass the ID check. The booking test first makes two passengers share ID1, then
	 * changes one to ID2.
	 */
	static final String ID1 = "11010519491231002X", ID2 = "350102199003070012";
	/**
	 * Holds the zone in force before the test, which restoreZone puts back.
	 */
	final TimeZone zone = TimeZone.getDefault();
	QueryActivity query;

	/** The daytime rule reads the device clock in its time zone: a zone is chosen where it is that hour now. */
	static void clockAt(int hour) {
		// Example: wanting 12 when UTC shows 20 gives floorMod(-8, 24) = 16. Offsets above 14 lose
		// 24, so the zone becomes UTC-8, where it is 12. Offsets thus stay between -9 and +14, and
		// the minutes are whatever UTC shows.
		int off = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(off > 14 ? off - 24 : off)));
	}

	@Before
	public void start() throws Exception {
		clockAt(12);
		// A RuntimeException from closing is ignored, so the test also starts when nothing is
		// open.
		try {
			DatabaseLoader.closeDatabase(); // a station handle cached by an earlier test
		} catch (RuntimeException none) {
		}
		TestApp.servers();
		TestApp.startMainTabs();
		// Waits until the app has written the "train" file into its files directory.
		TestApp.waitFor(() -> new File(BuyTicketApp.instance.getFilesDir(), "train").exists());
		query = BaseGroupActivity.getQueryActivity();
		// Selects the train query. minSaleDate is reset so that a date limit set by one test does
		// not carry over.
		query.trainRadio.performClick();
		QueryActivity.minSaleDate = null;
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Looks a child up by the id it was started under in the current group. The cast is unchecked,
	 * so a wrong type fails at the caller.
	 */
	static <T> T child(String id) {
		@SuppressWarnings("unchecked")
		T a = (T) BaseGroupActivity.currentGroup.getLocalActivityManager().getActivity(id);
		return a;
	}

	static View row(AdapterView<?> list, int i) {
		// Builds a fresh row view from the adapter, so rows can be read without a layout pass.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void pick(AdapterView<?> list, int i) {
		// Passes the built row with its index as both position and id, like a tap.
		list.performItemClick(row(list, i), i, i);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	void ask(String from, String to) {
		query.trainStartText.setText(from);
		query.trainEndText.setText(to);
		query.findViewById(R.id.btn_TrainBuy).performClick();
	}

	LineTrainActivity trains(String from, String to) throws Exception {
		ask(from, to);
		// The list screen opens only after the query returns, so it is waited for.
		TestApp.waitFor(() -> "LineTrainActivity".equals(BaseGroupActivity.activityStack.peek()));
		return child("LineTrainActivity");
	}

	@Test
	public void stationsComeFromTheHotListAndPrefixSearchAndFillTheQuery() throws Exception {
		query.findViewById(R.id.layout_start).performClick();
		TrainCityActivity city = child("TrainCityActivity");
		AdapterView<?> grid = city.findViewById(R.id.gv_city);
		String hot = "";
		for (int i = 0; i < 15; i++) {
			hot += text(row(grid, i), R.id.tv_city_num) + (i < 6 ? "+" : " "); // 6 with hot 3, 9 with hot 2
		}
		// A double space would mean an empty name among the later cells.
		assertTrue(hot, hot.contains("福州+") && hot.contains("龙岩+") && hot.contains("南昌 ") && !hot.contains("  "));
		// Cell 15 is blank.
		assertEquals("", text(row(grid, 15), R.id.tv_city_num));
		EditText box = city.findViewById(R.id.et_tarin_city);
		// Searches match pinyin prefixes ("quanz") and initials ("xmb") as well as Chinese text.
		box.setText("quanz");
		assertEquals("泉州", text(row(grid, 0), R.id.tv_city_num));
		box.setText("xmb");
		assertEquals("厦门北", text(row(grid, 0), R.id.tv_city_num));
		box.setText("莆");
		// Picking a result fills the start field and closes the city screen, returning to
		// QueryActivity.
		pick(grid, 0);
		assertEquals("莆田", query.trainStartText.getText().toString());
		assertEquals("QueryActivity", BaseGroupActivity.activityStack.peek());

		query.findViewById(R.id.layout_end).performClick();
		city = child("TrainCityActivity");
		box = city.findViewById(R.id.et_tarin_city);
		// For the end station, the box shows the train_end hint.
		assertEquals(city.getString(R.string.train_end), box.getHint().toString());
		box.setText("fuzhoun");
		pick((AdapterView<?>) city.findViewById(R.id.gv_city), 0);
		assertEquals("福州南", query.trainEndText.getText().toString());
		// After the second pick, the flipper again holds only the query screen.
		assertEquals(1, BaseGroupActivity.viewFlipper.getChildCount());
	}

	@Test
	public void queryChecksItsFieldsThenListsTrainsWithSeatTypesAndPrices() throws Exception {
		// Each field check has its own toast: no start, no end, and the same station twice.
		ask("", "厦门");
		assertEquals(query.getString(R.string.query_start_null), toast());
		ask("福州", "");
		assertEquals(query.getString(R.string.query_end_null), toast());
		ask("福州", "福州");
		assertEquals(query.getString(R.string.query_station_same), toast());
		// A minimum sale date of tomorrow makes today's default departure date too early.
		QueryActivity.minSaleDate = LocalDate.now().plusDays(1).toString();
		ask("福州", "厦门");
		assertEquals("出发日期不能小于当前日期", toast());
		QueryActivity.minSaleDate = null;

		AdapterView<?> list = trains("福州", "厦门").findViewById(R.id.lv_Order);
		assertEquals(3, list.getCount()); // D6201, K8711, D6203
		View d = row(list, 0), k = row(list, 1);
		assertEquals("D6201", text(d, R.id.order_train_num));
		assertEquals("一等座：124", text(d, R.id.order_ydz)); // 276 km
		assertEquals("二等座：77", text(d, R.id.order_edz));
		// A seat type the train has none of has its text view hidden.
		assertEquals(View.GONE, d.findViewById(R.id.order_yz).getVisibility());
		assertEquals("K8711", text(k, R.id.order_train_num));
		assertEquals("硬卧 上：61 中：-- 下：66", text(k, R.id.order_yw)); // no middle berth left
		assertEquals(View.GONE, k.findViewById(R.id.order_edz).getVisibility());
		k.findViewById(R.id.btn_order).performClick(); // the row's 预订 button
		assertEquals("OrderTrainActivity", BaseGroupActivity.activityStack.peek());
		assertEquals("K8711", text(TrainTest.<OrderTrainActivity>child("OrderTrainActivity")
				.getWindow().getDecorView(), R.id.train_order_checi));
	}

	@Test
	public void seatTypesATrainCannotHaveAreDroppedAndATrainWithNothingLeftIsRefused() {
		// Seat types are allowed per train: D6201 has 二等座 but no 硬座, and K8711 has 硬卧中 but no 一等座.
		assertTrue(InputValidator.isSeatTypeAllowed("D6201", "二等座"));
		assertFalse(InputValidator.isSeatTypeAllowed("D6201", "硬座"));
		assertFalse(InputValidator.isSeatTypeAllowed("K8711", "一等座"));
		assertTrue(InputValidator.isSeatTypeAllowed("K8711", "硬卧中"));

		TrainInfo soldOut = new TrainInfo();
		soldOut.setStationCode("D6203");
		// A train with an empty seat list has nothing left to sell.
		soldOut.setSeats(new ArrayList<SeatInfo>());
		TrainQueryResult result = new TrainQueryResult();
		result.setRoutes(new ArrayList<TrainInfo>());
		result.getRoutes().add(soldOut);
		// The list screen is built directly from a TrainQueryResult passed as "trainList".
		LineTrainActivity line = Robolectric.buildActivity(LineTrainActivity.class,
				new Intent().putExtra("trainList", result)).setup().get();
		AdapterView<?> list = line.findViewById(R.id.lv_Order);
		pick(list, 0);
		assertEquals("所有票已售完,请选择其他车次!", toast());
		// Resetting toasts proves the second toast comes from the button.
		ShadowToast.reset();
		row(list, 0).findViewById(R.id.btn_order).performClick(); // its 预订 button too
		assertEquals("所有票已售完,请选择其他车次!", toast());
	}

	@Test
	public void bookingForTwoPassengersSavesTheOrderAndShowsIt() throws Exception {
		OrderDao dao = new OrderDao();
		Passenger me = new Passenger(), old = dao.getDefaultPassenger();
		me.setName("王小明");
		me.setNumber(ID1);
		long id = dao.insertPassenger(me);
		// Makes the new passenger the default, passing the old default's type, or an empty string
		// when there is none.
		dao.setDefaultPassenger(old == null ? "" : old.getType(), String.valueOf(id));
		int[] before = hot("D6201");

		AdapterView<?> list = trains("福州", "厦门").findViewById(R.id.lv_Order);
		pick(list, 0);
		OrderTrainActivity order = child("OrderTrainActivity");
		TextView type = order.findViewById(R.id.train_order_seattype);
		// D6201 opens with 一等座 selected. Row 1 of the seat dialog is 二等座, with 60 left.
		assertEquals("一等座", type.getText().toString());
		type.performClick();
		AdapterView<?> types = dialog().findViewById(R.id.lv_type);
		assertEquals("余票：60", text(row(types, 1), R.id.tv_TrainLast));
		pick(types, 1);
		assertEquals("二等座", type.getText().toString());
		// The phone field is filled with the stored number.
		assertEquals(TestApp.PHONE, order.phoneText.getText().toString());
		assertEquals(1, order.userList.getCount()); // the default passenger

		order.addPassengerButton.performClick(); // an added passenger with the same ID
		((EditText) dialog().findViewById(R.id.et_user_name)).setText("李华");
		((EditText) dialog().findViewById(R.id.et_user_num)).setText(ID1);
		dialog().findViewById(R.id.btn_submit).performClick();
		order.findViewById(R.id.train_order_next).performClick();
		// Two passengers with one ID number are refused at Next.
		assertEquals("身份证号码相同", toast());
		// Row 1 is edited to ID2, so the numbers differ.
		order.userList.performItemClick(null, 1, 1);
		((EditText) dialog().findViewById(R.id.et_user_num)).setText(ID2);
		dialog().findViewById(R.id.btn_submit).performClick();
		assertEquals(2, order.userList.getCount());
		View first = row(order.userList, 0);
		first.measure(0, 0);
		// The list is sized to at least two row heights, so both passengers show without
		// scrolling.
		assertTrue(order.userList.getLayoutParams().height >= 2 * first.getMeasuredHeight()); // both rows show

		clockAt(2);
		// At 2 o'clock isDaytime is false and Next gives the tv_trainTime toast. Back at noon,
		// Next goes on.
		assertFalse(DeviceInfo.isDaytime());
		order.findViewById(R.id.train_order_next).performClick();
		assertEquals(order.getString(R.string.tv_trainTime), toast());
		clockAt(12);
		order.findViewById(R.id.train_order_next).performClick();
		// Confirms the order dialog. The pay screen opens after the server replies.
		dialog().findViewById(R.id.btn_submit).performClick();
		TestApp.waitFor(() -> "PayTrainActivity".equals(BaseGroupActivity.activityStack.peek()));
		PayTrainActivity pay = child("PayTrainActivity");
		String orderNo = text(pay.getWindow().getDecorView(), R.id.pay_OrderNo);
		// Order numbers start with "T".
		assertTrue(orderNo.startsWith("T"));
		assertEquals("D6201", text(pay.getWindow().getDecorView(), R.id.pay_RunsNo));
		assertEquals("2", text(pay.getWindow().getDecorView(), R.id.pay_BuyNum));
		assertEquals("154", text(pay.getWindow().getDecorView(), R.id.pay_TotalPay)); // 77 for each

		Cursor c = dao.queryTrainOrders();
		c.moveToFirst();
		// The first order row holds the number shown, the seat type picked and the state "申请中".
		assertEquals(orderNo, c.getString(c.getColumnIndex("order_num")));
		assertEquals("二等座", c.getString(c.getColumnIndex("seatType")));
		assertEquals("申请中", c.getString(c.getColumnIndex("order_state")));
		c.close();
		int[] after = hot("D6201");
		// One order of two tickets adds 1 to D6201's order count and 2 to its ticket count.
		assertEquals(before[0] + 1, after[0]);
		assertEquals(before[1] + 2, after[1]);
	}

	@Test
	public void eachSavedOrderCountsTowardsItsTrain() throws Exception {
		Passenger p = new Passenger();
		p.setName("陈平");
		p.setNumber(ID2);
		int[] before = hot("K8711");
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("action", "book");
			m.put("mobile", TestApp.PHONE);
			// Each order names one passenger, held in a mutable list.
			m.put("user", new ArrayList<Passenger>(java.util.Collections.singletonList(p)));
			m.put("start", "福州");
			m.put("end", "泉州");
			m.put("runsTime", LocalDate.now().plusDays(1) + " 09:00");
			m.put("trainNum", "K8711");
			m.put("total", 1);
			m.put("seatType", "硬座");
			m.put("amount", "19");
			// submitOrder is called without any screen and must return "success" for each order.
			assertEquals("success", TrainTicketApi.submitOrder(m));
		}
		int[] after = hot("K8711");
		// Two orders of one ticket each add 2 to both counts.
		assertEquals(before[0] + 2, after[0]);
		assertEquals(before[1] + 2, after[1]);
	}

	/** Orders and tickets of a train in train_order_hot. */
	static int[] hot(String train) {
		OrderDao dao = new OrderDao();
		Cursor c = dao.queryHotTrains();
		// n[0] is the order count and n[1] the ticket count. Both stay 0 if the train has no row,
		// and a later matching row overwrites an earlier one.
		int[] n = new int[2];
		while (c.moveToNext()) {
			if (train.equals(c.getString(c.getColumnIndex("trainNum")))) {
				n[0] = c.getInt(c.getColumnIndex("order_amount"));
				n[1] = c.getInt(c.getColumnIndex("ticket_amount"));
			}
		}
		c.close();
		// Closes the DAO created here.
		dao.close();
		return n;
	}
}
