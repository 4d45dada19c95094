/*
 * Covers the passenger list, reached either from the home menu or from a train order screen, and
 * the validators it relies on. Each test starts the main tabs, empties the passenger table through
 * OrderDao and seeds its own rows. Helpers open UserActivity or OrderTrainActivity in the home
 * group, fill the latest form dialog and read texts off list rows. text calls populateItems so
 * that list children exist before getChildAt.
 */
package com.renverix.clients.mobilecarticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.TestApp;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.InputValidator;
import com.renverix.clients.mobilecarticket.model.Passenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PassengerTest {
	/**
	 * All three ID numbers pass isValidIdCard. ID1 ends in the check code X.
	 */
	static final String ID1 = "11010519491231002X", ID2 = "350102198001010011", ID3 = "350203199002150039";
	HomeTabGroup group;
	/**
	 * This one DAO serves the seeding, the counting, the cleanup and the assertions on stored
	 * rows.
	 */
	OrderDao dao = new OrderDao();

	@Before
	public void start() throws Exception {
		TestApp.servers();
		group = (HomeTabGroup) TestApp.startMainTabs().getLocalActivityManager().getCurrentActivity();
		ArrayList<String> ids = new ArrayList<String>();
		// The list starts with "0", so deletePassengers never receives an empty list, even when no
		// rows were kept.
		ids.add("0");
		Cursor c = dao.queryPassengersByDefault(); // rows kept from an earlier test
		while (c.moveToNext()) {
			ids.add(c.getString(c.getColumnIndex("_id")));
		}
		c.close();
		dao.deletePassengers(ids);
	}

	void seed(String... nameNum) {
		// Arguments come in pairs, a name then an ID number, so their count must be even.
		for (int i = 0; i < nameNum.length; i += 2) {
			Passenger p = new Passenger();
			p.setName(nameNum[i]);
			p.setNumber(nameNum[i + 1]);
			dao.insertPassenger(p);
		}
	}

	/**
	 * Counts stored rows, not rows shown, so it reveals deletions the screen has not yet
	 * committed.
	 */
	int count() {
		Cursor c = dao.queryPassengersByDefault();
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Opens the passengers through the home menu (shown on the train query). */
	UserActivity openFromMenu() {
		QueryActivity query = BaseGroupActivity.getQueryActivity();
		query.findViewById(R.id.rbtn_train).performClick();
		// Calls onKeyDown directly. The popup's passengers item then opens UserActivity in the
		// group.
		query.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_user).performClick();
		return (UserActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	/** The order screen where the train list puts it (third page); its passengers need no train. */
	OrderTrainActivity openOrder() {
		// LineTrainActivity is started first, so the order screen sits third on the stack.
		group.startChildActivity("LineTrainActivity", new Intent(group, LineTrainActivity.class), -1, -1);
		group.startChildActivity("OrderTrainActivity", new Intent(group, OrderTrainActivity.class), -1, -1);
		return (OrderTrainActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	static String text(ListView list, int row, int id) {
		// populateItems builds the rows, so getChildAt returns the row at that position.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	static Dialog fill(String name, String num) {
		// Works on the latest dialog. A null argument leaves that field as it was, so an edit
		// keeps the other value.
		Dialog form = ShadowDialog.getLatestDialog();
		if (name != null) ((EditText) form.findViewById(R.id.et_user_name)).setText(name);
		if (num != null) ((EditText) form.findViewById(R.id.et_user_num)).setText(num);
		form.findViewById(R.id.btn_submit).performClick();
		// The form is returned even after submit, so callers can check its fields or its shake
		// animation.
		return form;
	}

	@Test
	public void addAndEditFromTheMenu() {
		UserActivity users = openFromMenu();
		users.findViewById(R.id.btn_user_add).performClick();
		// A one-character name is refused: the name field gets an animation and nothing is saved.
		assertNotNull(fill("张", ID1).findViewById(R.id.et_user_name).getAnimation());
		assertNull(dao.getDefaultPassenger());
		// The ID typed before stays in the field. With a valid name the first passenger is saved
		// and becomes the default.
		fill("张三", null);
		assertEquals("张三", text(users.userList, 0, R.id.tv_user_name));
		assertEquals("默认乘客", text(users.userList, 0, R.id.rbtn_Default));
		// Tapping the row opens the edit form with its ID filled in, and only the name changes.
		users.userList.getChildAt(0).performClick();
		assertEquals(ID1, fill("李四", null).<EditText>findViewById(R.id.et_user_num).getText().toString());
		assertEquals("李四", text(users.userList, 0, R.id.tv_user_name));
		assertEquals(ID1, text(users.userList, 0, R.id.tv_user_num));
		assertEquals("李四", dao.getDefaultPassenger().getRawName());
	}

	@Test
	public void editModeSetsTheDefaultAndDeletesOnDone() {
		seed("张三", ID1, "李四", ID2, "王五", ID3);
		UserActivity users = openFromMenu();
		// Edit mode switches each row to a default radio and a delete icon.
		users.findViewById(R.id.btn_user_edit).performClick();
		shadowOf(users.userList).populateItems();
		users.userList.getChildAt(1).findViewById(1).performClick(); // the radio's id is its row
		// Deleting row 2 removes 王五 from the list but not from the table, which still holds three
		// rows until Done.
		users.userList.getChildAt(2).findViewById(R.id.iv_del).performClick();
		assertEquals("默认乘客", text(users.userList, 1, 1)); // the choice stays after a delete
		assertEquals(2, users.userList.getChildCount());
		assertEquals(3, count());
		users.findViewById(R.id.btn_user_add).performClick(); // "完成"
		// After Done the list puts the default first, 李四 then 张三, and the table holds two rows.
		assertEquals("李四", text(users.userList, 0, R.id.tv_user_name));
		assertEquals("默认乘客", text(users.userList, 0, R.id.rbtn_Default));
		assertEquals("张三", text(users.userList, 1, R.id.tv_user_name));
		assertEquals(2, count());
	}

	@Test
	public void pickTwoForAnOrder() {
		seed("张三", ID1, "李四", ID2, "王五", ID3);
		OrderTrainActivity order = openOrder();
		// The order screen starts with one ticket.
		assertEquals("已选购1张票", order.buyNumText.getText().toString());
		order.chooseUserButton.performClick();
		UserActivity users = (UserActivity) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("李四", text(users.userList, 0, R.id.tv_user_name));
		users.userList.getChildAt(0).findViewById(R.id.cb_add).performClick();
		users.userList.getChildAt(1).findViewById(R.id.cb_add).performClick();
		// The ticks end in the limit toast, yet submitting returns to the order screen with two
		// tickets, 张三 then 李四.
		assertEquals("添加乘客不能超过两个", ShadowToast.getTextOfLatestToast());
		users.findViewById(R.id.btn_submit_add).performClick();
		assertEquals("OrderTrainActivity", BaseGroupActivity.activityStack.peek());
		assertEquals("已选购2张票", order.buyNumText.getText().toString());
		assertEquals("张三", text(order.userList, 0, R.id.tv_user_name));
		assertEquals("李四", text(order.userList, 1, R.id.tv_user_name));
	}

	@Test
	public void orderFormsAddEditAndDelete() {
		seed("张三", ID1);
		OrderTrainActivity order = openOrder();
		order.addPassengerButton.performClick();
		// This number differs from ID2 only in its last digit, so the check code fails and the
		// number field shakes.
		assertNotNull(fill("李四", "350102198001010012").findViewById(R.id.et_user_num).getAnimation());
		// Resubmits with ID2, keeping the typed name.
		fill(null, ID2);
		assertEquals("已选购2张票", order.buyNumText.getText().toString());
		assertEquals("李四", text(order.userList, 1, R.id.tv_user_name));
		assertEquals(2, count()); // "同时保存到常用乘客"
		// Tapping row 1 opens its edit form, and the new name shows in the order list.
		shadowOf(order.userList).performItemClick(1);
		fill("Li Si", null);
		assertEquals("Li Si", text(order.userList, 1, R.id.tv_user_name));
		shadowOf(order.userList).performItemClick(0);
		// Row 0's form removes 张三 from the order, leaving one ticket.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		assertEquals("已选购1张票", order.buyNumText.getText().toString());
		assertEquals("Li Si", text(order.userList, 0, R.id.tv_user_name));
		order.addPassengerButton.performClick(); // after the edit form: empty, and the sync box shows again
		Dialog add = ShadowDialog.getLatestDialog();
		assertEquals("", ((EditText) add.findViewById(R.id.et_user_name)).getText().toString());
		assertEquals("", ((EditText) add.findViewById(R.id.et_user_num)).getText().toString());
		assertEquals(android.view.View.VISIBLE, add.findViewById(R.id.cb_sync).getVisibility());
	}

	@Test
	public void nameAndIdCardRules() {
		for (String ok : new String[] { "张三", "欧阳娜娜", "Li Si", "Mary/Ann" }) {
			// An accepted name comes back unchanged and a refused one gives null. A Chinese name
			// needs two characters, and a Latin one may hold an inner space or slash but not a
			// trailing space or an underscore.
			assertEquals(ok, InputValidator.validateChineseName(group, ok));
		}
		for (String bad : new String[] { "", "张", "张3", "L", "Li_Si", "Li " }) {
			assertNull(bad, InputValidator.validateChineseName(group, bad));
		}
		// A lowercase x as the check code is accepted.
		assertTrue(InputValidator.isValidIdCard(ID1.toLowerCase()));
		assertTrue(InputValidator.isValidIdCard("350102800101001")); // 15 digits, no check code
		// The first case is ID2 with its last digit changed, the third has 16 characters, and the
		// fourth has 13 as its month.
		for (String bad : new String[] { "350102198001010012", "100102198001010019", "3501021980010100", "35010219801301001X" }) {
			assertFalse(bad, InputValidator.isValidIdCard(bad));
		}
	}
}
