/*
 * Handles a choice from a BDMapActivity dialog. In mode 1 it switches the given label between the
 * user's own location and a point picked on the map. In any other mode it takes the index as a
 * position in the activity's poiResults list.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;

/**
 * 对话框选择监听器
 */
final class BDMapClickListener implements DialogInterface.OnClickListener {

	final BDMapActivity activity;
	private final int mode;
	private final TextView label;

	BDMapClickListener(BDMapActivity activity, int mode, TextView label) {
		super();
		this.activity = activity;
		this.mode = mode;
		this.label = label;
	}

	/**
	 * In mode 1, index 0 only relabels, and index 1 clears the selection and hides the popup and
	 * info panel before relabelling; any other index does nothing. In other modes, index 2 stores
	 * 2 in selectedIndex and copies poiResults.get(2).name into keywordText.
	 */
	public final void onClick(DialogInterface dialog, int index) {
		if (mode == 1) {
			switch (index) {
			case 0:
				label.setText(R.string.local_my);
				break;
			case 1:
				activity.clearSelection(null);
				activity.infoPopup.hide();
				activity.infoPanel.setVisibility(View.GONE);
				label.setText(R.string.local_map);
				break;
			}
		} else {
			activity.selectedIndex = index;
			activity.keywordText.setText(this.activity.poiResults.get(index).name);
		}
	}
}
