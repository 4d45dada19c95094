/*
 * Fills the grid from the cached arrival stations and starts ReachStationTask instead when the
 * cache is empty. Cancelling the progress dialog stops that task.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

/**
 * Grid of arrival stations backed by CityCache.reachSites; a tap writes the chosen name and
 * code into the query screen and goes back.
 */
public class ReachStationActivity extends BaseCityActivity{
	GridView cityGrid;
	HomeTabGroup tabGroup;
	public ToastHelper viewHelper;
	Dialog progressDialog;
	private ReachStationTask cityTask;
	
	public void onCancel(DialogInterface dialog)
	{
		// cancel(true) also allows interrupting the task's thread while it runs.
		this.cityTask.cancel(true);
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		viewHelper = ViewFactory.getView(this);
		tabGroup = (HomeTabGroup) getParent();
		this.cityGrid = ((GridView) findViewById(R.id.gv_city));
		this.cityGrid.setOnItemClickListener(this);
		// 缓存为空时从网络加载
		if (0 == CityCache.reachSites.size())
		{
			// Returns before setupGrid, so the grid is not built from the empty cache here.
			this.cityTask = new ReachStationTask(this);
			this.cityTask.execute(new Void[0]);
			return;
		}
		LayoutUtils.setupGrid(this, CityCache.reachSites, this.cityGrid);
		
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// The position indexes reachSites directly, so the grid must come from that same list in
		// the same order.
		String stationName = CityCache.reachSites.get(position).getTrainName();
		// A blank cell does nothing: the query screen is not touched and the screen stays open.
		if (!stationName.equals(""))
		{
			BaseGroupActivity group = (BaseGroupActivity) getParent();
			// The name and code are written into the shared query activity before back(), so both
			// are in place when that screen returns.
			BaseGroupActivity.getQueryActivity().reachStationText.setText(stationName);
			BaseGroupActivity.getQueryActivity().reachSiteCode = CityCache.reachSites.get(position).getFromCity();
			group.back();	
		}	
	}
}
