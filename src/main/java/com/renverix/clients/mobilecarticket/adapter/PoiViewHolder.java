/*
 * Caches the single name text view of a myspinner2 row.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.TextView;

/**
 * poi搜索用户界面对象的缓存类.
 * 
 */
final class PoiViewHolder {
	TextView nameText;
}
