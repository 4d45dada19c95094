/*
 * Overlay for POI search results in BDMapActivity. Tapping an item stores it as selectedItem and
 * pans the map to it. When the item has a title, the shared popView is placed above the marker,
 * shown, and given that title. A tap anywhere on the map first hides the popup.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.PoiOverlay;
import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.LoadingAnimation;

/**
 * 查询结果覆盖层
 */
final class BDMapPoiOverlay extends PoiOverlay {

	final BDMapActivity activity;

	public BDMapPoiOverlay(BDMapActivity activity,
			Activity hostActivity, MapView mapView) {
		super(hostActivity, mapView);
		this.activity = activity;
	}

	protected final boolean onTap(int index) {
		this.activity.selectedItem = getItem(index);
		this.activity.mapView.getController().animateTo(
				activity.selectedItem.getPoint());
		if (this.activity.selectedItem.getTitle() != null) {
			Drawable marker = this.activity.getResources().getDrawable(
					R.drawable.mark_a);

			// larger vertical offset on high-resolution screens
			int offset = 27;
			if (DeviceInfo.screenHeight > 480) {
				offset = 40;
			}
			// The popup is anchored at the item's point with BOTTOM_CENTER, then shifted right by
			// the marker width minus 3 and up by the marker height plus the offset. For a 30x40
			// marker on a screen taller than 480, x = 27 and y = -80.
			int x = -3 + marker.getBounds().width();
			int y = -(offset + marker.getBounds().height());
			MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, this.activity.selectedItem.getPoint(),
					MapView.LayoutParams.BOTTOM_CENTER);
			params.x = x;
			params.y = y;
			this.activity.mapView.updateViewLayout(this.activity.popView,
					params);
			LoadingAnimation.showMenuView(this.activity.popView);
			this.activity.selectedTitle = this.activity.selectedItem.getTitle();
			this.activity.titleText.setText(this.activity.selectedTitle);
		}

		// The base tap handling runs after the popup is laid out and before selectedIndex is
		// updated.
		super.onTap(index);

		this.activity.selectedIndex = index;

		return false;
	}

	/**
	 * Hiding popView first means a tap off the items leaves the popup closed. A tap on an item can
	 * show it again through the item handler.
	 */
	public final boolean onTap(GeoPoint point, MapView view) {
		LoadingAnimation.hideMenuView(this.activity.popView);
		return super.onTap(point, view);
	}
}
