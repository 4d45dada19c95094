/*
 * Lists the car runs for one route and date, passed in as a serialized list together with the
 * stations, date, area and site codes as intent extras. A tap on a run either shakes the row and
 * reports it sold out, or forwards the same extras plus the chosen run to OrderCarActivity through
 * the parent BaseGroupActivity. The back key steps the shared flipper back one screen and pops the
 * shared activity stack.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.adapter.LineCarAdapter;
import com.renverix.clients.mobilecarticket.dialogs.LoadingAnimation;
import com.renverix.clients.mobilecarticket.dialogs.TimingHelper;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.model.CarRunInfo;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.util.ArrayList;

/*
 * 显示班次车票信息
 */
public class LineCarActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final String TAG = LineCarActivity.class.getSimpleName();
	private ListView orderList;
	private TextView stationText;
	private TextView dateText;
	private LineCarAdapter carAdapter;
	private ArrayList<CarRunInfo> carList;

	/** 日期 */
	private String date;
	/** 出发车站 */
	private String startStation;
	/** 到达车站 */
	private String reachStation;
	/** 出发城市 */
	public String startCity;
	/** 区分长途车和短途车 */
	private int area;
	/** 发车站点编码(发车城市) */
	private String rideSiteCode;
	/** 到达站点编码(到达城市) */
	private String siteCode;

	/**
	 * Read from str_History and passed on unchanged to the order screen.
	 */
	private String historyValue;
	public ToastHelper toaster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_line_list);

		Intent intent = getIntent();
		date = intent.getStringExtra("date");
		startStation = intent.getStringExtra("startStation");
		reachStation = intent.getStringExtra("reachStation");
		startCity = intent.getStringExtra("start_city");
		// Defaults to 0 when the extra is missing.
		area = intent.getIntExtra("area", 0);
		TimingHelper.onPause();
		rideSiteCode = intent.getStringExtra("ridesite_code");
		siteCode = intent.getStringExtra("site_code");
		historyValue = intent.getStringExtra("str_History");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Cast from the Serializable stored under carList; it stays null when the intent
			// carries no extras.
			carList = (ArrayList<CarRunInfo>) bundle.getSerializable("carList");
		}
		toaster = ViewFactory.getView(this);

		orderList = (ListView) findViewById(R.id.lv_Order);
		stationText = (TextView) findViewById(R.id.tv_Station);
		dateText = (TextView) findViewById(R.id.tv_Date);

		carAdapter = new LineCarAdapter(this, carList);
		orderList.setOnItemClickListener(this);
		orderList.setAdapter(carAdapter);

		stationText.setText(startStation + "->" + reachStation);
		dateText.setText(date);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The position indexes carList directly, so this must be the same list handed to the
		// adapter, with no header rows.
		CarRunInfo selectedRun = carList.get(position);
		String carStatus = selectedRun.getFromStation();
		// A run whose getFromStation value is "0" counts as sold out: the row shakes, a long toast
		// appears and no screen opens.
		if (carStatus.equals("0")) {
			v.startAnimation(LoadingAnimation.loadShakeAnimation());
			toaster.showLongText("该班次车票已售完");
		} else {
			// 跳转到汽车票订单界面
			Intent i = new Intent(this, OrderCarActivity.class);
			i.putExtra("date", date);
			i.putExtra("startStation", startStation);
			i.putExtra("reachStation", reachStation);
			i.putExtra("area", area);
			// 出发站点编码
			i.putExtra("ridesite_code", rideSiteCode);
			// 到达站点编码
			i.putExtra("site_code", siteCode);
			i.putExtra("str_History", historyValue);
			// The chosen run travels as a Serializable under car, alongside the plain extras
			// above.
			Bundle bundle = new Bundle();
			bundle.putSerializable("car", selectedRun);
			i.putExtras(bundle);

			// The order screen is pushed into the parent group's flipper under the id
			// OrderCarActivity, not started as a separate activity.
			BaseGroupActivity parentGroup = ((BaseGroupActivity) getParent());
			parentGroup.startChildActivity("OrderCarActivity", i, R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	/*
	 * 点击返回上一个页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Reverse slide animations are set before the previous view is shown, so going back
			// moves the other way.
			BaseGroupActivity.viewFlipper.setInAnimation(AnimationUtils
					.loadAnimation(this, R.anim.push_left_in));
			BaseGroupActivity.viewFlipper.setOutAnimation(AnimationUtils
					.loadAnimation(this, R.anim.push_right_out));
			BaseGroupActivity.viewFlipper.showPrevious();
			// Removing index 1 and popping the top id requires this screen's view to be the
			// flipper's second child.
			BaseGroupActivity.viewFlipper.removeViewAt(1);
			BaseGroupActivity.activityStack.pop();
		}
		// Back is consumed here; other keys (volume, menu) go on to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}
}
