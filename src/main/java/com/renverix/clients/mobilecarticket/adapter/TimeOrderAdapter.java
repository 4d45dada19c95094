/*
 * Shows order history from a database Cursor, one row per cursor row, with its id, train date,
 * start and end stations and a payment status. Column indexes are found once in the constructor.
 * getView moves the shared cursor to the position, reuses a his_o_car_item_time view through its
 * TimeOrderHolder, and turns the status column into a coloured label or a barcode icon.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;

/**
 * 车票历史订单(时间查询)数据适配器
 */
public final class TimeOrderAdapter extends BaseAdapter {

    private Cursor cursor;

    private LayoutInflater inflater;

    private int startColumn;

    private int endColumn;

    private int trainDateColumn;

    private int statusColumn;

    private int idColumn;

    /**
     * 构造函数
     */
    public TimeOrderAdapter(Context context, Cursor c) {
        cursor = c;
        inflater = LayoutInflater.from(context);

        // getColumnIndex gives -1 for a missing column, and each index is then used for every row.
        trainDateColumn = cursor.getColumnIndex("traindate");
        startColumn = cursor.getColumnIndex("startstation");
        endColumn = cursor.getColumnIndex("endstation");
        statusColumn = cursor.getColumnIndex("status");
        idColumn = cursor.getColumnIndex("_id");

    }

    /**
     * 获得cursor
     */
    public final Cursor getCursor() {
        // Returns the cursor that getView moves, so its position reflects the last row bound.
        return cursor;
    }

    @Override
    public final int getCount() {
        return cursor.getCount();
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
        // The move must come first because every getString below reads the current row; a position
        // the cursor cannot reach throws IllegalStateException.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("历史订单couldn't move cursor to position " + position);
        }
        TimeOrderHolder holder = null;

        if (convertView == null) {
            holder = new TimeOrderHolder();

            convertView = inflater.inflate(R.layout.his_o_car_item_time, parent, false);
            holder.trainDate = (TextView) convertView.findViewById(R.id.tv_TrainDate);
            holder.startStation = (TextView) convertView.findViewById(R.id.tv_StartStation);
            holder.endStation = (TextView) convertView.findViewById(R.id.tv_EndStation);
            holder.tableId = (TextView) convertView.findViewById(R.id.tv_TableId);
            holder.status = (TextView) convertView.findViewById(R.id.tv_Status);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_Status);

            convertView.setTag(holder);
        } else {
            holder = (TimeOrderHolder) convertView.getTag();
        }
        // Reset on every bind, so a reused row that showed the barcode for success starts again
        // with its text visible and the icon hidden.
        holder.statusIcon.setVisibility(View.GONE);
        holder.status.setVisibility(View.VISIBLE);
        holder.tableId.setText(cursor.getString(idColumn));
        holder.trainDate.setText(cursor.getString(trainDateColumn));
        holder.startStation.setText(cursor.getString(startColumn));
        holder.endStation.setText(cursor.getString(endColumn));
        String status = cursor.getString(statusColumn);
        // Putting the literal first keeps a null status from throwing. "fail" shows 尚未支付 in black,
        // "success" swaps the text for the barcode icon, and "unknown" shows 未知 in grey; any other
        // value keeps the text and colour the row already had.
        if ("fail".equals(status)) {
            holder.status.setText("尚未支付");
            holder.status.setTextColor(Color.BLACK);
        } else if ("success".equals(status)) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.barcode);
            holder.status.setVisibility(View.GONE);
        } else if ("unknown".equals(status)) {
            holder.status.setText("未知");
            holder.status.setTextColor(Color.GRAY);
        }

        return convertView;
    }
}
