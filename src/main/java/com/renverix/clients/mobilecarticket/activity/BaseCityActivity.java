package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.AdapterView;

/**
 * A grid of cities or stations of the bus query: a tap picks one, and cancelling the progress
 * dialog stops the loading task.
 */
public abstract class BaseCityActivity extends Activity implements
		AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
}
