/*
 * Lists trains from a list of TrainInfo in train_line_item rows and opens the order screen when a
 * row's order button is tapped. getView fills each row's text, hides every seat-class view, then
 * shows only the classes found in that train's seats, merging each set of berth tiers into one
 * line. The adapter itself is the click listener for every button. The button's tag carries the
 * row position, which onClick uses to pick the train and either refuse it when isBooked() is false
 * or pass it, with the activity's startTime, to OrderTrainActivity through the parent
 * BaseGroupActivity.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.BaseGroupActivity;
import com.renverix.clients.mobilecarticket.activity.LineTrainActivity;
import com.renverix.clients.mobilecarticket.activity.OrderTrainActivity;
import com.renverix.clients.mobilecarticket.model.SeatInfo;
import com.renverix.clients.mobilecarticket.model.TrainInfo;

import java.util.ArrayList;

/**
 * 车次列表数据适配器
 */
public final class LineTrainAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Kept for string lookups in getView and for the casts in onClick.
     */
    private Context context;

    private LayoutInflater inflater;

    private ArrayList<TrainInfo> trains;

    /**
     * 构造函数
     */
    public LineTrainAdapter(Context context, ArrayList<TrainInfo> trains) {
        this.context = context;
        this.trains = trains;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return trains.size();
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
        TrainLineHolder holder = null;

        if (convertView == null) {
            holder = new TrainLineHolder();

            convertView = inflater.inflate(R.layout.train_line_item, parent, false);
            holder.trainNum = (TextView) convertView.findViewById(R.id.order_train_num);
            holder.trainType = (TextView) convertView.findViewById(R.id.order_train_type);
            holder.timeStart = (TextView) convertView.findViewById(R.id.order_time_s);
            holder.timeEnd = (TextView) convertView.findViewById(R.id.order_time_e);
            holder.stationStart = (TextView) convertView.findViewById(R.id.order_station_s);
            holder.stationEnd = (TextView) convertView.findViewById(R.id.order_station_e);
            holder.timeConsume = (TextView) convertView.findViewById(R.id.order_time_consum);
            holder.mileage = (TextView) convertView.findViewById(R.id.order_mileage);
            holder.button = (Button) convertView.findViewById(R.id.btn_order);
            // One listener serves all rows; the row is told apart by the tag set below on every
            // bind.
            holder.button.setOnClickListener(this);

            holder.rw = (TextView) convertView.findViewById(R.id.order_rw);
            holder.yz = (TextView) convertView.findViewById(R.id.order_yz);
            holder.yw = (TextView) convertView.findViewById(R.id.order_yw);
            holder.ydz = (TextView) convertView.findViewById(R.id.order_ydz);
            holder.edz = (TextView) convertView.findViewById(R.id.order_edz);

            convertView.setTag(holder);
        } else {
            holder = (TrainLineHolder) convertView.getTag();
        }

        // Set on each bind, not just on inflate, so a reused button points at the row it now
        // shows.
        holder.button.setTag(position);
        holder.trainNum.setText(trains.get(position).getStationCode());
        holder.trainType.setText(String.format(context.getString(R.string.order_train_type), trains
            .get(position).getSeatType()));
        holder.timeStart.setText(trains.get(position).getStartTime());
        holder.timeEnd.setText(trains.get(position).getDuration());
        holder.stationStart.setText(trains.get(position).getStationName());
        holder.stationEnd.setText(trains.get(position).getArriveTime());
        holder.timeConsume.setText(trains.get(position).getRemark());
        holder.mileage.setText(String.format(context.getString(R.string.adapter_mileage), trains
            .get(position).getTrainNo()));

        // All seat views are hidden on every bind, so a reused row does not keep the classes of
        // the train it showed before.
        holder.yz.setVisibility(View.GONE);
        holder.edz.setVisibility(View.GONE);
        holder.ydz.setVisibility(View.GONE);
        holder.rw.setVisibility(View.GONE);
        holder.yw.setVisibility(View.GONE);

        // Here '--' marks a berth tier that no seat has named; a berth line is shown only when at
        // least one of its tiers has moved off '--'.
        String rwUp = "--", rwDown = "--", ywUp = "--", ywMid = "--", ywDown = "--";
        ArrayList<SeatInfo> listSeat = trains.get(position).getSeats();
        for (SeatInfo s : listSeat) {
            // getSeatStatus() picks the class and getSeatName() is the value shown. Single-class
            // seats are shown straight away, while berth tiers are only collected, and a class
            // matching no branch is ignored.
            String seatClass = s.getSeatStatus(),
                    status = s.getSeatName();
            if (seatClass.equals("硬座")) {
                holder.yz.setVisibility(View.VISIBLE);
                holder.yz.setText(String.format(context.getString(R.string.adapter_yz), status));
            } else if (seatClass.equals("软卧上")) {
                rwUp = status;
            } else if (seatClass.equals("软卧下")) {
                rwDown = status;
            } else if (seatClass.equals("硬卧上")) {
                ywUp = status;
            } else if (seatClass.equals("硬卧中")) {
                ywMid = status;
            } else if (seatClass.equals("硬卧下")) {
                ywDown = status;
            } else if (seatClass.equals("二等座")) {
                holder.edz.setVisibility(View.VISIBLE);
                holder.edz.setText(String.format(context.getString(R.string.adapter_edz), status));
            } else if (seatClass.equals("一等座")) {
                holder.ydz.setVisibility(View.VISIBLE);
                holder.ydz.setText(String.format(context.getString(R.string.adapter_ydz), status));
            }
        }
        // For example, seats with only 软卧下 = 5 leave rwUp at '--' and set rwDown to '5', so the
        // soft-berth line shows and is formatted with '--' and '5'.
        if (!rwUp.equals("--") || !rwDown.equals("--")) {
            holder.rw.setVisibility(View.VISIBLE);
            holder.rw.setText(String.format(context.getString(R.string.adapter_rw), rwUp, rwDown));
        }
        // Hard berths work the same way with three tiers; the line stays hidden if no seat names
        // any of them.
        if (!ywUp.equals("--") || !ywMid.equals("--") || !ywDown.equals("--")) {
            holder.yw.setVisibility(View.VISIBLE);
            holder.yw.setText(String.format(context.getString(R.string.adapter_yw), ywUp, ywMid,
                ywDown));
        }

        return convertView;
    }

    @Override
    public final void onClick(View v) {
        // Both casts throw ClassCastException unless the adapter was built with a
        // LineTrainActivity hosted inside a BaseGroupActivity.
        BaseGroupActivity parentGroup = (BaseGroupActivity) ((LineTrainActivity) context).getParent();
        // A sold-out train is refused, as a tap on its row refuses it (the form needs a seat).
        if (!trains.get(Integer.parseInt(v.getTag().toString())).isBooked()) {
            ((LineTrainActivity) context).toaster.showToast("所有票已售完,请选择其他车次!");
            return;
        }
        // The train is passed serialized under "train" and the activity's startTime under "date",
        // and OrderTrainActivity is pushed inside the parent group with the push-right-in and
        // push-left-out animations.
        Intent intent = new Intent(context, OrderTrainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("train", trains.get(Integer.parseInt(v.getTag().toString())));
        bundle.putString("date", ((LineTrainActivity) context).startTime);
        intent.putExtras(bundle);
        parentGroup.startChildActivity("OrderTrainActivity", intent, R.anim.push_right_in,
            R.anim.push_left_out);
    }
}
