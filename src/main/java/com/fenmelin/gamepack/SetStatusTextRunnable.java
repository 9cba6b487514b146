package com.fenmelin.gamepack;

/**
 * 根据传入字符串改变展示状态
 */
class SetStatusTextRunnable implements Runnable {
	final DownloadCallback callback;
	private final String statusText;

	SetStatusTextRunnable(DownloadCallback paramHandler, String paramString) {
		this.callback = paramHandler;
		this.statusText = paramString;
	}

	@Override
    public void run() {
		this.callback.activity.statusView.setText(this.statusText);
	}
}
