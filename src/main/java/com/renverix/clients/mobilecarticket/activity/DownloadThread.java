package com.renverix.clients.mobilecarticket.activity;

import android.os.Message;

import com.renverix.clients.mobilecarticket.dialogs.UpdateHelper;

import java.io.File;

/**
 * 自动更新模块，下载线程，供DownService service调用
 */
final class DownloadThread extends Thread {
    final DownService service;
    private final String url, fileName;

    DownloadThread(DownService service, String url, String fileName) {
	this.service = service;
	this.url = url;
	this.fileName = fileName;
    }

    @Override
    public final void run() {
	File apkFile = UpdateHelper.downloadApk(url, fileName, service.handler);

	if (apkFile != null) {
	    DownService.notifyDownloadComplete(service, apkFile);

	    service.install(apkFile);
	} else {
	    Message message = new Message();
	    message.what = 110;
	    service.handler.sendMessage(message);
	}
    }
}
