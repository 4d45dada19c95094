/*
 * Loads the account web page into the screen's WebView behind a progress dialog.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.net.HttpHelper;

/**
 * 账户tab：在网页里显示无线城市账户页面，页面加载完成后由AccountWebViewClient关闭进度框
 */
public class AccountActivity extends BaseActivity {

	private static final String accountUrl = "http://203.0.113.20:8888/destweb/account.html";

	Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		WebView webView = (WebView) findViewById(R.id.wv_account);
		webView.setWebViewClient(new AccountWebViewClient(this));
		// Inside a tab the dialog is built on the hosting parent activity, because dialogs need
		// the top-level window's token; when run on its own it uses this activity.
		progressDialog = TicketDialogs.createProgressDialog(
				getParent() != null ? getParent() : this, R.string.progress_wait, null);
		// Shown before loadUrl so the wait covers the whole page load.
		progressDialog.show();
		webView.loadUrl(HttpHelper.serverUrl(accountUrl));
	}
}
