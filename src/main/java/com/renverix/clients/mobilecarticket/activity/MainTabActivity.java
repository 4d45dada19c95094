/*
 * Hosts the app's five main tabs. onCreate adds one tab per AppConfig.tabClasses entry, tagged
 * with the matching AppConfig.tabNames entry, and a bottom RadioGroup then drives switching
 * through onCheckedChanged, which also shows or hides the top bar. onClick handles the top-bar
 * link button and a tap on Home; when Home is already showing, it unwinds BaseGroupActivity's
 * shared view flipper and activity stack back to the root screen. selectedTabId is the shared
 * state that tells onClick whether Home is already the current tab.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.nav.VersionCheckTask;
import com.renverix.clients.mobilecarticket.dialogs.AppConfig;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;

public class MainTabActivity extends TabActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public TabHost tabHost;// 实例化选项卡的目标视图
	public RadioGroup radioGroup;
	private View topLayout;//top layout
	private Button wirelessCityButton;//top Button title bar wirelesscity web browser link
	public RadioButton homeRadioButton;//home page button
	public String currentTag = null;

	private boolean initialized = true;
	/**
	 * Starts as Home, so the first Home tap after launch takes the unwind branch in onClick rather
	 * than switching tabs.
	 */
	public int selectedTabId = R.id.btn_Home;//selected tab button ID

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Indexes 0 to 4 into AppConfig.tabNames must follow the order in which onCreate added the
		// tabs. Home does not record selectedTabId here, since onClick does that, and it only
		// switches tabs when DeviceInfo holds a train or car backfill.
		switch (checkedId) {
		case R.id.btn_Home:
			if (DeviceInfo.trainBackfill != null || DeviceInfo.carBackfill != null) {
				topLayout.setVisibility(View.VISIBLE);
				tabHost.setCurrentTabByTag(AppConfig.tabNames[0]);
			}
			break;
		case R.id.btn_HistoricalOrders:
			selectedTabId = R.id.btn_HistoricalOrders;
			topLayout.setVisibility(View.VISIBLE);
			tabHost.setCurrentTabByTag(AppConfig.tabNames[1]);
			break;
		case R.id.btn_Account:
			selectedTabId = R.id.btn_Account;
			topLayout.setVisibility(View.VISIBLE);
			tabHost.setCurrentTabByTag(AppConfig.tabNames[2]);
			break;
		case R.id.btn_Map:
			selectedTabId = R.id.btn_Map;
			// The map tab is the only one that hides the top bar.
			topLayout.setVisibility(View.GONE);
			tabHost.setCurrentTabByTag(AppConfig.tabNames[3]);
			break;
		case R.id.btn_More:
			selectedTabId = R.id.btn_More;
			topLayout.setVisibility(View.VISIBLE);
			tabHost.setCurrentTabByTag(AppConfig.tabNames[4]);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wirelesscity:
			Uri uri=Uri.parse("http://www.portal.example/");
			Intent it=new Intent(Intent.ACTION_VIEW,uri);
			startActivity(it);
			break;
		case R.id.btn_Home:
			if(selectedTabId != R.id.btn_Home){
				selectedTabId = R.id.btn_Home;
				topLayout.setVisibility(View.VISIBLE);
				tabHost.setCurrentTabByTag(AppConfig.tabNames[0]);
			}else{
				// A stack size of 1 means only the root screen is shown. With size 4,
				// removeViews(1, 3) drops the views at indices 1 to 3, and keepFirst trims the
				// stack to match, so the flipper and the stack stay the same length.
				if (BaseGroupActivity.activityStack.size() != 1) {
					BaseGroupActivity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(BuyTicketApp.instance,
							R.anim.fade));
					BaseGroupActivity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(BuyTicketApp.instance,
							R.anim.hold));
					// 移除root view以外的所有view
					BaseGroupActivity.viewFlipper.removeViews(1, BaseGroupActivity.activityStack.size() - 1);
					// 重置栈为root view
					BaseGroupActivity.activityStack.keepFirst();
				}
			}
			
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		topLayout = findViewById(R.id.incl_layout_top);
		wirelessCityButton = (Button) findViewById(R.id.btn_wirelesscity);
		wirelessCityButton.setOnClickListener(this);

		// 获取TabHost实例
		tabHost = getTabHost();
		int len = AppConfig.tabClasses.length;
		TabHost.TabSpec tabSpec = null;
		Intent intent = null;
		// Each tab uses tabNames[i] for both its tag and its indicator, so tabNames needs at least
		// as many entries as tabClasses.
		for (int i = 0; i < len; i++) {
			intent = new Intent(this, AppConfig.tabClasses[i]);
			tabSpec = tabHost.newTabSpec(AppConfig.tabNames[i])
					.setIndicator(AppConfig.tabNames[i]).setContent(intent);
			tabHost.addTab(tabSpec);
		}
		tabHost.setCurrentTab(0);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		homeRadioButton = (RadioButton) findViewById(R.id.btn_Home);
		homeRadioButton.setOnClickListener(this);
		// The listeners are attached before the toggle below, so checking the first button runs
		// onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);
		// 初始加载首页tab
		((RadioButton) (radioGroup.getChildAt(0))).toggle();
		// 版本更新检测任务
		new VersionCheckTask().configure(this, "1").execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
