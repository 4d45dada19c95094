/*
 * A ListView with only the layout-inflation constructor, so it is built from XML attributes, not
 * from a context alone.
 */
package com.renverix.clients.mobilecarticket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of an order's passengers; LayoutUtils.setListViewHeight sizes it to its rows.
 */
public class UserListView extends ListView {

	public UserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
