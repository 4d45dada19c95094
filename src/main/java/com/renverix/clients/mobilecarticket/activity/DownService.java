/*
 * Background service that downloads an update apk and reports on it in one notification.
 * onStartCommand takes the version map from the intent, marks the static flags busy, posts a 0%
 * notice and hands the url and version number to DownloadThread. The thread reports back through
 * the static notify methods. Failure and completion both end in finish, which resets the flags and
 * stops the service. All notices share one id, so each replaces the one before.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.net.HttpHelper;

import java.io.File;
import java.util.HashMap;

/**
 * 自动更新模块：在后台下载新版本apk（DownloadThread），在通知栏显示进度、失败或完成，
 * 下载完成后交给系统安装程序
 */
public class DownService extends Service {

	/** 没有下载任务时为true，下载期间不再检查更新 */
	public static boolean idle = true;

	/** 下载期间为false，退出程序时不杀进程，让下载继续 */
	public static boolean killOnExit = true;

	private static final int notifyId = 0x7f0d01;

	Handler handler;

	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new DownServiceHandler(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a restart by the system, or a download already running leaves
		// things as they are, so only one download runs at a time.
		if (intent == null || !idle) {
			return START_NOT_STICKY;
		}
		HashMap<String, String> verMap = (HashMap<String, String>) intent.getSerializableExtra("verMap");
		idle = false;
		killOnExit = false;
		notifyDownloadProgress(this, 0);
		new DownloadThread(this, HttpHelper.serverUrl(verMap.get("url")),
				verMap.get("versionnumber")).start();
		// START_NOT_STICKY: if the process is killed the system does not restart the service, so
		// an interrupted download is not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * 交给系统安装程序安装下载好的apk
	 */
	void install(File apkFile) {
		startActivity(installIntent(apkFile));
	}

	private static Intent installIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the installer is started from a service context, not from an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static Notification.Builder newBuilder(DownService service, int icon) {
		return new Notification.Builder(service).setSmallIcon(icon)
				.setContentTitle(service.getString(R.string.down_title))
				.setWhen(System.currentTimeMillis());
	}

	static void notifyDownloadProgress(DownService service, int percent) {
		// Ongoing, so the notice cannot be swiped away while the download runs; the bar's maximum
		// is 100, so percent is a whole percentage.
		Notification.Builder builder = newBuilder(service, android.R.drawable.stat_sys_download)
				.setContentText(service.getString(R.string.down_progress, percent))
				.setProgress(100, percent, false).setOngoing(true);
		service.notificationManager.notify(notifyId, builder.getNotification());
	}

	static void notifyDownloadFailed(DownService service) {
		Notification.Builder builder = newBuilder(service, android.R.drawable.stat_notify_error)
				.setContentText(service.getString(R.string.down_failed)).setAutoCancel(true);
		service.notificationManager.notify(notifyId, builder.getNotification());
		finish(service);
	}

	/**
	 * 在下载线程里调用：经handler放到主线程，排在已发出的进度消息之后，免得被进度通知覆盖
	 */
	static void notifyDownloadComplete(final DownService service, final File apkFile) {
		service.handler.post(new Runnable() {
			@Override
			public void run() {
				showComplete(service, apkFile);
			}
		});
	}

	private static void showComplete(DownService service, File apkFile) {
		// Tapping the notice runs the same install intent that install() uses.
		PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, installIntent(apkFile), 0);
		Notification.Builder builder = newBuilder(service, android.R.drawable.stat_sys_download_done)
				.setContentText(service.getString(R.string.down_complete))
				.setContentIntent(pendingIntent).setAutoCancel(true);
		service.notificationManager.notify(notifyId, builder.getNotification());
		finish(service);
	}

	private static void finish(DownService service) {
		idle = true;
		killOnExit = true;
		service.stopSelf();
	}
}
