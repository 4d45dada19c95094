/*
 * Caches row views for both list levels: the first two fields serve step rows, the rest plan rows.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 搜索公交路线的用户界面对象的缓存类.
 * 
 */
final class RouteViewHolder {
	ImageView routeStateIcon;
	TextView routeTitleText;
	TextView tagText;
	TextView timeText;
	ImageView planStateIcon;
	TextView titleText;
}
