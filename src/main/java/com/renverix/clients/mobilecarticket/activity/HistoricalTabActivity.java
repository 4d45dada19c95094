package com.renverix.clients.mobilecarticket.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.AppConfig;

public class HistoricalTabActivity extends TabActivity{
	TabHost tabHost;
	private RadioGroup queryGroup;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.his_o_tabhost);

		tabHost = getTabHost();

		final int length = AppConfig.historyClasses.length;
		// tabTitles and historyClasses are parallel arrays. Each title serves as both the tag and the
		// label of tab i, so tabTitles must be at least as long as historyClasses.
		for (int i = 0; i < length; i++) {
			//用来创建得到可配置的Tabhost容器的小部件
			TabHost.TabSpec spec = tabHost.newTabSpec(AppConfig.tabTitles[i])
			.setIndicator(AppConfig.tabTitles[i])
			.setContent(new Intent(this, AppConfig.historyClasses[i]));
			tabHost.addTab(spec);
		}
		
		queryGroup = (RadioGroup) findViewById(R.id.rg_query);
		// A tab is chosen by the checked button's text, so each button's text must equal a tab
		// title. Toggling the first button afterwards fires this listener and selects the first
		// tab.
		queryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getTabHost().setCurrentTabByTag(((RadioButton)group.findViewById(checkedId)).getText().toString());
			}});
		
		((RadioButton)queryGroup.getChildAt(0)).toggle();
	}
}
