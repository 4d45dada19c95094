/*
 * Checks a server for a newer app version, asks the user about it and downloads a replacement APK;
 * it also pads city lists to full rows of three. fetchVersionInfo posts a JSON request built by
 * buildRequestJson and parses the reply into a map. showUpdateDialog compares the version in such
 * a map with the installed one through compareVersions, and its confirm button hands the map to
 * DownService through UpdateClickListener. downloadApk streams a file into app storage, reports
 * progress to a Handler, and keeps the file only if isSignedLikeApp matches it against the
 * installed app.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;
import com.renverix.clients.mobilecarticket.model.City;
import com.renverix.clients.mobilecarticket.net.HttpHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 在线升级的帮助类
 */
public class UpdateHelper {


	private static String versionUrl = "http://203.0.113.20:8888/destweb/versionServer";

	private static String TAG = UpdateHelper.class.getSimpleName();

	/**
	 * 校对 城市列表3个一行
	 */
	public static int alignCount(int count) {
		// The minimum is 15 items (five rows) on screens under 800 pixels high and 18 otherwise;
		// e.g. on a large screen 10 becomes 18, 18 stays 18 and 20 becomes 21.
		boolean isSmallScreen = DeviceInfo.screenHeight < 800;
		int min = isSmallScreen ? 15 : 18; // 列表显示的城市组合的个数
		if (count < min) {
			count = min;
		} else if (count % 3 != 0) {
			// Adds the gap to the next multiple of three: 20 % 3 = 2, so 20 + 1 = 21.
			count = count + (3 - count % 3);
		}
		return count;
	}

