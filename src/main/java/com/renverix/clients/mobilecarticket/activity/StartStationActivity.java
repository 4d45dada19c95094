/*
 * Departure-station grid built from CityCache.rideSites. When that cache is empty,
 * StartStationTask loads it first. A tap on a named station stores its name and code and the sale
 * date range on QueryActivity, then runs another StartStationTask.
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
 * Departure station grid backed by CityCache.rideSites.
 */
public class StartStationActivity extends BaseCityActivity{
	String selectedCode;
	String selectedStation;
	HomeTabGroup tabGroup;
	public ToastHelper viewHelper;
	Dialog progressDialog;
	int area;
	private StartStationTask stationTask;
	GridView stationGrid;
	
	public void onCancel(DialogInterface dialog)
	{
		// Cancels the latest station task with interruption allowed.
		this.stationTask.cancel(true);
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		this.viewHelper = ViewFactory.getView(this);
		this.stationGrid = ((GridView) findViewById(R.id.gv_city));
		this.stationGrid.setOnItemClickListener(this);
		this.tabGroup = ((HomeTabGroup) getParent());
		// area comes from the caller's intent and is 0 when the extra is missing.
		this.area = getIntent().getIntExtra("area", 0);
		// A filled cache builds the grid at once with no network task.
		if (!CityCache.rideSites.isEmpty()) {
			LayoutUtils.setupGrid(this, CityCache.rideSites, this.stationGrid);
			
		}else{
			this.stationTask = new StartStationTask(this);
			this.stationTask.execute(new String[0]);
		}
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// The position indexes rideSites directly.
		this.selectedStation = CityCache.rideSites.get(position).getTrainName();
		// A blank name ends the tap before the code, dates or task are touched.
		if (!this.selectedStation.equals(""))
		{
			this.selectedCode = CityCache.rideSites.get(position).getFromCity();
			// 可售日期范围
			QueryActivity.minSaleDate = CityCache.rideSites.get(position).getTravelDate();
			// The record's getPassengerName value becomes the upper sale bound; both bounds are
			// static on QueryActivity, so they outlive this screen.
			QueryActivity.maxSaleDate = CityCache.rideSites.get(position).getPassengerName();
			// A fresh task object, because an AsyncTask can be executed only once.
			this.stationTask = new StartStationTask(this);
			this.stationTask.execute(new String[0]);	
		}
	}
}
