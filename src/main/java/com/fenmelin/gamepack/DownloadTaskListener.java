/*
 * Receives progress from the package extraction for one URL and forwards it to the service. It
 * keeps the service's extractProgress, reports formatted progress and marks failure. On completion
 * it flags the data as ready and deletes the downloaded pack file. The notification id is the
 * URL's hashCode.
 */
package com.fenmelin.gamepack;

import java.io.File;

class DownloadTaskListener implements DownloadListener2 {
	final DownloadService service;
	private final String url;

	DownloadTaskListener(DownloadService service, String url) {
		this.service = service;
		this.url = url;
	}

	public void onStart() {
	}

	void onFailed() {
		this.service.extractFailed = true;
		this.service.notifyExtractFailed();
		DownloadNotification.cancelNotification(this.service, this.url.hashCode());
	}

	public void onProgress(long size, long total, long speed) {
		int progress =0;
		// When the total is unknown, progress goes up by one from the last value on each call.
		if (total > 0L) {
			progress = (int) ((double) size / total * 100.0);
		} else {
			progress = this.service.extractProgress + 1;
		}
		// Capped at 99 so that only onComplete reports 100: a size of 200 out of 200 still shows
		// 99.
		if (progress >= 100) {
			progress = 99;
		}
		this.service.extractProgress = progress;
		String strProgress = String.format(
				UiStrings.extractingMessage, String.format(
						UiStrings.progressFormat, GameAppUtils.formatFileSize(size),
						GameAppUtils.formatFileSize(total)));
		String strSpeed = String.format(UiStrings.speedFormat,
				GameAppUtils.formatFileSize(speed));
		// Remaining time is the whole-number result of (total - size) / speed, times 1000:
		// 3,000,000 left at speed 1,000,000 gives 3000.
		String strRemainTime = String.format(
				UiStrings.remainingFormat, TimeFormatter.formatDuration((((total - size) / (speed<=0?1:speed)) * 1000L)));
		this.service.notifyProgress(progress, strProgress, strSpeed, strRemainTime);
	}

	public void onComplete() {
		this.service.notifyProgress(100, "", "", "");
		DownloadNotification notification = new DownloadNotification(this.service, this.url.hashCode());
		notification.setText(UiStrings.canStartGame);
		notification.show();
		// The ready flag, together with dataId copied into myDataId, records that this data
		// version is installed.
		GamePackPreferences.setReady(this.service, true);
		GamePackPreferences.setMyDataId(this.service,
				GamePackPreferences.getDataId(this.service));
		this.service.extractFailed = false;
		this.service.notifyExtractFinished();
		this.service.extractTask = null;
		// The pack file is deleted last, after listeners have been told that extraction finished.
		new File(this.service.packFilePath).delete();
	}
}
