/*
 * Shows a created bus-ticket order as an SMS payment confirmation, with the order_car_success
 * reminder. Labels are filled from the "createOrder" OrderInfo with the same getter pairing and
 * "02" total rule as PayAutoActivity. onCreate also records the trip and raises the route's hot
 * count in OrderDao. Tapping the start station sets the map keyword and switches the main tab to
 * the map. tabGroup is assigned at the end of onCreate, before any click can arrive.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.model.OrderInfo;

/**
 * 汽车票支付确认界面
 * 
 */
public class PaySmsActivity extends Activity implements View.OnClickListener {
	private TextView orderNoText;
	private TextView runsNoText;
	private TextView dateText;
	private TextView startStationText;
	private TextView reachStationText;
	private TextView ticketTypeText;
	private TextView buyNumText;
	private TextView freeChildText;
	private TextView freeInfoText;
	private TextView phoneText;
	private TextView totalPayText;
	private HomeTabGroup tabGroup;
	private String payType;
	private float lastMoney;
	private OrderInfo order;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_StartStation:
			// 切换到地图页面
			DeviceInfo.mapSearchKeyword = new StringBuilder(String.valueOf(order.getStartTime()))
					.append("汽车站").toString();
			((MainTabActivity) tabGroup.getParent()).radioGroup
					.check(R.id.btn_Map);
			break;
		default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_sms_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			payType = bundle.getString("str_PayType");
			lastMoney = bundle.getFloat("lastMoney");
			order = (OrderInfo) bundle.getSerializable("createOrder");
		}
		orderNoText = (TextView) findViewById(R.id.pay_OrderNo);
		runsNoText = (TextView) findViewById(R.id.pay_RunsNo);
		dateText = (TextView) findViewById(R.id.pay_Date);
		startStationText = (TextView) findViewById(R.id.pay_StartStation);
		reachStationText = (TextView) findViewById(R.id.pay_ReachStation);
		// Reach-station taps also reach onClick, but only the pay_StartStation id is handled, so
		// they do nothing.
		reachStationText.setOnClickListener(this);
		ticketTypeText = (TextView) findViewById(R.id.pay_TicketType);
		buyNumText = (TextView) findViewById(R.id.pay_BuyNum);
		freeChildText = (TextView) findViewById(R.id.pay_FreeChild);
		freeInfoText = (TextView) findViewById(R.id.pay_FreeInfo);
		phoneText = (TextView) findViewById(R.id.pay_PhoneNum);
		totalPayText = (TextView) findViewById(R.id.pay_TotalPay);
		((TextView) findViewById(R.id.tv_BuyRemind))
				.setText(R.string.order_car_success);

		orderNoText.setText(order.getFromStation());
		runsNoText.setText(order.getToStation());
		dateText.setText(order.getDate());
		startStationText.setText(order.getStartTime());
		startStationText.setOnClickListener(this);
		reachStationText.setText(order.getArriveTime());
		ticketTypeText.setText(order.getDuration());
		buyNumText.setText(order.getHardSeat());
		freeChildText.setText(order.getNoSeat());
		freeInfoText.setText(order.getPrice());
		phoneText.setText(order.getStatus());
		// str_PayType "02" adds lastMoney to the total through lastMoney2. Other values show the fare alone.
		if (payType.equals("02"))
			totalPayText.setText(String.format(getString(R.string.lastMoney2),
					order.getFare(), lastMoney));
		else
			totalPayText.setText(order.getFare());
		// Trip history is written only when the order has both a date and a start time.
		if (order.getDate() != null && order.getStartTime() != null) {
			OrderDao orderDao = new OrderDao();
			Intent intent = getIntent();
			String backFill = intent.getStringExtra("str_History");
			// insertHot uses site[0] and site[4], so str_History must have at least five
			// dash-separated parts.
			String[] site = backFill.split("-");
			orderDao.insertTimeRecord(order.getDate(),order.getStartTime(),
					order.getArriveTime(), backFill,
					order.getFromStation(), "unknown");
			Cursor cursor = orderDao.queryHotByBackfill(backFill);
			if (cursor.getCount() == 0) {
				orderDao.insertHot(site[0], order.getStartTime(), site[4],
						order.getArriveTime(), "1", backFill);
			} else {
				cursor.moveToFirst();
				// The stored count is parsed, incremented and written back as text, so "3" becomes
				// "4".
				int hot = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("hot")));
				orderDao.updateHot(backFill, String.valueOf(++hot));
			}
			// Both the cursor and the DAO are closed inside the same block that opened them.
			cursor.close();
			orderDao.close();
		}
		tabGroup = (HomeTabGroup) getParent();
	}

}
