/*
 * Opens ShowUpdateActivity in ask mode with the pending download size, and only while the
 * service's askShown flag is still false.
 */
package com.fenmelin.gamepack;

import android.content.Intent;

class AskUpdateRunnable implements Runnable {
	final DownloadService service;
	long size;

	AskUpdateRunnable(DownloadService downloadservice, long size) {
		this.service = downloadservice;
		this.size = size;
	}

	public void run() {
		if (!this.service.askShown) {
			Intent intent = new Intent(this.service,
					ShowUpdateActivity.class);
			intent.putExtra("ask", true);
			intent.putExtra("size", this.size);
			// A service is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK to start an
			// activity from it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.service.startActivity(intent);
			this.service.askShown = true;
		}
	}
}
