/*
 * Gives clients access to DownloadService through DownloadServiceStub. Most calls go straight to
 * the service or read its listeners, task map and decompress state. Download tasks are looked up
 * by their data URL.
 */
package com.fenmelin.gamepack;

/**
 * 继承了 IPC 相关的类 DownloadServiceStub
 */
class DownloadServiceBinder extends DownloadServiceStub {
	final DownloadService service;

	DownloadServiceBinder(DownloadService service) {
		this.service = service;
	}

	@Override
    public void fetchDataUrl() {
		// Without a network it reports failure at once instead of starting the update check.
		if (!archive.zip.DownloadUtil.isNetworkAvailable(this.service)) {
			this.service.showMessage(UiStrings.noNetwork);
			this.service.onFetchFailed();
			return;
		}
		GameAppUtils.startUpdateCheck(this.service, new UpdateCheckTask(this), new DailyUpdateCheck(this));
	}

	@Override
    public void registerListener(DownloadListener listener) {
		// Null listeners are ignored, here and in unregisterListener.
		if (listener != null)
			this.service.listeners.register(listener);
	}

	@Override
    public boolean isDownloading(String url) {
		// 按下载链接查找下载任务
		archive.zip.DownloadTask downloadTask = this.service.tasks.get(url);
		// A URL with no task counts as not downloading.
		if (downloadTask != null)
			return downloadTask.isRunning();

		return false;
	}

	@Override
    public void unregisterListener(DownloadListener listener) {
		if (listener != null)
			this.service.listeners.unregister(listener);
	}

	@Override
    public void startDownload(String url) {
        service.startDownload(url);
	}

	@Override
    public boolean isDecompressing() {
        // Reports true only when both the thread reference and the flag are set.
        return (this.service.decompressThread != null) && (this.service.decompressing);
	}

	@Override
    public void cancelDownload(String url) {
		archive.zip.DownloadTask downloadTask = this.service.tasks.get(url);
		// Unknown URLs are ignored.
		if (downloadTask != null)
			downloadTask.cancel();
	}

	/**
	 * 交给 Service 开始解压
	 * @param url 数据下载链接
     */
	@Override
    public void startDecompress(String url) {
        service.startDecompress(url);
	}
}
