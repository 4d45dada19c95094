/*
 * Static view-sizing helpers. They measure views, size a ListView to show every row, cap text
 * widths from DeviceInfo.screenWidth, and compute grid cell heights from HomeTabGroup's view
 * flipper. gridHeightFive and gridHeightSix are computed once and kept while non-zero. They
 * therefore need DeviceInfo.initScreenSize to have run and the flipper to be laid out first.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.HomeTabGroup;
import com.renverix.clients.mobilecarticket.adapter.CityNameAdapter;
import com.renverix.clients.mobilecarticket.model.City;

import java.util.ArrayList;

/**
 * gridHeightSix、gridHeightFive依赖的地方要注意不一样的界面添加默认的高度。
 */
public final class LayoutUtils {
	public static int gridHeightSix = 0;
	public static int gridHeightFive = 0;

	/**
	 * Both specs are unspecified, so the result is the view's natural height rather than one
	 * limited by a parent.
	 */
	public static int measureViewHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	/**
	 * Example: a count of 3 gives 已选购<font color="#ff0000">3</font>张票.
	 */
	public static String ticketCountText(int ticketCount) {
		StringBuffer html = new StringBuffer();
		html.append("已选购");
		html.append("<font");
		html.append(" color=\"");
		html.append("#ff0000");
		html.append("\">");
		html.append(ticketCount);
		html.append("</font>");
		html.append("张票");
		return html.toString();
	}
	/**
	 * Pads the city list through UpdateHelper before binding it, then computes gridHeightFive from
	 * the iv_gv_title header.
	 */
	public static void setupGrid(final Activity activity,ArrayList<City> cities,GridView cityGrid){
		UpdateHelper.padList(cities);
		final CityNameAdapter adapter = new CityNameAdapter(cities,activity);
		cityGrid.setAdapter(adapter);
		final View header= activity.findViewById(R.id.iv_gv_title);
		initGridHeightFive(header);
	}

	/**
	 * measure(0, 0) equals two unspecified specs. Every row is assumed to be as tall as the first:
	 * 4 rows of 60 px with 2 px dividers give 240 + 3 * 2 = 246.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		View itemView = adapter.getView(0, null, listView);
		itemView.measure(0, 0);
		int height = itemView.getMeasuredHeight() * adapter.getCount();
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		int dividerHeight = listView.getDividerHeight();
		lp.height = height + (adapter.getCount() - 1) * dividerHeight;
		listView.setLayoutParams(lp);
	}
	/**
	 * Example: width 320 gives 320 * 0.9 - 85 = 203, and width 720 gives 720 * 0.9 - 125 = 523.
	 */
	public static void fitTextWidth(TextView tv) {
		int maxwidth;
		if (DeviceInfo.screenWidth< 480) {
			maxwidth = (int) (DeviceInfo.screenWidth*.9 - 85);
		} else {
			maxwidth = (int) (DeviceInfo.screenWidth * .9 - 125);
		}

		tv.setMaxWidth(maxwidth);
	}
	public static void limitTextWidthToEighty(TextView tv) {
		tv.setMaxWidth((int) (DeviceInfo.screenWidth * 0.8));
	}
	public static void initGridHeightFive(View header){
		// Example: a screen 700 px high uses 5 rows; with a 700 px flipper and a 50 px header, the
		// height is (700 - 50 - 5) / 5 = 129.
		int numberOfRows = DeviceInfo.screenHeight < 800 ? 5:6;
		if (gridHeightFive == 0) {
			int headerHeight = measureViewHeight(header);
			gridHeightFive = (HomeTabGroup.viewFlipper.getHeight() - headerHeight - 5)
					/ numberOfRows;
		}
	}
	/**
	 * Same rule as initGridHeightFive, but it subtracts 6 and caches into gridHeightSix.
	 */
	public static void initGridHeightSix(View header){
		int numberOfRows = DeviceInfo.screenHeight < 800 ? 5:6;
		if (gridHeightSix == 0) {
			int headerHeight = measureViewHeight(header);
			gridHeightSix = (HomeTabGroup.viewFlipper.getHeight() - headerHeight - 6)
					/ numberOfRows;
		}
	}

	public static int getScreenY(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}
}
