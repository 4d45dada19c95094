/*
 * Wraps Toast.makeText for one stored context: the int overloads take a string resource id, the
 * String ones literal text, and the methods differ only in short versus long duration.
 */
package com.renverix.clients.mobilecarticket.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short and long toasts for one context.
 */
public final class ToastHelper {
	private final Context context;

	public ToastHelper(Context context) {
		this.context = context;
	}

	public void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongResource(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public void showLongText(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
