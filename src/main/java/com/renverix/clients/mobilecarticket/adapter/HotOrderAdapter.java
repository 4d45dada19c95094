/*
 * Shows saved order history from a database Cursor, one list row per cursor row, with its id,
 * start station, end station and hot count. Column indexes are looked up once in the constructor.
 * getView moves the shared cursor to the row's position before reading it, then fills a recycled
 * his_o_car_item_hot view through its HotOrderHolder.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;

/**
 * 车票历史订单(热度查询)数据适配器
 */
public final class HotOrderAdapter extends BaseAdapter {
    private Cursor cursor;

    private LayoutInflater inflater;

    private int startColumn;

    private int endColumn;

    private int hotColumn;

    private int idColumn;

    /**
     * 构造函数
     */
    public HotOrderAdapter(Context context, Cursor c) {
        cursor = c;
        inflater = LayoutInflater.from(context);
        // getColumnIndex gives -1 for a column the cursor lacks, and each index is reused for
        // every row.
        startColumn = cursor.getColumnIndex("startstation");
        endColumn = cursor.getColumnIndex("endstation");
        hotColumn = cursor.getColumnIndex("hot");
        idColumn = cursor.getColumnIndex("_id");
    }

    /**
     * 获得cursor
     */
    public final Cursor getCursor() {
        // Returns the same cursor that getView moves, so its position is that of the last row
        // bound.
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
        // The cursor has to move first because every getString below reads its current row; a
        // position it cannot reach throws IllegalStateException.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("历史订单_热度查询couldn't move cursor to position "
                + position);
        }
        HotOrderHolder holder = null;
        if (convertView == null) {
            holder = new HotOrderHolder();

            convertView = inflater.inflate(R.layout.his_o_car_item_hot, parent, false);
            holder.startStation = (TextView) convertView.findViewById(R.id.tv_StartStation);
            holder.endStation = (TextView) convertView.findViewById(R.id.tv_ReachStation);
            holder.hot = (TextView) convertView.findViewById(R.id.tv_Hot);
            holder.tableId = (TextView) convertView.findViewById(R.id.tv_TableId);

            convertView.setTag(holder);
        } else {
            holder = (HotOrderHolder) convertView.getTag();
        }
        holder.tableId.setText(cursor.getString(idColumn));
        holder.startStation.setText(cursor.getString(startColumn));
        holder.endStation.setText(cursor.getString(endColumn));
        // The count gets the 次 suffix, so a stored 3 shows as 3次.
        holder.hot.setText(cursor.getString(hotColumn) + "次");

        return convertView;
    }
}
