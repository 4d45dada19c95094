/*
 * Shows a booked train order for payment confirmation from the "train" HashMap extra. It reads the
 * keys order_num, trainNum, runsTime, start, end, seatType, total and amount. It hides the two
 * free-ticket rows and shows the order_tarin_success reminder. The phone comes from shared
 * preferences rather than from the map. Tapping the start station sets the map keyword and city,
 * then switches the main tab to the map.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

import java.util.HashMap;

/**
 * 火车票支付确认界面
 *
 */
public class PayTrainActivity extends Activity implements View.OnClickListener {
	private TextView orderNoText;
	private TextView runsNoText;
	private TextView dateText;
	private TextView startStationText;
	private TextView reachStationText;
    private TextView ticketTypeText;
    private TextView buyNumText;
    private TextView phoneText;
    private TextView totalPayText;
    /**
     * Read from the "train" extra in onCreate. Every key listed above must be present, since
     * toString is called on each value.
     */
    private HashMap<String,Object> trainInfo;
    private HomeTabGroup tabGroup;
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_StartStation:
			// 切换到地图页面
			DeviceInfo.mapSearchKeyword= startStationText.getText() + "火车站";
			DeviceInfo.city = startStationText.getText().toString();
			((MainTabActivity)tabGroup.getParent()).radioGroup.check(R.id.btn_Map);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_train_activity);
		
		Bundle bundle = getIntent().getExtras();
		// The cast is unchecked. Without extras, trainInfo stays null.
		if (bundle != null)
			trainInfo = (HashMap<String, Object>) bundle.getSerializable("train");
		
		orderNoText = (TextView) findViewById(R.id.pay_OrderNo);
		runsNoText = (TextView) findViewById(R.id.pay_RunsNo);
		// The free-child and free-info rows are hidden because this screen sets no values for
		// them.
		findViewById(R.id.layout_FreeChild).setVisibility(View.GONE);
		findViewById(R.id.layout_FreeInfo).setVisibility(View.GONE);
		dateText = (TextView) findViewById(R.id.pay_Date);
		startStationText = (TextView) findViewById(R.id.pay_StartStation);
		startStationText.setOnClickListener(this);
		reachStationText = (TextView) findViewById(R.id.pay_ReachStation);
		// Reach-station taps reach onClick, but only the pay_StartStation id is handled.
		reachStationText.setOnClickListener(this);
		ticketTypeText = (TextView) findViewById(R.id.pay_TicketType);
		buyNumText = (TextView) findViewById(R.id.pay_BuyNum);
		phoneText = (TextView) findViewById(R.id.pay_PhoneNum);
		totalPayText = (TextView) findViewById(R.id.pay_TotalPay);
		((TextView) findViewById(R.id.tv_BuyRemind)).setText(R.string.order_tarin_success);
		
		orderNoText.setText(trainInfo.get("order_num").toString());
		runsNoText.setText(trainInfo.get("trainNum").toString());
		dateText.setText(trainInfo.get("runsTime").toString());
		startStationText.setText(trainInfo.get("start").toString());
		reachStationText.setText(trainInfo.get("end").toString());
		ticketTypeText.setText(trainInfo.get("seatType").toString());
		buyNumText.setText(trainInfo.get("total").toString());
		// The phone is read from the "userPhoneNum" preference, or is empty when unset.
		phoneText.setText(PhoneNumberStore.getSharedPreferences().getString("userPhoneNum", ""));
		totalPayText.setText(trainInfo.get("amount").toString());
		tabGroup = (HomeTabGroup) getParent();
	}

}
