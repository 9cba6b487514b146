/*
 * Closes the update dialog, sends DownloadService cmd 6 only when the activity's stopOnExit flag
 * is set, and then finishes the activity.
 */
package com.fenmelin.gamepack;

import android.content.Intent;

class DismissAndStopRunnable implements Runnable {
	final ShowUpdateActivity activity;

	DismissAndStopRunnable(ShowUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dialog.dismiss();
		if (activity.stopOnExit) {
			Intent startIntent = new Intent(activity, DownloadService.class);
			startIntent
					.putExtra("cmd", 6);
			activity.startService(startIntent);
		}
		activity.finish();
	}
}
