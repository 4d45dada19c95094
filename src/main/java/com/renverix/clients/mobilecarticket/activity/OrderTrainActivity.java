/*
 * Shows a chosen train's details and collects a payment phone number, a seat type and up to two
 * passengers, then submits a booking. onCreate reads the "train" and "date" extras and keeps only
 * seats whose name is not "无票". It preselects the first of those seats and seeds the passenger
 * list with OrderDao's default passenger. That list lives in the parent HomeTabGroup's items,
 * where the dialogs, the adapter and UserActivity also reach it. The next button checks the phone,
 * the passengers and the time of day before opening the confirmation dialog. Its submit button
 * builds orderParams and runs OrderTrainTask.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.adapter.OrderPriceAdapter;
import com.renverix.clients.mobilecarticket.adapter.UserAdapter;
import com.renverix.clients.mobilecarticket.util.PhoneCodec;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.InputValidator;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.LoadingAnimation;
import com.renverix.clients.mobilecarticket.dialogs.OrderDialog;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.model.Passenger;
import com.renverix.clients.mobilecarticket.model.SeatInfo;
import com.renverix.clients.mobilecarticket.model.TrainInfo;
import com.renverix.clients.mobilecarticket.nav.PhoneNumberCheckTask;
import com.renverix.clients.mobilecarticket.view.ToastHelper;
import com.renverix.clients.mobilecarticket.view.UserListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderTrainActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Parent activity cast in onCreate. Its items list is the selected-passenger list that the
     * buttons, TicketDialogs and UserAdapter all read and change.
     */
    private HomeTabGroup tabGroup;
	public TextView phoneText;
	private View phoneLayout;
	public Button addPassengerButton;
	private ImageButton nextButton;
	private Animation shakeAnimation;
	private TextView trainNumText;
	private TextView trainTypeText;
	private TextView startStationText;
	private TextView startTimeText;
	private TextView dateText;
	private TextView endStationText;
	private TextView endTimeText;
	/**
	 * Stays null when the activity starts without extras; submit checks it before building the
	 * order.
	 */
	private TrainInfo trainInfo;
	public OrderDao ticketDb;
	private String travelDate;
	private TicketDialogs seatTypeHelper;
	private OrderPriceAdapter seatTypeAdapter;
	private TextView seatTypeText;
	private TextView seatPriceText;
	/**
	 * Seats offered in the seat-type list, excluding those named "无票". Index 0 is preselected in
	 * onCreate.
	 */
	public ArrayList<SeatInfo> tickets;
	public TextView buyNumText;
	private LinearLayout orderInfoLayout;
	private RelativeLayout remindLayout;
	String routeText;
	/**
	 * Assigned from tabGroup.items on the next click, before the confirmation dialog that carries
	 * the submit button is shown; submit then sends it as "user".
	 */
	private ArrayList<Passenger> passengers;

	private ImageButton closeHelpButton;

	private CheckBox helpCheckBox;
	public UserAdapter passengerAdapter;
	/**
	 * Panel height measured in onCreate and used as the slide distance when the help checkbox
	 * opens the panel.
	 */
	private int remindHeight;
	public UserListView userList;
	private TextView emptyUserText;
	public Button chooseUserButton;

	private OrderTrainTask orderTask;

	private OrderDialog orderDialog;
	/**
	 * Built afresh on each submit from the labels, the passenger list and trainInfo.
	 */
	HashMap<String, Object> orderParams;

	public ToastHelper messageHelper;

	Dialog progressDialog;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.BtnAddPassenger:
				// The passenger limit is two. At exactly two, a toast replaces the add form.
				if (tabGroup.items.size() != 2)
					seatTypeHelper.showAddUserForm(this);
				else
					messageHelper.showLongText("添加乘客不能超过两个");

				break;

			case R.id.train_order_seattype:
				seatTypeHelper.showTypeList(seatTypeAdapter, seatTypeText,
						seatPriceText);

				break;

			case R.id.train_order_next:
				// Checks run in order: phone, passenger count, duplicate numbers, time of day. The
				// first failure shakes the related view or shows a message, then returns without
				// opening the dialog.
				if (phoneText.getText().toString().equals("")) {
					phoneLayout.startAnimation(shakeAnimation);
					messageHelper.showLongText("尚未添加支付手机号码");
					return;
				}

				passengers = tabGroup.items;

				if (passengers.size() == 0) {
					userList.startAnimation(shakeAnimation);
					messageHelper.showLongText("尚未添加用户");
					return;
				}
				// 添加两位用户时检查身份证号码是否相同
				else if (passengers.size() == 2) {
					// With two passengers, equal getNumber values are rejected. One passenger
					// needs no comparison.
					if (passengers.get(0).getNumber()
							.equals(passengers.get(1).getNumber())) {
						userList.startAnimation(shakeAnimation);
						messageHelper.showLongText("身份证号码相同");
						return;
					}
				}
				// Outside the hours DeviceInfo.isDaytime accepts, booking stops with the
				// tv_trainTime message.
				if (!DeviceInfo.isDaytime()) {
					messageHelper.showLongResource(R.string.tv_trainTime);
					return;
				}
				orderDialog.showOrderDialog(R.string.dialog_orderTrain);
				
			break;
		case R.id.btn_train_help_open:
			if (helpCheckBox.isChecked()) {
				LoadingAnimation.startSlideIn(remindHeight, remindLayout);
				LoadingAnimation.startSlideIn(remindHeight, orderInfoLayout);
				remindLayout.setVisibility(View.VISIBLE);
			} else {
				hideRemindPanel();
			}
			break;

		case R.id.btn_train_help_close:
			hideRemindPanel();
			break;

		case R.id.layout_remind:
			hideRemindPanel();
			break;

		case R.id.choose_person:
			// The cursor is used only for its row count. It is closed after every branch, below
			// the if-chain.
			Cursor cursor = ticketDb.queryPassengersByDefault();
			if (cursor.getCount() == 0) {
				messageHelper.showLongText("用户中心尚未添加用户");
			} else if (tabGroup.items.size() != 2) {
				Intent intent = new Intent(this, UserActivity.class);
				intent.putExtra("user_add", "user_add_order");
				// When one passenger is already chosen, that passenger's getType goes along as the
				// "id" extra.
				if (tabGroup.items.size() != 0)
					intent.putExtra("id", tabGroup.items.get(0).getType());
				// UserActivity opens inside the tab group with slide animations. The "user_add"
				// extra marks the order flow.
				tabGroup.startChildActivity("UserActivity", intent,
						R.anim.push_right_in, R.anim.push_left_out);

			} else if (tabGroup.items.size() == 2) {
				messageHelper.showLongText("添加乘客不能超过两个");
			}

			OrderDao.closeCursor(cursor);
			break;
		case R.id.layout_PhoneNum:
			PhoneNumberCheckTask.showPhoneDialog(4, this);
			break;
		case R.id.btn_submit:
			if (trainInfo != null) {
				// Keys start, end, trainNum, runsTime, seatType, total and amount match the keys
				// PayTrainActivity reads from its "train" map. "start", "end" and "trainNum" carry
				// the same getters that onCreate shows in the station and train-number labels.
				orderParams = new HashMap<String, Object>();
				orderParams.put("action", "book");
				orderParams.put("mobile", PhoneCodec.encode(phoneText.getText()
						.toString()));
				orderParams.put("user", passengers);
				orderParams.put("start", trainInfo.getStationName());
				orderParams.put("end", trainInfo.getArriveTime());
				// runsTime is the travel date, a space, then the train's start time.
				orderParams.put(
						"runsTime",
						new StringBuilder(travelDate).append(" ")
								.append(trainInfo.getStartTime()).toString());
				;
				orderParams.put("trainNum", trainInfo.getStationCode());
				// total is the passenger count, which also multiplies the one-seat price. For
				// example, a label of ￥120元 with two passengers gives amount "240".
				orderParams.put("total", tabGroup.items.size());
				orderParams.put("seatType", seatTypeText.getText().toString());
				// The one-seat price is parsed back out of the price label rather than taken from
				// a SeatInfo, and the amount covers every passenger. The label format set in
				// onCreate ("￥" + value + "元") must stay readable by
				// InputValidator.extractFirstNumber.
				orderParams.put("amount", String.valueOf(Integer.parseInt(InputValidator
						.extractFirstNumber(seatPriceText.getText().toString()))
						* tabGroup.items.size()));
				orderTask = new OrderTrainTask(this);
				orderTask.execute();
			} else
				messageHelper.showLongText("服务器返回车次信息不全请重新请求");
			// The dialog is dismissed on both branches, after the task has started.
			orderDialog.dismiss();
			break;
		case R.id.btn_cancel:
			orderDialog.dismiss();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pages the shared flipper to the previous view and removes the view at index 2, so
		// this screen's view must sit at that index. Other keys go on to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The flipper is a static shared by the group activities, so these animations and
            // removals act on the whole tab's view stack.
            BaseGroupActivity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(OrderTrainActivity.this,
                    R.anim.push_left_in));
            BaseGroupActivity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(OrderTrainActivity.this,
                    R.anim.push_right_out));
            BaseGroupActivity.viewFlipper.showPrevious();
            BaseGroupActivity.viewFlipper.removeViewAt(2);
            BaseGroupActivity.currentGroup.back();
		}
		// Not calling super for Back keeps the default back handling from also running.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_order);
		messageHelper = ViewFactory.getView(this);
		orderDialog = new OrderDialog(this);
		// This activity must run as a child of HomeTabGroup, or the cast throws.
		tabGroup = (HomeTabGroup) getParent();
		seatTypeHelper = new TicketDialogs(tabGroup);
		// 抖动动画
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		buyNumText = ((TextView) findViewById(R.id.tv_BuyNum));
		phoneText = ((TextView) findViewById(R.id.tv_PhoneNum));
		// 填充状态登录手机号码
		phoneText.setText(PhoneNumberStore.getSharedPreferences().getString(PhoneNumberStore.preferencesName, ""));
		
	    // The count label starts at 0 and becomes 1 below when a default passenger exists.
	    buyNumText.setText(Html.fromHtml(LayoutUtils.ticketCountText( 0) ));

		phoneLayout = findViewById(R.id.layout_PhoneNum);
		phoneLayout.setOnClickListener(this);
		helpCheckBox = (CheckBox) findViewById(R.id.btn_train_help_open);
		closeHelpButton = (ImageButton) findViewById(R.id.btn_train_help_close);
		Bundle bundle = getIntent().getExtras();

		trainNumText = (TextView) findViewById(R.id.train_order_checi);
		trainTypeText = (TextView) findViewById(R.id.train_order_traintype);
		startStationText = (TextView) findViewById(R.id.start_station);
		startTimeText = (TextView) findViewById(R.id.start_time);
		dateText = (TextView) findViewById(R.id.train_order_date);
		endStationText = (TextView) findViewById(R.id.end_station);
		endTimeText = (TextView) findViewById(R.id.end_time);
		seatTypeText = (TextView) findViewById(R.id.train_order_seattype);
		seatPriceText = (TextView) findViewById(R.id.train_order_seatprice);
		userList = (UserListView) findViewById(R.id.lv_user);
		emptyUserText = (TextView) findViewById(R.id.tv_user_empty);
		userList.setEmptyView(emptyUserText);
		addPassengerButton = ((Button) findViewById(R.id.BtnAddPassenger));
		chooseUserButton = ((Button) findViewById(R.id.choose_person));
		nextButton = (ImageButton) findViewById(R.id.train_order_next);

		// All train-specific labels and the seat list are filled only when extras exist.
		if (bundle != null) {
			trainInfo = (TrainInfo) bundle.getSerializable("train");
			// The "date" extra must be present, since toString is called on it directly.
			travelDate = bundle.getString("date").toString();
			dateText.setText(travelDate);
			ArrayList<SeatInfo> allTickets = trainInfo.getSeats();
			tickets = new ArrayList<SeatInfo>();
			// For example, seats [A, "无票", B] leave tickets as [A, B].
			for (SeatInfo seatInfo : allTickets) {
				if (!"无票".equals(seatInfo.getSeatName())) {
					tickets.add(seatInfo);
				}
			}

			seatTypeAdapter = new OrderPriceAdapter(tickets, this);
			// 取第一张票
			seatTypeText.setText(tickets.get(0).getSeatStatus());
			seatPriceText.setText("￥" + tickets.get(0).getSeatName() + "元");
			trainNumText.setText(trainInfo.getStationCode());
			trainTypeText.setText("(" + trainInfo.getSeatType() + ")");
			startStationText.setText(trainInfo.getStationName());
			endStationText.setText(trainInfo.getArriveTime());
			startTimeText.setText(trainInfo.getStartTime());
			endTimeText.setText(trainInfo.getDuration());
			// routeText joins the station name and getArriveTime with "-".
			routeText = new StringBuilder(String.valueOf(trainInfo.getStationName()))
					.append("-").append(trainInfo.getArriveTime()).toString();

		}

		helpCheckBox.setOnClickListener(this);
		closeHelpButton.setOnClickListener(this);
		seatTypeText.setOnClickListener(this);
		addPassengerButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		chooseUserButton.setOnClickListener(this);
		userList.setOnItemClickListener(this);

		ticketDb = new OrderDao();
		// 加载默认乘客信息
		Passenger passenger = ticketDb.getDefaultPassenger();
		// items is replaced by a new list on every onCreate, so no passengers carry over from an
		// earlier order screen.
		tabGroup.items = new ArrayList<Passenger>();
		if (passenger != null) {
			buyNumText.setText(Html.fromHtml(LayoutUtils.ticketCountText( 1) ));
			tabGroup.items.add(passenger);
			// The adapter is created only when a default passenger exists. Otherwise userList
			// shows emptyUserText.
			passengerAdapter = new UserAdapter(tabGroup.items,
					tabGroup);
			userList.setAdapter(passengerAdapter);
		}

		ScrollView layout = (ScrollView) findViewById(R.id.sv_layout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// The ScrollView's height is fixed to its measured content height.
		params.height = LayoutUtils.measureViewHeight(layout);
		layout.setLayoutParams(params);

		orderInfoLayout = (LinearLayout) findViewById(R.id.layout_order_info);
		remindLayout = (RelativeLayout) findViewById(R.id.layout_remind);
		// The panel is measured first and then hidden, so remindHeight holds its full height for
		// the slide-in.
		remindHeight = LayoutUtils.measureViewHeight(remindLayout);
		remindLayout.setVisibility(View.GONE);
		remindLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ticketDb is opened in onCreate and used by the choose-person click until the activity is
		// destroyed.
		if (ticketDb != null)
			ticketDb.close();

	}

	/**
	 * Unchecks the help box so the next tap opens the panel again. It then slides the panel and
	 * the order info back and hides the panel.
	 */
	private void hideRemindPanel() {
		helpCheckBox.setChecked(false);
		LoadingAnimation.slideToView(remindLayout, orderInfoLayout);
		LoadingAnimation.slideBack(orderInfoLayout);

		remindLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		 // A new TicketDialogs is bound to tabGroup on each tap, and position indexes
		 // tabGroup.items.
		 TicketDialogs helper = new TicketDialogs(tabGroup);
		// 用户修改或删除
		helper.showEditUserForm(OrderTrainActivity.this, position);
	}
	
}
