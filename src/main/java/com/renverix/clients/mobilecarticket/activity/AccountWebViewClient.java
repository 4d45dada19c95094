package com.renverix.clients.mobilecarticket.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;

/**
 * Keeps navigation inside the WebView and closes the account screen's progress dialog when a page
 * finishes.
 */
final class AccountWebViewClient extends WebViewClient
  {
    final AccountActivity accountActivity;

    AccountWebViewClient(AccountActivity paramAccountActivity)
    {
      super();
      this.accountActivity = paramAccountActivity;
    }

    public final void onPageFinished(WebView paramWebView, String paramString)
    {
      TicketDialogs.cancelDialog(this.accountActivity.progressDialog);
      super.onPageFinished(paramWebView, paramString);
    }

    public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
    {
      super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    }

    /**
     * Returning true after loadUrl keeps links in this WebView instead of handing them to another
     * app.
     */
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
      paramWebView.loadUrl(paramString);
      return true;
    }
}
