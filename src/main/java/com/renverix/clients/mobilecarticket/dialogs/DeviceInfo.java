/*
 * Static device and app facts: screen size, app version, device model, OS string, the first
 * non-loopback IP address, the Wi-Fi MAC and a hashed device ID. initScreenSize sets the screen
 * size and LayoutUtils reads it. The public static fields also carry shared state, such as the
 * located city that GeocodeResultListener writes. isDaytime checks the current minute against a
 * fixed 08:00–20:00 window.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public final class DeviceInfo {
	
	public static int localSiteId = 0;
	public static String trainBackfill;
	public static String imei;
	public static String localStationName;
	public static String mapSearchKeyword;
	public static String carBackfill;
	/** Code of the first station of the located city, from the city preload. */
	public static String localStationCode;
	
	/*
	 * 定位获取的手机城市
	 */
	public static String city;
	
	
	/**
	 * Zero until initScreenSize runs. LayoutUtils reads these for text widths and grid row counts.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static String getAppVersion() {
		final PackageManager pm = BuyTicketApp.instance.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(BuyTicketApp.instance.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset. Returns 32 lowercase hex
	 * characters, or null if no MD5 provider exists.
	 */
	private static String md5(String string) {
		String result = null;
		try {
			final MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(string.getBytes());
			final byte[] tmpbyte = messagedigest.digest();
			final StringBuffer hexstring = new StringBuffer();
			for (int i = 0; i < tmpbyte.length; i++) {
				// Two digits a byte: byte -1 gives "ff", not "ffffffff", and byte 15 gives "0f".
				hexstring.append(String.format("%02x", 0xFF & tmpbyte[i]));
			}
			result = hexstring.toString();
		} catch (final NoSuchAlgorithmException nsaex) {
			nsaex.printStackTrace();
		}
		return result;
	}
	/**
	 * 初始化分辨率
	 */
	public static void initScreenSize(Activity activity) {
		final DisplayMetrics m = new DisplayMetrics();
		final Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(m);
		screenWidth = m.widthPixels;
		screenHeight = m.heightPixels;
	}
	/**
	 * 获取本地的IP地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		// Returns the first non-loopback address in interface enumeration order, which may be
		// IPv6. Returns null when there is none or when listing the interfaces throws
		// SocketException.
		try {
			for (final Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				final NetworkInterface intf = en.nextElement();
				for (final Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					final InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (final SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Falls back to the Wi-Fi MAC when the device ID is empty or the lookup throws; only the MD5
	 * hash is returned, or null when neither is known.
	 */
	public static String getImei() {
		final TelephonyManager tm = (TelephonyManager) BuyTicketApp.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This local variable is separate from the static imei field, which this method does not
		// set.
		String imei = null;
		try {
			imei = tm.getDeviceId();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(imei)) {
			imei = getMacAddress();
		}
		return imei == null ? null : md5(imei);
	}
	
	/**
	 * 获得无线mac地址
	 */
	public static String getMacAddress() {
		final WifiManager wifi = (WifiManager) BuyTicketApp.instance
				.getSystemService(Context.WIFI_SERVICE);

		final WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	/**
	 * 获取设备型号
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 获取操作系统版本号
	 */
	public static String getOsVersion() {
		// There is no separator: a release string R gives "androidR".
		return new StringBuilder("android").append(Build.VERSION.RELEASE)
				.toString();
	}

	/**
	 * 比较时间
	 * 
	 * @return 8:00-20:00之间的事白天，其他的为晚上
	 */
	public static boolean isDaytime() {
		// Both bounds are strict and compared at minute precision. 08:00 and 20:00 count as night,
		// while 08:01 and 19:59 count as day.
		final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");//设置日期格式

		try {
			final Date dayStart = timeFormat.parse("08:00");
			final Date dayEnd = timeFormat.parse("20:00");
			// Formats now to HH:mm and parses it back so that all three dates fall on the same
			// base day. Only the time of day is then compared.
			final Date now= timeFormat.parse(new SimpleDateFormat("HH:mm").format(new Date()));

			if (now.after(dayStart) && now.before(dayEnd)) {
				return true;
			} else {
				return false;
			}
		} catch (final ParseException e) {
			e.printStackTrace();

		}

		return false;

	}
}
