/*
 * Feeds a list view with one row per SeatInfo, inflating order_type_price rows and reusing them
 * through an OrderPriceViewHolder kept in each row's tag. getView reads the item at the row's
 * position from the held list and fills two text views from formatted resource strings.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;
import com.renverix.clients.mobilecarticket.model.SeatInfo;

import java.util.ArrayList;

/**
 * 车票类型适配器.
 * 
 */
public final class OrderPriceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SeatInfo> items;
	
	/**
	 * 车票类型适配器构造函数.
	 * 
	 * @param list
	 * 				数据对象
	 * @param parent
	 * 				父类上下文
	 */
	public OrderPriceAdapter(ArrayList<SeatInfo> list, Activity parent) {
		// The caller's list is held by reference, so getCount and getView follow its current
		// contents; a null list makes getCount throw NullPointerException.
		items = list;
		inflater = LayoutInflater.from(parent);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index boxed as an Integer, not the SeatInfo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderPriceViewHolder orderPriceViewHolder;
		if (convertView == null) {
			orderPriceViewHolder = new OrderPriceViewHolder();
			convertView = inflater.inflate(R.layout.order_type_price, parent,false);
			orderPriceViewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_TrainType);
			orderPriceViewHolder.lastText = (TextView) convertView.findViewById(R.id.tv_TrainLast);
			convertView.setTag(orderPriceViewHolder);
		} else {
			orderPriceViewHolder = (OrderPriceViewHolder) convertView.getTag();
		}
		
		// Format strings come from the static BuyTicketApp.instance, which must be set before rows
		// are drawn; the first text gets seat status then seat name, the second the seat code.
		orderPriceViewHolder.priceText.setText(String.format(
				BuyTicketApp.instance.getString(R.string.adapter_price), 
				items.get(position).getSeatStatus(), items.get(position).getSeatName()));
		orderPriceViewHolder.lastText.setText(String.format(
				BuyTicketApp.instance.getString(R.string.adapter_last),
				items.get(position).getSeatCode()));
		
		return convertView;
	}
}
