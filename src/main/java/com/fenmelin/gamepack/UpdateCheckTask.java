/*
 * A check started through the binder: it prepares the data download, then starts it unless the URL
 * is empty or the recorded percentage already reaches 100. Exceptions from the start are printed
 * and ignored.
 */
package com.fenmelin.gamepack;

class UpdateCheckTask implements Runnable {
	final DownloadServiceBinder binder;

	UpdateCheckTask(DownloadServiceBinder downloadservicebinder) {
		this.binder = downloadservicebinder;
	}

	public void run() {
		String dataUrl = GamePackPreferences.getDataUrl(this.binder.service);
		// prepareDataDownload receives the URL even when it is null or empty.
		this.binder.service.prepareDataDownload(dataUrl);
		if (dataUrl == null || dataUrl.length() <= 0
				|| archive.zip.DownloadUtil.getDownloadedPercent(this.binder.service, dataUrl) >= 100) {
			return;
		}

		try {
			this.binder.startDownload(dataUrl);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}
}
