/*
 * When the service is found decompressing on connect, labels the button as decompressing and
 * disables it until the completed screen enables it again.
 */
package com.fenmelin.gamepack;

/**
 * 显示正在解压数据
 */
class ShowPreparingStateRunnable implements Runnable {

    final DownloadServiceConnection connection;
	ShowPreparingStateRunnable(DownloadServiceConnection connection) {
        this.connection = connection;
    }

	@Override
    public void run() {
		this.connection.activity.actionButton.setText(UiStrings.decompressingData);
		this.connection.activity.actionButton.setEnabled(false);
	}
}
