package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;

/**
 * The screens that a tab shows on their own (history, more).
 */
public class BaseActivity extends Activity {
}
