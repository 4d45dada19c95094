/*
 * Caches the two text views of an order_type_price row for reuse.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.TextView;

/**
 * 车票类型的用户界面对象的缓存类.
 * 
 */
final class OrderPriceViewHolder {
   TextView priceText;
   TextView lastText;
}
