/*
 * Builds the app's dialogs: static helpers for progress, exit and network prompts, and an instance
 * that drives one reusable userDialog and one detailDialog. Each show method inflates its layout
 * once, caches the views, swaps the layout into the shared dialog and records state such as mode,
 * context, editIndex or backfillText. onClick and onItemClick then act on that state: submit saves
 * the passenger form into tabGroup.items or the passenger database depending on mode, the history
 * buttons close the detail dialog and hand the backfill to DeviceInfo, and list taps copy the
 * picked type back into the caller's views. A show method must therefore run before the clicks it
 * sets up.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.HomeTabGroup;
import com.renverix.clients.mobilecarticket.activity.MainTabActivity;
import com.renverix.clients.mobilecarticket.activity.OrderTrainActivity;
import com.renverix.clients.mobilecarticket.activity.UserActivity;
import com.renverix.clients.mobilecarticket.adapter.UserAdapter;
import com.renverix.clients.mobilecarticket.util.PhoneCodec;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.model.Passenger;

public final class TicketDialogs implements android.view.View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Static, so every instance shares it; each showSmsDialog call replaces it.
     */
    private static AlertDialog.Builder alertBuilder;

    /**
     * Set by the two detail methods; the rebuy buttons reach MainTabActivity two parents above it.
     */
    private Activity activity;

    /**
     * Static, so the form last opened by any instance decides which branch btn_submit takes and
     * which Activity type context is cast to.
     */
    private static int mode;

    /**
     * Its items list is the passenger list changed by the add, edit and delete branches.
     */
    HomeTabGroup tabGroup;

    /**
     * One dialog shared by the passenger form, the type list and the order result; only the layout
     * last set into it is shown.
     */
    public Dialog userDialog;

    /**
     * Shared by the train and car history details.
     */
    public Dialog detailDialog;

    private Button exitButton;

    private Button deleteButton;

    private Button cancelButton;

    private CheckBox syncCheckBox;

    private Button orderResultButton;

    private Button submitButton;

    private Button historyExitButton;

    private EditText searchInput;

    private EditText nameEdit;

    private EditText numEdit;

    private TextView typeTextView;

    private View listLayout;

    private View detailLayout;

    /**
     * Kept only by showCarDetail, which also closes it; the exit handlers close it only if it is
     * still open.
     */
    private Cursor detailCursor;

    private View carDetailLayout;

    private View orderResultLayout;

    private View userAddLayout;

    private ListView typeList;

    private TextView orderResultView;

    private ImageView qrCodeView;

    /**
     * Recycled before a new code replaces it.
     */
    private Bitmap qrBitmap;

    private TextView priceTextView;

    /**
     * Position in tabGroup.items that the edit form replaces or removes.
     */
    private int editIndex;

    /**
     * Type of the passenger last loaded into the form; the edit branch carries it to the new
     * Passenger, then clears it.
     */
    private String passengerType = null;

    /**
     * Route text handed to DeviceInfo by the rebuy buttons: "start-end" for trains, the backfill
     * column for cars.
     */
    private String backfillText;

    private String resultText;

    /**
     * Row key passed to updatePassenger in mode 14.
     */
    private String passengerId;

    public TextView orderNumView;

    public TextView trainNumView;

    public TextView startView;

    public TextView orderTimeView;

    public TextView endView;

    public TextView orderStateView;

    private ImageButton againBuyButton;

    private ImageButton againBuyCarButton;

    /**
     * OrderTrainActivity for modes 11 and 12, UserActivity for 13 and 14; onClick casts it
     * accordingly.
     */
    private Context context;

    /**
     * Only this, editMode and updateMode are named. Mode 13 appears only as a literal.
     */
    public int addMode = 11;

    /**
     * A compile-time constant, so it can label a case in onClick.
     */
    public final int editMode = 12;

    public final int updateMode = 14;

    private PopupWindow searchPopup;

    /**
     * message is a string resource id; the dialog is cancelable, so the back key closes it and
     * calls cancelListener.
     */
    public static Dialog createProgressDialog(Context context, int message,
            DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.progress_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_pbInfo);

        textView.setText(context.getString(message));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);

        return dialog;
    }

    public static void showExitConfirm(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("您确定要退出吗？").setPositiveButton("是",
                new ExitClickListener(activity)).setNegativeButton("否",
                new DismissClickListener()).show();
    }

    /**
     * Not cancelable, so the back key cannot close it and the user must pick an answer.
     */
    public static void showNetworkError(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("没有可用的网络")
                .setMessage("是否对网络进行设置？")
                .setPositiveButton("是", new NetworkSettingsListener(activity))
                .setNegativeButton("否", new DismissClickListener()).setCancelable(
                        false).show();
    }

    /**
     * Null-safe; cancel also fires any OnCancelListener, unlike dismissDialog.
     */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Width is always 95% of the screen. Height is scaled only when heightParameter is non-zero:
     * 0.7 on a 1280 px tall display gives 896 px. A value of 0 gives the layout's own height back.
     */
    private void setDialogSize(Dialog dialog, double heightParameter) {
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        // tabGroup supplies the display metrics, so this needs an instance built with a
        // HomeTabGroup.
        tabGroup.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        if (heightParameter != 0) {
            p.height = (int) (dm.heightPixels * heightParameter);
        } else {
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        p.width = (int) (dm.widthPixels * 0.95);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(p);
    }

    /**
     * Empties both fields, so a new form does not show the previous passenger.
     */
    private void clearInputs() {
        nameEdit.setText("");
        numEdit.setText("");
    }

    /**
     * context must be an OrderTrainActivity. The list adapter is rebuilt from tabGroup.items and
     * the list sized to its rows, then the form dialog is closed.
     */
    private void refreshOrderList() {
        UserAdapter adapter = new UserAdapter(tabGroup.items, tabGroup);
        ((OrderTrainActivity) context).userList.setAdapter(adapter);
        LayoutUtils.setListViewHeight(((OrderTrainActivity) context).userList);
        userDialog.cancel();
    }

    /**
     * Inflates the form and wires its three buttons only on first use; later calls reuse the
     * views, so callers reset field text and button visibility themselves.
     */
    private void showUserForm() {
        if (userAddLayout == null) {
            userAddLayout = View.inflate(tabGroup, R.layout.user_add, null);
            nameEdit = (EditText) userAddLayout.findViewById(R.id.et_user_name);
            numEdit = (EditText) userAddLayout.findViewById(R.id.et_user_num);
            submitButton = (Button) userAddLayout.findViewById(R.id.btn_submit);
            deleteButton = (Button) userAddLayout.findViewById(R.id.btn_del);
            cancelButton = (Button) userAddLayout.findViewById(R.id.btn_cancel);
            syncCheckBox = (CheckBox) userAddLayout.findViewById(R.id.cb_sync);
            submitButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        userDialog.setContentView(userAddLayout);
        userDialog.show();
        setDialogSize(userDialog, 0.7);
    }

    /**
     * Returns a Passenger only when both name and ID number pass; otherwise it returns null and
     * shakes the failing field, with the name checked first.
     */
    private Passenger collectUserInput() {
        Passenger user = null;
        String nameStr = nameEdit.getText().toString();
        String numStr = numEdit.getText().toString();
        String validName = InputValidator.validateChineseName(nameEdit.getContext(), nameStr);
        // validateChineseName has already shown its own toast when it returns null.
        if (validName != null && !validName.equals("")) {
            if (InputValidator.isValidIdCard(numStr)) {
                user = new Passenger();
                user.setName(validName);
                user.setNumber(numStr);
            } else {
                // The ID number is checked only after the name passes.
                ViewFactory.getView(nameEdit.getContext()).showToast(R.string.dialog_UserNum);
                numEdit.startAnimation(LoadingAnimation.loadShakeAnimation());
            }
        } else {
            nameEdit.startAnimation(LoadingAnimation.loadShakeAnimation());
        }
        return user;
    }

    /**
     * Replaces UserActivity's adapter with one over the new cursor, then closes the form.
     */
    private void refreshUserList(Cursor userCursor) {
        ((UserActivity) context).adapter = new UserAdapter(userCursor, (UserActivity) context,
                CursorAdapter.FLAG_AUTO_REQUERY);
        ((UserActivity) context).userList.setAdapter(((UserActivity) context).adapter);
        userDialog.cancel();
    }

    /**
     * A null name or number leaves that field unchanged, while passengerType is overwritten even
     * with null.
     */
    private void fillUserFields(Passenger user) {
        String nameStr = user.getRawName();
        String numStr = user.getRawNumber();
        passengerType = user.getType();
        if (nameStr != null) {
            nameEdit.setText(nameStr);
        }
        if (numStr != null) {
            numEdit.setText(numStr);
        }
    }

    /**
     * Both fields are still null here, so userDialog is created whenever tabGroup is non-null.
     */
    public TicketDialogs(HomeTabGroup tabGroup) {
        if (userDialog == null && TicketDialogs.this.tabGroup != tabGroup) {
            userDialog = new Dialog(tabGroup, R.style.dialog);
        }
        this.tabGroup = tabGroup;
    }

    /**
     * Leaves tabGroup and userDialog null, so of the instance show methods only the two detail
     * views, built on the activity's parent, can run.
     */
    public TicketDialogs() {

    }

    public void showSmsDialog() {
        alertBuilder = new AlertDialog.Builder(tabGroup);
        alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertBuilder.setTitle(R.string.dialog_title);
        alertBuilder.setMessage(R.string.alert_sms);
        alertBuilder.setPositiveButton(R.string.but_send_SMS, new SmsSendClickListener(this))
                .setNegativeButton(R.string.but_cancel_SMS, new CancelClickListener(this));
        alertBuilder.show();
    }

    /**
     * Reads the cursor's current row, which the caller positions; this cursor is neither stored
     * nor closed here.
     */
    public void showTrainDetail(Activity activity, Cursor detailCursor) {
        this.activity = activity;
        if (detailLayout == null) {
            // Inflated once against the parent activity; later calls only refill the cached views.
            detailLayout = View.inflate(activity.getParent(), R.layout.his_o_train_detail, null);
            orderNumView = (TextView) detailLayout.findViewById(R.id.tv_his_orderNum);
            trainNumView = (TextView) detailLayout.findViewById(R.id.tv_his_trainNum);
            startView = (TextView) detailLayout.findViewById(R.id.tv_his_start);
            endView = (TextView) detailLayout.findViewById(R.id.tv_his_end);
            orderTimeView = (TextView) detailLayout.findViewById(R.id.tv_his_orderTime);
            orderStateView = (TextView) detailLayout.findViewById(R.id.tv_his_orderState);
            againBuyButton = (ImageButton) detailLayout.findViewById(R.id.btn_AgainBuy);
            againBuyButton.setOnClickListener(this);
            historyExitButton = (Button) detailLayout.findViewById(R.id.btn_dialog_exit_his);
            historyExitButton.setOnClickListener(this);
        }
        orderNumView.setText(detailCursor.getString(detailCursor.getColumnIndex("order_num")));
        trainNumView.setText(detailCursor.getString(detailCursor.getColumnIndex("trainNum")));
        startView.setText(detailCursor.getString(detailCursor.getColumnIndex("start")));
        endView.setText(detailCursor.getString(detailCursor.getColumnIndex("end")));
        orderTimeView.setText(detailCursor.getString(detailCursor.getColumnIndex("order_time")));
        orderStateView.setText(detailCursor.getString(detailCursor.getColumnIndex("order_state")));
        // Saved for btn_AgainBuy as "start-end", e.g. "A-B" for start A and end B.
        backfillText = startView.getText() + "-" + endView.getText();
        // Created on first use with the parent activity; later detail views reuse it.
        if (detailDialog == null) {
            detailDialog = new Dialog(activity.getParent(), R.style.dialog);
        }
        detailDialog.setContentView(detailLayout);
        detailDialog.show();
    }

    public void showAddUserForm(Context context) {
        mode = addMode;
        this.context = context;
        showUserForm();
        clearInputs();
        // btn_del acts only in edit mode, so the add form hides it.
        deleteButton.setVisibility(View.GONE);
        // The edit and order forms hide it on the shared layout.
        syncCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * editIndex must be a valid position in tabGroup.items; that entry's name, number and type
     * prefill the form.
     */
    public void showEditUserForm(Context context, int editIndex) {
        this.editIndex = editIndex;
        mode = editMode;
        this.context = context;
        showUserForm();
        Passenger user = tabGroup.items.get(editIndex);
        fillUserFields(user);
        deleteButton.setVisibility(View.VISIBLE);
        syncCheckBox.setVisibility(View.GONE);
    }

    /**
     * Prefills from user; submit then updates the row passengerId through UserActivity.userDb.
     */
    public void showOrderUserForm(Context context, String passengerId, Passenger user) {
        this.passengerId = passengerId;
        mode = updateMode;
        this.context = context;
        showUserForm();
        fillUserFields(user);
        deleteButton.setVisibility(View.GONE);
        syncCheckBox.setVisibility(View.GONE);
    }

    /**
     * With priceView null the list items are plain TextViews and the chosen position is stored as
     * the tag of typeView. Otherwise each item holds type and price text.
     */
    public void showTypeList(ListAdapter adapter, TextView typeView, TextView priceView) {
        this.typeTextView = typeView;
        this.priceTextView = priceView;
        if (listLayout == null) {
            listLayout = View.inflate(tabGroup, R.layout.dialog_list, null);
            typeList = (ListView) listLayout.findViewById(R.id.lv_type);
            exitButton = (Button) listLayout.findViewById(R.id.btn_dialog_exit);
            typeList.setOnItemClickListener(this);
            exitButton.setOnClickListener(this);
        }
        typeList.setAdapter(adapter);
        userDialog.setContentView(listLayout);
        userDialog.show();
        setDialogSize(userDialog, 0.0);
    }

    /**
     * ticketNumStr is kept in resultText; only message is displayed.
     */
    public void showOrderResult(String message, String ticketNumStr) {
        resultText = ticketNumStr;
        if (orderResultLayout == null) {
            orderResultLayout = View.inflate(tabGroup, R.layout.order_result, null);
            orderResultView = (TextView) orderResultLayout.findViewById(R.id.tv_OrderResult);
            orderResultButton = (Button) orderResultLayout.findViewById(R.id.btn_OrderResult);
            orderResultButton.setOnClickListener(this);
        }
        orderResultView.setText(message);
        userDialog.setContentView(orderResultLayout);
        userDialog.show();
        setDialogSize(userDialog, 0.7);
    }

    public void showCarDetail(Activity activity, Cursor detailCursor) {
        this.activity = activity;
        this.detailCursor = detailCursor;
        if (carDetailLayout == null) {
            // Same id as the train layout's exit button, so historyExitButton points at whichever
            // layout was built last; both buttons are wired to this.
            carDetailLayout = View.inflate(activity.getParent(), R.layout.his_o_car_detail, null);
            qrCodeView = (ImageView) carDetailLayout.findViewById(R.id.iv_two_code);
            againBuyCarButton = (ImageButton) carDetailLayout.findViewById(R.id.btn_AgainBuy_car);
            againBuyCarButton.setOnClickListener(this);
            historyExitButton = (Button) carDetailLayout.findViewById(R.id.btn_dialog_exit_his);
            historyExitButton.setOnClickListener(this);
        }
        // Read before the cursor is closed below; the rebuy button uses it only when non-empty.
        backfillText = detailCursor.getString(detailCursor.getColumnIndex("backfill"));
        String codeString = detailCursor.getString(detailCursor.getColumnIndex("barcode"));
        if (codeString != null && !codeString.equals("")) {
            // The previous code bitmap is recycled before a new one is encoded; a null or empty
            // barcode leaves the image view unchanged.
            if (qrBitmap != null) {
                qrBitmap.recycle();
                System.gc();
            }
            qrBitmap = PhoneCodec.encodeToBitmap(codeString);
            if (qrBitmap != null) {
                qrCodeView.setImageBitmap(qrBitmap);
            }
        }
        // The cursor is closed once read, so the exit handlers' isClosed checks skip it.
        detailCursor.close();
        if (detailDialog == null) {
            detailDialog = new Dialog(activity.getParent(), R.style.dialog);
        }
        detailDialog.setContentView(carDetailLayout);
        detailDialog.show();
    }

    /**
     * Mode 13 inserts a new row into UserActivity.userDb on submit.
     */
    public void showNewUserForm(Context context) {
        mode = 13;
        this.context = context;
        showUserForm();
        clearInputs();
        deleteButton.setVisibility(View.GONE);
        syncCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Views from every cached layout report here, and the id picks the handler.
        switch (v.getId()) {
            case R.id.btn_dialog_exit:
                // btn_dialog_exit belongs to the type list layout.
                userDialog.cancel();
                break;
            case R.id.btn_dialog_exit_his:
                detailDialog.dismiss();
                if (detailCursor != null && !detailCursor.isClosed()) {
                    detailCursor.close();
                }
                break;
            case R.id.btn_AgainBuy_car:
                detailDialog.dismiss();
                if (detailCursor != null && !detailCursor.isClosed()) {
                    detailCursor.close();
                }
                // Nothing is handed over for an empty backfill; otherwise the city cache is
                // cleared and the home tab selected.
                if (backfillText != null && !backfillText.equals("")) {
                    CityCache.clear();
                    DeviceInfo.carBackfill = backfillText;
                    ((MainTabActivity) activity.getParent().getParent()).homeRadioButton
                            .setChecked(true);
                }
                break;
            case R.id.btn_AgainBuy:
                detailDialog.dismiss();
                // Unlike the car branch, the backfill is handed over even when null or empty.
                DeviceInfo.trainBackfill = backfillText;
                ((MainTabActivity) activity.getParent().getParent()).homeRadioButton
                        .setChecked(true);
                break;
            case R.id.btn_cancel:
                userDialog.cancel();
                break;
            case R.id.btn_OrderResult:
                userDialog.cancel();
                break;
            case R.id.btn_submit:
                switch (mode) {
                    // addMode is not final, so it cannot label a case; 11 is its value.
                    case 11: {
                        Passenger user = collectUserInput();
                        if (user != null) {
                            // With the box ticked the passenger is also saved, and the value
                            // insertPassenger returns becomes its type.
                            if (syncCheckBox.isChecked()) {
                                user.setType(String.valueOf(((OrderTrainActivity) context).ticketDb
                                        .insertPassenger(user)));
                            }
                            // Added to the order list whether or not it was saved.
                            tabGroup.items.add(user);
                            refreshOrderList();
                        }
                        break;
                    }
                    case editMode: {
                        Passenger user = collectUserInput();
                        if (user != null) {
                            // Keeps the type loaded by fillUserFields, since collectUserInput
                            // builds a Passenger with only name and number.
                            if (passengerType != null) {
                                user.setType(passengerType);
                                passengerType = null;
                            }
                            // Replaces the entry in place, so its position in the list is kept.
                            tabGroup.items.set(editIndex, user);
                            refreshOrderList();
                        }
                        break;
                    }
                    case 13: {
                        Passenger user = collectUserInput();
                        if (user != null) {
                            // Inserts the row, closes the old cursor and queries a new one for the
                            // list; a null query result leaves the form open.
                            OrderDao userDb = ((UserActivity) context).userDb;
                            userDb.insertPassenger(user);
                            Cursor oldCursor = ((UserActivity) context).userCursor;
                            if (oldCursor != null && !oldCursor.isClosed()) {
                                oldCursor.close();
                            }
                            ((UserActivity) context).userCursor = userDb.queryPassengersByDefault();
                            if (((UserActivity) context).userCursor != null) {
                                refreshUserList(((UserActivity) context).userCursor);
                            }
                        }
                        break;
                    }
                    case updateMode: {
                        Passenger user = collectUserInput();
                        if (user != null) {
                            OrderDao userDb = ((UserActivity) context).userDb;
                            // Same refresh as mode 13, after updating the row keyed by
                            // passengerId.
                            userDb.updatePassenger(user, passengerId);
                            Cursor oldCursor = ((UserActivity) context).userCursor;
                            if (oldCursor != null && !oldCursor.isClosed()) {
                                oldCursor.close();
                            }
                            ((UserActivity) context).userCursor = userDb.queryPassengersByDefault();
                            if (((UserActivity) context).userCursor != null) {
                                refreshUserList(((UserActivity) context).userCursor);
                            }
                        }
                        break;
                    }
                }
                break;
            case R.id.btn_del:
                // Only the edit form can delete; in other modes this button does nothing.
                switch (mode) {
                    case editMode: {
                        // Removes by position, shifting later entries down.
                        tabGroup.items.remove(editIndex);
                        refreshOrderList();
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every click, so the ticket count shown by OrderTrainActivity follows
        // tabGroup.items.
        if (context instanceof OrderTrainActivity) {
            ((OrderTrainActivity) context).buyNumText.setText(Html.fromHtml(LayoutUtils
                    .ticketCountText(tabGroup.items.size())));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_type:
                if (userDialog != null) {
                    cancelDialog(userDialog);
                }
                if (priceTextView == null) {
                    typeTextView.setText(((TextView) view).getText());
                    typeTextView.setTag(Integer.valueOf(position));
                } else {
                    // Item text must contain "/￥": "A/￥85.5" sets type A and price 85.5元; without
                    // it index 1 is missing and an exception is thrown.
                    String[] typeAndPrice = ((TextView) view.findViewById(R.id.tv_TrainType))
                            .getText().toString().split("/￥");
                    typeTextView.setText(typeAndPrice[0]);
                    priceTextView.setText(typeAndPrice[1] + "元");
                }
                break;
            case R.id.listSearch:
                // Copies the tapped suggestion into searchInput and closes searchPopup.
                searchInput.setText(((TextView) view).getText());
                searchPopup.dismiss();
                break;
            default:
                break;
        }
    }

}
