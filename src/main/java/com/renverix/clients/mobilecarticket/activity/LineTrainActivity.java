/*
 * Lists the trains found by a search, read from a serialized TrainQueryResult in the intent extras
 * along with a start time shown as the date. A tap on a bookable train pushes OrderTrainActivity
 * into the parent group's flipper with that train and the date; other trains show a sold-out
 * toast. The back key steps the shared flipper back and pops the shared activity stack.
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
import com.renverix.clients.mobilecarticket.adapter.LineTrainAdapter;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.model.TrainInfo;
import com.renverix.clients.mobilecarticket.model.TrainQueryResult;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.util.ArrayList;

public class LineTrainActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView trainList;
	private TextView dateText;
	private ArrayList<TrainInfo> trains;
	public String startTime;
	public ToastHelper toaster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_line_list);
		toaster = ViewFactory.getView(this);
		trainList = (ListView) findViewById(R.id.lv_Order);
		dateText = (TextView) findViewById(R.id.tv_TrainDate);

		// The adapter and date are set only when the intent carries extras; otherwise the list has
		// no adapter and shows nothing.
		LineTrainAdapter trainAdapter = null;
		Bundle bundle = getIntent().getExtras();//得到传过来的数据
		if (bundle != null) {
			TrainQueryResult trainResults =(TrainQueryResult) bundle.getSerializable("trainList");
			// trains is filled only here, and a tap reads it by position.
			trains = trainResults.getRoutes();
			startTime = bundle.getString("startTime");
			trainAdapter = new LineTrainAdapter(this, trains);
			dateText.setText(startTime);
			trainList.setAdapter(trainAdapter);
		}
		trainList.setOnItemClickListener(this);
	}

	// 用户点是火车列表项时，跳转到订单页面
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		TrainInfo trainInfo = trains.get(position);
		// A train whose isBooked() is false counts as sold out, and nothing opens.
		if (!trainInfo.isBooked()) {
			toaster.showToast("所有票已售完,请选择其他车次!");
		} else {
			BaseGroupActivity parent = (BaseGroupActivity) getParent();
			Intent i = new Intent(this, OrderTrainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("train", trains.get(position));
			// startTime travels under the key date for OrderTrainActivity.
			bundle.putString("date", startTime);
			i.putExtras(bundle);
			parent.startChildActivity("OrderTrainActivity", i, R.anim.push_right_in,R.anim.push_left_out);
		}

	}

	/*
	 * 点击返回上一个页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			BaseGroupActivity.viewFlipper.setInAnimation(AnimationUtils
					.loadAnimation(this, R.anim.push_left_in));
			BaseGroupActivity.viewFlipper.setOutAnimation(AnimationUtils
					.loadAnimation(this, R.anim.push_right_out));
			// Same back step as the car list: the previous view is shown, index 1 is removed and
			// the top id is popped.
			BaseGroupActivity.viewFlipper.showPrevious();
			BaseGroupActivity.viewFlipper.removeViewAt(1);
			BaseGroupActivity.activityStack.pop();
		}
		// Back is consumed here; other keys (volume, menu) go on to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}
}
