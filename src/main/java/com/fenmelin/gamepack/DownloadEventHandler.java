/*
 * Handles download callbacks for the new-version package. They write status text into the
 * DownloadNotification passed as the tag, install the file once it is complete, and drop the task
 * from the service's tasks map so the network receiver can start it again. The DownloadTask is
 * reached through notification.getTag(), so these methods rely on the notification's tag holding
 * the task.
 */
package com.fenmelin.gamepack;

import android.app.PendingIntent;
import android.content.Intent;

import java.io.File;

class DownloadEventHandler implements
		archive.zip.DownloadCallback {
	final DownloadService service;

	DownloadEventHandler(DownloadService downloadservice) {
		this.service = downloadservice;
	}

	public void onFailed(Object tag) {
		if(tag instanceof DownloadNotification)
		{
			DownloadNotification notification = (DownloadNotification)tag;
			notification.setText(UiStrings.noNetwork);
			// Removing the entry by URL lets NetworkChangeReceiver find no task and start a fresh
			// download on the next connectivity change.
			archive.zip.DownloadTask task = (archive.zip.DownloadTask)notification.getTag();
			task.cancel();
			this.service.tasks.remove(task.getUrl());
		}
	}

	public void onFileProgress(File file, long downloaded, long total,Object tag) {
	}

	public void onFinished(File f, long size, long total,Object tag) {
        // Installs only when the received size reaches the total and the file exists and is
        // non-empty.
        if(size>=total&&f.exists()&&f.length()>0)
		{
			GameAppUtils.installApkFile(this.service,f);
		}
		if(tag instanceof DownloadNotification)
		{
			DownloadNotification notification = (DownloadNotification)tag;
			// When paused, tapping the notification sends cmd 86 to DownloadService; the request
			// code is the URL hash plus 8, and FLAG_UPDATE_CURRENT refreshes a matching
			// PendingIntent instead of adding another.
			if(GamePackPreferences.isPauseDownloadUpdate(this.service))
			{
				 String key = GamePackPreferences.getNewVersionUrl(this.service);
				 int requestCode = key.hashCode()+8;
				 Intent it = new Intent(this.service,DownloadService.class);
				 it.putExtra("cmd",86);
				 PendingIntent pit = PendingIntent.getService(this.service,requestCode,it,PendingIntent.FLAG_UPDATE_CURRENT);
				 notification.setContentIntent(pit);
				 notification.setText(UiStrings.pausedResume);
			}
			else if(size>=total)
			{
				notification.cancel2();
			}
		}
		// The delayed removal drops the entry only if the task has stopped running by then.
		this.service.handler.postDelayed(new RemoveTaskRunnable(
				this.service, GamePackPreferences.getNewVersionUrl(this.service)), 500);
	}

	public void onWaiting(long size, Object tag) {
		if(tag instanceof DownloadNotification)
		{
			DownloadNotification notification = (DownloadNotification)tag;
			notification.setText(String.format(UiStrings.insufficientSpace, GameAppUtils.formatFileSize(size)));
			archive.zip.DownloadTask task = (archive.zip.DownloadTask)notification.getTag();
			task.cancel();
			this.service.tasks.remove(task.getUrl());
		}
	}

	public boolean onPausedCheck(long current, long total, long speed,Object tag) {
        if(tag instanceof DownloadNotification)
		{
			DownloadNotification notification = (DownloadNotification)tag;
			archive.zip.DownloadTask task = (archive.zip.DownloadTask)notification.getTag();
			if(task.isRunning())
			{
				String strCurrent = GameAppUtils.formatFileSize(current);
				String strTotal = GameAppUtils.formatFileSize(total);
				String strSpeed = GameAppUtils.formatFileSize(speed);
				notification.setText(String.format(UiStrings.versionUpdateFormat, strCurrent,strTotal,strSpeed));
			}
		}
		// Returns false on every path.
		return false;
	}
	
}
