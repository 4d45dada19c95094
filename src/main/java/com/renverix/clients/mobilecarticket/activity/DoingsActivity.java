/*
 * Loads the activities web page into a WebView behind a progress dialog built on this activity
 * itself.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.net.HttpHelper;

/**
 * 更多 - 活动：在网页里显示活动页面，页面加载完成后由WebProgressClient关闭进度框
 */
public class DoingsActivity extends BaseActivity {

	private static final String doingsUrl = "http://203.0.113.20:8888/destweb/doings.html";

	Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doings);
		WebView webView = (WebView) findViewById(R.id.wv_doings);
		// Loading progress is watched through a WebChromeClient that is given this activity, the
		// holder of progressDialog.
		webView.setWebChromeClient(new WebProgressClient(this));
		progressDialog = TicketDialogs.createProgressDialog(this, R.string.progress_wait, null);
		// Shown before loadUrl so the dialog is up for the whole load.
		progressDialog.show();
		webView.loadUrl(HttpHelper.serverUrl(doingsUrl));
	}
}
