/*
 * Drives the app from FlashActivity through each screen it starts and saves a picture of every
 * one. After the launcher shot it fills the phone number dialog with TestApp.PHONE and confirms
 * it. It then keeps waiting for the next started activity, builds that activity from its intent
 * and shoots it, until none comes.
 */
package com.renverix.clients.mobilecarticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.renverix.clients.mobilecarticket.activity.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the app from its launcher under Robolectric, against the stand-in
 * servers on this machine, as a new user; each screen the app reaches is saved under
 * target/screens/ as a PNG. Not part of the test suite (run with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Counter that prefixes file names so the pictures sort in the order they were taken, e.g.
	 * 1-launcher.png.
	 */
	private int shot;

	@Test
	public void run() throws Exception {
		TestApp.servers();
		Activity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
		save(activity, "launcher");
		// With no saved phone number, FlashActivity's first dialog is the phone dialog, so the
		// latest dialog is taken to be it.
		Dialog phone = ShadowDialog.getLatestDialog();
		((EditText) phone.findViewById(R.id.edit_UserPhoneNum)).setText(TestApp.PHONE);
		((AlertDialog) phone).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each pass looks for what the newest activity started, and the loop ends once five
		// seconds pass with nothing new.
		for (Intent next = next(activity); next != null; next = next(activity)) {
			activity = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
					.setup().get();
			save(activity, activity.getClass().getSimpleName());
		}
	}

	/** The next activity that the app starts within five seconds, or null. */
	private static Intent next(Activity current) throws Exception {
		// 250 rounds of 20 ms make the five seconds; each round first runs the main looper's
		// pending tasks, so posted work and finished background tasks get the chance to start
		// activities.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				// Activities started from the application context, such as from a service, land in
				// the application's queue instead.
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// An intent without a component, such as an implicit settings or install intent, is
			// consumed here and skipped.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Draws the activity's window, and a dialog shown over it, into target/screens/. */
	private void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Fixed 480 by 800 measure specs make every picture the same size, whatever the test
		// device configuration.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			top.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			top.layout(0, 0, 440, top.getMeasuredHeight());
			// Centres the dialog: 20 px on each side of its 440 px width, and for a 300 px high
			// dialog a vertical offset of (800 - 300) / 2 = 250.
			canvas.translate(20, (800 - top.getMeasuredHeight()) / 2f);
			top.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, (++shot) + "-" + name + ".png"))) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
