/*
 * Shows the decompressing state on the UI thread: the status is visible, the bar is reset to zero,
 * and the button is disabled with a decompressing label so it can't be tapped during extraction.
 */
package com.fenmelin.gamepack;

import android.view.View;

/**
 * 准备游戏数据
 */

class ShowPreparingRunnable implements Runnable {
	final DownloadCallback paramHandler;

	ShowPreparingRunnable(DownloadCallback paramHandler) {
		this.paramHandler = paramHandler;
	}

	@Override
    public void run() {
		this.paramHandler.activity.statusView.setVisibility(View.VISIBLE);
		this.paramHandler.activity.progressView.updateProgress(0);
		this.paramHandler.activity.actionButton.setEnabled(false);
		this.paramHandler.activity.actionButton.setText(UiStrings.decompressingData);
	}
}
