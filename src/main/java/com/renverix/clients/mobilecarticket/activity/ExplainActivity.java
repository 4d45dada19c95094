/*
 * Shows the help screen: a list whose HelpAdapter receives the help_tags and help_infos string
 * arrays from resources.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.adapter.HelpAdapter;

/**
 * 更多 - 帮助：帮助主题和说明的列表
 */
public class ExplainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain);
		Resources res = getResources();
		ListView helpListView = (ListView) findViewById(R.id.lv_explain);
		// Both arrays are read from resources at creation and passed in that order, topics first,
		// then their texts.
		helpListView.setAdapter(new HelpAdapter(this, res.getStringArray(R.array.help_tags),
				res.getStringArray(R.array.help_infos)));
	}
}
