/*
 * Starts a download of key into the external cache directory; DownloadProgressListener reports
 * back, and the task is stored in the service's tasks map under the key.
 */
package com.fenmelin.gamepack;

import android.content.Context;

class StartDownloadRunnable implements Runnable {
	final DownloadService service;
	Context context;
	String key;

	public StartDownloadRunnable(DownloadService downloadservice, Context context,
			String key) {
		service = downloadservice;
		this.key = key;
		this.context = context;
	}

	/**
	 * Synchronized on this instance only, and each retry builds a new instance.
	 */
	public synchronized void run() {
		if (!archive.zip.DownloadUtil
				.isNetworkAvailable(context)) {
			service.notifyError(UiStrings.noNetwork);
			service.notifyDownloadStopped();
		} else {

			archive.zip.DownloadTask task = new archive.zip.DownloadTask(
					context, key,
					GameAppUtils.getExternalCacheDir(context).getAbsolutePath(),
					3, new DownloadProgressListener(this));

			DownloadNotification.cancelNotification(service, key.hashCode());

			DownloadNotification notification = new DownloadNotification(service,
					key.hashCode());
			// The task and the notification point to each other because the listeners reach the
			// task through the notification's tag.
			notification.setTag(task);
			task.setTag(notification);

			service.tasks.put(key, task);

			task.start2(2.0F);
			// Clearing the interrupted flag stops NetworkChangeReceiver from calling
			// restartDataDownload for this download.
			GamePackPreferences.setDownloadDataInterrupted(context, false);
		}
	}
}
