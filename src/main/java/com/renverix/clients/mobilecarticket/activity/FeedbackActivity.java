/*
 * Collects a feedback text and a contact address and validates them with checkInput. On success it
 * packs them into formParams, shows a progress dialog and starts FeedbackSubmitTask with this
 * activity. Invalid input only raises a toast, and nothing is sent. formParams and progressDialog
 * are assigned before the task starts, and every press replaces both.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.InputValidator;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更多 - 意见反馈：检查用户写的意见和联系邮箱，由FeedbackSubmitTask提交
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEdit;
	private EditText contactEdit;
	Dialog progressDialog;
	ToastHelper messageHelper;
	List<NameValuePair> formParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		messageHelper = ViewFactory.getView(this);
		contentEdit = (EditText) findViewById(R.id.et_feedback_content);
		contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
		findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed first, so text of only spaces counts as empty, and spaces at
		// either end never count toward the length limit.
		String content = contentEdit.getText().toString().trim();
		String contact = contactEdit.getText().toString().trim();
		int error = checkInput(content, contact);
		if (error != 0) {
			messageHelper.showToast(error);
			return;
		}
		formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("content", content));
		formParams.add(new BasicNameValuePair("contact", contact));
		progressDialog = TicketDialogs.createProgressDialog(this, R.string.progress_wait, null);
		progressDialog.show();
		new FeedbackSubmitTask(this).execute();
	}

	/**
	 * 返回错误提示的字符串id，输入无误时返回0
	 */
	static int checkInput(String content, String contact) {
		// Checks run in order and the first failure wins, so an empty text is reported even when
		// the contact is also wrong.
		if (content.length() == 0) {
			return R.string.feedback_content_null;
		}
		// The limit counts chars after trimming: 500 passes, while 501 returns
		// feedback_content_long.
		if (content.length() > 500) {
			return R.string.feedback_content_long;
		}
		// isInvalidEmail返回true表示邮箱为空或格式不对
		if (InputValidator.isInvalidEmail(contact)) {
			return R.string.feedback_contact_error;
		}
		return 0;
	}
}
