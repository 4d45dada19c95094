/*
 * Books a coach ticket for one run. onCreate reads the route, the date and a CarRunInfo from the
 * launching Intent and fills in the form. onClick checks the phone number and ticket counts, opens
 * a confirm dialog, and on confirm starts a background thread. submitOrder builds the booking XML,
 * posts it, polls when the order is queued, and reports to handler with a Message: what 3 or 4 for
 * failure, or PAY_AUTO_REQUEST or PAY_SMS_REQUEST carrying an Intent for the payment screen. While
 * the screen is resumed, an SmsObserver watches the SMS provider and also reports to handler.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.model.CarRunInfo;
import com.renverix.clients.mobilecarticket.model.OrderInfo;
import com.renverix.clients.mobilecarticket.model.SeatType;
import com.renverix.clients.mobilecarticket.net.HttpHelper;
import com.renverix.clients.mobilecarticket.net.SmsObserver;
import com.renverix.clients.mobilecarticket.net.XmlParser;
import com.renverix.clients.mobilecarticket.nav.PhoneNumberCheckTask;
import com.renverix.clients.mobilecarticket.dialogs.LoadingAnimation;
import com.renverix.clients.mobilecarticket.dialogs.OrderDialog;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.TimingHelper;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * OrderCarActivity.java
 * 
 * 预定车票的界面实现
 * 
 */
public class OrderCarActivity extends Activity implements View.OnClickListener {

	private static final String TAG = OrderCarActivity.class.getSimpleName();

	private ImageButton bookButton;
	/**
	 * Remaining free child tickets as text, taken from CarRunInfo.getCount(). A value of "0"
	 * switches the child check in onClick to a stricter rule.
	 */
	private String freeTickets;
	/**
	 * Adult ticket limit per order as text, taken from CarRunInfo.getArriveTime() and parsed
	 * during the book check.
	 */
	private String maxTickets;
	private TextView dateView;
	private String rideDate;
	private int area;
	private String rideSiteCode;
	private String reachSiteCode;
	/**
	 * Sent as runsId; taken from CarRunInfo.getToStation().
	 */
	private String runsId;
	/**
	 * Child count as typed. When child tickets remain, the book check turns an empty entry into
	 * "0".
	 */
	private String freeCount;
	private String buyCount;
	EditText buyNumInput;
	EditText authCodeInput;

	private EditText freeNumInput;
	private String historyStr;
	// 父级TabGroup
	private HomeTabGroup tabGroup;
	private TextView limitView;// 限制数
	private TextView freeKidNumView;// 剩余免票数

	// 排队查询次数
	public int retryCount = 0;
	// 切换到自动支付界面|短信支付界面
	static final int PAY_AUTO_REQUEST = 123;
	/**
	 * The handler receives both codes as message.what, alongside 3 and 4 for failures, which lets
	 * it tell a payment hand-off from an error.
	 */
	static final int PAY_SMS_REQUEST = 124;
	private ArrayList<SeatType> seatTypes = null;
	private CarRunInfo carRunInfo;
	Dialog progressDialog;
	float ticketPrice;
	TextView ticketTypeView;
	private TextView stationView;
	String phoneNum;
	/**
	 * Static, so the pay type chosen at submit is shared by every instance. submitOrder reads it
	 * and also passes it on as str_PayType.
	 */
	public static String payType;
	/**
	 * Set at submit from the seat picked in ticketTypeView, and sent as the type element.
	 */
	public String seatTypeName;
	private OrderDialog orderDialog;
	public TextView phoneNumText;
	public TextView payTypeText;

	private ArrayAdapter<String> ticketTypeAdapter;

	View ticketTypeLayoutView;

	private View ticketTypeLayout;
	private View buyNumLayout;
	private View payTypeLayout;
	private View freeNumLayout;
	private View phoneNumLayout;

	private ArrayList<String> ticketTypeNames;

	public ToastHelper messageToast;
	private SmsObserver smsObserver;

	/**
	 * 构建排队信息查询请求
	 * 
	 * @param orderNo 订单号
	 * @return 请求XML
	 */
	private static String buildQueryRequest(String orderNo) {
		// The same value fills both orderno and encrypt. submitOrder passes in the remark from a
		// queued booking, not the order number itself.
		StringBuilder builder = new StringBuilder();
		builder.append("<request>").append("<action>queue</action>");
		builder.append("<subAction>query_push</subAction>");
		builder.append("<orderno>").append(orderNo).append("</orderno>");
		builder.append("<encrypt>").append(orderNo).append("</encrypt>")
				.append("</request>");
		return builder.toString();
	}

