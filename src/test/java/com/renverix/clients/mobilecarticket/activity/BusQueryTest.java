/*
 * Robolectric tests of the home tab's bus query. Picks made through the grid screens fill the
 * query's names and codes, and a query opens the run list for tomorrow. The query refuses a
 * missing destination, a date outside the station's sale days and a sold-out run. Each test starts
 * with reset stub servers and the main tabs. Expected names, codes and runs are those the stub
 * servers hand out for the given grid positions.
 */
package com.renverix.clients.mobilecarticket.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.TestApp;
import com.renverix.clients.mobilecarticket.model.City;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.net.XmlParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.util.TimeZone;

/** The bus trip picked through the query's screens, and the runs it finds. */
@RunWith(RobolectricTestRunner.class)
public class BusQueryTest {
	QueryActivity query;

	@Before
	public void start() throws Exception {
		TestApp.servers();
		TestApp.startMainTabs();
		query = BaseGroupActivity.getQueryActivity();
	}

	static String text(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Joins the texts with "|" so several fields compare in one assertion; a city and its
			// station give, for example, "厦门|厦门湖滨长途汽车站".
			b.append(b.length() == 0 ? "" : "|").append(((TextView) v.findViewById(id)).getText());
		}
		return b.toString();
	}

	static String row(ListView list, int position) {
		// A run row as time|seats left|price|end station.
		return text(list.getAdapter().getView(position, null, list), R.id.tv_runsTime, R.id.tv_leftSeat,
				R.id.tv_price, R.id.tv_endstation);
	}

	@Test
	public void picksCityStationDestinationAndDate() throws Exception {
		TestApp.pickBus(R.id.lin_startcity, 1);
		// Picking the city alone already fills in its first station.
		assertEquals("厦门|厦门湖滨长途汽车站", text(query.getWindow().getDecorView(), R.id.tv_startcityname,
				R.id.tv_startstationname));
		TestApp.pickBus(R.id.lin_startstation, 1);
		TestApp.pickBus(R.id.lin_reachcity, 2);
		assertEquals("莆田|莆田汽车站", text(query.getWindow().getDecorView(), R.id.tv_ReachCityName,
				R.id.tv_ReachStationName));
		TestApp.pickBus(R.id.lin_reachstation, 1);
		String tomorrow = LocalDate.now().plusDays(1).toString();
		TestApp.setBusDate(LocalDate.now().plusDays(1));
		assertEquals("厦门|厦门枋湖客运中心|莆田|莆田汽车北站|" + tomorrow, text(query.getWindow().getDecorView(),
				R.id.tv_startcityname, R.id.tv_startstationname, R.id.tv_ReachCityName, R.id.tv_ReachStationName,
				R.id.tv_Date));
		// The area and the site codes of the picked stations are what the query sends on.
		assertEquals("2 059202 059402", query.areaCode + " " + query.rideSiteCode + " " + query.reachSiteCode);
		// Each grid screen is removed again, so only the query's view is left in the flipper.
		assertEquals(1, BaseGroupActivity.viewFlipper.getChildCount());
	}

	@Test
	public void queryListsTheRunsAndBackReturns() throws Exception {
		LineCarActivity runs = TestApp.queryBusRuns(0, 0, 1, 0);
		assertEquals("福州汽车北站->宁德汽车站|" + LocalDate.now().plusDays(1),
				text(runs.getWindow().getDecorView(), R.id.tv_Station, R.id.tv_Date));
		ListView list = runs.findViewById(R.id.lv_Order);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("07:40|34|￥78|宁德汽车站", row(list, 0));
		assertEquals("17:00|0|￥78|宁德汽车站", row(list, 2));
		// The back key on the run list pops it from the group.
		runs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("QueryActivity", BaseGroupActivity.activityStack.peek());
		assertEquals(1, BaseGroupActivity.viewFlipper.getChildCount());
	}

	@Test
	public void xiamenShowsHaveOrNoneAndASoldOutRunIsRefused() throws Exception {
		ListView list = TestApp.queryBusRuns(1, 0, 0, 0).findViewById(R.id.lv_Order);
		// For Xiamen runs, the seat column reads 有 or 无 instead of a number.
		assertEquals("有,有,无", row(list, 0).split("\\|")[1] + "," + row(list, 1).split("\\|")[1] + ","
				+ row(list, 2).split("\\|")[1]);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("该班次车票已售完", ShadowToast.getTextOfLatestToast());
		// After the toast, the group still shows the run list.
		assertEquals(LineCarActivity.class, TestApp.groupScreen().getClass());
	}

	@Test
	public void afterHalfPastSixTheDefaultDateIsTheNextDayAcrossTheMonthEnd() {
		TimeZone zone = TimeZone.getDefault();
		// With UTC as the default zone, the device clock set below reads 20:40 local time.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// An evening on the last day of a year, past the cutoff in the test's name, so the default
		// date moves on one day into the next month and year.
		SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-31T20:40:00Z").toEpochMilli()); // the device clock
		try {
			// The station's first sale date is that same day, so the later default can only come
			// from the clock rule.
			City station = new City(); // the departure station's first sale date
			station.setTravelDate("2026-12-31");
			// rideSites is static, so it is cleared before this single station is added.
			CityCache.rideSites.clear();
			CityCache.rideSites.add(station);
			BaseGroupActivity group = BaseGroupActivity.currentGroup;
			// A new QueryActivity computes its default date when created, from the clock and the
			// cached station.
			group.startChildActivity("QueryActivity", new Intent(group, QueryActivity.class), -1, -1); // made anew
			assertEquals("2027-01-01", text(BaseGroupActivity.getQueryActivity().getWindow().getDecorView(), R.id.tv_Date));
		} finally {
			// Only the zone is restored here.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void anAnswerThatCannotBeReadIsAFailedQuery() {
		// A null answer gives a result titled "fail" instead of an exception.
		assertEquals("fail", XmlParser.parseRuns(null).getTitle());
	}

	@Test
	public void emptyDestinationIsRefused() {
		query.findViewById(R.id.btn_BuyTicket).performClick();
		assertEquals(query.getString(R.string.toast_station_end), ShadowToast.getTextOfLatestToast());
		// The refused query stays on top of the stack.
		assertEquals("QueryActivity", BaseGroupActivity.activityStack.peek());
	}

	@Test
	public void dateOutsideTheSaleDatesIsRefused() throws Exception {
		// The start city at position 4 sells tickets for seven days, today through today + 6, so
		// today + 7 is one past the end.
		TestApp.pickBus(R.id.lin_startcity, 4);
		TestApp.pickBus(R.id.lin_reachcity, 0);
		LocalDate today = LocalDate.now();
		TestApp.setBusDate(today.plusDays(7));
		query.findViewById(R.id.btn_BuyTicket).performClick();
		assertEquals("该出发站只售:" + today + "到" + today.plusDays(6) + "的汽车票", ShadowToast.getTextOfLatestToast());
		assertEquals("QueryActivity", BaseGroupActivity.activityStack.peek());
	}
}
