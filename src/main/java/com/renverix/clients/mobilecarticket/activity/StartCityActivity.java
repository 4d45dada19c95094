/*
 * Start-city grid: a tap on a named city stores its one-based index and runs a StartCityTask in
 * query mode. loadCityStream returns the request stream for that city. Flag 1 fetches ride sites
 * for cityIndex, and any other flag fetches provinces for cityIndex and cityCode. The flag is kept
 * in mode.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.adapter.CityGridAdapter;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.TrainRequests;
import com.renverix.clients.mobilecarticket.dialogs.UpdateHelper;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.io.InputStream;

public class StartCityActivity extends BaseCityActivity{
	private GridView cityGrid = null;
	HomeTabGroup tabGroup;
	public ToastHelper viewHelper;
	Dialog progressDialog;
	String cityCode = null;
	String selectedName;
	String selectedCity;
	int cityIndex;
	StartCityTask cityTask;
	private int mode;
	
	public final InputStream loadCityStream(int flag)
	{
		// The flag is recorded before the request, so mode matches the last stream handed out.
		this.mode = flag;
		if (flag == 1)
		{
			// Uses cityIndex as set by the latest tap, so a tap must come before this call.
			return TrainRequests.fetchRidesites(this.cityIndex);
		}
		return TrainRequests.fetchProvinces(this.cityIndex, this.cityCode);
	}
	
	public void onCancel(DialogInterface dialog)
	{
		// Cancels the task created by the most recent tap, with interruption allowed.
		this.cityTask.cancel(true);
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		this.viewHelper = ViewFactory.getView(this);
		this.tabGroup = ((HomeTabGroup) getParent());
		this.cityGrid = ((GridView) findViewById(R.id.gv_city));
		LayoutUtils.initGridHeightFive(findViewById(R.id.iv_gv_title));
		// Cells come from CityGridAdapter, and onItemClick reads the name at the same position
		// from getStartCities.
		this.cityGrid.setAdapter(new CityGridAdapter(this));
		this.cityGrid.setOnItemClickListener(this);
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		
		// Blank entries of getStartCities start no task, so empty cells ignore taps.
		this.selectedCity = UpdateHelper.getStartCities()[position];
		if (!TextUtils.isEmpty(this.selectedCity))
		{
			// Grid positions start at 0, requests at 1: the first cell sends index 1.
			this.cityIndex = (position + 1);
			// A new task on each tap, since an AsyncTask can be executed only once.
			this.cityTask = new StartCityTask(this);
			this.cityTask.useQueryMode();
			this.cityTask.execute(new Void[0]);
		}
	}
}
