/*
 * Singleton, created on first use, that owns one popup menu shown at the bottom of the screen. The
 * first showMenu inflates menu_popup, sets the given HomeTabGroup as click listener on all four
 * buttons, and builds the PopupWindow. Later calls reuse that window, so the first tabGroup stays
 * the listener. Each call sets button visibility from the login state before showing.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.HomeTabGroup;

/**
 * 类描述：菜单
 */

public final class MenuPopup {
	
	// 单例
	private static MenuPopup instance;
	private Button changeButton;
	private Button fastButton;
	private Button userButton;
	private Button exitButton;
	
	private PopupWindow popupWindow;
	private MenuPopup() {
		
	}
	public static MenuPopup getInstance(){
		if(instance == null){
			instance = new MenuPopup();
		}
		return instance;
	}
	public final void showMenu(View parentView, Boolean isLogined,
			HomeTabGroup tabGroup) {
		if (popupWindow == null) {
			final LayoutInflater inflater = (LayoutInflater) tabGroup
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View menuView = inflater.inflate(R.layout.menu_popup, null);

			changeButton = (Button) menuView.findViewById(R.id.menu_change);
			fastButton = (Button) menuView.findViewById(R.id.menu_fast);
			userButton = (Button) menuView.findViewById(R.id.menu_user);
			exitButton = (Button) menuView.findViewById(R.id.menu_exit);

			changeButton.setOnClickListener(tabGroup);
			fastButton.setOnClickListener(tabGroup);
			userButton.setOnClickListener(tabGroup);
			exitButton.setOnClickListener(tabGroup);

			popupWindow = new PopupWindow(menuView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// Being focusable, together with the background set below, lets the popup take key
			// events and close on an outside touch.
			popupWindow.setFocusable(true);

			popupWindow.setBackgroundDrawable(tabGroup.getResources()
					.getDrawable(R.drawable.bg_menu1));
			popupWindow.setAnimationStyle(R.style.MenuAnimation);
		}
		// Logged-in users see the fast-pay toggle instead of the user button, and its label
		// reflects HomeTabGroup.fastPayEnabled. isLogined is a Boolean, so a null would throw on
		// unboxing.
		if (isLogined) {
			if (HomeTabGroup.fastPayEnabled) {
				fastButton.setText(R.string.menu_fast_off);
			}else{
				fastButton.setText(R.string.menu_fast_on);
			}
			userButton.setVisibility(View.GONE);
			fastButton.setVisibility(View.VISIBLE);
		} else {
			userButton.setVisibility(View.VISIBLE);
			fastButton.setVisibility(View.GONE);
		}

		// Shown at bottom centre of the window; parentView only supplies the window.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Does nothing if showMenu has never run.
	 */
	public final void hideMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
}
