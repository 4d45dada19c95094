/*
 * Renders a fixed two-plan transit result through TransitRouteAdapter under Robolectric and checks
 * the group rows (plan number, lines joined by arrows, time and distance), the child rows that
 * alternate walks and rides, and the static getNodePoint.
 */
package com.renverix.clients.mobilecarticket.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.renverix.clients.mobilecarticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransitRouteAdapterTest {
	static final GeoPoint A = new GeoPoint(1, 1), B = new GeoPoint(2, 2), C = new GeoPoint(3, 3);

	static MKPoiInfo stop(String name) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = name;
		return poi;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Walk 300, line 12 (5 stops, 9000 m), walk 250, line K3 (2 stops, 1250 m), walk 250; 12500 m. */
	final MKTransitRoutePlan two = new MKTransitRoutePlan(new MKLine[] {
			new MKLine("12路(东站-西站)", 9000, 5, stop("东站"), stop("西站")),
			new MKLine("K3路", 1250, 2, stop("西站"), stop("北站")) },
			new MKRoute[] { new MKRoute(A, B, 300), new MKRoute(B, C, 250), new MKRoute(C, A, 250) }, 12500);
	/**
	 * A single ride whose title opens with a parenthesis, between walks of 79 m and 0 m.
	 */
	final MKTransitRoutePlan one = new MKTransitRoutePlan(new MKLine[] {
			new MKLine("(夜)1路", 800, 1, stop("东站"), stop("西站")) },
			new MKRoute[] { new MKRoute(A, B, 79), new MKRoute(B, C, 0) }, 879);
	/**
	 * JUnit makes a fresh instance for each test, so each test gets its own adapter over plan two,
	 * then plan one.
	 */
	final TransitRouteAdapter adapter = new TransitRouteAdapter(RuntimeEnvironment.getApplication(),
			new MKTransitRouteResult(new MKTransitRoutePlan[] { two, one }));

	@Test
	public void groupShowsPlanNumberLinesTimeAndDistance() {
		View group = adapter.getGroupView(0, false, null, null);
		assertEquals("方案1", text(group, R.id.tv_plan_tag));
		assertEquals("12路→K3路", text(group, R.id.tv_plan_title));
		// 5 + 2 stops, (9000 + 1250) / 450 = 22, 800 / 80 = 10
		assertEquals("约39分钟，全程12.5公里", text(group, R.id.tv_plan_time));
		group = adapter.getGroupView(1, true, null, null);
		assertEquals("方案2", text(group, R.id.tv_plan_tag));
		assertEquals("", text(group, R.id.tv_plan_title));
		// By the rule traced above: 1 stop, 800 / 450 = 1 and 79 / 80 = 0 in integer division make
		// 2 minutes, and 879 m shows as 0.9 km.
		assertEquals("约2分钟，全程0.9公里", text(group, R.id.tv_plan_time));
	}

	@Test
	public void childrenAlternateWalksAndRides() {
		assertEquals(5, adapter.getChildrenCount(0));
		assertEquals("步行300米，到东站上车", text(adapter.getChildView(0, 0, false, null, null), R.id.tv_route_title));
		assertEquals("乘坐12路，经过5站，到西站下车（9.0公里）", adapter.describeStep(two, 1));
		assertEquals("步行250米，到西站上车", adapter.describeStep(two, 2));
		// 1250 m shows as 1.3 km, so the half is rounded up.
		assertEquals("乘坐K3路，经过2站，到北站下车（1.3公里）", adapter.describeStep(two, 3));
		assertEquals("步行250米，到达终点", adapter.describeStep(two, 4));
		// Node points come from the walks, as the stops have no point: 1 and 2 both give B, where
		// the first walk ends and the second starts, and 5 gives A, where the last walk ends.
		assertEquals(B, TransitRouteAdapter.getNodePoint(two, 1));
		assertEquals(B, TransitRouteAdapter.getNodePoint(two, 2));
		assertEquals(A, TransitRouteAdapter.getNodePoint(two, 5));
	}
}
