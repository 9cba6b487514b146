package com.fenmelin.gamepack;

import android.os.RemoteException;

/**
 * 下载服务回调
 */

class DownloadCallback extends GamePackStub {
	final DownloadDataActivity activity;

	DownloadCallback(DownloadDataActivity paramDownloadDataActivity) {
		this.activity = paramDownloadDataActivity;
	}

	@Override
    public void onDownloadStart() {
		this.activity.runOnUiThread(new ShowDownloadingRunnable(this));
	}

	@Override
    public void onProgress(int paramInt, String paramString1, String paramString2, String paramString3) {
		this.activity.runOnUiThread(new ProgressUpdateRunnable(this.activity, paramInt,
				paramString1, paramString2, paramString3));
	}

	@Override
    public void onStatusText(String paramString) {
		this.activity.runOnUiThread(new SetStatusTextRunnable(this, paramString));
	}

	@Override
    public void onRefreshProgress() {
		// Removing the pending poll first keeps at most one queued. Refreshes within 500 ms merge
		// into a single poll.
		this.activity.actionButton.removeCallbacks(this.activity.progressPoller);
		this.activity.actionButton.postDelayed(this.activity.progressPoller, 500L);
	}

	@Override
    public void onDataUrl(String paramString) {
		this.activity.dataUrl = paramString;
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
		String str = GamePackPreferences.getDataUrl(this.activity);

		//本地没有数据链接，直接解析服务器拿
		if ((str == null) || (str.length() == 0)) {
			if (this.activity.downloadService != null)
				this.activity.downloadService.fetchDataUrl();
		} else
			// 数据未就绪且未下载完成时开始下载
			if ((!GamePackPreferences.isReady(this.activity))
					&& (archive.zip.DownloadUtil.getDownloadedPercent(this.activity, str) < 100)) {
				if (this.activity.downloadService != null)
					this.activity.downloadService.startDownload(str);
			}
	}
}
