/*
 * Backs a grid of departure city names. The names are fetched once from
 * UpdateHelper.getStartCities() when the adapter is built, so the grid shows that array as it was
 * then, and each position doubles as its item id.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.UpdateHelper;

/**
 * The grid of departure cities, from the startCity array padded to fill the grid.
 */
public final class CityGridAdapter extends BaseAdapter {

    private final String[] cities = UpdateHelper.getStartCities();

    private final LayoutInflater inflater;

    public CityGridAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return cities.length;
    }

    @Override
    public final Object getItem(int position) {
        return cities[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StationNameHolder holder;
        // Cells are inflated only when the grid has none to recycle; the holder stored as the
        // view's tag saves the lookup on reuse, and the LayoutUtils.gridHeightFive height is set
        // once, at inflation.
        if (convertView == null) {
            holder = new StationNameHolder();
            convertView = inflater.inflate(R.layout.city_name, parent, false);
            holder.stationName = (TextView) convertView.findViewById(R.id.tv_city_num);
            holder.stationName.setHeight(LayoutUtils.gridHeightFive);
            convertView.setTag(holder);
        } else {
            holder = (StationNameHolder) convertView.getTag();
        }
        // On reuse only the text changes.
        holder.stationName.setText(cities[position]);
        return convertView;
    }
}
