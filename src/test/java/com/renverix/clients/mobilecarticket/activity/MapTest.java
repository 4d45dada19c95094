/*
 * Opens the map tab of a started MainTabActivity and drives BDMapActivity through its public
 * fields. It covers city lookup, keyword search, choosing an end point, routing and the popups
 * that show results. pick waits for a list dialog and clicks one row, which is how every search
 * result and choice is taken. The last test reaches the map from a pay screen, whose station link
 * switches tabs and searches there.
 */
package com.renverix.clients.mobilecarticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.TestApp;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.model.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * Set by openMap and used by tests that need the tab host.
	 */
	MainTabActivity main;

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	BDMapActivity openMap() throws Exception {
		TestApp.servers();
		// This static value survives between tests in one process, so it is cleared before the map
		// opens.
		DeviceInfo.mapSearchKeyword = null;
		main = TestApp.startMainTabs();
		main.findViewById(R.id.btn_Map).performClick();
		return (BDMapActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Picks a row of the list dialog that comes up. */
	static void pick(int index) throws Exception {
		// Waits until an AlertDialog is the latest dialog and is showing, since search results
		// arrive in the background.
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Builds the row's view from the adapter and passes the index as both position and id, so
		// the click reaches the dialog's listener like a tap.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		TestApp.waitFor(() -> true);
	}

	@Test
	public void cityFoundThenStationSearchedAndPickedAsEnd() throws Exception {
		BDMapActivity map = openMap();
		assertFalse(BuyTicketApp.instance.permissionOk); // the map SDK refused the key; the map works on
		// The city field fills in once the location resolves to 福州市.
		TestApp.waitFor(() -> "福州市".equals(text(map.cityText)));
		map.keywordText.setText("西湖");
		map.findViewById(R.id.map_search).performClick();
		// The first result, 西湖公园, opens the point popup with its title.
		pick(0);
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		assertEquals("西湖公园", text(map.titleText));
		// Setting the point as the end copies the title into endText and hides the popup.
		map.findViewById(R.id.map_pop_end).performClick();
		assertEquals("西湖公园", text(map.endText));
		assertEquals(View.GONE, map.popView.getVisibility());
	}

	@Test
	public void routeFromMyLocationToMapPointAndStepShown() throws Exception {
		BDMapActivity map = openMap();
		TestApp.waitFor(() -> "福州市".equals(text(map.cityText)));
		map.endText.performClick();
		// Row 1 of the end choices is "地图上的点", so the next map tap sets the end.
		pick(1);
		assertEquals("地图上的点", text(map.endText));
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and place form a tap at (10, 10) on the map view.
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("已设为终点", text(map.popupTextView));
		map.findViewById(R.id.map_route).performClick();
		// The route result shows in infoPopup as an ExpandableListView placed directly in its
		// content view.
		TestApp.waitFor(() -> map.infoPopup.isShowing());
		ExpandableListView list = (ExpandableListView) ((ViewGroup) map.infoPopup
				.findViewById(android.R.id.content)).getChildAt(0);
		// Expanding group 0 adds its step rows under it, so row 2 is a step of the first route.
		// Steps that start with "乘坐" are rides.
		list.performItemClick(null, 0, 0);
		TestApp.waitFor(() -> list.getChildCount() > 2);
		View ride = list.getChildAt(2);
		String step = text(ride.findViewById(R.id.tv_route_title));
		assertEquals(true, step.startsWith("乘坐"));
		ride.performClick();
		// Tapping a step closes the list and shows that step's text both in the map popup and in
		// infoText.
		TestApp.waitFor(() -> !map.infoPopup.isShowing());
		assertEquals(View.VISIBLE, map.popupView.getVisibility());
		assertEquals(step, text(map.popupTextView));
		assertEquals(step, text(map.infoText));
	}

	@Test
	public void payScreenStationLinkSearchesThatStationOnTheMap() throws Exception {
		// The map activity is created before the pay screen switches to it, and the Home tap then
		// returns to the home group.
		openMap();
		main.findViewById(R.id.btn_Home).performClick();
		OrderInfo order = new OrderInfo();
		order.setDate("2026-12-20");
		order.setStartTime("福州汽车北站");
		order.setArriveTime("厦门湖滨长途汽车站");
		// The start and arrive station names go in through setStartTime and setArriveTime.
		// PayAutoActivity is started in the home group under the id "AuthSurePayAcitivity".
		Intent intent = new Intent(main, PayAutoActivity.class).putExtra("str_History", "福州-1-2-3-厦门").putExtra("str_PayType", "04")
				.putExtra("createOrder", order);
		BaseGroupActivity.currentGroup.startChildActivity("AuthSurePayAcitivity", intent, R.anim.push_right_in,
				R.anim.push_left_out);
		PayAutoActivity pay = (PayAutoActivity) BaseGroupActivity.currentGroup.getLocalActivityManager()
				.getActivity("AuthSurePayAcitivity");
		pay.findViewById(R.id.pay_StartStation).performClick();
		BDMapActivity map = (BDMapActivity) main.getLocalActivityManager().getCurrentActivity();
		// The link searches for the station name with "汽车站" appended.
		assertEquals("福州汽车北站汽车站", text(map.keywordText));
		pick(0);
		assertEquals("福州汽车北站", text(map.titleText));
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		// After the switch, the pay screen's progress dialog must not be left showing.
		assertEquals(false, pay.progressDialog.isShowing());
	}
}
