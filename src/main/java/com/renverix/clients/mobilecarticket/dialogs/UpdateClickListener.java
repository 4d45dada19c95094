/*
 * Starts DownService when its dialog button is clicked, passing the version map it was built with
 * as the serializable extra "verMap"; the held activity is both the intent's context and the
 * caller that starts the service.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renverix.clients.mobilecarticket.activity.DownService;

import java.util.HashMap;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final HashMap versionMap;

	UpdateClickListener(Activity activity, HashMap versionMap) {
		this.activity = activity;
		this.versionMap = versionMap;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.activity, DownService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("verMap", this.versionMap);
		intent.putExtras(bundle);
		this.activity.startService(intent);
	}
}
