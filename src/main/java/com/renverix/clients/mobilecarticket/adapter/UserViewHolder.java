/*
 * Caches a user_item row's views; name and number are always filled, the others only in the modes
 * that use them and null otherwise.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 乘客用户界面对象的缓存类.
 * 
 */
final class UserViewHolder {
	CheckBox checkBox;
	RadioButton defaultRadio;
	ImageView deleteIcon;
	TextView nameText;
	TextView numText;
	LinearLayout userLayout;
}
