package com.renverix.clients.mobilecarticket.dialogs;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.AccountActivity;
import com.renverix.clients.mobilecarticket.activity.BDMapActivity;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;
import com.renverix.clients.mobilecarticket.activity.HistoricalOrdersCar;
import com.renverix.clients.mobilecarticket.activity.HistoricalOrdersTrain;
import com.renverix.clients.mobilecarticket.activity.HistoricalTabActivity;
import com.renverix.clients.mobilecarticket.activity.HomeTabGroup;
import com.renverix.clients.mobilecarticket.activity.MoreActivity;

import java.io.File;

public final class AppConfig {
	/**
	 * tabNames and tabClasses are parallel by tab position; keep their lengths and order matched.
	 */
	public static String[] tabNames = { "主页", "关于", "设置", "搜索", "更多" };
	/** Tags and labels of the history tab's bus and train lists, in historyClasses' order. */
	public static String[] tabTitles = { "汽车票", "火车票" };
	public static int[] menuIcons = { R.drawable.ico_doing,
			R.drawable.ico_explain, R.drawable.ico_about,
			R.drawable.ico_share, R.drawable.ico_feedback,
			R.drawable.ico_update };
	public static int[] mapIcons = { R.drawable.icon_myloc,
		R.drawable.icon_mapselected };
	public static Class[] tabClasses = { HomeTabGroup.class,
		HistoricalTabActivity.class,
			AccountActivity.class,
			BDMapActivity.class,
			MoreActivity.class 
		};
	public static Class[] historyClasses = { HistoricalOrdersCar.class,
		HistoricalOrdersTrain.class};

	/**
	 * Blocks the calling thread until "train" exists, so it must not run on the UI thread. A
	 * failed extraction leaves databaseReady false and returns instead of trying again.
	 */
	public static void waitForDatabase() {
		final File file = new File(BuyTicketApp.instance.getFilesDir(), "train");
		while (!file.exists()) {
			try {
				if (!DatabaseLoader.getDbFile().exists()) {
					BuyTicketApp.databaseReady = false;
					return;
				}
			} catch (final Exception e) {
				BuyTicketApp.databaseReady = false;
				return;
			}

			BuyTicketApp.databaseReady = true;
		}
	}

}
