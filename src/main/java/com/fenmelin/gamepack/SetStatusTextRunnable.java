/*
 * Sets the activity's status view on the UI thread to the text captured when the service reported
 * it.
 */
package com.fenmelin.gamepack;

/**
 * 根据传入字符串改变展示状态
 */
class SetStatusTextRunnable implements Runnable {
	final DownloadCallback callback;
	private final String statusText;

	SetStatusTextRunnable(DownloadCallback callback, String statusText) {
		this.callback = callback;
		this.statusText = statusText;
	}

	@Override
    public void run() {
		this.callback.activity.statusView.setText(this.statusText);
	}
}
