/*
 * Lists coach runs from a list of CarRunInfo in car_line_item rows, each filled from one entry:
 * the first price, the train number, a seat figure and the train type. For one start city the seat
 * figure becomes a yes/no label. The labels are read from string resources once in the constructor
 * and are compared with the owning LineCarActivity's startCity on each bind.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.LineCarActivity;
import com.renverix.clients.mobilecarticket.model.CarRunInfo;

import java.util.ArrayList;

/**
 * 汽车班次列表数据适配器
 */
public final class LineCarAdapter extends BaseAdapter {

    private LineCarActivity activity;

    private ImageButton button;

    private ArrayList<CarRunInfo> lines;

    /**
     * Loaded once, so getView can compare and set these strings without a resource lookup per row.
     */
    private String xmLabel, haveLabel, notHaveLabel;

    private LayoutInflater inflater;

    /**
     * 构造函数
     */
    public LineCarAdapter(LineCarActivity context, ArrayList<CarRunInfo> lineCarlist) {
        activity = context;
        lines = lineCarlist;
        xmLabel = context.getString(R.string.operateCity_XM);
        haveLabel = context.getString(R.string.operateCity_have);
        notHaveLabel = context.getString(R.string.operateCity_not_have);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return lines.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.button;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LineCarHolder holder = null;

        if (convertView == null) {
            holder = new LineCarHolder();

            convertView = inflater.inflate(R.layout.car_line_item, null);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.runsTime = (TextView) convertView.findViewById(R.id.tv_runsTime);
            holder.leftSeat = (TextView) convertView.findViewById(R.id.tv_leftSeat);
            holder.endStation = (TextView) convertView.findViewById(R.id.tv_endstation);

            convertView.setTag(holder);
        } else {
            holder = (LineCarHolder) convertView.getTag();
        }
        CarRunInfo lineCar = lines.get(position);
        // Only the first price is shown, so getPrices() must hold at least one entry.
        holder.price.setText(lineCar.getPrices().get(0).getPrice());
        holder.runsTime.setText(lineCar.getTrainNo());
        // The seat text shown comes from getFromStation(); it is replaced below only when the
        // start city equals xmLabel.
        String leftSeat = lineCar.getFromStation();
        // 该城市只显示有无余票，不显示具体数量
        if (xmLabel.equals(activity.startCity)) {
            // An empty value or 0 shows notHaveLabel, and 5 shows haveLabel; a value that
            // Integer.parseInt cannot read throws NumberFormatException.
            if (!TextUtils.isEmpty(leftSeat) && Integer.parseInt(leftSeat) > 0) {
                leftSeat = haveLabel;
            } else {
                leftSeat = notHaveLabel;
            }
        }
        holder.leftSeat.setText(leftSeat);
        holder.endStation.setText(lineCar.getTrainType());

        return convertView;
    }
}
