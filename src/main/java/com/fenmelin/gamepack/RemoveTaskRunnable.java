/*
 * Delayed cleanup posted after a download finishes: it drops the tasks entry for the key only if
 * that task has stopped, so a running task keeps its entry.
 */
package com.fenmelin.gamepack;

class RemoveTaskRunnable implements Runnable {
	final DownloadService service;
	String key;

	RemoveTaskRunnable(DownloadService service, String key) {
		this.service = service;
		this.key = key;
	}

	public void run() {
		archive.zip.DownloadTask task = service.tasks
				.get(key);
		if (task != null && !task.isRunning()) {
			service.tasks.remove(key);
		}
	}
}
