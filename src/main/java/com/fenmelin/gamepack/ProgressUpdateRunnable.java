/*
 * Carries one progress report from the service to the UI thread and writes its percent, status,
 * detail and size texts into the activity's views.
 */
package com.fenmelin.gamepack;

/**
 * 更新进度相关文字
 */
class ProgressUpdateRunnable implements Runnable {
	final DownloadDataActivity activity;
	int progressPercent;
	String statusText;
	String detailText;
	String sizeText;

	ProgressUpdateRunnable(DownloadDataActivity activity, int progressPercent,
			String statusText, String detailText, String sizeText) {
		this.activity = activity;
		this.progressPercent = progressPercent;
		this.statusText = statusText;
		this.detailText = detailText;
		this.sizeText = sizeText;
	}

	@Override
    public void run() {
		this.activity.progressView.updateProgress(this.progressPercent);
		this.activity.statusView.setText(this.statusText);
		this.activity.detailView.setText(this.detailText);
		this.activity.sizeView.setText(this.sizeText);
		// Example: a progress of 42 is shown as "42%".
		this.activity.percentView.setText(this.progressPercent + "%");
		try {
			// Decompression takes priority over downloading; if neither is true the button is left
			// unchanged. Service errors are printed and ignored.
			if (this.activity.downloadService.isDecompressing()) {
				this.activity.actionButton.setText(UiStrings.decompressData);
				this.activity.actionButton.setEnabled(false);
			} else if (this.activity.downloadService.isDownloading(this.activity.dataUrl)) {
				this.activity.actionButton.setText(UiStrings.pauseDownload);
				this.activity.actionButton.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
