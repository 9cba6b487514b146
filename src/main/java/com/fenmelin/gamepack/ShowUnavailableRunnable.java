/*
 * While a new data URL is being fetched, labels the button to match and disables it, so no
 * download can start without a URL.
 */
package com.fenmelin.gamepack;

/**
 * 显示正在获取可用的下载链接
 */

class ShowUnavailableRunnable implements Runnable {

    final DownloadServiceConnection connection;
	ShowUnavailableRunnable(DownloadServiceConnection connection) {
        this.connection = connection;
    }

	@Override
    public void run() {
		this.connection.activity.actionButton.setText(UiStrings.fetchingData);
		this.connection.activity.actionButton.setEnabled(false);
	}
}
