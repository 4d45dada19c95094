/*
 * Shows a booking dialog that is built once per instance under the activity's parent. Its submit
 * and cancel buttons call back the activity, which must implement View.OnClickListener. The title
 * is set only on the first show, so later calls with another title keep the first one.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;

/**
 * 描述:预定弹出窗体
 */
public final class OrderDialog {
	
	private Activity activity;
	private View contentView;
	private Dialog dialog;
	
	public OrderDialog(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Needs an earlier showOrderDialog, since the dialog is created there.
	 */
	public final void dismiss() {
		dialog.cancel();
	}
	
	/**
	 * 预定窗体
	 */
	public final void showOrderDialog(int title) {
		if (contentView == null) {
			contentView = View.inflate(activity.getParent(),
					R.layout.dialog_order, null);
			final TextView tv_OrderPro = (TextView) contentView
					.findViewById(R.id.tv_OrderPro);
			tv_OrderPro.setText(title);

			final View submit = contentView
					.findViewById(R.id.btn_submit);
			final View cancel = contentView
					.findViewById(R.id.btn_cancel);
			submit.setOnClickListener((View.OnClickListener) activity);
			cancel.setOnClickListener((View.OnClickListener) activity);
		}
		
		if (dialog == null) {
			dialog = new Dialog(activity.getParent(),
					R.style.dialog);
			dialog.setContentView(contentView);
		}
		dialog.show();
	}
}
