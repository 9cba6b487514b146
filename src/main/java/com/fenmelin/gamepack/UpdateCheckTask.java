package com.fenmelin.gamepack;

class UpdateCheckTask implements Runnable {
	final DownloadServiceBinder binder;

	UpdateCheckTask(DownloadServiceBinder downloadservicebinder) {
		this.binder = downloadservicebinder;
	}

	public void run() {
		String strDataUrl = GamePackPreferences.getDataUrl(this.binder.service);
		this.binder.service.prepareDataDownload(strDataUrl);
		if (strDataUrl == null || strDataUrl.length() <= 0
				|| archive.zip.DownloadUtil.getDownloadedPercent(this.binder.service, strDataUrl) >= 100) {
			return;
		};

		try {
			this.binder.startDownload(strDataUrl);
			return;

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}
}
