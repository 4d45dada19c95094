/*
 * Feeds a help list with paired rows: the tag and info strings at the same index fill one
 * explain_item row, and the row's two TextViews are cached in a HelpHolder stored as the view's
 * tag.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;

/**
 * 帮助页面的数据适配器
 */
public final class HelpAdapter extends BaseAdapter {

    private String[] tags;

    private String[] infos;

    private LayoutInflater inflater;

    /**
     * 构造函数
     */
    public HelpAdapter(Context context, String[] tags, String[] infos) {
        inflater = LayoutInflater.from(context);
        this.tags = tags;
        this.infos = infos;
    }

    @Override
    public final int getCount() {
        // The row count comes from infos alone, so tags needs at least as many entries, or getView
        // throws ArrayIndexOutOfBoundsException.
        return infos.length;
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
        HelpHolder holder = null;

        // Views are looked up once per inflated row; reused rows take them from the tag.
        if (convertView == null) {
            holder = new HelpHolder();

            convertView = inflater.inflate(R.layout.explain_item, parent, false);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_help_tag);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_help_info);

            convertView.setTag(holder);
        } else {
            holder = (HelpHolder) convertView.getTag();
        }
        holder.tagView.setText(tags[position]);
        holder.infoView.setText(infos[position]);

        return convertView;
    }
}
