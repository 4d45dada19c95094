/*
 * Station search screen over the train table of a local SQLite database. It shows hot stations by
 * default and prefix matches while the user types. A tap writes the station into the start or end
 * field of the query activity and goes back. filterStations owns the database and cursor: it opens
 * the database once, closes the previous cursor before each query and hands the new one to a fresh
 * StationCursorAdapter. onDestroy closes both. The trainCity extra decides which field is filled
 * and sets the search hint for the end field.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.adapter.StationCursorAdapter;
import com.renverix.clients.mobilecarticket.dialogs.DatabaseLoader;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;

public class TrainCityActivity extends Activity implements
		AdapterView.OnItemClickListener, TextWatcher
{
	private GridView cityGrid = null;
	private SQLiteDatabase database;
	private Cursor cursor;
	private EditText searchBox;
	private int cityType;
	
	private void filterStations(String filterContent)
	{
		// Opened lazily on the first query and reused until onDestroy clears it.
		if (this.database == null)
			this.database = DatabaseLoader.openDatabase();
		// The old cursor is closed before the new query, so repeated keystrokes leave no open
		// cursors; its adapter is replaced just below.
		if ((this.cursor != null) && (!this.cursor.isClosed()))
			this.cursor.close();
		// Empty input lists only rows with hot 3 or 2, hot 3 first; every other station stays
		// hidden.
		if (filterContent.equals(""))
		{
			String hotSql = "select station from train  where hot=3 or hot=2 order by hot desc";
			this.cursor = this.database.rawQuery(hotSql, null);
		}
		else 
		{
			String normalSql = "select station,hot from train where station like ? or shortcode like ? or fullcode like ? order by hot desc";
			// Prefix match on name, short code or full code: "bj" becomes "bj%" and matches rows
			// where any of the three starts with it, highest hot first.
			String pattern = filterContent + "%";
			// The same pattern is bound three times as parameters rather than joined into the SQL
			// text.
			this.cursor = this.database.rawQuery(normalSql, new String[] { pattern, pattern, pattern });		
		}
		if (this.cursor != null)
		{
			this.cityGrid.setAdapter(new StationCursorAdapter(this, this.cursor));
		}
	}
	
	public void afterTextChanged(Editable s)
	{
		// Trimmed, so a box with only spaces falls back to the hot list.
		String filterText = s.toString().trim();
		this.filterStations(filterText);
		
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		getWindow();
		this.cityGrid = ((GridView) findViewById(R.id.gv_city));
		// The hot list is loaded before the search box gets its listener, so the grid starts
		// filled.
		this.filterStations("");
		this.cityGrid.setOnItemClickListener(this);
		this.searchBox = ((EditText) findViewById(R.id.et_tarin_city));
		this.searchBox.setVisibility(View.VISIBLE);
		this.searchBox.addTextChangedListener(this);
		// Without extras cityType stays 0 and the hint is left unchanged.
		if(getIntent().getExtras()!=null){
			getIntent().getExtras().getInt("type"); 
			// The same value is compared with endCityCode here and with startCityCode on tap.
			this.cityType=getIntent().getExtras().getInt("trainCity"); 
			if(this.cityType==QueryActivity.endCityCode){
				this.searchBox.setHint(R.string.train_end);
			}
		}	
		LayoutUtils.initGridHeightSix(findViewById(R.id.iv_gv_title));
	}
	protected void onDestroy()
	{
		super.onDestroy();
		if (this.database != null)
		{
			// The reference is cleared after closing, so a later filterStations would open the
			// database again.
			DatabaseLoader.closeDatabase();
			this.database = null;
		}
		if (this.cursor != null)
		{
			this.cursor.close();
			this.cursor = null;
		}
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id)
	{
		BaseGroupActivity activityGroup = (BaseGroupActivity) getParent();
		// The name is read from the cell's text view, not from the cursor, and an empty cell is
		// skipped below.
		TextView stationNameView = (TextView) view.findViewById(R.id.tv_city_num);
		String station = stationNameView.getText().toString();
		if (!station.equals(""))
		{
			// Only startCityCode fills the start field; any other cityType fills the end field.
			if(this.cityType==QueryActivity.startCityCode){
				BaseGroupActivity.getQueryActivity().trainStartText
				.setText(station);	
			}else{
				BaseGroupActivity.getQueryActivity().trainEndText
				.setText(station);
			}		
			activityGroup.back();
		}
	}
	
	/**
	 * Back key slides back and removes this view. Back is consumed; other keys go on to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			//向左推入一页，向右推出一页
			BaseGroupActivity.viewFlipper.setInAnimation(AnimationUtils
					.loadAnimation(this, R.anim.push_left_in));
			BaseGroupActivity.viewFlipper.setOutAnimation(AnimationUtils
					.loadAnimation(this, R.anim.push_right_out));
			BaseGroupActivity.viewFlipper.showPrevious();
			// Removes child 1, so this screen is expected to be the second view in the flipper;
			// the pop keeps activityStack in step.
			BaseGroupActivity.viewFlipper.removeViewAt(1);
			BaseGroupActivity.activityStack.pop();
		}
		// Back is consumed here; other keys (volume, menu) go on to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}
	
	public void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		
	}
}
