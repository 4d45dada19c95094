/*
 * Binds passengers to user_item rows, either from a Cursor in one of three modes or from an
 * in-memory Passenger list that shows only name and number. Mode 1 marks the default passenger and
 * opens an edit form on a row tap; mode 2 collects ticked ids in the host HomeTabGroup's params
 * map; mode 3 picks a new default, recorded in the activity's newName, and deletes rows by
 * swapping in a new adapter over a re-queried cursor. The adapter is its own click listener and
 * dispatches on the tapped view's id.
 */
package com.renverix.clients.mobilecarticket.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.HomeTabGroup;
import com.renverix.clients.mobilecarticket.activity.UserActivity;
import com.renverix.clients.mobilecarticket.util.PhoneCodec;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.model.Passenger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 乘客信息的适配器.
 * 
 */
public final class UserAdapter extends BaseAdapter implements View.OnClickListener {
	private Cursor cursor = null;
	private ArrayList<Passenger> passengers;
	private LayoutInflater inflater;
	private UserActivity activity = null;
	private HomeTabGroup group = null;
	private int mode;
	private int idColumn;
	private int nameColumn;
	private int numColumn;
	private int defaultColumn;
	/**
	 * Row index of the checked mode-3 radio, or -1 when none; mode-3 radios use this index as
	 * their view id.
	 */
	private int selectedIndex = -1;
	/**
	 * True until the first row flagged default seeds the activity's original and new default ids.
	 */
	private boolean firstDefault = true;

