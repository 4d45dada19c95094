/*
 * When the loading layout's fade-in ends, calls the owner's renderLoadingLayout, which inflates
 * and animates a fresh loading view.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.view.animation.Animation;

final class LoadingAnimationListener implements
		Animation.AnimationListener {

	final LoadingAnimation owner;
	
	LoadingAnimationListener(LoadingAnimation owner){
		this.owner = owner;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.renderLoadingLayout();
	}
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
	@Override
	public final void onAnimationStart(Animation animation) {
	}
	
}
