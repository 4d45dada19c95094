/*
 * Lets the user pick a destination city from a grid. The grid is filled from CityCache.reachCities
 * when that list is non-empty; otherwise ReachCityTask loads it. Tapping a city stores its name in
 * selectedCity and runs ReachCityTask again. Cancelling the dialog cancels the latest task.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

public class ReachCityActivity extends BaseCityActivity {

	public GridView cityGrid;

	String ridesiteCode;
	private ReachCityTask loadTask;
	HomeTabGroup tabGroup;
	String selectedCity;
	int area;
	
	Dialog progressDialog;
	public ToastHelper messageHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabGroup = (HomeTabGroup) getParent();
		setContentView(R.layout.city_activity);
		messageHelper = ViewFactory.getView(this);
		cityGrid = (GridView) findViewById(R.id.gv_city);
		cityGrid.setOnItemClickListener(this);
	
		
		// area defaults to 0 when the extra is missing, and ridesite_code is null when absent.
		area = getIntent().getIntExtra("area",0);	
		ridesiteCode = getIntent().getStringExtra("ridesite_code");
		// A non-empty cache skips the load task entirely.
		if(CityCache.reachCities.size() != 0){
			LayoutUtils.setupGrid(this, CityCache.reachCities, cityGrid);
		}
		else
		{
			loadTask = new ReachCityTask(this);
			loadTask.execute();
		}
			

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes CityCache.reachCities directly, so the grid must show that list in the
		// same order.
		selectedCity= CityCache.reachCities.get(position).getTrainName();
		
		// An empty city name starts no task.
		if (!selectedCity.equals(""))
		{
			loadTask = new ReachCityTask(this);
			loadTask.execute();
		}
		

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// cancel(true) may interrupt the running task. It acts on whichever task was started last.
		loadTask.cancel(true);
	}
}
