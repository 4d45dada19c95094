/*
 * Holds a fade-in layout animation for the activity's load_layout container, plus static helpers
 * that animate a menu view. renderLoadingLayout inflates layout_loading into the container. When
 * the fade ends, LoadingAnimationListener calls renderLoadingLayout again, so the loading view
 * keeps being re-inflated and faded in. startSlideIn stores a screen Y in startY that slideToView
 * reads, so startSlideIn must run first. slideToView then sets offsetY and duration, which
 * slideBack replays.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

/**
 * 加载动画：在load_layout中显示带渐显效果的加载布局，
 * 并提供菜单的平移、显示和隐藏动画。
 */
public final class LoadingAnimation extends Animation {

	private Context context;
	/**
	 * 加载布局中子组件的渐显动画
	 */
	private LayoutAnimationController layoutAnimation;
	private ViewGroup container;
	
	private static int startY;
	private static int offsetY;
	private static int animationDuration = 300;
	private static long duration;

	public LoadingAnimation(Activity activity) {
		this.context = activity;
		final AnimationSet set = new AnimationSet(true);
		final Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		set.addAnimation(alphaAnimation);
		set.setDuration(300);
		
		layoutAnimation = new LayoutAnimationController(set);
		layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);

		container = (ViewGroup) activity.findViewById(R.id.load_layout);
	}
	/**
	 * Slides the view from menuHeight pixels above its place down to its place over 300 ms.
	 */
	public static TranslateAnimation startSlideIn(int menuHeight, View view) {
		startY = LayoutUtils.getScreenY(view);
		final TranslateAnimation animation = new TranslateAnimation(0, 0, -menuHeight, 0);
		animation.setDuration(animationDuration);
		view.setAnimation(animation);
		return animation;
	}
	public static void slideBack(View view) {
		final TranslateAnimation animation = new TranslateAnimation(0, 0, offsetY, 0);
		animation.setDuration(duration);
		view.setAnimation(animation);
	}
	
	public static void slideToView(View fromView, View toView) {
		final int h = fromView.getHeight();
		offsetY = LayoutUtils.getScreenY(toView) - startY;
		// The duration scales with distance measured in fromView heights: an offset of 240 px with
		// h at 80 px gives 3 * 300 = 900 ms.
		duration = (long) ((offsetY / (float)h) * animationDuration);
		// Moves from offsetY - h to -h relative to the layout position, ending one view height
		// above it.
		TranslateAnimation animation = new TranslateAnimation(0, 0, offsetY - h, -h);
		animation.setDuration(duration);
		fromView.setAnimation(animation);
	}
	public static void hideMenuView(View ll_menu) {
		// Only a visible menu gets the exit animation, so calling this again on a hidden menu does
		// nothing.
		if (ll_menu.getVisibility() == View.VISIBLE){
			ll_menu.setAnimation(AnimationUtils.loadAnimation(BuyTicketApp.instance,R.anim.menu_exit));
			ll_menu.setVisibility(View.GONE);
		}
	}

	public static Animation loadShakeAnimation() {
		return AnimationUtils.loadAnimation(BuyTicketApp.instance, R.anim.shake);
	}

	public static void showMenuView(final View ll_menu) {
		ll_menu.setAnimation(AnimationUtils.loadAnimation(BuyTicketApp.instance,
				R.anim.menu_enter));
		ll_menu.setVisibility(View.VISIBLE);
	}
	
	public final void showLoading() {
		renderLoadingLayout();
	}
	
	/**
	 * 显示加载画面
	 */
	public final void renderLoadingLayout() {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.layout_loading, null);
		final LinearLayout loadingLayout = (LinearLayout) view
				.findViewById(R.id.layout_loading); // 可能为空
		// 这个是设置动画
		loadingLayout.setLayoutAnimation(layoutAnimation); // 为查找到的LinearLayout指定动画
		// 这个是动画的监听
		loadingLayout.setLayoutAnimationListener(new LoadingAnimationListener(this));
		
		// Clearing first keeps a single loading view in the container on each re-render.
		container.removeAllViews();
		container.addView(view);
	}

}
