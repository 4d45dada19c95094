/*
 * Presents an MKTransitRouteResult as an expandable list: each group is one plan, and each plan's
 * children alternate between walking routes at even positions and bus lines at odd positions.
 * Group rows show the plan number, the line titles joined by arrows and a time and distance
 * summary from formatSummary. Child rows show text from describeStep with a walk or bus icon and
 * carry a RouteClickListener that hands the step back to the map activity. The result is read on
 * every call, so the adapter keeps no per-row state.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.renverix.clients.mobilecarticket.R;

/**
 * 搜索公交路线的适配器.
 * 
 */
public final class TransitRouteAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Package-visible so RouteClickListener can reach the context and the result.
	 */
	Context context;
	MKTransitRouteResult result = null;

	/**
	 * 公交路线适配器构造函数.
	 * 
	 * @param context
	 *            当前上下文
	 * @param object
	 *            数据对象
	 */
	public TransitRouteAdapter(Context context, Object object) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		// The object must be an MKTransitRouteResult or the cast throws ClassCastException.
		result = (MKTransitRouteResult) object;
	}

	/**
	 * 在规划概要中显示时间和路程.
	 * 
	 * @param plan
	 *            数据对象
	 * @return 时间和路程
	 */
	private String formatSummary(MKTransitRoutePlan plan) {
		int time = 0;
		int busDistanceSum = 0;
		float distance;
		int lineSum = plan.getNumLines();
		int routeSum = plan.getNumRoute();
		// One pass sums each bus line's distance and its via-stop count.
		for (int i = 0; i < lineSum; i++) {
			busDistanceSum = busDistanceSum + plan.getLine(i).getDistance();
			time = time + plan.getLine(i).getNumViaStops();
		}
		// Walking distances are summed separately; time then adds via stops, bus distance / 450
		// and walking distance / 80, each by integer division, e.g. 5 stops, 3000 bus and 400
		// walking give 5 + 6 + 5 = 16.
		int footSum = 0;
		for (int i = 0; i < routeSum; i++) {
			footSum = footSum + plan.getRoute(i).getDistance();
		}
		/**
		 * 计算总的时间和路程.
		 */
		time = time + busDistanceSum / 450 + footSum / 80;
		// Plan distance is divided by 1000 as a float, so 12500 becomes 12.5.
		distance = plan.getDistance() / 1000.0f;
		return String.format(context.getString(R.string.map_bus_time),
				time, distance);
	}

	/**
	 * 返回子节点的点信息.
	 * 
	 * @param plan
	 *            数据对象
	 * @param nodeIndex
	 *            点索引
	 * @return GeoPoint实例
	 */
	public static GeoPoint getNodePoint(MKTransitRoutePlan plan, int nodeIndex) {
		// Even node 2k is the start of route k; odd node 2k+1 is the end of route k, e.g. node 3
		// maps to the end of route 1.
		if (nodeIndex % 2 == 0) {
			return plan.getRoute(nodeIndex / 2).getStart();
		}
		return plan.getRoute((nodeIndex - 1) / 2).getEnd();
	}

	/**
	 * 截取公交路程信息.
	 * 
	 * @param plan
	 *            数据对象
	 * @param busIndex
	 *            公交路程索引
	 * @return 公交路程信息
	 */
	private static String getLineTitle(MKTransitRoutePlan plan, int busIndex) {
		// Keeps the text before the first '(', e.g. "5(A-B)" becomes "5"; a title without '(' is
		// returned whole.
		return plan.getLine(busIndex).getTitle().split("[(]")[0];
	}

	/**
	 * 在子节点显示内容.
	 * 
	 * @param plan
	 *            数据对象
	 * @param nodeIndex
	 *            点索引
	 * @return 点信息
	 */
	public String describeStep(MKTransitRoutePlan plan, int nodeIndex) {
		float distance;
		int busIndex;
		int routeSum = plan.getNumRoute();
		String stepText;
		// Even nodes describe walking route nodeIndex/2; odd nodes describe bus line
		// (nodeIndex-1)/2.
		if (nodeIndex % 2 == 0) {
			busIndex = nodeIndex / 2;
			int footDistance = plan.getRoute(busIndex).getDistance();
			// The last walking route uses the end format with only its distance; earlier ones also
			// name the stop where line busIndex is boarded, so walk k leads to line k.
			if (busIndex + 1 == routeSum)
				stepText = String.format(context.getString(R.string.map_bus_end),
						footDistance);
			else {
				stepText = String.format(context.getString(R.string.map_bus_foot),
						footDistance, plan.getLine(busIndex).getGetOnStop().name);
			}
		} else {
			busIndex = (nodeIndex - 1) / 2;
			// Line distance is divided by 1000 as a float and passed with the short title,
			// via-stop count and alighting stop name.
			distance = plan.getLine(busIndex).getDistance() / 1000.0f;
			stepText = String.format(context.getString(R.string.map_bus_bus),
					getLineTitle(plan, busIndex),
					plan.getLine(busIndex).getNumViaStops(), plan
							.getLine(busIndex).getGetOffStop().name,
					distance);
		}
		return stepText;
	}

	/**
	 * 获取指定子项对应的数据.
	 * 
	 * @param groupPosition
	 *            分组的ID
	 * @param childPosition
	 *            分组中子项的ID
	 * @return 始终为null
	 * @see android.widget.BaseExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * 获取指定父分组中子项的id.
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @param childPosition
	 *            分组中子项的位置
	 * @return 指定子项的ID
	 * @see android.widget.BaseExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * 返回child的视图.
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @param childPosition
	 *            分组中的子项的位置
	 * @param isLastChild
	 *            子项是否为最后一个
	 * @param convertView
	 *            当前子项的convertView参数
	 * @param parent
	 *            父分组
	 * @return 子项的视图
	 * @see android.widget.BaseExpandableListAdapter#getChildView(int, int, boolean,
	 *      android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		RouteViewHolder routeViewHolder;
		if (convertView == null) {
			routeViewHolder = new RouteViewHolder();
			convertView = inflater.inflate(R.layout.search_result_child, null);
			routeViewHolder.routeStateIcon = (ImageView) convertView
					.findViewById(R.id.iv_route_state);
			routeViewHolder.routeTitleText = (TextView) convertView
					.findViewById(R.id.tv_route_title);
			convertView.setTag(routeViewHolder);
		} else {
			routeViewHolder = (RouteViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind because a recycled row may now stand for a
		// different group and child.
		convertView.setOnClickListener(new RouteClickListener(this,
				groupPosition, childPosition));
		// The step text comes from this group's plan, indexed by child position.
		String stepText = describeStep(result.getPlan(groupPosition),
				childPosition);
		if (stepText == null) {
			convertView.setVisibility(View.GONE);
		} else {
			// Icon parity matches describeStep: even children are walking steps, odd ones bus
			// rides.
			if (childPosition % 2 == 0) {
				routeViewHolder.routeStateIcon
						.setBackgroundResource(R.drawable.icon_foot);
			} else {
				routeViewHolder.routeStateIcon
						.setBackgroundResource(R.drawable.icon_bus);
			}
			routeViewHolder.routeTitleText.setText(stepText);
		}
		return convertView;
	}

	/**
	 * 获取分组中的子项的数量.
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @return 子项的数量
	 * @see android.widget.BaseExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		MKTransitRoutePlan plan = result.getPlan(groupPosition);
		// Children interleave walking routes and bus lines, so the count is their sum, e.g. 2
		// lines and 3 routes give 5 rows.
		return plan.getNumLines() + plan.getNumRoute();
	}

	/**
	 * 获取指定分组对应的数据.
	 * 
	 * @param groupPosition
	 *            分组的ID
	 * @return 始终为null
	 * @see android.widget.BaseExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	/**
	 * 获取父项的数量.
	 * 
	 * @return 父项的数量
	 * @see android.widget.BaseExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		// One group per plan in the result.
		return result.getNumPlan();
	}

	/**
	 * 获取指定分组的ID.
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @return 指定分组的ID
	 * @see android.widget.BaseExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * 返回显示指定组的视图.
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @param isExpanded
	 *            当前组是否展开
	 * @param convertView
	 *            当前组的convertView参数
	 * @param parent
	 *            分组父类
	 * @return 相应组的视图
	 * @see android.widget.BaseExpandableListAdapter#getGroupView(int, boolean,
	 *      android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RouteViewHolder routeViewHolder;
		// Every field below is rewritten on each call, so a recycled row shows no stale text.
		MKTransitRoutePlan plan = result.getPlan(groupPosition);
		if (convertView == null) {
			routeViewHolder = new RouteViewHolder();
			convertView = inflater.inflate(R.layout.search_result_parent, null);
			routeViewHolder.tagText = (TextView) convertView
					.findViewById(R.id.tv_plan_tag);
			routeViewHolder.titleText = (TextView) convertView
					.findViewById(R.id.tv_plan_title);
			routeViewHolder.timeText = (TextView) convertView
					.findViewById(R.id.tv_plan_time);
			routeViewHolder.planStateIcon = (ImageView) convertView
					.findViewById(R.id.iv_plan_state);
			convertView.setTag(routeViewHolder);
		} else {
			routeViewHolder = (RouteViewHolder) convertView.getTag();
		}
		// Plans are numbered from 1 in the tag text.
		routeViewHolder.tagText.setText(String.format(
				context.getString(R.string.map_plan), groupPosition + 1));

		int lineSum = plan.getNumLines();
		String linesString;
		if (lineSum != 1) {
			StringBuffer linesBuffer = new StringBuffer();
			for (int i = 0; i < lineSum; i++) {
				linesBuffer.append(getLineTitle(plan, i));
				linesBuffer.append("→");
			}
			linesString = linesBuffer.deleteCharAt(linesBuffer.length() - 1)
					.toString();
		} else {
			linesString = getLineTitle(plan, 0);
		}
		routeViewHolder.titleText.setText(linesString);
		routeViewHolder.timeText.setText(formatSummary(plan));
		/**
		 * 改变路线父节点箭头方向.
		 */
		if (isExpanded) {
			routeViewHolder.planStateIcon
					.setBackgroundResource(R.drawable.triangle2);
		} else {
			routeViewHolder.planStateIcon
					.setBackgroundResource(R.drawable.triangle);
		}
		return convertView;
	}

	/**
	 * ID是否稳定.
	 * 
	 * @return true或false
	 * @see android.widget.BaseExpandableListAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		// IDs are not stable, matching getGroupId and getChildId returning 0 for every row.
		return false;
	}

	/**
	 * 给定组的子位置的项是否可选.
	 * 
	 * @param groupPosition
	 *            分组的位置
	 * @param childPosition
	 *            分组中的子项的位置
	 * @return true或false
	 * @see android.widget.BaseExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps reach the RouteClickListener attached to each child
		// view instead.
		return false;
	}
}
