/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the plans found by a bus route search.
 */
package com.baidu.mapapi;

public class MKTransitRouteResult {
	private final MKTransitRoutePlan[] plans;

	public MKTransitRouteResult(MKTransitRoutePlan[] plans) {
		this.plans = plans;
	}

	public int getNumPlan() {
		return plans.length;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans[index];
	}
}