	/**
	 * 构造函数.
	 * @param cursor 查询的结果集
	 * @param activity UserActivity
	 * @param mode int型的模式标识
	 */
	public UserAdapter(Cursor cursor, UserActivity activity, int mode) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.cursor = cursor;
		this.mode = mode;
		// The activity must be hosted by a HomeTabGroup; the cast throws otherwise.
		group = (HomeTabGroup) activity.getParent();
		// Mode 2 starts each new adapter with an empty selection map on the group.
		if (mode == 2) {
			group.params = new HashMap<String, String>();
		}
		nameColumn = cursor.getColumnIndex("user_name");
		numColumn = cursor.getColumnIndex("user_num");
		defaultColumn = cursor.getColumnIndex("user_default");
		idColumn = cursor.getColumnIndex("_id");
	}

	/**
	 * 构造函数.
	 * 
	 * @param passengers
	 *            乘客列表
	 * @param group
	 *            HomeTabGroup
	 */
	public UserAdapter(ArrayList<Passenger> passengers, HomeTabGroup group) {
		// This form leaves cursor and activity null and mode 0, so getView binds only name and
		// number and attaches no listeners.
		inflater = LayoutInflater.from(group);
		this.group = group;
		this.passengers = passengers;
	}

	@Override
	public int getCount() {
		return (passengers != null) ? passengers.size() : cursor.getCount();
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		UserViewHolder userViewHolder;
		if (convertView == null) {
			userViewHolder = new UserViewHolder();
			convertView = inflater.inflate(R.layout.user_item, parent, false);
			if (mode == 1) {
				userViewHolder.defaultRadio = (RadioButton) convertView.findViewById(R.id.rbtn_Default);
				userViewHolder.userLayout = (LinearLayout) convertView.findViewById(R.id.user_layout);
			} else if (mode == 2) {
				userViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_add);
				userViewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_del);
			} else if (mode == 3) {
				userViewHolder.defaultRadio = (RadioButton) convertView.findViewById(R.id.rbtn_Default);
				userViewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_del);
			}
			userViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
			userViewHolder.numText = (TextView) convertView.findViewById(R.id.tv_user_num);
			convertView.setTag(userViewHolder);
		} else {
			userViewHolder = (UserViewHolder) convertView.getTag();
		}
		if (passengers != null) {
			userViewHolder.nameText.setText(passengers.get(index).getRawName());
			userViewHolder.numText.setText(passengers.get(index).getRawNumber());
		} else {
			// A position the cursor cannot reach throws IllegalStateException rather than showing
			// a blank row.
			if (cursor.moveToPosition(index)) {
				String id = cursor.getString(idColumn);
				int isDefault = cursor.getInt(defaultColumn);
				// Stored name and number strings pass through PhoneCodec.decode before display.
				userViewHolder.nameText.setText(PhoneCodec.decode(cursor.getString(nameColumn)));
				userViewHolder.numText.setText(PhoneCodec.decode(cursor.getString(numColumn)));
				switch (mode) {
				case 1:
					userViewHolder.defaultRadio.setVisibility(View.GONE);
					userViewHolder.defaultRadio.setChecked(false);
					userViewHolder.userLayout.setOnClickListener(this);
					// The name view's tag carries the row id for the row-tap branch of onClick.
					userViewHolder.nameText.setTag(id);
					if (isDefault == 1) {
						userViewHolder.defaultRadio.setVisibility(View.VISIBLE);
						userViewHolder.defaultRadio.setChecked(true);
						userViewHolder.defaultRadio.setText("默认乘客");
					}
					break;
				case 2:
					// The box is rebuilt from group.params, keyed by row id, so a recycled row
					// reflects the current selection.
					userViewHolder.checkBox.setVisibility(View.VISIBLE);
					userViewHolder.checkBox.setChecked(false);
					userViewHolder.checkBox.setTag(id);
					if (group.params.containsKey(id)) {
						userViewHolder.checkBox.setChecked(true);
					}
					userViewHolder.checkBox.setOnClickListener(this);
					break;
				case 3:
					userViewHolder.defaultRadio.setChecked(false);
					userViewHolder.defaultRadio.setVisibility(View.VISIBLE);
					userViewHolder.deleteIcon.setVisibility(View.VISIBLE);
					// The radio's view id becomes the row index, so its taps fall to onClick's
					// default branch and the previously checked radio can be found with
					// findViewById(selectedIndex).
					userViewHolder.defaultRadio.setId(index);
					userViewHolder.defaultRadio.setTag(id);
					userViewHolder.deleteIcon.setTag(id);
					userViewHolder.deleteIcon.setOnClickListener(this);
					userViewHolder.defaultRadio.setOnClickListener(this);
					
					// Only the first default row this adapter binds seeds originalName and newName
					// with its id.
					if (firstDefault) {
						if (isDefault == 1) {
							selectedIndex = index;
							activity.originalName = id;
							activity.newName = id;
							firstDefault = false;
						}
					}
					// The checked radio follows activity.newName rather than the stored flag, so a
					// choice made by a tap survives re-binding.
					if (id.equals(activity.newName)) {
						selectedIndex = index;
						userViewHolder.defaultRadio.setChecked(true);
						userViewHolder.defaultRadio.setText("默认乘客");
					} else {
						userViewHolder.defaultRadio.setChecked(false);
						userViewHolder.defaultRadio.setText("设置默认");
					}
					break;
				}
			} else {
				throw new IllegalStateException("UserCursor---===couldn't move cursor to position "
						+ index);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String id;
		switch (v.getId()) {
		case R.id.cb_add:
			id = v.getTag().toString();
			// Unticking removes the id; ticking adds it unless group.items and params already
			// total two, e.g. one item plus one ticked passenger, in which case the box is
			// unticked and a toast shown.
			if (!((CheckBox) v).isChecked()) {
				group.params.remove(id);
			} else {
				if (group.items.size() + group.params.size() != 2) {
					group.params.put(id, id);
				} else {
					((CheckBox) v).setChecked(false);
					ViewFactory.getView(v.getContext()).showToast("添加乘客不能超过两个");
				}
			}
			break;
		case R.id.iv_del:
			// Deleted ids accumulate. The list is re-queried without them, and a new mode-3
			// adapter replaces this one, keeping the chosen default.
			activity.selectedUsers.add(v.getTag().toString());
			OrderDao dao = activity.userDb;
			if (dao == null) {
				dao = new OrderDao();
			}
			Cursor remainingCursor = dao.queryPassengersExcept(activity.selectedUsers);
			// The old cursor is closed only once a replacement exists; a null query result leaves
			// the list unchanged, though the id stays in selectedUsers.
			if (remainingCursor != null) {
				cursor.close();
				activity.adapter = new UserAdapter(remainingCursor, activity, 3);
				// This stops the new adapter from reseeding originalName and newName from the
				// stored default flag.
				activity.adapter.firstDefault = false;
				activity.userList.setAdapter(activity.adapter);
			}
			break;
		case R.id.user_layout:
			HomeTabGroup parent = (HomeTabGroup) activity.getParent();
			TicketDialogs dialogs = new TicketDialogs(parent);
			Passenger passenger = new Passenger();
			// The tapped view is the row layout; name and number are read back as displayed,
			// already decoded, and the name tag supplies the row id.
			TextView nameText = (TextView) v.findViewById(R.id.tv_user_name);
			TextView numText = (TextView) v.findViewById(R.id.tv_user_num);
			numText.setTag(Integer.valueOf(0));
			passenger.setName(nameText.getText().toString());
			passenger.setNumber(numText.getText().toString());
			dialogs.showOrderUserForm(activity, nameText.getTag().toString(), passenger);
			break;
		default:
			RadioButton radioButton;
			id = v.getTag().toString();
			// Reached by mode-3 radios; acts only when the radio is now checked and names a
			// different passenger than the current default.
			if ((((RadioButton) v).isChecked()) && (!id.equals(activity.newName))) {
				if (selectedIndex != -1) {
					// The lookup returns null when no view carries that id; then only the new
					// radio is updated.
					radioButton = (RadioButton) activity.findViewById(selectedIndex);
					if (radioButton != null) {
						radioButton.setChecked(false);
						radioButton.setText("设置默认");
					}
				}
				((RadioButton) v).setText("默认乘客");
				selectedIndex = v.getId();
				activity.newName = v.getTag().toString();
			}
			break;
		}
	}
}
