package com.fenmelin.gamepack;

/**
 * 正在下载时显示暂停按钮
 */

class ShowReadyRunnable implements Runnable {
    final DownloadServiceConnection connection;
	ShowReadyRunnable(DownloadServiceConnection connection) {
        this.connection = connection;
    }

	@Override
    public void run() {
		// The service reports an active download for the current data URL.
		this.connection.activity.actionButton.setText(UiStrings.pauseDownload);
	}
}
