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
				|| DownloadManager.NetworkUtil.getDownloadedPercent(this.binder.service, strDataUrl) >= 100) {
			return;
		};

		try {
			this.binder.startTask(strDataUrl);
			return;

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}
}
