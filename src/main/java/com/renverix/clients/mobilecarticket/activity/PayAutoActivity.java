/*
 * Shows a created bus-ticket order for payment confirmation, with labels filled from the
 * "createOrder" OrderInfo. The total combines fare and lastMoney when str_PayType is "02".
 * onCreate also records the trip in OrderDao and raises the route's hot count. The pay button
 * shows a progress dialog and runs PayAutoRequestTask on a new thread. Between onResume and
 * onPause, an SmsObserver watches the SMS content provider. Tapping the start station sets the map
 * keyword and switches the main tab to the map.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.model.OrderInfo;
import com.renverix.clients.mobilecarticket.net.SmsObserver;

/**
 * 汽车票支付确认界面
 * 
 */
public class PayAutoActivity extends Activity implements View.OnClickListener {
	private TextView orderNoText;
	private TextView runsNoText;
	private TextView dateText;
	private TextView startStationText;
	private TextView reachStationText;
	private TextView ticketTypeText;
	private TextView buyNumText;
	private TextView freeChildText;
	private TextView freeInfoText;
	TextView phoneText;
	private TextView totalPayText;
	private ImageButton authButton;
	HomeTabGroup tabGroup;
	Dialog progressDialog;
	OrderInfo order;
	/**
	 * Null until onCreate reads "str_PayType"; the total logic compares it with "02".
	 */
	String payType = null;
	/**
	 * Recreated in each onResume and unregistered in onPause, so only one observer is registered
	 * while the screen is in front.
	 */
	private SmsObserver smsObserver;
	float lastMoney;
	/**
	 * Created with this activity when the object is constructed.
	 */
	Handler handler = new PayAutoHandler(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_AuthSurepay:
			// The progress dialog shows before the thread starts; the request runs off the UI
			// thread.
			progressDialog.show();
			new Thread(new PayAutoRequestTask(this)).start();
			;
			break;
			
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
		setContentView(R.layout.pay_auto_activity);
		
		Bundle bundle = getIntent().getExtras();
		// The "createOrder" and "str_History" extras are required. The code below reads order and
		// str_History without null checks.
		if (bundle != null) {
			payType = bundle.getString("str_PayType");
			 lastMoney = bundle.getFloat("lastMoney");
			order = (OrderInfo) bundle.getSerializable("createOrder");
		}
		tabGroup = (HomeTabGroup) getParent();
		progressDialog = TicketDialogs.createProgressDialog(tabGroup, R.string.progress_wait, null);

		orderNoText = (TextView) findViewById(R.id.pay_OrderNo);
		runsNoText = (TextView) findViewById(R.id.pay_RunsNo);
		dateText = (TextView) findViewById(R.id.pay_Date);
		startStationText = (TextView) findViewById(R.id.pay_StartStation);
		reachStationText = (TextView) findViewById(R.id.pay_ReachStation);
		startStationText.setOnClickListener(this);
		ticketTypeText = (TextView) findViewById(R.id.pay_TicketType);
		buyNumText = (TextView) findViewById(R.id.pay_BuyNum);
		freeChildText = (TextView) findViewById(R.id.pay_FreeChild);
		freeInfoText = (TextView) findViewById(R.id.pay_FreeInfo);
		phoneText = (TextView) findViewById(R.id.pay_PhoneNum);
		totalPayText = (TextView) findViewById(R.id.pay_TotalPay);

		authButton = (ImageButton) findViewById(R.id.btn_AuthSurepay);
		authButton.setOnClickListener(this);

		// Each view takes the OrderInfo getter paired with it here. PaySmsActivity uses the same
		// pairing.
		orderNoText.setText(order.getFromStation());
		runsNoText.setText(order.getToStation());
		dateText.setText(order.getDate());
		startStationText.setText(order.getStartTime());
		reachStationText.setText(order.getArriveTime());
		ticketTypeText.setText(order.getDuration());
		buyNumText.setText(order.getHardSeat());
		freeChildText.setText(order.getNoSeat());
		freeInfoText.setText(order.getPrice());
		phoneText.setText(order.getStatus());
		// When str_PayType is "02", the total combines fare and lastMoney via lastMoney2. Any
		// other value shows the fare alone.
		if(payType.equals("02"))
			totalPayText.setText(String.format(getString(R.string.lastMoney2), order.getFare(),lastMoney));
		else 
		totalPayText.setText(order.getFare());

		// History and hot count are written only when the order has both a date and a start time.
		if(order.getDate() != null && order.getStartTime() != null)
		{
		OrderDao orderDao = new OrderDao();
		Intent intent = getIntent();
		String backFill = intent.getStringExtra("str_History");
		// site[0] and site[4] feed insertHot, so str_History needs at least five dash-separated
		// parts. For example, "a-b-c-d-e" gives "a" and "e".
		String[] site = backFill.split("-");
		orderDao.insertTimeRecord(order.getDate(),order.getStartTime(), order.getArriveTime(),
				backFill, order.getFromStation(), "unknown");
		// A route with no row is inserted with hot "1". Otherwise the "hot" column is parsed and
		// stored plus one, so "7" becomes "8".
		Cursor cursor = orderDao.queryHotByBackfill(backFill);
		if (cursor.getCount()==0) {
			orderDao.insertHot(site[0], order.getStartTime(), site[4],
					order.getArriveTime(), "1", backFill);
		} else {
			cursor.moveToFirst();
			orderDao.updateHot(backFill, String.valueOf(Integer
					.valueOf(cursor.getString(cursor
							.getColumnIndex("hot"))) + 1));
		}
		// The cursor and the DAO are both closed before onCreate returns.
		cursor.close();
		orderDao.close();
		}
	}

	@Override
	protected void onPause() {		
		super.onPause();
		getContentResolver().unregisterContentObserver(smsObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 短信列表监听, 用于自动获取-观察者模式-
		smsObserver = new SmsObserver(this, new Handler(), getContentResolver());
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, smsObserver);
	}

}
