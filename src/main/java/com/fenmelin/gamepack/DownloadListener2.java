package com.fenmelin.gamepack;

/**
 * Receives the download start event, progress with speed, and the completion event.
 */
public interface DownloadListener2 {
	/**
	 * 下载开始的回调.
	 */
	void onStart();

	/**
	 * 进度回调
	 * 
	 * @param current
	 *            当前下载进度
	 * @param total
	 *            总进度
	 * @param speed
	 *            下载速度
	 */
	void onProgress(long current, long total, long speed);

	/**
	 * 下载完成的回调
	 */
	void onComplete();

}
