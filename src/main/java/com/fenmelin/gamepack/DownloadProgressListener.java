/*
 * Callbacks for the data-package download started by StartDownloadRunnable. They report progress,
 * errors and start and stop events through the service, keep the service's tasks map in step, and
 * hold the download on mobile data until the user agrees. Mobile-data prompts go through
 * AskUpdateRunnable, and short downloads that were not cancelled restart through
 * RetryDownloadRunnable; each is posted on the service handler after one second, with any earlier
 * pending one removed first. The interrupted flag set on failure is what NetworkChangeReceiver
 * reads to restart the download later.
 */
package com.fenmelin.gamepack;

import java.io.File;

class DownloadProgressListener implements
		archive.zip.DownloadCallback {
	final StartDownloadRunnable runnable;

	DownloadProgressListener(StartDownloadRunnable startdownloadrunnable) {
		runnable = startdownloadrunnable;
	}

	public void onFailed(Object tag) {
		// This flag lets NetworkChangeReceiver call restartDataDownload when connectivity returns.
		GamePackPreferences.setDownloadDataInterrupted(runnable.context, true);
		if (tag instanceof DownloadNotification) {
			DownloadNotification notification = (DownloadNotification) tag;
			notification.setText(UiStrings.noNetwork);
			archive.zip.DownloadTask task = (archive.zip.DownloadTask) notification
					.getTag();
			task.cancel();
		}
		runnable.service.notifyError(UiStrings.noNetwork);
		runnable.service.notifyDownloadStopped();
		runnable.service.tasks.remove(runnable.key);
	}

	public void onFileProgress(File file, long size, long total, Object tag) {
		archive.zip.DownloadTask task;
		// Without a notification tag, only the started event is sent.
		if (!(tag instanceof DownloadNotification)) {
			runnable.service.notifyDownloadStarted();
			return;
		}
		DownloadNotification notification = (DownloadNotification) tag;
		String strProgress = String.format(UiStrings.dataPackageSpeedFormat,
				GameAppUtils.formatFileSize(size), GameAppUtils.formatFileSize(total), "-");
		notification.setText(strProgress);

		// 使用移动网络时先询问用户是否继续下载
		if (archive.zip.DownloadUtil.isNetworkAvailable(runnable.context)
				&& !runnable.service.mobileDownloadAllowed
				&& !archive.zip.DownloadUtil.isWifiConnected(runnable.context)) {
			// Reached when connected but not on Wi-Fi, with mobile download not allowed: the task
			// is cancelled and the user is asked; replacing the pending prompt means several
			// progress calls within one second produce a single prompt.
			if (runnable.service.askRunnable != null) {
				runnable.service.handler
						.removeCallbacks(runnable.service.askRunnable);
			}
			runnable.service.askRunnable = new AskUpdateRunnable(runnable.service,
					total);
			runnable.service.handler.postDelayed(
					runnable.service.askRunnable, 1000);
			task = (archive.zip.DownloadTask) notification.getTag();
			task.cancel();
		} else {
			runnable.service.notifyDownloadStarted();
		}
	}

	public void onFinished(File file, long size, long total, Object tag) {
		// For a short file, the retry is scheduled only when the task is neither cancelled nor
		// still running, so a task that reports cancelled is not restarted.
		if (size < total) {
			archive.zip.DownloadTask task;
			if (tag instanceof DownloadNotification) {
				DownloadNotification notification = (DownloadNotification) tag;
				task = (archive.zip.DownloadTask) notification
						.getTag();
				if (task != null && !task.isCancelled() && !task.isRunning()) {
					if (runnable.service.retryRunnable != null) {
						runnable.service.handler
								.removeCallbacks(runnable.service.retryRunnable);
					}
					runnable.service.retryRunnable = new RetryDownloadRunnable(
							runnable.service, runnable.service, task, runnable.key);
					runnable.service.handler
							.postDelayed(runnable.service.retryRunnable,
									1000);
				}
			}
		} else {
			if (tag instanceof DownloadNotification) {
				DownloadNotification notification = (DownloadNotification) tag;
				String strProgress = String.format(
						UiStrings.dataPackageSpeedFormat, GameAppUtils.formatFileSize(size),
						GameAppUtils.formatFileSize(total), "");
				notification.setText(strProgress);

				archive.zip.DownloadTask task = (archive.zip.DownloadTask) notification
						.getTag();
				
				// The task is removed and the notification closed only when the task has stopped
				// and the stored percentage for the key reaches 100.
				if (!task.isRunning()
						&& archive.zip.DownloadUtil.getDownloadedPercent(
								runnable.context, runnable.key) >= 100) {
					runnable.service.tasks.remove(runnable.key);
					notification.cancel2();
				}

			}
			// Called for any finish where size reaches total, whether or not the notification
			// check above succeeded.
			runnable.service.onDataDownloaded(runnable.key);
		}
		// Posted at 500 ms, this runs before a retry posted at 1000 ms, so the stopped task is
		// cleared first and the retry then stores a new one.
		runnable.service.handler.postDelayed(new RemoveTaskRunnable(runnable.service,
				runnable.key), 500);
		runnable.service.notifyDownloadStopped();
	}

	public void onWaiting(long size, Object tag) {
		runnable.service.notifyError(String.format(UiStrings.insufficientSpace,
				GameAppUtils.formatFileSize(size)));
		runnable.service.tasks.remove(runnable.key);
		runnable.service.notifyDownloadStopped();
	}

	public boolean onPausedCheck(long current, long total, long speed, Object tag) {
		if (!(tag instanceof DownloadNotification)) {
			return false;
		}
		DownloadNotification notification = (DownloadNotification) tag;
		archive.zip.DownloadTask task = (archive.zip.DownloadTask) notification
				.getTag();
		// Only a running task updates the UI; if the mobile-data check below cancels it, the
		// progress text for this call is still sent.
		if (task.isRunning()) {
			boolean wifi = archive.zip.DownloadUtil.isWifiConnected(runnable.context);
			if (!runnable.service.mobileDownloadAllowed
					&& !wifi
					&& archive.zip.DownloadUtil
							.isNetworkAvailable(runnable.context)) {
				task.cancel();
				if (runnable.service.askRunnable != null) {
					runnable.service.handler
							.removeCallbacks(runnable.service.askRunnable);
				}
				runnable.service.askRunnable = new AskUpdateRunnable(
						runnable.service, total);
				runnable.service.handler.postDelayed(
						runnable.service.askRunnable, 1000);
			}
			// Restores the map entry if it was removed while the task kept running, so later
			// lookups by key still find it.
			if (!runnable.service.tasks
					.containsKey(runnable.key)) {
				runnable.service.tasks
						.put(runnable.key,
								(archive.zip.DownloadTask) notification
										.getTag());
			}
			String strCurrent = GameAppUtils.formatFileSize(current);
			String strTotal = GameAppUtils.formatFileSize(total);
			String strDownloading = wifi ? String.format(
					UiStrings.downloadingDataFormat, strCurrent, strTotal)
					: String.format(UiStrings.downloadingOnMobileFormat,
							strCurrent, strTotal);
			String strSpeed = GameAppUtils.formatFileSize(speed);
			String strSpeedText = String.format(UiStrings.speedFormat, strSpeed);
			// The remaining amount is divided by speed in integer arithmetic before scaling:
			// 6,000,000 left at speed 200,000 gives 30, then 30000 ms; a speed of 0 or below
			// divides by 1.
			long remainTime = (long) (((total - current) / (speed <= 0 ? 1 : speed)) * 1000.0F);
			String strRemainTime = String.format(UiStrings.remainingFormat,
					TimeFormatter.formatDuration(remainTime));

			notification.setText(String.format(UiStrings.dataPackageSpeedFormat,
					strCurrent, strTotal, strSpeed));

			// The percentage is computed in double: 4,000,000 of 10,000,000 gives 40.
			int progress = (int) ((double) current / total * 100.0);
			runnable.service.notifyProgress(progress, strDownloading,
					strSpeedText, strRemainTime);

		}
		// Returns false on every path.
		return false;
	}
}
