/*
 * Shows the stored car-ticket order history in one of two lists, one ordered by time and one by
 * popularity. A radio group chooses the list, shows its layout and reloads it from OrderDao. A tap
 * on a row leads to the ticket detail or a buy-again dialog, and a long press leads to a delete
 * dialog. Both read the row's table id from the row view and hand it to listener objects. Cursors
 * and the DAO are closed in onPause and reopened through the refreshes in onResume, which also
 * starts an OrderQueryTask for orders stored as "unknown"; the query button does the same for
 * "fail" orders.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.adapter.HotOrderAdapter;
import com.renverix.clients.mobilecarticket.adapter.TimeOrderAdapter;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.nav.OrderQueryTask;

/**
 * 历史订单记录(汽车)
 */
public class HistoricalOrdersCar extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {
	private ListView timeList;
	private ListView hotList;
	/**
	 * Cursors behind the two lists, kept so each refresh can close the previous one before
	 * querying again.
	 */
	private Cursor timeCursor;
	private Cursor hotCursor;
	private Button queryButton;
	/** 按时间查询/按热度查询的单选按钮 */
	RadioGroup orderByGroup;
	/** 按时间查询或按热度查询对应的View */
	private LinearLayout timeLayout;
	private LinearLayout hotLayout;
	/**
	 * Shared by the lists, dialogs and query tasks; it is closed in onPause and queried again in
	 * onResume, so its queries must keep working after close().
	 */
	OrderDao orderDao;
	/** 按热度查询,历史记录适配器 */
	private HotOrderAdapter hotAdapter;
	/** 按时间查询,历史记录适配器 */
	private TimeOrderAdapter timeAdapter;
	private TicketDialogs orderHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historical_car);

		orderHelper = new TicketDialogs();

		orderByGroup = (RadioGroup) findViewById(R.id.rg_order_by);
		orderByGroup.setOnCheckedChangeListener(this);

		queryButton = (Button) findViewById(R.id.btn_QureyOrder);
		queryButton.setOnClickListener(this);// 点击后会按时间查询

		timeList = (ListView) findViewById(R.id.lv_HistoricalOrdersTime);
		hotList = (ListView) findViewById(R.id.lv_HistoricalOrdersHot);
		timeLayout = (LinearLayout) findViewById(R.id.layout_time);
		hotLayout = (LinearLayout) findViewById(R.id.layout_hot);
		orderDao = new OrderDao();
		// The time list is loaded here and loaded again in onResume, which runs after onCreate.
		refreshTimeOrders();
		timeList.setOnItemLongClickListener(this);
		timeList.setOnItemClickListener(this);
		hotList.setOnItemLongClickListener(this);
		hotList.setOnItemClickListener(this);
	}

	private void confirmDelete(View v) {
		// Captured as final so the positive button's listener can pass it to
		// CarOrderDeleteListener once the user confirms.
		final int rowId = readTableId(v);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new CarOrderDeleteListener(HistoricalOrdersCar.this, rowId).onClick(dialog, which);
			}
		};
		// The dialog is built on the hosting parent activity from getParent(), because this screen
		// runs embedded inside a container.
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

	private void confirmRebuy(View v) {
		final int rowId = readTableId(v);
		// 先查询，如果订购成功则直接显示汽车车票明细
		if (orderByGroup.getCheckedRadioButtonId() == R.id.btn_Time) {
			// This lookup happens only when the time ordering is checked; with the hot ordering a
			// tap goes straight to the buy-again dialog.
			final Cursor c = orderDao.queryTimeRecord(rowId);
			// An order whose status column reads "success" opens the ticket detail, and no dialog
			// is shown.
			if ("success".equals(c.getString(c.getColumnIndex("status")))) {
				orderHelper.showCarDetail(this, c);
				return;
			}
			// Closed only on this path, because the dialog below queries again for the
			// backfill. The success path hands its cursor to showCarDetail instead.
			c.close();
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On 确定, this activity and the captured row id go to CarOrderBackfillListener.
				new CarOrderBackfillListener(HistoricalOrdersCar.this, rowId).onClick(dialog, which);
			}
		};
		AlertDialog.Builder dialog = new AlertDialog.Builder(getParent())
				.setTitle("确实要再次购买吗？").setPositiveButton("确定", listener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();

	}

	/**
	 * Reads the id shown in the row's tv_TableId view; text that is not a decimal integer makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private static int readTableId(View v) {
		TextView textView = (TextView) v.findViewById(R.id.tv_TableId);
		return Integer.valueOf(textView.getText().toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists lead to the same method. The time-or-hot branch inside confirmRebuy follows
		// the checked radio button, not the list that was tapped.
		switch (parent.getId()) {
		case R.id.lv_HistoricalOrdersTime:
			confirmRebuy(view);
			break;
		case R.id.lv_HistoricalOrdersHot:
			confirmRebuy(view);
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
		// Consumed, so lifting the finger does not also count as a tap on the row.
		return true;
	}

	/**
	 * Closes the previous cursor, queries again and installs a new adapter. Runs on create, resume
	 * and time-button check, and from the query button when no failed orders exist.
	 */
	public final void refreshTimeOrders() {
		if (timeCursor != null) {
			timeCursor.close();
		}
		timeCursor = orderDao.queryTimeRecords();
		timeAdapter = new TimeOrderAdapter(this, timeCursor);
		timeList.setAdapter(timeAdapter);
	}

	public final void refreshHotOrders() {
		if (hotCursor != null) {
			hotCursor.close();
		}
		hotCursor = orderDao.queryHot();
		hotAdapter = new HotOrderAdapter(this, hotCursor);
		hotList.setAdapter(hotAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The chosen list is reloaded each time its button is checked, then its layout is shown
		// and the other is hidden.
		switch (checkedId) {
		// 按日期查询
		case R.id.btn_Time:
			refreshTimeOrders();
			timeLayout.setVisibility(View.VISIBLE);
			hotLayout.setVisibility(View.GONE);
			break;
		// 按热度查询
		case R.id.btn_Hot:
			refreshHotOrders();
			timeLayout.setVisibility(View.GONE);
			hotLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// When orders stored as "fail" exist, the cursor is passed to the task and not closed
		// here. When there are none, it is closed and the time list reloaded directly.
		Cursor cursor = orderDao.queryOrderNosByStatus("fail");
		if (cursor.getCount() != 0) {
			OrderQueryTask task = new OrderQueryTask();
			task.setActivity(this);
			task.setOrderDao(orderDao);
			task.execute(new Cursor[] { cursor });
		} else {
			cursor.close();
			refreshTimeOrders();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These are the same cursors held in timeCursor and hotCursor, because each refresh builds
		// its adapter from them; onResume rebuilds both lists.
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
		// Both lists (their cursors were closed in onPause) are reloaded here; orders stored as
		// "unknown" are then checked, and the task reloads the time list again.
		refreshTimeOrders();
		refreshHotOrders();
		Cursor cursor = orderDao.queryOrderNosByStatus("unknown");
		if (cursor.getCount() != 0) {
			OrderQueryTask task = new OrderQueryTask();
			task.setActivity(this);
			task.setOrderDao(orderDao);
			task.execute(new Cursor[] { cursor });
		} else {
			cursor.close();
		}
	}

}
