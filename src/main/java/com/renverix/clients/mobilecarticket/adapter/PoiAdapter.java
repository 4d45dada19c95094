/*
 * Lists MKPoiInfo results by name, one myspinner2 row each, reusing rows through a PoiViewHolder
 * stored in the view tag.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.MKPoiInfo;
import com.renverix.clients.mobilecarticket.R;

import java.util.ArrayList;

/**
 * 搜索poi功能的适配器.
 * 
 */
public final class PoiAdapter extends BaseAdapter{
	private ArrayList<MKPoiInfo> items;
	private LayoutInflater inflater;

	/**
	 * poi适配器构造函数.
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            数据对象
	 */
	
	public PoiAdapter(Context context, ArrayList<MKPoiInfo>result) {
		// The result list is held by reference; getCount reports its current size.
		items = result;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MKPoiInfo at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder poiViewHolder;
		if (convertView == null) {
			poiViewHolder = new PoiViewHolder();
			convertView = inflater.inflate(R.layout.myspinner2, parent, false);
			// The layout must hold a view with the platform id android.R.id.text1, which receives
			// the name.
			poiViewHolder.nameText = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(poiViewHolder);
		} else {
			// A recycled row already carries its holder, so no lookup is repeated.
			poiViewHolder = (PoiViewHolder) convertView.getTag();
		}
		poiViewHolder.nameText.setText(items.get(position).name);
		return convertView;
	}
}
