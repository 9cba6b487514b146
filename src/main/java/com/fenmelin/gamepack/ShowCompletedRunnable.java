/*
 * Switches the screen to its finished state. It hides the progress texts, removes the download
 * notification, fills the bar, shows the completed view and enables the start-game button. The
 * button is tapped automatically if auto start is on.
 */
package com.fenmelin.gamepack;

import android.view.View;

import java.io.File;

/**
 * 数据准备完成
 */

class ShowCompletedRunnable implements Runnable {
	final DownloadCallback paramHandler;

	ShowCompletedRunnable(DownloadCallback paramHandler) {
		this.paramHandler = paramHandler;
	}

	@Override
    public void run() {
		this.paramHandler.activity.statusView.setVisibility(View.INVISIBLE);
		this.paramHandler.activity.detailView.setVisibility(View.INVISIBLE);
		this.paramHandler.activity.sizeView.setVisibility(View.INVISIBLE);

		// Uses the data URL's hashCode as the notification id, so dataUrl must already be set.
		DownloadNotification.cancelNotification(this.paramHandler.activity,
				this.paramHandler.activity.dataUrl.hashCode());

		this.paramHandler.activity.progressView.updateProgress(100);
		this.paramHandler.activity.completedView.setVisibility(View.VISIBLE);
		this.paramHandler.activity.actionButton.setEnabled(true);
		this.paramHandler.activity.actionButton.setText(UiStrings.startGame);

		if (GamePackPreferences.isAutoStart(this.paramHandler.activity)) {
			this.paramHandler.activity.actionButton.performClick();
		}

		if (this.paramHandler.activity.installPrompt != null) {
			File localFile = new File(
					GameAppUtils.getExternalCacheDir(this.paramHandler.activity),
					"AnruanMarket.apk");
			// The prompt is shown only when the cached APK exists and is not empty and no app with
			// the fixed package name can be launched; otherwise it is hidden.
			this.paramHandler.activity.installPrompt.setShown((localFile.exists())
					&& (localFile.length() > 0L)
					&& (this.paramHandler.activity
					.getPackageManager()
					.getLaunchIntentForPackage("valroza.com") == null));
		}
	}
}
