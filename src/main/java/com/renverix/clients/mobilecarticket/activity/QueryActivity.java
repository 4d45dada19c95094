/*
 * Runs the ticket search screen inside a HomeTabGroup, where a radio group switches between a
 * car-ticket form and a train-ticket form that share one click handler. onCreate binds the views,
 * measures the two fold-out help panels and fills in default travel dates. onResume fills form
 * fields back in from static values in DeviceInfo and rebuilds the date picker from queryYear,
 * queryMonth and queryDay. Picker rows open child screens through the parent group, and the buy
 * buttons check the form before starting QueryCarTask or QueryTrainTask; onCancel cancels
 * whichever exists. fetchSchedule turns the car fields and queryDate into an XML request and
 * parses the reply.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.LoadingAnimation;
import com.renverix.clients.mobilecarticket.dialogs.MenuPopup;
import com.renverix.clients.mobilecarticket.dialogs.NetworkChecker;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.model.CarQueryResult;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.net.HttpHelper;
import com.renverix.clients.mobilecarticket.net.XmlParser;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class QueryActivity extends Activity implements DatePickerDialog.OnDateSetListener,
        DialogInterface.OnCancelListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

	
	/**
	 * Its checked button decides which form is live: hideRemindPanels and onDateSet test carRadio,
	 * and the train/car switch below swaps the two included layouts.
	 */
	private RadioGroup queryTypeGroup;  
	
	private LinearLayout trainPanel;
	private LinearLayout carPanel;
	private Button smsRegisterButton;
	private Button netRegisterButton;
	private CheckBox trainHelpCheck;
	private CheckBox carHelpCheck;
	private View trainRemindView;
	private View carRemindView;
	/**
	 * Heights measured in onCreate before each remind view is set GONE; the slide-in animations
	 * use them as the distance both the remind view and its panel move.
	 */
	private int trainRemindHeight;
	private int carRemindHeight;
	
	private Button trainBuyButton;
	
	private View carIncludeView;
	private View trainIncludeView;
	public RadioButton carRadio;
	public RadioButton trainRadio;
	
	/**
	 * The parent activity, cast in onCreate. It starts every child screen and carries showMenuHint
	 * for the menu key.
	 */
	HomeTabGroup tabGroup;
	public ToastHelper toaster;
	private QueryTrainTask trainQueryTask;
	/**
	 * Built fresh on each train search with the action and the three keys below, then left in
	 * place for the train task.
	 */
	HashMap<String, Object> trainQueryParams;
	
	/**
	 * 站名的key
	 */
	private String startStationKey = "startStation";
	private String reachStationKey = "arriveStation";
	
	/**
	 * 请求时间的key
	 */
	String startTimeKey = "startTime";
	
	/**
	 * 设置起始站参数标识
	 */
	public static int startCityCode = 21;
	
	public TextView trainStartText;
	public TextView trainEndText;
	public TextView trainNumText;
	private LinearLayout trainStartLayout;
	private LinearLayout trainEndLayout;
	private LinearLayout trainNumLayout;

	/**
	 * 设置终点站参数标识
	 */
	public static int endCityCode = 23;
	
	private Intent trainCityIntent;
	private LinearLayout trainDateLayout;
	
	/**
	 * 当前系统日期
	 */
	private int queryYear = 0;
	private int queryMonth;
	private int queryDay;
	/**
	 * Sale window bounds, compared as plain strings in onClick; a null bound turns off its check.
	 * String order matches date order only when both sides use the zero-padded yyyy-MM-dd layout
	 * that the date texts use.
	 */
	public static String minSaleDate;
	public static String maxSaleDate = null;
	/**
	 * Rebuilt on every onResume, so it always opens at the date held in queryYear, queryMonth and
	 * queryDay.
	 */
	private DatePickerDialog datePicker;

	
    /**
     * 添加进度条
     */
    Dialog queryDialog ;
    /**
     * Kept so onCancel can stop a running car search. It stays null until the first car search.
     */
    private QueryCarTask carQueryTask;
	
	/**		
	 * 所选择的省份对应的编码 		
	 */ 
	public int areaCode ; 
	
	/**		
	 * 上车点编码		
	 */ 
	public String rideSiteCode; 
	
	/**		
	 * 终点站编码		
	 */ 
	public String reachSiteCode; 
	
	/**		
	 * 选择上车地点控件		
	 */ 
	public TextView startCityText; 
	
	/**		
	 * 选择上车地点控件		
	 */ 
	public TextView startStationText; 
	
	/**		
	 * 选择终点站控件		
	 */ 
	public TextView reachCityText; 	
	
	/**		
	 * 选择终点站控件		
	 */ 
	public TextView reachStationText; 		
	
	/**		
	 * 上车地点名称		
	 */ 
	private String startStationName; 	
	
	/**		
	 * 终点站名称		
	 */ 
	private String reachStationName; 
	
	
	TextView trainDateText;
	private TextView carDateText; 
	
	/**		
	 * 查询时间 		
	 */ 
	String queryDate;
	
	private LinearLayout reachCityLayout;
	private LinearLayout startCityLayout;
	private LinearLayout startStationLayout;
	private LinearLayout reachStationLayout;
	private LinearLayout carDateLayout;
	private Button carBuyButton;
	
	/**		
	 * 恢复传入的查询参数		
	 */ 
	private void restoreQuery(String intentString) {
		// Two dash-separated parts restore the train form as start-end. Any other count is read as
		// the seven-part car form, with areaCode at index 1, ride site code at 3 and reach site
		// code at 6. Fewer than seven parts throws ArrayIndexOutOfBoundsException, and a
		// non-numeric index 1 throws NumberFormatException.
		String[] splitString = intentString.split("-");
		if (splitString.length == 2) {
			// Checking the radio first fires the group listener, so the matching form is visible
			// before its fields are filled.
			trainRadio.setChecked(true);
			trainStartText.setText(splitString[0]);
			trainEndText.setText(splitString[1]);
		} else {
			carRadio.setChecked(true);
			startCityText.setText(splitString[0]);
			areaCode = Integer.valueOf(splitString[1]);
			startStationName = splitString[2];
			startStationText.setText(splitString[2]);
			rideSiteCode = splitString[3];
			reachCityText.setText(splitString[4]);
			reachStationName = splitString[5];
			reachStationText.setText(splitString[5]);
			reachSiteCode = splitString[6];
		}
		
		// Both backfill values are cleared so the next onResume does not restore the same query
		// again over the user's edits.
		DeviceInfo.trainBackfill = null;
		DeviceInfo.carBackfill = null;
	}
	
	private void hideRemindPanels() {
		// The branch follows the selected form, not the checkbox that changed, so only the visible
		// form's panel is folded away.
		if (carRadio.isChecked()) {//车票
			LoadingAnimation.slideToView(carRemindView, carPanel);
			LoadingAnimation.slideBack(carPanel);
			carRemindView.setVisibility(View.GONE);
			// Unchecking keeps the box in step with the hidden panel. If the box was still
			// checked, as when the remind view itself is tapped, this fires onCheckedChanged with
			// false, which calls this method once more.
			carHelpCheck.setChecked(false);
		} else  {//火车票
			LoadingAnimation.slideToView(trainRemindView, trainPanel);
			LoadingAnimation.slideBack(trainPanel);
			trainRemindView.setVisibility(View.GONE);
			trainHelpCheck.setChecked(false);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_tabhost);
		
		toaster = ViewFactory.getView(this);

        queryTypeGroup = (RadioGroup) findViewById(R.id.rg_query);
        carRadio = (RadioButton) queryTypeGroup.findViewById(R.id.rbtn_car);	        
        trainRadio = (RadioButton) queryTypeGroup.findViewById(R.id.rbtn_train);	        
        trainHelpCheck = (CheckBox) findViewById(R.id.btn_train_help_open);
        trainHelpCheck.setOnCheckedChangeListener(this);
        trainRemindView = findViewById(R.id.layout_remind);
        // Measured while the view is still laid out, before it is set GONE; the slide animations
        // need this height later.
        trainRemindHeight = LayoutUtils.measureViewHeight(trainRemindView);
        trainRemindView.setVisibility(View.GONE);
        smsRegisterButton = (Button) trainRemindView.findViewById(R.id.btn_sms_register);
        netRegisterButton = (Button) trainRemindView.findViewById(R.id.btn_net_register);
        	
        netRegisterButton.setOnClickListener(this);
        smsRegisterButton.setOnClickListener(this);
        trainRemindView.setOnClickListener(this);
        ScrollView trainScroll = (ScrollView) findViewById(R.id.sv_layout_train);
        ViewGroup.LayoutParams trainScrollParams = trainScroll.getLayoutParams();
        // The scroll view is pinned to its measured height so that showing the remind panel slides
        // the form instead of changing the scroll area's size.
        trainScrollParams.height = LayoutUtils.measureViewHeight(trainScroll);
        trainScroll.setLayoutParams(trainScrollParams);
        trainPanel = (LinearLayout) findViewById(R.id.layout_Train);

        carBuyButton = (Button) findViewById(R.id.btn_BuyTicket);
        smsRegisterButton = (Button) findViewById(R.id.btn_sms_register);
        netRegisterButton = (Button) findViewById(R.id.btn_net_register);
        carIncludeView = findViewById(R.id.incl_car);
        trainIncludeView = findViewById(R.id.incl_train);
		trainDateText = (TextView) findViewById(R.id.train_date);
		trainStartText = (TextView) findViewById(R.id.tv_train_start);
        trainEndText = (TextView) findViewById(R.id.tv_train_end);
        trainNumText = (TextView) findViewById(R.id.tv_train_num);
               
		if (DeviceInfo.city != null) {
			// Pre-fills the train start with the located city, with every occurrence of that
			// character removed.
			trainStartText.setText(DeviceInfo.city.replaceAll("市", ""));
		}
			
        trainNumLayout = (LinearLayout) findViewById(R.id.layout_num);
        trainStartLayout = (LinearLayout) findViewById(R.id.layout_start);
        trainEndLayout = (LinearLayout) findViewById(R.id.layout_end);
        trainBuyButton = (Button) findViewById(R.id.btn_TrainBuy);
        
        trainBuyButton.setOnClickListener(this);
        queryTypeGroup.setOnCheckedChangeListener(this);
        carBuyButton.setOnClickListener(this);
        trainStartLayout.setOnClickListener(this);
        trainEndLayout.setOnClickListener(this);
        trainNumLayout.setOnClickListener(this);
        	    
		// The activity is expected to live inside a HomeTabGroup; the cast fails if it is started
		// any other way.
		tabGroup = (HomeTabGroup) getParent();
        
		// The progress dialog is owned by the tab group and gets this activity as its third
		// argument, which also implements the cancel callback that stops running queries.
		queryDialog = TicketDialogs.createProgressDialog(tabGroup,R.string.query_train,this);
		
		carPanel = (LinearLayout) findViewById(R.id.layout_Car);
		carHelpCheck = (CheckBox) findViewById(R.id.btn_car_help_open);
		carHelpCheck.setOnCheckedChangeListener(this);
        carRemindView = findViewById(R.id.layout_remind_car);
        carRemindHeight = LayoutUtils.measureViewHeight(carRemindView);
        carRemindView.setVisibility(View.GONE);	        
        // Re-pointed at the car remind panel's own buttons, so both remind panels send their
        // register taps to onClick.
        smsRegisterButton = (Button) carRemindView.findViewById(R.id.btn_sms_register);
        netRegisterButton = (Button) carRemindView.findViewById(R.id.btn_net_register);
        TextView textinfo = (TextView)carRemindView.findViewById(R.id.tv_remind_info);
        textinfo.setText(R.string.tv_remind_query_car);
        netRegisterButton.setOnClickListener(this);
        smsRegisterButton.setOnClickListener(this);
        carRemindView.setOnClickListener(this);
        ScrollView carScroll = (ScrollView) findViewById(R.id.sv_layout_car);
        ViewGroup.LayoutParams carScrollParams = carScroll.getLayoutParams();
        carScrollParams.height = LayoutUtils.measureViewHeight(carScroll);
        carScroll.setLayoutParams(carScrollParams);
        
		carDateText = (TextView) findViewById(R.id.tv_Date);
		startCityText = (TextView) findViewById(R.id.tv_startcityname);
		startStationText = (TextView) findViewById(R.id.tv_startstationname);
		reachCityText = (TextView) findViewById(R.id.tv_ReachCityName);
		reachStationText = (TextView) findViewById(R.id.tv_ReachStationName);
		
		startCityLayout = (LinearLayout) findViewById(R.id.lin_startcity);
		startStationLayout = (LinearLayout) findViewById(R.id.lin_startstation);
		reachCityLayout = (LinearLayout) findViewById(R.id.lin_reachcity);
		reachStationLayout = (LinearLayout) findViewById(R.id.lin_reachstation);
		carDateLayout = (LinearLayout) findViewById(R.id.lin_Date);
		trainDateLayout = (LinearLayout) findViewById(R.id.train_layout_date);
		
		
		startCityLayout.setOnClickListener(this);
		startStationLayout.setOnClickListener(this);
		reachCityLayout.setOnClickListener(this);
		reachStationLayout.setOnClickListener(this);
		carDateLayout.setOnClickListener(this);
		trainDateLayout.setOnClickListener(this);
		
		carBuyButton = (Button) findViewById(R.id.btn_BuyTicket);
		carBuyButton.setOnClickListener(this);
		
		//当最近出发站点不为空时，默认显示最近出发时间为默认时间	        
		String lastRideDate = null;
		// The first cached ride site supplies the default car date, so a returning user starts
		// from their last travel date.
		if(CityCache.rideSites.size() != 0){
			lastRideDate = CityCache.rideSites.get(0).getTravelDate();
		}
		
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;    // 0-23
		int minute = t.minute;


		Date nowDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    String todayText = sdf.format(nowDate);
	        
		if (lastRideDate != null) {
			// A stored date without exactly three parts is ignored, and the date fields then keep
			// their starting values.
			String[] selectDate = lastRideDate.split("[-]");
			if (selectDate.length == 3) { 
				queryYear = Integer.valueOf(selectDate[0]);
				queryMonth = Integer.valueOf(selectDate[1]) - 1;    // 月份从0开始的
				queryDay = Integer.valueOf(selectDate[2]);
			}
		} else if (queryYear == 0) {
				// 使用当前系统日期
				Calendar c = Calendar.getInstance();
				queryYear = c.get(Calendar.YEAR);
				queryMonth = c.get(Calendar.MONTH);
				queryDay = c.get(Calendar.DAY_OF_MONTH);
		}
		if(carDateText.getText().toString().equals("")){
			// 18:30 以后默认显示后一天
			if (hour == 18 && 30 < minute || 18 < hour) {
				// The next day may be in the next month or year: queryYear, queryMonth and queryDay
				// are moved to it, less the one day that the text below adds.
				Calendar next = Calendar.getInstance();
				// Calendar rolls overflow over: with queryMonth 11 and queryDay 31, day 32 becomes
				// month 0, day 1 of the next year, so queryMonth is 0 and queryDay is 0
				// afterwards.
				next.set(queryYear, queryMonth, queryDay + 1);
				queryYear = next.get(Calendar.YEAR);
				queryMonth = next.get(Calendar.MONTH);
				queryDay = next.get(Calendar.DAY_OF_MONTH) - 1;
				// Zero-pads month and day by hand: queryMonth 0 to 8 gives -01 to -09, queryMonth
				// 9 gives -10, and 10 or more needs no pad. The day follows the same rule with the
				// one added back.
				String monthString = "-" + (queryMonth + 1);
				String dayString = String.valueOf(queryDay + 1);
				if(10 > queryMonth){
					monthString = "-0" + (queryMonth + 1);
					if(queryMonth == 9){
						monthString = "-10";
					}
				}
				if(10 > queryDay){
					dayString = "0" + (queryDay + 1);
					if(queryDay == 9){
						dayString = "10";
					}
				}
				
				carDateText.setText(queryYear + monthString + '-' + dayString);
				// Puts queryDay back to the real next-day number so the date picker built in
				// onResume opens on the date shown.
				queryDay = Integer.valueOf(dayString);
			} else {
				// Before 18:31 the car date is today's date, even when a last ride date was loaded
				// into the picker fields.
				carDateText.setText(todayText);
			}
		}
		if(trainDateText.getText().toString().equals("")){
			       trainDateText.setText(todayText);
		}
	}


	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Checking a help box slides its remind view and its form panel down by the measured
		// height and shows the view; any uncheck goes through hideRemindPanels.
		if (isChecked) {
			//两个Checkbox控件
			if (button == carHelpCheck) {
				LoadingAnimation.startSlideIn(carRemindHeight, carRemindView);
				LoadingAnimation.startSlideIn(carRemindHeight, carPanel);
				carRemindView.setVisibility(View.VISIBLE);
			} else if (button == trainHelpCheck) {
				LoadingAnimation.startSlideIn(trainRemindHeight, trainRemindView);
				LoadingAnimation.startSlideIn(trainRemindHeight, trainPanel);
				trainRemindView.setVisibility(View.VISIBLE);
			}
		} else {
			hideRemindPanels();
		}
	}



	@Override
    	//切换窗体
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_train:
			
			// showMenuHint is read by the menu key handler: false while the train form shows, true
			// for the car form.
			tabGroup.showMenuHint = false;
			// The outgoing form gets the hold animation and the incoming one the fade, and only
			// the help checkbox of the visible form stays shown.
			carIncludeView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hold));
            trainIncludeView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade));
            trainIncludeView.setVisibility(View.VISIBLE);
            carIncludeView.setVisibility(View.GONE);
            carHelpCheck.setVisibility(View.GONE);
            trainRemindView.getVisibility();
            trainHelpCheck.setVisibility(View.VISIBLE);
            // Shakes the newly shown help checkbox to draw attention to it.
            trainHelpCheck.startAnimation(LoadingAnimation.loadShakeAnimation());
             
			break;
		case R.id.rbtn_car:
			tabGroup.showMenuHint = true;
			carIncludeView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade));
			trainIncludeView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hold));
			carIncludeView.setVisibility(View.VISIBLE);
			trainIncludeView.setVisibility(View.GONE);
			trainHelpCheck.setVisibility(View.GONE);
			carRemindView.getVisibility();
			carHelpCheck.setVisibility(View.VISIBLE);
			carHelpCheck.startAnimation(LoadingAnimation.loadShakeAnimation());    
			break;
		}

	}
		
		
		@Override
	    protected void onResume() {
	    	super.onResume();
	    	//判断从哪个页面进行窗体的跳转
	  		if (DeviceInfo.trainBackfill != null) {
	  			// Train backfill wins over car backfill. Each is cleared inside restoreQuery, so
	  			// it is applied once.
	  			restoreQuery(DeviceInfo.trainBackfill);
	  		} else if (DeviceInfo.carBackfill != null) {
	  			restoreQuery(DeviceInfo.carBackfill);
	  		} else if (null != DeviceInfo.localStationName && CityCache.rideSites.size() != 0 && CityCache.reachCities.size() != 0) {
	        	areaCode = DeviceInfo.localSiteId;
				rideSiteCode = DeviceInfo.localStationCode;
				startStationName = DeviceInfo.localStationName;
				startCityText.setText(DeviceInfo.city);
				startStationText.setText(DeviceInfo.localStationName);
				DeviceInfo.localStationName = null;
			}
           
        // A GONE train checkbox means the car form is showing, so the car checkbox is the one
        // shaken.
        if(trainHelpCheck.getVisibility()==View.GONE){
      		carHelpCheck.startAnimation(LoadingAnimation.loadShakeAnimation());
      	}else{
        	trainHelpCheck.startAnimation(LoadingAnimation.loadShakeAnimation());         	
        }
	     
        // Built on the parent activity because this activity runs inside the tab group. onDateSet
        // writes only the text views and never queryYear, queryMonth or queryDay, so the picker
        // reopens at the stored date.
        datePicker = new DatePickerDialog(getParent(), this, queryYear, queryMonth, queryDay);
        
	 	}
		
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			TicketDialogs.showExitConfirm(getParent());//在父窗口显示
		} else if (KeyEvent.KEYCODE_MENU == keyCode) {
            // Menu contents depend on showMenuHint, which the form switch keeps up to date.
            MenuPopup.getInstance().showMenu(HomeTabGroup.viewFlipper, tabGroup.showMenuHint, tabGroup);
		}
		// Back and menu are consumed here; other keys (volume) go on to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_MENU == keyCode
				|| super.onKeyDown(keyCode, event);
	}

	public final CarQueryResult fetchSchedule() {
		// 设置HTTP参数
		StringBuilder areaPrefix = new StringBuilder("059");
		StringBuilder query = new StringBuilder("<request><action>schedule</action>");
		query.append("<subAction>list</subAction>");
		query.append("<area>").append(areaPrefix).append(areaCode)
			.append("</area>");
		query.append("<ridesite_code>").append(rideSiteCode)
			.append("</ridesite_code>");
		query.append("<reachsite_code>").append(reachSiteCode)
			.append("</reachsite_code>");
		// queryDate is copied from the car date text in onClick just before the car task starts;
		// calling this earlier sends whatever date the last search used.
		query.append("<ridedate>").append(queryDate).append("</ridedate>");
		query.append("</request>");
		// The reply is read on the calling thread; a null stream gives a null result instead of
		// reaching the parser.
		InputStream urlStream = HttpHelper.post("http://203.0.113.20:8888/destweb", query.toString());
		return urlStream == null ? null : XmlParser.parseRuns(urlStream);
	}
	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Either task may be null when that kind of search never ran; cancel(true) also interrupts
		// a task that is already running.
		if (trainQueryTask != null) {
			trainQueryTask.cancel(true);
		}
		if (carQueryTask != null) {
			carQueryTask.cancel(true);
		}
	}
	

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// month arrives zero-based. Below 9 it is padded, so 8 gives -09 while 9 gives -10; days
		// below 10 get a leading zero. This yields the same yyyy-MM-dd layout the sale-window
		// string comparisons rely on.
		String monthPart = "-"+(month+1);
		String dayPart = "-"+day;
		if(9 > month ){
			monthPart = "-0"+(month+1);
		}
		if(10 > day){
			dayPart = "-0"+day;
		}
		
		// One picker serves both forms; the checked radio decides which date text receives the
		// choice.
		if (carRadio.isChecked()) {
			carDateText.setText(year + monthPart + dayPart);
		} else  {
			trainDateText.setText(year + monthPart + dayPart);
		}					
	}
	

	@Override
    public void onClick(View view) {	  
		// Made on every click but used only by the three train-station cases below.
		trainCityIntent = new Intent(this,TrainCityActivity.class);
		switch (view.getId()) {
		case R.id.layout_num:// 车次查询
			tabGroup.startChildActivity("TrainCityActivity", trainCityIntent,R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.layout_start:// 开始车站查询
			trainCityIntent.putExtra("trainCity", QueryActivity.startCityCode);
			tabGroup.startChildActivity("TrainCityActivity", trainCityIntent, R.anim.push_right_in,R.anim.push_left_out);
			break;
		case R.id.layout_end:// 结束车站查询
			trainCityIntent.putExtra("trainCity", QueryActivity.endCityCode);
			tabGroup.startChildActivity("TrainCityActivity", trainCityIntent, R.anim.push_right_in,R.anim.push_left_out);
			break;
		case R.id.btn_BuyTicket:  
			//判断网络是否开启
			if (NetworkChecker.isNetworkUnavailable()) {
				toaster.showLongResource(R.string.net_Off);
				return ;
			}
			// queryDate must be set here, before the task starts, because fetchSchedule reads it.
			queryDate = carDateText.getText().toString();
			String endstation = reachStationText.getText().toString();
			if ((null != endstation) && !"".equals(endstation)) {
				// 目的地不为空
				if (null != minSaleDate && null != maxSaleDate) {
					// String comparison: a date before minSaleDate or after maxSaleDate shakes the
					// date row and names the allowed range instead of searching.
					if ((queryDate.compareTo(minSaleDate) < 0)
						|| (queryDate.compareTo(maxSaleDate) > 0)) {
						carDateLayout.startAnimation(LoadingAnimation.loadShakeAnimation());
						toaster.showLongText("该出发站只售:" + minSaleDate
							+ "到" + maxSaleDate + "的汽车票");
					} else {
						carQueryTask = new QueryCarTask(this);
						carQueryTask.execute();	
						break;
					}
				} else {
					// minSaleDate或maxSaleDate为null
					carQueryTask = new QueryCarTask(this);
					carQueryTask.execute();	
					break;
				}
			} else {
				// 目的地为空时用shake来提示用户
				reachStationLayout.startAnimation(LoadingAnimation.loadShakeAnimation());
				toaster.showLongResource(R.string.toast_station_end);
			}
			break;
			
		case R.id.btn_TrainBuy: 
			//判断当前的网络是否开启
			if (NetworkChecker.isNetworkUnavailable()) {
				toaster.showLongResource(R.string.net_Off);
				return ;
			}
			
			String startTime = trainDateText.getText().toString();
			if(null != trainStartText.getText() && !trainStartText.getText().toString().equals("")){
				if(null != trainEndText.getText() && !trainEndText.getText().toString().equals("")){
					// Same start and end station is refused before any date check.
					if(!trainStartText.getText().equals(trainEndText.getText())){
						// The train form checks only the lower bound, so a date earlier than
						// minSaleDate is refused and any later date is searched.
						if (null != minSaleDate ) {
							if (startTime.compareTo(minSaleDate) < 0) {										
								trainDateLayout.startAnimation(LoadingAnimation.loadShakeAnimation());
								toaster.showLongText("出发日期不能小于当前日期");
								break;
							}else {
								// The params map is filled before the task is made, with the start
								// time and both station names under the keys declared above.
								trainQueryParams = new HashMap<String, Object>();
								trainQueryParams.put("action", "schedulelist");
								trainQueryParams.put(startTimeKey, startTime);
								trainQueryParams.put(startStationKey, trainStartText.getText().toString());
								trainQueryParams.put(reachStationKey, trainEndText.getText().toString());
								trainQueryTask = new QueryTrainTask(this);
								trainQueryTask.execute();	
								break;
							}
						}else {
							trainQueryParams = new HashMap<String, Object>();
							trainQueryParams.put("action", "schedulelist");
							trainQueryParams.put(startTimeKey, startTime);
							trainQueryParams.put(startStationKey, trainStartText.getText().toString());
							trainQueryParams.put(reachStationKey, trainEndText.getText().toString());
							trainQueryTask = new QueryTrainTask(this);
							trainQueryTask.execute();	
							break;
						}
					}else{
						toaster.showLongResource(R.string.query_station_same);
						trainStartLayout.startAnimation(LoadingAnimation.loadShakeAnimation());		
						trainEndLayout.startAnimation(LoadingAnimation.loadShakeAnimation());		
						break;		
					}					
				}else{
					toaster.showLongResource(R.string.query_end_null);
					trainEndLayout.startAnimation(LoadingAnimation.loadShakeAnimation());		
					break;		
				}
			}else{
				toaster.showLongResource(R.string.query_start_null);
				trainStartLayout.startAnimation(LoadingAnimation.loadShakeAnimation());		
				break;		
			}				
	case R.id.btn_sms_register:
		TicketDialogs ticketDialogs = new TicketDialogs((HomeTabGroup) getParent());
		ticketDialogs.showSmsDialog();
		break;
			
	case R.id.btn_net_register:
		// Stores the PhonePay flag, then switches the outer tab bar to the account tab through the
		// tab group's own parent.
		PhoneNumberStore.getSharedPreferences().edit().putBoolean("PhonePay", true).commit();
				((MainTabActivity) tabGroup.getParent()).radioGroup.check(R.id.btn_Account);
			break;
	case R.id.btn_car_help_open:
		// Toggles by visibility, using the same slide-in as checking the box, or hideRemindPanels
		// to fold it away.
		if (carRemindView.getVisibility() == View.VISIBLE) {
			hideRemindPanels();
		} else {
			LoadingAnimation.startSlideIn(carRemindHeight, carRemindView);
			LoadingAnimation.startSlideIn(carRemindHeight, carPanel);
			carRemindView.setVisibility(View.VISIBLE);
		}
		break;
	case R.id.btn_train_help_open:
		if (trainRemindView.getVisibility() == View.VISIBLE) {
			hideRemindPanels();
		} else {
			LoadingAnimation.startSlideIn(trainRemindHeight, trainRemindView);
			LoadingAnimation.startSlideIn(trainRemindHeight, trainPanel);
			trainRemindView.setVisibility(View.VISIBLE);
		}
		break;
	case R.id.layout_remind_car:
	// Tapping either open remind panel folds it away again.
	case R.id.layout_remind:
		hideRemindPanels();
		break;
	case R.id.train_layout_date:
	case R.id.lin_Date:
		// Built in onResume, so the picker exists only after the first resume.
		datePicker.show();
		break;
	case R.id.lin_startcity:
		Intent intent = new Intent(this,StartCityActivity.class);
		((BaseGroupActivity)getParent()).startChildActivity("StartCityActivity", intent, R.anim.push_right_in,R.anim.push_left_out);
		break;
	case R.id.lin_startstation:
		if ("".equals(startCityText.getText())) {
			startCityLayout.startAnimation(LoadingAnimation.loadShakeAnimation());
			toaster.showLongResource(R.string.toast_city_start);
		} else {
			intent = new Intent(this, StartStationActivity.class);
			// The station screen gets the reach city name, or NO when none is chosen, along with
			// the current areaCode.
			String endCity = reachCityText.getText().toString();
			if (!"".equals(endCity)) {
				intent.putExtra("reachCityName", endCity);
			} else {
				intent.putExtra("reachCityName", "NO");
			}

			intent.putExtra("area", areaCode);
			((BaseGroupActivity)getParent()).startChildActivity("StartStationActivity", intent,
					R.anim.push_right_in, R.anim.push_left_out);
		}
		break;
	case R.id.lin_reachcity:
		// A missing area or ride site blocks the reach city screen only when the reach-city cache
		// is empty; with cached cities the screen opens with whatever codes are set.
		if (0 == areaCode || null == rideSiteCode) {
			if (0 == CityCache.reachCities.size()) {
				startStationLayout.startAnimation(LoadingAnimation.loadShakeAnimation());
				toaster.showLongResource(R.string.toast_station_start);
				break;
			}
		}
	
		intent = new Intent(this,ReachCityActivity.class);
		intent.putExtra("area", areaCode);
		intent.putExtra("ridesite_code", rideSiteCode);
		((BaseGroupActivity)getParent()).startChildActivity("ReachCityActivity", intent,
				R.anim.push_right_in, R.anim.push_left_out);
		break;
	case R.id.lin_reachstation:
		String startStation = startStationText.getText().toString();
		// Reach stations need a start station and a reach city first; each missing one shakes its
		// own row with its own message.
		if ("".equals(startStation)) {
			startStationLayout.startAnimation(LoadingAnimation.loadShakeAnimation());
			toaster.showLongResource(R.string.toast_station_start);
		} else {
			String reachCity = reachCityText.getText().toString();
			if ("".equals(reachCity)) {
				reachCityLayout.startAnimation(LoadingAnimation.loadShakeAnimation());
				toaster.showLongResource(R.string.toast_city_end);
			} else {
				intent = new Intent(this, ReachStationActivity.class);
				// Passes the ride area, ride site code and chosen reach city so the station list
				// can be narrowed to that route.
				intent.putExtra("area", areaCode);
				intent.putExtra("ridesite_code", rideSiteCode);
				intent.putExtra("province", reachCityText.getText()
				.toString());
				tabGroup.startChildActivity("ReachStationActivity", intent,
						R.anim.push_right_in, R.anim.push_left_out);
			}
		}

		break;				
	}	
}

}
