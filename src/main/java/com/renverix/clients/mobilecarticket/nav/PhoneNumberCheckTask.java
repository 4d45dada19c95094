/*
 * Verifies a phone number with the server and routes the user by the outcome. showPhoneDialog
 * builds the input dialog, whose buttons hand off to PhoneDialogConfirmListener and
 * ExitDialogListener. The confirm listener starts this task, whose doInBackground calls
 * checkPhoneNumber, stores a passing number and returns a result code. onPostExecute turns that
 * code into a toast, a reopened dialog, an updated phone field or a move to MainTabActivity. The
 * integer mode travels unchanged through every step and selects the host window, the dialog texts,
 * the exit behaviour and the final result.
 */
package com.renverix.clients.mobilecarticket.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;
import com.renverix.clients.mobilecarticket.activity.MainTabActivity;
import com.renverix.clients.mobilecarticket.activity.OrderCarActivity;
import com.renverix.clients.mobilecarticket.activity.OrderTrainActivity;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.net.HttpHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 手机号码验证
 *
 */
public final class PhoneNumberCheckTask extends AsyncTask {
	/**
	 * Reads the whole response into one string and splits it on the '|' character; a reply with no
	 * separator yields one field and counts as a failed check. For example, "a|b|c|0000" becomes
	 * four fields, while "error" becomes one and returns null. Any exception also returns null.
	 */
	public static String[] checkPhoneNumber(String phoneNum) {
		InputStream is = null;
		HttpGet httpGet = new HttpGet(HttpHelper.serverUrl("http://203.0.113.20:8300/get_left_wxcs.asp?mobile_id=" + phoneNum));
		String[] phoneData = null;

		try {
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 8000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			is = httpEntity.getContent();
			
			BufferedReader bin = new BufferedReader(new InputStreamReader(is));
			String lineStr = null;
			String content = "";
			while ((lineStr = bin.readLine()) != null) {
				content = content + lineStr;
			}
			
			phoneData = content.split("[|]");
			// 返回值的个数 == 1 时，验证不正确
			if (phoneData == null || phoneData.length == 1)
				phoneData = null;
		} catch (Exception e) {
			e.printStackTrace();
			phoneData = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return phoneData;
	}
	/**
	 * The mode picks the window the dialog attaches to: the grandparent for mode 4, the parent for
	 * mode 6, and act itself otherwise. The listeners still receive act, so follow-up tasks and
	 * toasts use the original activity. Modes 1, 2 and 3 switch the buttons to the enter/exit
	 * wording with their own titles; other modes keep submit/cancel with the change title.
	 */
	public static void showPhoneDialog(int mode, Activity act) {
		Activity activity = null;
		if (mode == 4) {
			activity = act.getParent().getParent();
		} else if (mode == 6) {
			activity = act.getParent();
		} else {
			activity = act;
		}
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.enterphonenum, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		int cancel = R.string.cancel;
		int ok = R.string.but_submit;
		int title = R.string.check_phone_change;
		// 第一次验证手机号码
		if (mode == 1) {
			ok = R.string.enter;
			cancel = R.string.eixt;
			title = R.string.check_phone_frist;
		} else if (mode == 3) {
			ok = R.string.enter;
			cancel = R.string.eixt;
			title = R.string.check_phone_fail;
		} else if (mode == 2) {
			ok = R.string.enter;
			cancel = R.string.eixt;
			title = R.string.check_phone_again;
		}
		builder.setTitle(title);
		builder.setView(dialogView);
		
		// 确定
		builder.setPositiveButton(ok, new PhoneDialogConfirmListener(dialogView, mode, act))
		// 取消
		.setNegativeButton(cancel, new ExitDialogListener(mode)).show();
	}

	private Dialog progressDialog;
	/**
	 * Set through setMode before execute; it chooses the progress dialog's window, the result code
	 * for a passing number and the mode in which onPostExecute reopens the dialog.
	 */
	private int mode;
	private Activity activity;
	/**
	 * Kept from the parameter so that onPostExecute can put the verified number into the order
	 * screen's phone field in mode 4.
	 */
	private String phoneNum;
	
	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Result codes: 2 when checkPhoneNumber returned nothing, 1 when the fourth field is not
	 * "0000", 3 for a passing number in modes up to 3, and otherwise the mode itself, so mode 4
	 * gives 4 and mode 6 gives 6.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		int result = 0;
		String[] data = null;
		phoneNum = ((String[])params)[0];
		// 访问网络验证手机号码
		data = checkPhoneNumber(phoneNum);
		// 无返回数据，验证超时
		if (data == null || data.length == 0) {
			result = 2;
		} else { 
			boolean isAuth = false;
			// 第四个返回值为 "0000" 时验证通过，否则手机号码不正确
			if (!"0000".equals(data[3])) {
				result = 1;
			} else {
				// 保存手机号码
				PhoneNumberStore.getSharedPreferences().edit()
				.putString("userPhoneNum", ((String[])params)[0])
				.putBoolean("isAuth", isAuth).commit();
				// 获取SIM卡序列号
				TelephonyManager tm = (TelephonyManager) BuyTicketApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
				String simSerial = tm.getSimSerialNumber();
				// 客户访问记录  IMEI
				if (PhoneNumberStore.getSharedPreferences().getString("imei", null) == null) {
					// The number was committed just above, so this read returns it rather than the
					// fallback.
					String msisdn = PhoneNumberStore.getSharedPreferences().getString("userPhoneNum", "00000000000");
					String deviceModel = DeviceInfo.getDeviceModel();
					String version = DeviceInfo.getOsVersion();
					String resolution = new StringBuilder(String.valueOf(DeviceInfo.screenWidth))
											.append("x")
											.append(DeviceInfo.screenHeight).toString();
					
					NameValuePair accessType = new BasicNameValuePair("accessType", "3");
					NameValuePair msisdnPair = new BasicNameValuePair("msisdn", msisdn);
					NameValuePair phoneModel = new BasicNameValuePair("phoneModel", deviceModel);
					NameValuePair osPair = new BasicNameValuePair("os", version);
					NameValuePair resolutionPair = new BasicNameValuePair("resolution", resolution);
					NameValuePair idmd5Pair = new BasicNameValuePair("idmd5", DeviceInfo.getImei());
					
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(accessType);
					pairs.add(msisdnPair);
					pairs.add(phoneModel);
					pairs.add(osPair);
					pairs.add(resolutionPair);
					pairs.add(idmd5Pair);
					
					HttpPostUtil.postForm("http://203.0.113.33:8080/logRecord/clientVisit.do", pairs);
				}
				PhoneNumberStore.getSharedPreferences().edit().putString("imei", simSerial).commit();
				// A good number on the first-run, again and failed checks (modes 1 to 3) goes on.
				if (this.mode <= 3) {
					result = 3;
				} else {
					result = mode;
				}
			}
		}
		
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer)result;
		super.onPostExecute(resultCode);
		TicketDialogs.dismissDialog(progressDialog);
		// Codes 1 and 2 reopen the dialog in the same mode after a toast; 6 only confirms; 4 also
		// copies the number into the phone field of OrderCarActivity or OrderTrainActivity; 3
		// opens MainTabActivity and finishes the current activity. Any other value, such as 5 from
		// a passing mode 5, only dismisses the progress dialog.
		switch (resultCode) {
		case 1:
			ViewFactory.getView(activity).showToast("输入的手机号码不正确哦！请重新输入");
			showPhoneDialog(this.mode, activity);
			break;
		case 2:
			ViewFactory.getView(activity).showToast("验证手机号码超时,请重新验证！");
			showPhoneDialog(this.mode, activity);
			break;
		case 6:
			ViewFactory.getView(activity).showToast("手机号码更换成功");
			break;
		case 4:
			if (activity instanceof OrderCarActivity) {
				((OrderCarActivity)activity).phoneNumText.setText(phoneNum);
			} else if (activity instanceof OrderTrainActivity) {
				((OrderTrainActivity)activity).phoneText.setText(phoneNum);
			}
			ViewFactory.getView(activity).showToast("手机号码更换成功");
			break;
		case 3:
			Intent toTabActivity = new Intent(activity, MainTabActivity.class);
			activity.startActivity(toTabActivity);
			activity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Mode 4 uses the grandparent activity, the same window showPhoneDialog uses for that
		// mode, while mode 6 still uses the activity itself here.
		if (mode != 4) {
			progressDialog = TicketDialogs.createProgressDialog(activity, R.string.check_phone_num, null);
			progressDialog.show();
		} else {
			progressDialog = TicketDialogs.createProgressDialog(activity.getParent().getParent(), R.string.check_phone_num, null);
			progressDialog.show();
		}
	}
}