	public static File downloadApk(String url, String newVer,
			final Handler handler) {
		InputStream inputStream = null; // 输入流
		FileOutputStream outputStream = null; // 输出流;
		File file = null;

		// The file name of the current version is built from the version string resource; when it
		// differs from newVer, that older cached APK is deleted so only the target version stays
		// in storage.
		String currentVersion = BuyTicketApp.instance.getString(R.string.ver_name);

		String newFileName = "Mobile_buyTicket" + newVer + ".apk";
		if (currentVersion != null && !currentVersion.equals(newVer)) {
			String oldFileName = "Mobile_buyTicket" + currentVersion + ".apk";
			file = new File(BuyTicketApp.instance.getFilesDir(), oldFileName);
			if (file.exists()) {
				boolean deleted = file.delete();
				Log.i(TAG, "fileTmp文件已存在" + deleted);
			}
		}
		file = new File(BuyTicketApp.instance.getFilesDir(), newFileName);
		// A cached APK for the target version is reused only if it carries the installed app's
		// package name and signatures; otherwise it is deleted and downloaded again.
		if (file.exists() && !isSignedLikeApp(file)) {
			boolean deleted = file.delete();
			Log.i(TAG, "缓存apk签名不一致，删除" + deleted);
		}
		if (!file.exists()) {
			// 如果本地缓存apk不存在，就生成一个File临时文件，下载完成后 再修改名字
			String fileName = "Mobile_buyTicket.tmp";
			File fileTmp = new File(BuyTicketApp.instance.getFilesDir(), fileName);
			if (fileTmp.exists()) {
				boolean deleted = fileTmp.delete();
				Log.i(TAG, "fileTmp文件已存在" + deleted);
			}
			int total = 0; // 当前APK文件总量
			try {
				// 使用URLConnection下载文件
				int percent = 0; // 当前下载比例
				int readCount = 0; // 统计下载量
				URL httpUrl;
				httpUrl = new URL(url);
				HttpURLConnection conn;
				conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setConnectTimeout(3 * 60 * 1000);
				total = conn.getContentLength();
				inputStream = conn.getInputStream();
				outputStream = BuyTicketApp.instance.openFileOutput(fileName,
						Context.MODE_WORLD_READABLE);
				byte[] buffer = new byte[2048];
				int len = -1;
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
					// fileTmp names the same file in getFilesDir that openFileOutput writes to, so
					// its length tracks the bytes written so far.
					long currentLen = fileTmp.length();

					// 每下载100次或者已经下载完成 就更新一次UI
					if ((readCount == 100 || currentLen == total)) {
						readCount = 0;
						// The length is a long, so the product does not overflow; e.g. 250,000 of
						// 1,000,000 bytes gives 25. A message with what 112 goes out only when the
						// whole percentage has risen.
						int currentPercent = (int) (currentLen * 100 / total);
						if (percent < currentPercent) {
							percent = currentPercent;
							Message message = new Message();
							message.what = 112;
							message.arg1 = percent;
							handler.sendMessage(message);
						}
					} else {
						readCount = readCount + 1;
					}
				}
				outputStream.flush();
			} catch (Exception e) {
				Log.e(TAG, e.toString() + "apk下载及保存时出现异常！删除文件" + fileTmp.delete());
				e.printStackTrace();
				// Any failure while connecting or copying deletes the partial temporary file and
				// returns null.
				return null;
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					Log.e(TAG, e.toString() + "关闭文件流出现文件");
					e.printStackTrace();
					// A failure while closing either stream also yields null, even after a
					// finished copy.
					return null;
				}
			}
			// A total of -1 (no content length sent) cannot be checked against the file's length.
			if ((total != -1 && fileTmp.length() != total) || !isSignedLikeApp(fileTmp)) {
				fileTmp.delete();
				// 如果 下载失败 就删除 当前的临时文件
				return null;
			} else {
				// Only a complete, correctly signed download gets the versioned name, which the
				// cache check above looks for on the next call.
				boolean renamed = fileTmp.renameTo(file);
				Log.i(TAG, "文件重命名" + renamed);
				return file;
			}

		} else {

			// A valid cached file skips the download, but the handler still gets one 112 message,
			// so the progress display reaches its end.
			Message message = new Message();
			message.what = 112;
			// 直接显示100%
			message.arg1 = 100;
			handler.sendMessage(message);
			return file;
		}
	}


	/**
	 * 构造请求信息
	 */
	private static String buildRequestJson(HashMap<String, String> map) {
		// Writes every value as a JSON string and places the separator only between entries; for
		// the single entry sent by fetchVersionInfo the result is
		// {"RequestVo":{"versionNumber":"2"}}.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"RequestVo\":{\"");

		int i = 1;
		for (String key : map.keySet()) {
			sb.append(key + "\":\"" + map.get(key));
			if (i != map.size()) {
				sb.append("\",\"");
			}
			i += 1;
		}

		sb.append("\"}}");
		return sb.toString();
	}

	/**
	 * 读取服务器端返回的数据
	 */
	public static String readEntity(HttpEntity entity) {
		// Joins the lines of the body without their line breaks. An IOException leaves through
		// sneakyThrow unchanged and undeclared.
		StringBuffer buffer = new StringBuffer();
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(entity.getContent()));
			String line = "";
			while ((line = rd.readLine()) != null) {
				buffer.append(line);
			}

		} catch (IOException e) {
			throw UpdateHelper.<RuntimeException>sneakyThrow(e);
		}
		return buffer.toString();
	}

	/**
	 * 
	 * 获取版本号
	 * 
	 * @return HashMap 版本信息
	 */
	public static HashMap<String, String> fetchVersionInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		String json = "";
		// This request key stays in the returned map next to the reply's versionnumber, info and
		// url, so a successful result has four entries.
		map.put("versionNumber", "2");
		json = UpdateHelper.buildRequestJson(map);
		try {
			final HttpParams httpParams = new BasicHttpParams();
			// Only the connect timeout is set, to 8 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);

			HttpClient client = new DefaultHttpClient(httpParams);
			StringEntity entity = new StringEntity(json);
			HttpPost request = new HttpPost(HttpHelper.serverUrl(versionUrl));
			request.setHeader("Content-Type", "application/json;charset=UTF-8");
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			json = UpdateHelper.readEntity(response.getEntity());
			// An empty reply yields null. A reply that lacks any of the three keys makes
			// JSONObject.get throw; that error, like any network error, is caught below and also
			// yields null.
			if (json.equals("") || json == null) {
				map = null;
			} else {
				JSONObject jsonObj = new JSONObject(json);
				map.put("versionnumber", jsonObj.get("versionnumber").toString());
				map.put("info", jsonObj.get("info").toString());
				map.put("url", jsonObj.get("url").toString());
			}
			return map;
		} catch (Exception e) {
			System.out.println("获得版本号------" + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 校对 城市列表3个一行
	 */
	public static void padList(ArrayList<City> cityList) {
		// Follows the same rule as alignCount, but pads the list itself by appending City entries
		// with an empty train name. A null or empty list is left as it is instead of being padded
		// to the minimum.
		boolean isSmallScreen = DeviceInfo.screenHeight < 800;
		int min = isSmallScreen ? 15 : 18; // 列表显示的城市组合的个数

		if (cityList == null || cityList.size() == 0) {
			return;
		}
		int count = cityList.size();
		// 少于显示的个数时
		// 3列一行 不足的用空值补齐
		if (count < min) {
			for (int i = 0; i < min - count; i++) {
				City blankCity = new City();
				blankCity.setTrainName("");
				cityList.add(blankCity);
			}
		}
		// E.g. 16 cities on a small screen need no minimum padding; 16 % 3 = 1, so 2 blanks make
		// 18.
		if (cityList.size() % 3 != 0) {
			int missing = 3 - cityList.size() % 3;
			for (int i = 0; i < missing; i++) {
				City blankCity = new City();
				blankCity.setTrainName("");
				cityList.add(blankCity);
			}
		}
	}

	/**
	 * Compares dotted versions part by part, as numbers where both parts are ("9.9" is before
	 * "9.10"), else as text; a missing part counts as 0.
	 */
	static int compareVersions(String a, String b) {
		// Parts longer than nine digits are compared as text, so parseInt never overflows. "1.2"
		// against "1.2.0" returns 0; "2.0" against "10" compares 2 with 10 and returns a negative
		// number.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d{1,9}") && q.matches("\\d{1,9}") ? Integer.compare(Integer.parseInt(p),
					Integer.parseInt(q)) : p.compareToIgnoreCase(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * 判断是否需要提示升级的信息
	 */
	public static void showUpdateDialog(HashMap<String, String> versionMap, Activity context) {
		// The map must hold versionnumber and state; info is only placed into the message text.
		String verNumber = versionMap.get("versionnumber");
		String updatestatus = versionMap.get("state");
		String verInfo = versionMap.get("info");
		String oldVer = DeviceInfo.getAppVersion();
		// Without a readable installed version, no dialog is shown at all.
		if (oldVer == null || "".equals(oldVer.trim())) {
			return;
		}

		TimingHelper.onStart();
		// 向用户提示更新信息
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.ver_title);
		// The installed version is passed first, so a negative result means the server offers a
		// newer one.
		int versionOrder = compareVersions(oldVer, verNumber);
		// 在下方判断有无更新，有可提示更新 没有则弹出 弹窗提示最新已下版本
		// 旧版本 返回值为小于0的数
		if (versionOrder < 0) {
			String showStr = String.format(context
					.getString(R.string.ver_info), oldVer, verNumber,
					verInfo);
			// With state "2" the dialog shows a plain message; any other state uses the flowalert
			// layout, whose checkbox records verNumber in the "update" preference through
			// UpdateCheckListener.
			if (updatestatus.equals("2")) {
				builder.setMessage(showStr);
			} else {
				context.getLayoutInflater();
				View alertLayout = LayoutInflater.from(context).inflate(
						R.layout.flowalert, null);
				CheckBox remindCheckBox = (CheckBox) alertLayout
						.findViewById(R.id.check_Alert);
				remindCheckBox.setText(R.string.ver_checkbox);

				TextView tv_info = (TextView) alertLayout
						.findViewById(R.id.tv_info);
				tv_info.setText(showStr);

				remindCheckBox.setOnCheckedChangeListener(new UpdateCheckListener(
						verNumber));

				builder.setView(alertLayout);
			}

			builder.setPositiveButton(R.string.but_update,
					new UpdateClickListener(context, versionMap))
					.setNegativeButton(R.string.but_not_upd,
							new NoOpClickListener()).show();
		}

		// 已是最新版本 返回值大于等于0
		if (versionOrder == 0 || versionOrder > 0) {
			// When the installed version is current or newer, the user is told only if state is
			// "2"; otherwise the method returns without a dialog.
			if (updatestatus.equals("2")) {
				builder.setMessage(R.string.ver_new);
				builder.setPositiveButton(R.string.but_submit, new EmptyClickListener())
						.show();
			}
		}
	}

	public static String[] getStartCities() {
		Resources res = BuyTicketApp.instance.getResources();
		String[] cities = res.getStringArray(R.array.startCity);
		// Always returns exactly 15 or 18 entries, the same minimum used by alignCount and
		// padList: names beyond that count are dropped and empty slots are filled with empty
		// strings.
		boolean isSmallScreen = DeviceInfo.screenHeight < 800;
		String[] paddedCities = null;
		if (isSmallScreen) {
			paddedCities = new String[15];
		} else {
			paddedCities = new String[18];
		}
		for (int i = 0; i < paddedCities.length; i++) {
			if (i < cities.length) {
				paddedCities[i] = cities[i];
			} else {
				paddedCities[i] = "";
			}
		}
		return paddedCities;
	}

	/**
	 * 判断apk的包名和签名是否与当前应用一致
	 */
	private static boolean isSignedLikeApp(File apk) {
		PackageManager pm = BuyTicketApp.instance.getPackageManager();
		String pkg = BuyTicketApp.instance.getPackageName();
		try {
			PackageInfo installed = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed, has no signatures or names another package is
			// rejected before any comparison; Arrays.equals then requires the same signatures in
			// the same order.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0 || !pkg.equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 不声明受检异常而将其原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the checked exception is thrown as it is; the
		// RuntimeException return type lets callers write throw so the compiler sees that the path
		// ends.
		throw (T) thrown;
	}
}
