/*
 * Puts the screen into the downloading state on the UI thread: shows the starting status, detail
 * and size views, and turns the button into an enabled pause button.
 */
package com.fenmelin.gamepack;

import android.view.View;

/**
 * 开始下载
 */

class ShowDownloadingRunnable implements Runnable {
	final DownloadCallback callback;

	ShowDownloadingRunnable(DownloadCallback callback) {
		this.callback = callback;
	}

	@Override
    public void run() {
		this.callback.activity.statusView.setText(UiStrings.startingDownload);
		this.callback.activity.statusView.setVisibility(View.VISIBLE);
		this.callback.activity.detailView.setVisibility(View.VISIBLE);
		this.callback.activity.sizeView.setVisibility(View.VISIBLE);
		this.callback.activity.actionButton.setText(UiStrings.pauseDownload);
		this.callback.activity.actionButton.setEnabled(true);
	}
}
