/*
 * Retry step posted one second after a short download: unless the old task was cancelled or is
 * running again, it starts a new download for the key through StartDownloadRunnable, run directly
 * on the handler's thread.
 */
package com.fenmelin.gamepack;

import android.content.Context;

class RetryDownloadRunnable implements Runnable {
	final DownloadService service;
	Context context;
	archive.zip.DownloadTask task;
	String key;

	RetryDownloadRunnable(DownloadService downloadservice, Context context,
			archive.zip.DownloadTask downloadtask, String s) {
		service = downloadservice;
		this.context = context;
		task = downloadtask;
		key = s;
	}

	public void run() {
		// Drops any other pending posts of this same instance.
		service.handler.removeCallbacks(this);
		if (!task.isCancelled() && !task.isRunning()) {
			new StartDownloadRunnable(
					service, context, key).run();
		}
	}
}
