/*
 * Location overlay for BDMapActivity. On a map tap it records the tapped point as the route start
 * or end, depending on the activity's tapState. It then shows a hint there and marks the matching
 * text field as chosen on the map, before the base overlay handles the tap as usual.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.renverix.clients.mobilecarticket.R;

/**
 * 定位覆盖层
 */
final class BDMapLocationOverlay extends MyLocationOverlay {

	final BDMapActivity activity;

	public BDMapLocationOverlay(BDMapActivity activity, Context context,
			MapView mapView) {
		super(context, mapView);
		this.activity = activity;
	}

	public final boolean onTap(GeoPoint point, MapView view) {
		// 绘制起点终点标志
		if (this.activity.infoPanel.getVisibility() == View.GONE) {
			// Points are set only while infoPanel is GONE: state 2 sets endPoint and state 1 sets
			// startPoint. With the panel visible, or with any other state, the tap goes straight
			// to the superclass.
			if (this.activity.tapState.state == 2) {
				this.activity.endPoint = point;
				this.activity.showHint(point, R.string.map_choose_end);
				this.activity.endText.setText(R.string.local_map);
			} else if (this.activity.tapState.state == 1) {
				this.activity.startPoint = point;
				this.activity.showHint(point, R.string.map_choose_start);
				this.activity.startText.setText(R.string.local_map);
			}
		}

		return super.onTap(point, view);
	}

}
