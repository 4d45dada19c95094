/*
 * Update download thread. It fetches the APK for newVersion from url and hands service.handler to
 * the download. It then either notifies completion and installs the file, or posts code 110.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.Message;

import com.renverix.clients.mobilecarticket.dialogs.UpdateHelper;

import java.io.File;

/**
 * 自动更新模块，下载线程，供DownService service调用
 */
final class DownloadThread extends Thread {
    final DownService service;
    private final String url, newVersion;

    DownloadThread(DownService service, String url, String newVersion) {
	this.service = service;
	this.url = url;
	this.newVersion = newVersion;
    }

    @Override
    public final void run() {
	File apkFile = UpdateHelper.downloadApk(url, newVersion, service.handler);

	if (apkFile != null) {
	    DownService.notifyDownloadComplete(service, apkFile);

	    // The install starts only after the completion notice, and both run on this thread.
	    service.install(apkFile);
	} else {
	    // A null file means the download failed. The message goes through the handler so that
	    // DownServiceHandler reports it.
	    Message message = new Message();
	    message.what = 110;
	    service.handler.sendMessage(message);
	}
    }
}
