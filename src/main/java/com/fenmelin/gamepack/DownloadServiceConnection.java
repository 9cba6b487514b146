/*
 * On connection, wraps the binder as the download service, watches for the service's death,
 * registers the activity's listener, then puts the screen into the right state. Each step has its
 * own try block, so a failed link or registration still lets the state check run. Disconnection
 * does nothing here; a dead service is reported through the activity's death recipient instead.
 */
package com.fenmelin.gamepack;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 下载服务连接
 */
class DownloadServiceConnection implements ServiceConnection {
	final DownloadDataActivity activity;

	DownloadServiceConnection(DownloadDataActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
		// If this yields null, nothing further is done.
		this.activity.downloadService = DownloadServiceStub.asInterface(binder);

		if (this.activity.downloadService != null) {
			try {
				// The activity's death recipient is called if the service's process dies.
				binder.linkToDeath(this.activity.deathRecipient, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.activity.downloadService.registerListener(this.activity.downloadListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Picks the UI state in priority order: downloading, decompressing, partly or fully
			// downloaded, and otherwise fetching a new data URL.
			try {
				if (this.activity.downloadService.isDownloading(this.activity.dataUrl)) {
					this.activity.runOnUiThread(new ShowDownloadingStateRunnable(this));
					return;
				}

				if (this.activity.downloadService.isDecompressing()) {
					this.activity.runOnUiThread(new ShowPreparingStateRunnable(this));
					return;
				}

				// A downloaded percent above zero means some data already exists locally for this
				// URL.
				if ((this.activity.dataUrl != null)
						&& (archive.zip.DownloadUtil.getDownloadedPercent(this.activity,
						this.activity.dataUrl) > 0)) {
					if (GamePackPreferences.isReady(this.activity)) {
					    // 数据已经准备好，显示开始游戏
						this.activity.progressView.updateProgress(100);
						this.activity.actionButton.setText(UiStrings.startGame);
						// With auto start on, the button is tapped in code, so no user input is
						// needed.
						if (GamePackPreferences.isAutoStart(this.activity))
							this.activity.actionButton.performClick();
					} else {
					    // 按下载进度显示状态
					    int percent = archive.zip.DownloadUtil.getDownloadedPercent(this.activity,
                                this.activity.dataUrl);
						// Example: at 100% the bar is reset to 0 and the button is labelled for
						// decompressing, then tapped; at 40% it is labelled to continue the
						// download, then tapped.
						this.activity.progressView.updateProgress(percent);

						if (percent == 0) {
							this.activity.actionButton.setText(UiStrings.startDownload);
							this.activity.actionButton.performClick();
						} else if (percent == 100) {
							this.activity.progressView.updateProgress(0);
							this.activity.actionButton.setText(UiStrings.decompressData);
							this.activity.actionButton.performClick();
						} else {
							this.activity.actionButton.setText(UiStrings.continueDownload);
							this.activity.actionButton.performClick();
						}
					}
					return;
				}
				// 请求新的下载链接
				this.activity.runOnUiThread(new ShowUnavailableRunnable(this));
				// Reached only when the URL is null or nothing has been downloaded yet.
				this.activity.downloadService.fetchDataUrl();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
    public void onServiceDisconnected(ComponentName componentName) {
	}
}
