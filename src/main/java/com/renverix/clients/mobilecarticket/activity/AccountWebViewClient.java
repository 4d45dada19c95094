/*
 * Keeps every page load of the account WebView inside that same view. It closes the
 * AccountActivity's progress dialog whenever a page finishes; the activity reference is kept only
 * to reach that dialog.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;

final class AccountWebViewClient extends WebViewClient
  {
    final AccountActivity accountActivity;

    AccountWebViewClient(AccountActivity accountActivity)
    {
      super();
      this.accountActivity = accountActivity;
    }

    public final void onPageFinished(WebView view, String url)
    {
      // The dialog is dismissed before the event goes on to the base class, and this runs again
      // for each later page.
      TicketDialogs.cancelDialog(this.accountActivity.progressDialog);
      super.onPageFinished(view, url);
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Loading the URL here and returning true keeps navigation in this WebView instead of
      // handing the link to another app.
      view.loadUrl(url);
      return true;
    }
}
