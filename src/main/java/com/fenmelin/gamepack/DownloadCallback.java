/*
 * Receives the download service's callbacks and passes them to the activity. View changes are
 * wrapped in small Runnables and posted with runOnUiThread. onCheckData chooses between fetching a
 * data URL and starting a download. onRefreshProgress schedules the activity's progress poller.
 */
package com.fenmelin.gamepack;

import android.os.RemoteException;

/**
 * 下载服务回调
 */

class DownloadCallback extends GamePackStub {
	final DownloadDataActivity activity;

	DownloadCallback(DownloadDataActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onDownloadStart() {
		this.activity.runOnUiThread(new ShowDownloadingRunnable(this));
	}

	@Override
    public void onProgress(int percent, String status, String detail, String size) {
		this.activity.runOnUiThread(new ProgressUpdateRunnable(this.activity, percent,
				status, detail, size));
	}

	@Override
    public void onStatusText(String text) {
		this.activity.runOnUiThread(new SetStatusTextRunnable(this, text));
	}

	@Override
    public void onRefreshProgress() {
		// Removing any pending poller first keeps repeated refresh calls from stacking up, so only
		// one poll runs, 500 ms after the last call.
		this.activity.actionButton.removeCallbacks(this.activity.progressPoller);
		this.activity.actionButton.postDelayed(this.activity.progressPoller, 500L);
	}

	@Override
    public void onDataUrl(String url) {
		// Stores the URL that later download, poll and notification calls use; the loading dialog
		// is dismissed once a URL is known.
		this.activity.dataUrl = url;
		if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing()))
			this.activity.loadingDialog.cancel();
	}

	@Override
    public void onDecompressStart() {
		this.activity.runOnUiThread(new ShowPreparingRunnable(this));
	}

	@Override
    public void onComplete() {
		this.activity.runOnUiThread(new ShowCompletedRunnable(this));
	}

	@Override
    public void onFinish() {
		this.activity.finish();
	}

	@Override
    public void onCheckData() throws RemoteException {
		String url = GamePackPreferences.getDataUrl(this.activity);

		//本地没有数据链接，直接解析服务器拿
		if ((url == null) || (url.length() == 0)) {
			if (this.activity.downloadService != null)
				this.activity.downloadService.fetchDataUrl();
		} else
			// 数据未就绪且未下载完成时开始下载
			if ((!GamePackPreferences.isReady(this.activity))
					&& (archive.zip.DownloadUtil.getDownloadedPercent(this.activity, url) < 100)) {
				// Example: with a saved URL, data not ready and 40% downloaded, the download
				// starts; at 100% nothing is started here.
				if (this.activity.downloadService != null)
					this.activity.downloadService.startDownload(url);
			}
	}
}
