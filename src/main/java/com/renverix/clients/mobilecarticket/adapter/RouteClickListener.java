/*
 * Handles a tap on a transit step row by taking the group's plan from the owning adapter and
 * asking its context, cast to BDMapActivity, to show that step.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.view.View;

import com.baidu.mapapi.MKTransitRoutePlan;
import com.renverix.clients.mobilecarticket.activity.BDMapActivity;

/**
 * 搜索公交路线时监听点击事件.
 * 
 */
public final class RouteClickListener implements View.OnClickListener {
	MKTransitRoutePlan plan;
	int groupPosition;
	int childPosition;

	final TransitRouteAdapter owner;

	public RouteClickListener(TransitRouteAdapter owner, int groupPosition, int childPosition) {
		this.owner = owner;
		// If either index is -1 neither is stored, so both stay 0 and the tap shows the first step
		// of the first plan.
		if (groupPosition != -1 && childPosition != -1) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
	}

	@Override
	public void onClick(View v) {
		this.plan = owner.result.getPlan(this.groupPosition);
		((BDMapActivity) owner.context).showRouteNode(this.plan, this.childPosition);

	}
}
