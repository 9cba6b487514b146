/*
 * Labels the button as pause when the service is found already downloading on connect.
 */
package com.fenmelin.gamepack;

/**
 * 正在下载时显示暂停按钮
 */

class ShowDownloadingStateRunnable implements Runnable {
    final DownloadServiceConnection connection;
	ShowDownloadingStateRunnable(DownloadServiceConnection connection) {
        this.connection = connection;
    }

	@Override
    public void run() {
		this.connection.activity.actionButton.setText(UiStrings.pauseDownload);
	}
}
