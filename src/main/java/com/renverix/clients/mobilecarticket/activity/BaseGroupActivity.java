/*
 * Hosts a tab's screens as child activities whose windows are pages of a static ViewFlipper, with
 * their ids in the static activityStack so that the stack size matches the page count.
 * startChildActivity pushes a page and an id. back pops an id and drops pages until the two counts
 * match again. onCreate records the group in currentGroup, which getQueryActivity reads.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.StringStack;

/**
 * A tab whose screens are child activities: each child's window is a page of the shared
 * flipper, and the ids of the pages shown stand in activityStack in the same order.
 */
public class BaseGroupActivity extends ActivityGroup {
	/** Pages of the group's child activities. */
	public static ViewFlipper viewFlipper;
	/** Ids of the child activities, one for each page of viewFlipper. */
	public static StringStack activityStack = new StringStack();
	/** The group now running. */
	public static BaseGroupActivity currentGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentGroup = this;
	}

	/** The query screen, the group's first child. */
	public static QueryActivity getQueryActivity() {
		// Needs a group whose onCreate has run and a child started under the id QueryActivity; the
		// cast assumes that child is a QueryActivity.
		return (QueryActivity) currentGroup.getLocalActivityManager().getActivity("QueryActivity");
	}

	/**
	 * Starts the child activity as a new page and shows it, sliding with the given animations
	 * (-1 for none).
	 */
	public void startChildActivity(String id, Intent intent, int inAnimation, int outAnimation) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		viewFlipper.setInAnimation(inAnimation == -1 ? null : AnimationUtils.loadAnimation(this, inAnimation));
		viewFlipper.setOutAnimation(outAnimation == -1 ? null : AnimationUtils.loadAnimation(this, outAnimation));
		viewFlipper.addView(view);
		viewFlipper.setDisplayedChild(viewFlipper.getChildCount() - 1);
		activityStack.push(id);
	}

	/** Leaves the top child and shows the page under it. */
	public void back() {
		activityStack.pop();
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		// Example: ids [A, B, C] on three pages; after the pop two ids remain, so one pass shows B
		// and removes C's page.
		while (viewFlipper.getChildCount() > activityStack.size()) {
			viewFlipper.showPrevious();
			viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
		}
	}
}