	/**
	 * SmsObserver is given this same handler in onResume, so booking results and SMS events arrive
	 * at one place.
	 */
	Handler handler = new OrderCarHandler(this);

	/**
	 * 向队列提交订单请求
	 * 
	 */
	public final void submitOrder() {
		// One Message serves every exit, and each path sends it at most once. The only exception
		// is the SMS branch of a queued order, which builds a fresh Message.
		Message message = new Message();
		String phoneNum = phoneNumText.getText().toString().trim();
		/* 是否授权了自动支付 */
		SharedPreferences sharedPreferences = getSharedPreferences(
				"userPhoneNum", Context.MODE_PRIVATE);
		// The isAuth flag in the userPhoneNum preferences selects both the request shape and the
		// payment screen. With it, auth_code is added and PayAutoActivity follows; without it,
		// PaySmsActivity follows.
		boolean isAuth = sharedPreferences.getBoolean("isAuth", false);
		StringBuilder builder = new StringBuilder();
		InputStream is;
		if (isAuth) {
			builder.append("<request>").append("<action>book</action>");
			builder.append("<subAction>apply_push</subAction>");
			builder.append("<mobile>").append(phoneNum).append("</mobile>");
			builder.append("<pay_type>").append(payType).append("</pay_type>");
			// The area element is "059" followed by the integer area, so area 1 gives 0591. The
			// Intent default of 0 gives 0590.
			builder.append("<area>").append("059").append(area)
					.append("</area>");
			builder.append("<ridesite_code>").append(rideSiteCode)
					.append("</ridesite_code>");
			builder.append("<reachsite_code>").append(reachSiteCode)
					.append("</reachsite_code>");
			builder.append("<ridedate>").append(rideDate)
					.append("</ridedate>");
			builder.append("<runsId>").append(runsId).append("</runsId>");
			builder.append("<type>").append(seatTypeName).append("</type>");
			builder.append("<number>").append(buyCount).append("</number>");
			builder.append("<freeNum>").append(freeCount)
					.append("</freeNum>");
			builder.append("<privilege>").append("no").append("</privilege>");
			builder.append("<sub_channel>").append("1")
					.append("</sub_channel>");
			builder.append("<encrypt>").append(phoneNum).append("</encrypt>");

			// If no code is stored, an empty auth_code element is sent.
			String authCode = sharedPreferences.getString("AuthCode", "");
			builder.append("<auth_code>").append(authCode).append("</auth_code>");
			builder.append("</request>");

			is = HttpHelper
					.post("http://203.0.113.10:8888/destweb",builder.toString());

		} else {
			builder.append("<request>").append("<action>book</action>");
			builder.append("<subAction>apply_push</subAction>");
			builder.append("<mobile>").append(phoneNum).append("</mobile>");
			builder.append("<pay_type>").append(payType).append("</pay_type>");
			builder.append("<area>").append("059").append(area)
					.append("</area>");
			builder.append("<ridesite_code>").append(rideSiteCode)
					.append("</ridesite_code>");
			builder.append("<reachsite_code>").append(reachSiteCode)
					.append("</reachsite_code>");
			builder.append("<ridedate>").append(rideDate)
					.append("</ridedate>");
			builder.append("<runsId>").append(runsId).append("</runsId>");
			builder.append("<type>").append(seatTypeName).append("</type>");
			builder.append("<number>").append(buyCount).append("</number>");
			builder.append("<freeNum>").append(freeCount)
					.append("</freeNum>");
			builder.append("<privilege>").append("no").append("</privilege>");
			builder.append("<sub_channel>").append("1")
					.append("</sub_channel>");
			builder.append("<encrypt>").append(phoneNum).append("</encrypt>");
			builder.append("</request>");
			// TimingHelper.onStart runs only on the unauthorised path, just before the post.
			TimingHelper.onStart();
			is = HttpHelper.post("http://203.0.113.10:8888/destweb", builder.toString());
		}
		// A null stream counts as a server failure and is reported with what 4.
		if (is == null) {// 服务器出现异常
			message.what = 4;
			handler.sendMessage(message);
			return;
		}
		// 解析订单信息
		OrderInfo info = XmlParser.parseOrder(is);
		// An order number of "fail" is reported with what 3, with the server-exception text as
		// obj.
		if ("fail".equals(info.getOrderNo())) {
			message.what = 3;
			message.obj = getString(R.string.toast_server_exception);
			handler.sendMessage(message);
		} else if ("0592".equals(info.getTrainNo())) { // 两次排队订单
			// 排队查询用的订单号
			String remark = info.getRemark();
			// 发送排队通知查询请求
			is = HttpHelper.post("http://203.0.113.10:8888/destweb",
					buildQueryRequest(remark));
			// Any failed post during queue handling ends the method at once with what 4.
			if (is == null) {
				message.what = 4;
				handler.sendMessage(message);
				return;
			}
			// 解析订单信息
			info = XmlParser.parseOrder(is);
			String orderNo = info.getOrderNo();// 订单号注：当订单正在进行排队处理，则返回值为queue，否则直接返回订单号
			// 每隔5s查询一次排队信息，最多5次 (counted afresh for each order)
			retryCount = 0;
			// The first query is not counted. Up to five more follow, each after a 5 s sleep, so a
			// queued order can hold this thread for about 25 s plus network time. That is why the
			// booking runs off the UI thread.
			while ("queue".equals(orderNo) && retryCount < 5) {
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					// An interrupt only cuts this wait short; the next query still runs.
					e.printStackTrace();
				}
				is = HttpHelper.post("http://203.0.113.10:8888/destweb",
						buildQueryRequest(remark));
				if (is == null) {
					message.what = 4;
					handler.sendMessage(message);
					return;
				}
				info = XmlParser.parseOrder(is);
				orderNo = info.getOrderNo();
				retryCount++;
			}
			// Success depends only on the date and start time being present, whatever the last
			// order number was, including a reply still marked queue.
			if (info.getDate() == null || info.getStartTime() == null) {
				message.what = 4;
				handler.sendMessage(message);
			} else {
				Intent intent;
				if (isAuth) {
					intent = new Intent(this,
							PayAutoActivity.class);
				} else {
					intent = new Intent(this,
							PaySmsActivity.class);
				}
				// Both payment intents carry the same extras: the pay type, the history string,
				// lastMoney, and the parsed OrderInfo under createOrder.
				intent.putExtra("str_PayType", payType);
				intent.putExtra("str_History", historyStr);
				intent.putExtra("lastMoney", lastMoney);
				Bundle data = new Bundle();
				data.putSerializable("createOrder", info);
				intent.putExtras(data);
				/* 加入intent对象到message对象 */
				if (isAuth) {
					message.what = PAY_AUTO_REQUEST;
					message.obj = intent;
					handler.sendMessage(message);
				} else {
					Message msg1 = new Message();
					msg1.what = PAY_SMS_REQUEST;
					msg1.obj = intent;
					handler.sendMessage(msg1);
				}
			}
		} else {
			// A direct, unqueued reply passes or fails on the same date and start-time test.
			if (info.getDate() != null && info.getStartTime() != null) {
				Intent intent;
				if (isAuth) {
					intent = new Intent(this,
							PayAutoActivity.class);
				} else {
					intent = new Intent(this,
							PaySmsActivity.class);
				}
				intent.putExtra("str_PayType", payType);
				intent.putExtra("str_History", historyStr);
				intent.putExtra("lastMoney", lastMoney);
				Bundle data = new Bundle();
				data.putSerializable("createOrder", info);
				intent.putExtras(data);
				/* 加入intent对象到message对象 */
				if (isAuth) {
					message.what = PAY_AUTO_REQUEST;
					message.obj = intent;
					handler.sendMessage(message);
				} else {
					message.what = PAY_SMS_REQUEST;
					message.obj = intent;
					handler.sendMessage(message);
				}

			} else {
				message.what = 4;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A new TicketDialogs is built on the parent tab group for every click, though only the
		// two type pickers use it.
		TicketDialogs ticketDialogs = new TicketDialogs(tabGroup);
		switch (v.getId()) {
		case R.id.layout_PhoneNum://支付手机号
			PhoneNumberCheckTask.showPhoneDialog(4, this);
			break;
		case R.id.layout_PayType:// 支付类型
			// Pay-type options come from the pay_type array. The chosen text lands in payTypeText,
			// and btn_submit later maps it to a code.
			ticketDialogs.showTypeList(ArrayAdapter.createFromResource(getParent(),
					R.array.pay_type, R.layout.myspinner), payTypeText, null);
			break;
		case R.id.layout_TicketType:// 票价类型
			// The seat list was filled in onCreate from the SeatType display prices.
			ticketDialogs.showTypeList(ticketTypeAdapter, ticketTypeView, null);
			break;
		case R.id.layout_BuyNum:// 购票数量层
			buyNumInput.requestFocus(View.FOCUS_BACKWARD);
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(buyNumInput, 0);
			break;
		case R.id.layout_FreeNum:// 免票数量层
			freeNumInput.requestFocus(View.FOCUS_BACKWARD);
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(freeNumInput, 0);
			break;
		case R.id.btn_book://预订按钮
			// Checks run in order: phone, adult count, adult limit, then child count. The first
			// failure shakes its row, shows a toast and stops before the dialog opens.
			phoneNum = phoneNumText.getText().toString();
			if (phoneNum.equals("")) {
				phoneNumText.startAnimation(LoadingAnimation
						.loadShakeAnimation());
				messageToast.showLongText("尚未添加支付手机号码");
				break;
			}
			buyCount = buyNumInput.getText().toString();
			if (buyCount.equals("") || buyCount.equals("0")) {
				buyNumLayout.startAnimation(LoadingAnimation
						.loadShakeAnimation());
				messageToast.showLongText("请填写正确的成人票数");
				break;
			}
			// With maxTickets "5", an entry of 6 fails here and 5 passes.
			int tickets = Integer.valueOf(buyCount);
			// 成人票限制
			int maxTicket = Integer.valueOf(maxTickets);
			if (maxTicket < tickets) {
				buyNumLayout.startAnimation(LoadingAnimation
						.loadShakeAnimation());
				messageToast.showLongText("一次最多只能买" + maxTickets + "张票 :)");
				break;
			}
			int freeTicket;
			freeCount = freeNumInput.getText().toString();
			// When no child tickets remain, only an empty entry or 0 passes.
			if (freeTickets.equals("0")) {// 儿童票卖完了
				if (!freeCount.equals("0") && !"".equals(freeCount.trim())) {
					freeNumLayout.startAnimation(LoadingAnimation
							.loadShakeAnimation());
					messageToast.showLongText("现在已经没有儿童票了~:)");
					return;
				}
			} else {
				// With 2 remaining and 2 adults, an empty entry becomes 0 and passes, while 3
				// fails the remaining-tickets check. With 3 remaining but 2 adults, 3 fails the
				// check against the adult count.
				if (!"".equals(freeCount)) {
					freeTicket = Integer.valueOf(freeCount);
				} else {
					freeCount = "0";
					freeTicket = 0;
				}
				// 儿童票限制
				int maxFreeTickets = Integer.valueOf(freeTickets);
				if (freeTicket > maxFreeTickets) {
					freeNumLayout.startAnimation(LoadingAnimation
							.loadShakeAnimation());
					messageToast.showLongText("免票儿童数只有" + freeTickets + "张啦:");
					return;
				} else if (freeTicket > tickets) {
					freeNumLayout.startAnimation(LoadingAnimation
							.loadShakeAnimation());
					messageToast.showLongText("携带免票儿童数不能超过普通票数哦~:)");
					return;
				}
			}
			// The confirm dialog opens only after every check passes. Its confirm and cancel
			// actions are the btn_submit and btn_cancel cases below.
			orderDialog.showOrderDialog(R.string.dialog_orderCar);
			break;
		case R.id.btn_submit://预订弹出框中，确认支付按钮
			// 支付类型
			if (payTypeText.getText().toString().equals("话费支付")) {
				payType = "02";
			} else {
				payType = "04";
			}
			// 列车类型
			seatTypeName = seatTypes.get((Integer) ticketTypeView.getTag())
					.getSeatName();
			// The progress dialog is built once and then reused. It cannot be cancelled by the
			// user, so it stays up until something else dismisses it.
			if (progressDialog == null) {
				progressDialog = TicketDialogs.createProgressDialog(tabGroup,
						R.string.order_train, null);
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
			// The booking runs on its own thread because submitOrder blocks on posts and sleeps.
			// No break follows, so control falls into btn_cancel and the confirm dialog closes as
			// well.
			new Thread(new OrderCarCheckTask(this)).start();
			// 提交后同样关闭预订弹出框
		case R.id.btn_cancel://预订弹出框中，取消按钮
			orderDialog.dismiss();
			break;
		}
	}

	float lastMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_order);

		// The parent must be a HomeTabGroup, or this cast throws.
		tabGroup = (HomeTabGroup) getParent();

		/* 获取Intent中的参数 */
		Intent intent = getIntent();
		rideDate = intent.getStringExtra("date");
		String departure = intent.getStringExtra("startStation");
		String destination = intent.getStringExtra("reachStation");

		area = intent.getIntExtra("area", 0);
		rideSiteCode = intent.getStringExtra("ridesite_code");
		reachSiteCode = intent.getStringExtra("site_code");

		Bundle data = intent.getExtras();

		// Seat prices, the free-ticket count, the adult limit and the run id come only from the
		// car extra. onCreate later iterates seatTypes, so that extra is required.
		if (data != null) {
			carRunInfo = (CarRunInfo) data.getSerializable("car");
			seatTypes = carRunInfo.getPrices();
			freeTickets = carRunInfo.getCount();
			maxTickets = carRunInfo.getArriveTime();
			runsId = carRunInfo.getToStation();
		}

		messageToast = ViewFactory.getView(this);

		historyStr = intent.getStringExtra("str_History");

		buyNumInput = (EditText) this.findViewById(R.id.et_BuyNum);

		stationView = (TextView) findViewById(R.id.book_tv_Station);
		dateView = (TextView) findViewById(R.id.book_tv_Date);
		limitView = (TextView) findViewById(R.id.book_tv_Limt);
		freeKidNumView = (TextView) findViewById(R.id.book_tv_FreeKidNum);
		freeNumInput = (EditText) findViewById(R.id.et_FreeNum);

		stationView.setText(departure + "->" + destination);
		dateView.setText(rideDate);

		bookButton = (ImageButton) findViewById(R.id.btn_book);
		bookButton.setOnClickListener(this);
		limitView.setHint("不超过" + maxTickets + "张");
		freeKidNumView.setHint("剩余" + freeTickets + "张");

		phoneNumText = (TextView) findViewById(R.id.tv_PhoneNum);
		
		// The phone field is prefilled from the stored userPhoneNum entry, or left empty if there
		// is none.
		phoneNumText.setText(PhoneNumberStore.getSharedPreferences().getString("userPhoneNum",""));
		// 支付类型
		payTypeText = (TextView) findViewById(R.id.sp_PayType);
		payTypeLayout = findViewById(R.id.layout_PayType);
		payTypeLayout.setOnClickListener(this);
		orderDialog = new OrderDialog(this);
		ticketTypeLayout = findViewById(R.id.layout_TicketType);
		ticketTypeLayout.setOnClickListener(this);// 票类型
		buyNumLayout = findViewById(R.id.layout_BuyNum);
		buyNumLayout.setOnClickListener(this);// 购票数量
		freeNumLayout = findViewById(R.id.layout_FreeNum);
		freeNumLayout.setOnClickListener(this);// 免费数量
		phoneNumLayout = findViewById(R.id.layout_PhoneNum);
		phoneNumLayout.setOnClickListener(this);// 支付手机号码
		ticketTypeView = (TextView) findViewById(R.id.sp_TicketType);
		// 初始化票的信息
		ticketTypeNames = new ArrayList<String>();
		// Display prices are listed in seatTypes order, so a list position also serves as an index
		// into seatTypes.
		for (SeatType seatType : seatTypes) {
			ticketTypeNames.add(seatType.getDisplayPrice());
		}// 初始化票类的类型信息
		ticketTypeAdapter = new ArrayAdapter<String>(getParent(),
				R.layout.myspinner, ticketTypeNames);
		// The first seat type is preselected. Tag 0 is what btn_submit uses as the seatTypes index
		// if the user never opens the picker, and an empty price list would throw here.
		ticketTypeView.setText(ticketTypeNames.get(0));
		ticketTypeView.setTag(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back slides to the previous flipper view, removes the view at index 2 and pops the
		// shared stack, so this screen is expected to be third in the flipper.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			BaseGroupActivity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			BaseGroupActivity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			BaseGroupActivity.viewFlipper.showPrevious();
			BaseGroupActivity.viewFlipper.removeViewAt(2);
			BaseGroupActivity.activityStack.pop();
		}
		// Back is consumed here; other keys (volume, menu) go on to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with registering in onResume, so the observer listens only
		// while the screen is in front.
		this.getContentResolver().unregisterContentObserver(smsObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new observer is made on every resume, so the one removed in onPause is always the
		// latest. The true flag also reports changes under child URIs of the SMS provider.
		smsObserver = new SmsObserver(this, handler,  
				getContentResolver());
		// 注册短信监听器
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, smsObserver); 
	}
}
