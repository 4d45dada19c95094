/*
 * Shows station names from a Cursor in grid cells and pads the grid with blank cells. getCount
 * returns UpdateHelper.alignCount of the row count taken at construction. getView reads the cursor
 * only for positions below that count and leaves the rest empty.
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
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.UpdateHelper;

/**
 * 车站名称适配器
 */
public final class StationCursorAdapter extends BaseAdapter {

    private Cursor cursor;

    private LayoutInflater inflater;

    private int stationColumn;

    /**
     * Read once in the constructor; getView compares positions with this value, not with the
     * cursor's live count.
     */
    private int count;

    /**
     * 构造函数
     */
    public StationCursorAdapter(Context context, Cursor c) {
        cursor = c;
        count = c.getCount();
        inflater = LayoutInflater.from(context);
        // Throws IllegalArgumentException when the cursor has no station column.
        stationColumn = c.getColumnIndexOrThrow("station");
    }

    @Override
    public final int getCount() {
        return UpdateHelper.alignCount(count);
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
        // Padding positions skip the move because the cursor has no row there; a real row that
        // cannot be reached throws.
        if (count > position && !cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        StationCursorHolder holder;
        if (convertView == null) {
            holder = new StationCursorHolder();

            convertView = inflater.inflate(R.layout.city_name, parent, false);
            holder.stationName = (TextView) convertView.findViewById(R.id.tv_city_num);
            // The height is set only on inflate, so reused cells keep gridHeightSix.
            holder.stationName.setHeight(LayoutUtils.gridHeightSix);

            convertView.setTag(holder);
        } else {
            holder = (StationCursorHolder) convertView.getTag();
        }
        // 超出实际数据的补位格子显示为空
        if (count > position) {
            holder.stationName.setText(cursor.getString(stationColumn));
        } else {
            // Clearing is needed because a reused cell may still hold a station name.
            holder.stationName.setText("");
        }
        return convertView;
    }
}
