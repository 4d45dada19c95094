/*
 * Shows the stored train-ticket order history as two SimpleCursorAdapter lists, one ordered by
 * time and one by popularity. A radio group switches between them, hiding one layout, showing the
 * other and reloading it. A tap on the time list opens the order detail, and a tap on the hot list
 * asks before buying again from that row. A long press on either list asks before deleting by the
 * row's _id. Both lists load in onResume rather than onCreate, and the DAO and cursors close in
 * onPause. On resume or on the query button, pending orders are read into a list and passed to an
 * OrderQueryTask.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;

import java.util.ArrayList;
import java.util.HashMap;

/** 历史订单记录(火车) */
public class HistoricalOrdersTrain extends BaseActivity implements
		DialogInterface.OnCancelListener, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		RadioGroup.OnCheckedChangeListener {
	/** 按日期显示火车票历史订单 */
	private ListView timeList;
	/** 按热度显示火车票历史订单 */
	private ListView hotList;
	Dialog progressDialog;
	private Cursor timeCursor;
	private Cursor hotCursor;
	private Button queryButton;
	RadioGroup orderByGroup;
	/** 以时间顺序显示的火车票 */
	private LinearLayout timeLayout;
	/** 以热度显示的火车票 */
	private LinearLayout hotLayout;
	/** 时间订单列表适配器 */
	private SimpleCursorAdapter timeAdapter;
	/** 热度列表适配器 */
	private SimpleCursorAdapter hotAdapter;
	private TicketDialogs orderHelper;
	OrderDao orderDao;
	/**
	 * A new list is built on every queryOrders call and filled by queryPendingOrders before it
	 * goes to the task.
	 */
	private ArrayList<HashMap<String, Object>> orderItems;
	/**
	 * Assigned only when queryOrders finds pending orders; onCancel stops it.
	 */
	private OrderQueryTask queryTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historical_train);

		orderHelper = new TicketDialogs();

		queryButton = (Button) findViewById(R.id.btn_QureyOrder);
		queryButton.setOnClickListener(this);

		orderByGroup = (RadioGroup) findViewById(R.id.rg_order_by);
		orderByGroup.setOnCheckedChangeListener(this);

		timeList = (ListView) findViewById(R.id.lv_HistoricalOrdersTime);
		hotList = (ListView) findViewById(R.id.lv_HistoricalOrdersHot);
		timeLayout = (LinearLayout) findViewById(R.id.layout_time);
		hotLayout = (LinearLayout) findViewById(R.id.layout_hot);
		// No list is loaded here; onResume, which runs after onCreate, loads both.
		orderDao = new OrderDao();
		timeList.setOnItemLongClickListener(this);
		timeList.setOnItemClickListener(this);
		hotList.setOnItemLongClickListener(this);
		hotList.setOnItemClickListener(this);
	}

	private void confirmDelete(View v) {
		// The text comes from tv_id, which both adapters fill from the _id column, so deleting
		// works the same from either list.
		final String rowId = ((TextView) v.findViewById(R.id.tv_id)).getText()
				.toString();

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new TrainOrderDeleteListener(HistoricalOrdersTrain.this, rowId).onClick(dialog, which);
				// Both lists are reloaded after the delete listener runs, since the row can appear
				// in either ordering.
				refreshTimeOrders();
				refreshHotOrders();
			}
		};

		AlertDialog.Builder dialog = new AlertDialog.Builder(getParent())
				.setTitle("确实要删除这条记录吗？").setPositiveButton("确定", listener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For a cursor-backed adapter, the item at a position is the adapter's cursor moved to
		// that row.
		final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		switch (parent.getId()) {
		// The time list opens the detail directly. The hot list asks before buying again.
		case R.id.lv_HistoricalOrdersTime:
			orderHelper.showTrainDetail(this, cursor);
			break;
		case R.id.lv_HistoricalOrdersHot:
			new AlertDialog.Builder(getParent())
					.setTitle("确实要再次购买吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The row cursor captured at the tap is what
									// TrainOrderBackfillListener receives when 确定 is pressed.
									new TrainOrderBackfillListener(
											HistoricalOrdersTrain.this, cursor)
											.onClick(dialog, which);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_HistoricalOrdersTime:
			confirmDelete(view);
			break;
		case R.id.lv_HistoricalOrdersHot:
			confirmDelete(view);
			break;
		default:
			break;
		}
		// True marks the long press as handled, so releasing the finger does not also fire
		// onItemClick.
		return true;
	}

	/**
	 * Binds _id, order_num, trainNum and order_state to the four row views in that order. The
	 * column and view arrays pair by position and must stay the same length.
	 */
	public final void refreshTimeOrders() {
		if (timeCursor != null) {
			timeCursor.close();
		}
		timeCursor = orderDao.queryTrainOrders();
		timeAdapter = new SimpleCursorAdapter(this,
				R.layout.his_o_train_item_time, timeCursor, new String[] { "_id",
						"order_num", "trainNum", "order_state" }, new int[] {
						R.id.tv_id, R.id.tv_OrderNum, R.id.tv_TrainNum,
						R.id.tv_OrderState });
		timeList.setAdapter(timeAdapter);
	}

	/**
	 * Same pattern for the hot list: five columns, including start, end and order_amount, map to
	 * the five row views by position.
	 */
	public final void refreshHotOrders() {
		if (hotCursor != null) {
			hotCursor.close();
		}
		hotCursor = orderDao.queryHotTrains();
		hotAdapter = new SimpleCursorAdapter(this,
				R.layout.his_o_train_item_hot, hotCursor, new String[] { "_id",
						"trainNum", "start", "end", "order_amount" }, new int[] {
						R.id.tv_id, R.id.tv_TrainNum, R.id.tv_StartStation,
						R.id.tv_EndStation, R.id.tv_OrderCount });
		hotList.setAdapter(hotAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Here the layout is switched before the list reloads; either way the chosen list ends up
		// visible and freshly queried.
		switch (checkedId) {
		// 按时间排序
		case R.id.btn_Time:
			timeLayout.setVisibility(View.VISIBLE);
			hotLayout.setVisibility(View.GONE);
			refreshTimeOrders();
			break;
		// 按热度排序
		case R.id.btn_Hot:
			timeLayout.setVisibility(View.GONE);
			hotLayout.setVisibility(View.VISIBLE);
			refreshHotOrders();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The lists are loaded before the query task starts: the task's own OrderDao closes the
		// shared database when it stores a state. The task reloads the time list when it finishes.
		refreshTimeOrders();
		refreshHotOrders();
		queryOrders();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// These are the cursors also held in timeCursor and hotCursor; both are rebuilt through
		// the refreshes in onResume.
		if (timeAdapter != null && timeAdapter.getCursor() != null) {
			timeAdapter.getCursor().close();
		}
		if (hotAdapter != null && hotAdapter.getCursor() != null) {
			hotAdapter.getCursor().close();
		}
		orderDao.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTimeOrders();
		refreshHotOrders();
		queryOrders();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancels with interruption allowed; queryTask is assigned only in queryOrders when
		// pending orders exist.
		queryTask.cancel(true);
	}

	/** 在后台查询待处理的订单 */
	private void queryOrders() {
		orderItems = new ArrayList<HashMap<String, Object>>();
		// queryPendingOrders fills the supplied list in place; when it adds nothing, no task is
		// started.
		orderDao.queryPendingOrders(orderItems);
		if (orderItems.size() != 0) {
			queryTask = new OrderQueryTask(this);
			queryTask.execute(orderItems);
		}
	}
}
