/*
 * Transit route overlay for BDMapActivity. Tapping an item stores it as selectedItem and centres
 * the map on it. If the item has a title, the shared popup moves to its point and shows that
 * title. Tapping elsewhere hides the popup.
 */
package com.renverix.clients.mobilecarticket.activity;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.TransitOverlay;
import com.renverix.clients.mobilecarticket.dialogs.LoadingAnimation;

/**
 * 交通查询，公交路线综览覆盖物
 */
final class TransitPointOverlay extends TransitOverlay {
    final BDMapActivity mapActivity;

    public TransitPointOverlay(BDMapActivity activity) {
	super(activity, activity.mapView);
	this.mapActivity=activity;
    }

    @Override
    protected final boolean onTap(int i) {
	mapActivity.selectedItem = getItem(i);
	mapActivity.mapView.getController().animateTo(mapActivity.selectedItem.getPoint());

	if (mapActivity.selectedItem.getTitle() != null) {
	    // BOTTOM_CENTER anchors the popup's bottom edge at the item point, so the popup sits above
	    // it.
	    MapView.LayoutParams popupParams = new MapView.LayoutParams(
		    MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
		    mapActivity.selectedItem.getPoint(),
		    MapView.LayoutParams.BOTTOM_CENTER);
	    mapActivity.mapView.updateViewLayout(mapActivity.popupView,
		    popupParams);
	    LoadingAnimation.showMenuView(mapActivity.popupView);
	    mapActivity.popupTextView.setText(mapActivity.selectedItem
		    .getTitle());
	}

	// The superclass still handles the tap, but returning true marks it as consumed.
	super.onTap(i);
	return true;

    }

    @Override
    public final boolean onTap(GeoPoint gPt, MapView mapView) {
	// The popup is hidden before the superclass handles the tap.
	LoadingAnimation.hideMenuView(mapActivity.popupView);
	return super.onTap(gPt, mapView);
    }
}
