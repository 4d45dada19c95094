/*
 * Hosts the home screens as child activities inside the ViewFlipper of BaseGroupActivity, starting
 * with QueryActivity, and drives the pop-up menu shown on the menu key. Menu taps open the user
 * page, switch fast payment on or off through dialogs, open the phone-number dialog or ask to
 * exit. Touch events are forwarded to the current child. On resume the child stack is rebuilt from
 * QueryActivity whenever a train or car backfill is pending in DeviceInfo.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.MenuPopup;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.model.Passenger;
import com.renverix.clients.mobilecarticket.nav.PhoneNumberCheckTask;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** 面板入口 */
public class HomeTabGroup extends BaseGroupActivity implements View.OnClickListener {
	/** 快捷支付 */
	public static boolean fastPayEnabled = false;
	ToastHelper toaster;
	public HashMap<String, String> params;
	public ArrayList<Passenger> items;
	/**
	 * Passed to MenuPopup.showMenu on each menu key press.
	 */
	public boolean showMenuHint = true;
	/**
	 * One Intent is created in onCreate and re-pointed with setClass before each use.
	 */
	private Intent intent;
	View authView;
	EditText authCodeInput;
	Handler mHandler = new AuthCodeHandler(this);

	@Override
	public void onClick(View v) {
		// The menu is hidden before any item is handled.
		MenuPopup.getInstance().hideMenu();
		switch (v.getId()) {
		case R.id.menu_user:
			// activityStack holds the ids given to startChildActivity; the user page is not pushed
			// again when it is already on top.
			if (!activityStack.peek().equals("UserActivity")) {
				intent.setClass(this, UserActivity.class);
				startChildActivity("UserActivity", intent, R.anim.push_right_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.menu_fast:
			if (!fastPayEnabled) {
				// The auth-code request runs on its own thread while the dialog with the code
				// field is shown.
				new Thread(new AuthCodeRequest(this)).start();
				authView = LayoutInflater.from(this).inflate(R.layout.auth, null);// 将auth布局转为View对象
				new AlertDialog.Builder(getParent())
						.setTitle("开通快捷支付")
						.setView(authView)
						.setPositiveButton("开通", new AuthCodeConfirmListener(this))
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				new AlertDialog.Builder(getParent())
						.setTitle("确定要关闭快捷支付吗？")
						.setPositiveButton("确定", new QuickBuyOffListener(this))
						.setNegativeButton("取消", new CloseDialogListener(this))
						.show();
			}
			break;
		case R.id.menu_change:
			PhoneNumberCheckTask.showPhoneDialog(6, this);
			break;
		case R.id.menu_exit:
			TicketDialogs.showExitConfirm(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_view_flipper);
		toaster = ViewFactory.getView(this);
		// Read from the isAuth preference and false when absent; it decides which fast-pay dialog
		// a menu tap shows.
		fastPayEnabled = PhoneNumberStore.getSharedPreferences().getBoolean(
				"isAuth", false);
		viewFlipper = (ViewFlipper) findViewById(R.id.content);
		Intent query = new Intent(this, QueryActivity.class);
		startChildActivity("QueryActivity", query, -1, -1);
		intent = new Intent();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Forwarded to the child activity currently shown, and its result is returned.
		return getLocalActivityManager().getCurrentActivity()
				.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			MenuPopup.getInstance().showMenu(viewFlipper, showMenuHint, this);
		}
		// After the popup is shown, the menu key still goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新加载查询页面
		if (DeviceInfo.trainBackfill != null || DeviceInfo.carBackfill != null) {
			// Clears the flipper's views and the id stack, then starts QueryActivity as the only
			// child, passing -1 for both animation arguments as onCreate does.
			viewFlipper.removeAllViewsInLayout();
			viewFlipper.removeAllViews();
			activityStack.clear();
			Intent query = new Intent(this, QueryActivity.class);
			startChildActivity("QueryActivity", query, -1, -1);
		}
	}
}
