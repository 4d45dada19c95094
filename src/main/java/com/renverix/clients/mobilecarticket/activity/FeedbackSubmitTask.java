/*
 * Posts the activity's formParams as the feedback form in the background. Back on the UI thread,
 * it closes the progress dialog and shows a toast chosen from the server's reply.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.AsyncTask;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.nav.HttpPostUtil;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;

/**
 * 反馈页面，提交反馈信息
 */
final class FeedbackSubmitTask extends AsyncTask<Object, Void, Object> {
    final FeedbackActivity activity;

    FeedbackSubmitTask(FeedbackActivity activity) {
	this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
	return HttpPostUtil.postForm(
		"http://203.0.113.75:8888/trainweb/addback.do",
		activity.formParams);
    }

    @Override
    protected final void onPostExecute(Object result) {
	// The result must be a String or null, because this cast throws on any other type.
	String resString = (String) result;
	super.onPostExecute(resString);
	TicketDialogs.cancelDialog(activity.progressDialog);

	// The reply decides the toast: null or "exception" shows the generic error text, "成功" shows
	// the thank-you text, and any other non-empty reply is shown as received. An empty reply shows
	// nothing.
	if (resString == null || resString.equals("exception"))
	    activity.messageHelper.showToast(R.string.exception);
	else if ("成功".equals(resString))
	    activity.messageHelper.showToast("谢谢您的反馈，\n我们会尽快对您的意见进行处理");
	else if (resString != null && !resString.equals(""))
	    activity.messageHelper.showToast(resString);
    }

    @Override
    protected final void onPreExecute() {
	super.onPreExecute();
    }
}
