/*
 * Shows the More tab as a list of six rows, each with an icon and a title, and hands row taps to
 * MoreItemClickListener.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.AppConfig;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * MoreActivity.java
 * 
 * 表示更多tab视图 
 * 
 */
public class MoreActivity extends BaseActivity {

	private ListView moreListView;
	public ToastHelper toaster;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toaster = ViewFactory.getView(this);
		setContentView(R.layout.more_layout);
		ArrayList<HashMap<String, Object>> moreList = new ArrayList<HashMap<String, Object>>();
		Resources res = getResources();
		// Titles come from the more string array and icons from AppConfig.menuIcons, paired by
		// position i.
		String[] titles = res.getStringArray(R.array.more);
		HashMap<String, Object> map = null;
		// The count is fixed at six, so menuIcons and the more array each need at least six
		// entries, or indexing throws.
		for (int i = 0; i < 6; i++) {
			map = new HashMap<String, Object>();
			map.put("iv_more_ico", AppConfig.menuIcons[i]);
			map.put("tv_more_item", titles[i]);
			moreList.add(map);
		}
		// Each row map's two keys bind, in order, to the icon view and the title view of
		// more_item.
		SimpleAdapter adapter = new SimpleAdapter(this, moreList,
				R.layout.more_item, new String[] { "iv_more_ico",
						"tv_more_item" }, new int[] { R.id.iv_more_ico,
						R.id.tv_more_item });

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		moreListView = (ListView) findViewById(R.id.lv_more);
		moreListView.setAdapter(adapter);
		moreListView.setOnItemClickListener(new MoreItemClickListener(this));
	}
}
