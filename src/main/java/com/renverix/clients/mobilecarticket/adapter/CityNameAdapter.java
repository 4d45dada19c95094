/*
 * Binds a list of City objects to grid cells, one TextView per city showing its getTrainName().
 * Each cell is inflated once from city_name and reused through the CityHolder kept in its tag, and
 * every bind picks a text size from the length of the name.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.model.City;

import java.util.ArrayList;

/**
 * 城市名称列表适配器
 */
public final class CityNameAdapter extends BaseAdapter {

    private ArrayList<City> cities;

    private LayoutInflater inflater;

    /**
     * 构造函数
     */
    public CityNameAdapter(ArrayList<City> cities, Activity context) {
        this.cities = cities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return cities.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CityHolder holder = null;

        if (convertView == null) {
            holder = new CityHolder();

            convertView = inflater.inflate(R.layout.city_name, parent, false);
            holder.cityNum = (TextView) convertView.findViewById(R.id.tv_city_num);
            // The cell height is set only when the row is first inflated; reused rows keep it.
            holder.cityNum.setHeight(LayoutUtils.gridHeightFive);
            // Taken before any resize, so it is the layout's own size in pixels.
            holder.textSize = holder.cityNum.getTextSize();

            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        String name = cities.get(position).getTrainName();
        // A name over 10 characters gets a fixed sp size, 16 when DeviceInfo.screenHeight exceeds
        // 800 and 14 otherwise; for example, an 11-character name on a screen 854 high is shown at
        // 16sp.
        if (name.length() > 10) {
            int textSize = 14;
            if (DeviceInfo.screenHeight > 800) {
                textSize = 16;
            }
            holder.cityNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else {
            // This is needed because a reused row may still carry the smaller size set for a long
            // name.
            holder.cityNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
        }
        holder.cityNum.setText(name);

        return convertView;
    }
}
