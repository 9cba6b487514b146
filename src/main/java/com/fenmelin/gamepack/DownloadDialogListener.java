/*
 * Dialog button handler that starts DownloadService with cmd 68 and finishes the update activity;
 * which is ignored, so every button bound to it acts alike.
 */
package com.fenmelin.gamepack;

import android.content.DialogInterface;
import android.content.Intent;

class DownloadDialogListener implements DialogInterface.OnClickListener {
	final ShowUpdateActivity activity;

	DownloadDialogListener(ShowUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent startIntent = new Intent(activity, DownloadService.class);
		startIntent.putExtra("cmd", 68);
		activity.startService(startIntent);
		activity.finish();
	}
}
