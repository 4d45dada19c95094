/*
 * Passenger screen with two modes picked by the intent. With extras it is a picker. It lists all
 * passengers, or those from queryOtherPassengers when an id string is given. Submit loads the rows
 * whose ids are in tabGroup.params into tabGroup.items and refreshes the order screen's list and
 * ticket count. Without extras it is a manager. Edit switches to adapter mode 3 and starts
 * selectedUsers. The add button, then labelled 完成, applies the default-name change and deletions
 * and reloads. Submit, cancel and the back key all leave through closeUserPanel.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.adapter.UserAdapter;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.view.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 乘客类
 */
public class UserActivity extends Activity implements View.OnClickListener {
	public ListView userList;
	public OrderDao userDb;
	public Cursor userCursor;
	public UserAdapter adapter;
	private Button addButton;
	private Button submitButton;
	private Button cancelButton;
	private Button editButton;
	public ToastHelper viewHelper;
	public ArrayList<String> selectedUsers;
	public HomeTabGroup tabGroup;
	public String originalName = "";
	public String newName = "";

	public void onClick(View v) {
		TicketDialogs ticketDialogs = new TicketDialogs(tabGroup);
		switch (v.getId()) {
		case R.id.btn_submit_add:
			// Only the values of params are used, as the ids in the IN list; their iteration order
			// does not matter.
			HashMap<String, String> selectedIds = tabGroup.params;
			int selectedCount = selectedIds.size();
			if (selectedCount != 0) {
				int index = 1;
				StringBuffer sb = new StringBuffer(
						"select * from user where _id in(");
				// ids 4 and 7 give "select * from user where _id in(4,7)"; index reaches
				// selectedCount on the last value, so no trailing comma is written.
				for (String key : selectedIds.keySet()) {
					sb.append(selectedIds.get(key).toString());
					if (index != selectedCount) {
						sb.append(",");
					}
					index++;
				}
				sb.append(')');
				// tabGroup.items is the target list, and the order screen's adapter below shows
				// that same list.
				userDb.queryPassengers(sb.toString(), tabGroup.items);
				// The order screen is the group's child started as "OrderTrainActivity".
				OrderTrainActivity orderActivity = (OrderTrainActivity) tabGroup
						.getLocalActivityManager().getActivity("OrderTrainActivity");
				// The adapter is made once over tabGroup.items; later submits only notify it
				// because it already holds that list.
				if (orderActivity.passengerAdapter == null) {
					orderActivity.passengerAdapter = new UserAdapter(
							tabGroup.items, tabGroup);
				} else {
					orderActivity.passengerAdapter.notifyDataSetChanged();
				}
				orderActivity.userList.setAdapter(orderActivity.passengerAdapter);
				orderActivity.buyNumText.setText(Html.fromHtml(LayoutUtils
						.ticketCountText(tabGroup.items.size())));// 设置车票选择的张数
				// Run after the adapter is set, so the height is taken from the new rows.
				LayoutUtils.setListViewHeight(orderActivity.userList);
			}
			// Reached even with nothing selected, so submit always closes the panel.
			closeUserPanel();
			break;
		case R.id.btn_cancel_add:
			closeUserPanel();
			break;
		case R.id.btn_user_add:
			// The label picks the branch: 新增 opens the new-passenger form, and any other label
			// means an edit session is being finished.
			if (addButton.getText().toString().equals("新增")) {
				ticketDialogs.showNewUserForm(this);
			} else {
				userList.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
				addButton.setText("新增");
				userList.setClickable(true);
				// Both names start empty, so the default passenger changes only when they were set
				// differently during editing.
				if (!originalName.equals(newName)) {
					userDb.setDefaultPassenger(originalName, newName);
				}
				// selectedUsers exists here because only the edit branch sets the other label, and
				// it also creates the list.
				if (selectedUsers.size() != 0) {
					userDb.deletePassengers(selectedUsers);
				}
				// The old cursor is closed before the requery so it is not left open.
				if ((userCursor != null) && (!userCursor.isClosed())) {
					userCursor.close();
				}
				userCursor = userDb.queryPassengersByDefault();
				// With no passengers left the list is hidden instead of showing an empty adapter.
				if (userCursor.getCount() != 0) {
					userList.setAdapter(new UserAdapter(userCursor, UserActivity.this,
							1));
				} else {
					userList.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btn_user_edit:
			// Edit starts only when the cursor has rows, and it hides the edit button until the
			// add branch shows it again.
			if (userCursor.getCount() != 0) {
				this.addButton.setText("完成");
				v.setVisibility(View.GONE);
				// Adapter mode 3 is used while editing; 1 is the plain list and 2 the picker.
				adapter = new UserAdapter(userCursor, UserActivity.this,
						3);
				userList.setAdapter(adapter);
				this.viewHelper.showLongText("点击“完成”后生效");
				// A new list for each session, so deletions from an earlier session are not
				// applied again.
				selectedUsers = new ArrayList<String>();
			} else {
				this.viewHelper.showLongText("当前没有乘客");
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_user_list);
		
		this.viewHelper = ViewFactory.getView(this);
		this.tabGroup = ((HomeTabGroup) getParent());
		userDb = new OrderDao();
		userList = (ListView) findViewById(R.id.lv_user_db);
		this.addButton = ((Button) findViewById(R.id.btn_user_add));
		this.editButton = ((Button) findViewById(R.id.btn_user_edit));

		// The default query runs in both modes; the picker may swap it below.
		this.userCursor = this.userDb.queryPassengersByDefault();

		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("user_add") != null) {
				findViewById(R.id.layout_add_user).setVisibility(View.VISIBLE);
			}
			String userIdsStr = getIntent().getExtras().getString("id");

			// A non-empty id string replaces the first cursor, which is closed first so only one
			// stays open.
			if (userIdsStr != null && !userIdsStr.equals("")) {
				this.userCursor.close();
				this.userCursor = this.userDb.queryOtherPassengers(userIdsStr);
			}

			// In picker mode add and edit are hidden, and only submit and cancel act.
			this.addButton.setVisibility(View.GONE);
			this.editButton.setVisibility(View.GONE);

			this.submitButton = ((Button) findViewById(R.id.btn_submit_add));
			this.cancelButton = ((Button) findViewById(R.id.btn_cancel_add));

			this.submitButton.setOnClickListener(this);
			this.cancelButton.setOnClickListener(this);

			if (userCursor != null) {
				adapter = new UserAdapter(userCursor, UserActivity.this,
						2);
				userList.setAdapter(adapter);
			}

		} else {
			userList.setAdapter(new UserAdapter(userCursor, UserActivity.this,
					1));
		}

		// Set in both modes, though in picker mode both buttons are hidden.
		this.addButton.setOnClickListener(this);
		this.editButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dao and the cursor are both released here; the isClosed check avoids closing the
		// cursor twice.
		if (userDb != null)
			userDb.close();
		if ((userCursor != null) && (!userCursor.isClosed())) {
			userCursor.close();
		}
	}

	/**
	 * Back closes the panel; other keys go on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			closeUserPanel();
		}
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}

	/**
	 * Slides back and removes the top view at index activityStack.size() - 1. A stack of 3 removes
	 * child 2, then pops.
	 */
	private void closeUserPanel() {

		BaseGroupActivity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
				this, R.anim.push_left_in));
		BaseGroupActivity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
				this, R.anim.push_right_out));
		BaseGroupActivity.viewFlipper.showPrevious();
		BaseGroupActivity.viewFlipper
				.removeViewAt(BaseGroupActivity.activityStack.size() - 1);
		BaseGroupActivity.activityStack.pop();
	}

}
