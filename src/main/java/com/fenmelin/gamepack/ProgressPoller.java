/*
 * Keeps the screen in step with the download after each refresh request. It reads the downloaded
 * percent for the activity's data URL and updates the bar and button. Once the file is complete
 * and the data isn't ready, it starts decompression. It returns early while decompressing, and any
 * exception is printed and dropped.
 */
package com.fenmelin.gamepack;

import android.view.View;

/**
 * 下载进度监视器：正在下载数据时取回下载进度，下载完成后启动解压
 */
class ProgressPoller implements Runnable {
	final DownloadDataActivity activity;

	ProgressPoller(DownloadDataActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
		try {
			if (activity.downloadService != null) {
			    // 下载未被中断时删除通知栏
			    if (!GamePackPreferences.isDownloadDataInterrupted(activity)) {

                    if (activity.dataUrl !=  null) {
                        // The notification id is the URL's hashCode, the same id the completed
                        // screen cancels.
                        DownloadNotification.cancelNotification(activity, activity.dataUrl.hashCode());
                    }
                }
			    // 正在解压数据，不采集进度
				if (activity.downloadService.isDecompressing())
					return;
				int percent = archive.zip.DownloadUtil.getDownloadedPercent(
						activity, activity.dataUrl);
				activity.progressView.updateProgress(percent);
				boolean downloading = activity.downloadService.isDownloading(activity.dataUrl);
				// Example: at 100% while still downloading, the button is disabled; at 40%, or
				// whenever nothing is downloading, it stays enabled.
				activity.actionButton.setEnabled(!downloading || percent < 100);
				if (percent < 100) {
					if (downloading) {
						activity.actionButton.setText(UiStrings.pauseDownload);
					} else {
						// Without a network the status view stays visible.
						if (archive.zip.DownloadUtil.isNetworkAvailable(activity)) {
							activity.statusView
									.setVisibility(View.INVISIBLE);
						}
						activity.detailView.setVisibility(View.INVISIBLE);
						activity.sizeView.setVisibility(View.INVISIBLE);
						activity.actionButton.setText(UiStrings.continueDownload);
					}
				} else if (!downloading && !GamePackPreferences.isReady(activity)) {
					activity.progressView.updateProgress(0);
					activity.actionButton.setText(UiStrings.decompressData);

					// 如果还没有开始解压，启动解压
					if (!activity.downloadService.isDecompressing()) {
						activity.downloadService.startDecompress(activity.dataUrl);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
