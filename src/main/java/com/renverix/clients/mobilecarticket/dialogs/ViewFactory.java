/*
 * Hands out ToastHelper instances: newer API levels get a fresh one for each caller, older ones
 * share a single instance created on first use.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.Context;
import android.os.Build;

import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

/**
 * 视图工厂类，API 14 及以上每次新建，以下共用一个实例
 */
public final class ViewFactory {

	/**
	 * API 14 以下共享的提示框
	 */
	private static ToastHelper sharedView;

	/**
	 * 为某个activity获取专属toast提示或者从共享池里取一个
	 */
	public static ToastHelper getView(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			return new ToastHelper(context);
		}
		if (sharedView == null) {
			// The shared instance is built on the application object, so it is not tied to any one
			// activity.
			sharedView = new ToastHelper(BuyTicketApp.instance);
		}
		return sharedView;
	}
}
