/*
 * On each broadcast with a usable network, restarts downloads that stopped short: first the
 * new-version package unless updates are paused, then the game data package if it is not ready
 * yet. A stored task is replaced only when it has stopped and its recorded percentage is below
 * 100; a running or finished task is left alone, and a missing entry always triggers a new start.
 */
package com.fenmelin.gamepack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver
{

	final DownloadService service;

	NetworkChangeReceiver(DownloadService downloadservice)
	{
		this.service = downloadservice;
	}

	public void onReceive(Context context, Intent intent)
	{
		// 检测网络是否正常
		if (archive.zip.DownloadUtil.isNetworkAvailable(context))
		{
			// 检测是否有未完成的更新包，如果有则设置为下载，否则不下载
			if (!GamePackPreferences.isPauseDownloadUpdate(context)) {
				String newVersion = GamePackPreferences.getNewVersionUrl(context);
				if (newVersion != null && newVersion.length() > 0) {
					// No entry in the map means there is no live download for this URL.
					archive.zip.DownloadTask task = service.tasks.get(newVersion);
					if (task == null) {
						// The old notification for this URL's id is cleared before the new
						// download posts its own.
						DownloadNotification.cancelNotification(context, newVersion.hashCode());
						service.startUpdateDownload(newVersion);
					} else if ((!task.isRunning() && archive.zip.DownloadUtil.getDownloadedPercent(service,newVersion) < 100)) {
						task.cancel();
						service.tasks.remove(newVersion);
						DownloadNotification.cancelNotification(context, newVersion.hashCode());
						service.startUpdateDownload(newVersion);
					}
				}
			}
			// 检测是否启动资源包下载，
			String url = GamePackPreferences.getDataUrl(context);
			if (!GamePackPreferences.isReady(context)) {
				// The interrupted flag is set by DownloadProgressListener.onFailed and cleared by
				// StartDownloadRunnable once a task starts.
				if (GamePackPreferences.isDownloadDataInterrupted(context)) { // 检测资源包是否停止过下载，如果为TRUE则直接重新下载
					if (url != null && url.length() > 0) {
						archive.zip.DownloadTask task = service.tasks.get(url);
						if (task == null) {
							service.restartDataDownload(url);
						} else if (!task.isRunning()
								&& archive.zip.DownloadUtil.getDownloadedPercent(service,url) < 100) {
							// The old task is cancelled and its entry dropped before restarting,
							// so the map holds only the new task.
							task.cancel();
							service.tasks.remove(url);
							service.restartDataDownload(url);
						}
					}
				} else {
					service.startDataDownload();
				}
			}
		}
	}
}
