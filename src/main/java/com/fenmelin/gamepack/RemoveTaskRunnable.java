package com.fenmelin.gamepack;

class RemoveTaskRunnable implements Runnable {
	final DownloadService service;
	String key;

	RemoveTaskRunnable(DownloadService downloadservice, String s) {
		service = downloadservice;
		key = s;
	}

	public void run() {
		archive.zip.DownloadTask task = (archive.zip.DownloadTask) service.tasks
				.get(key);
		if (task == null) {

		} else if (!task.isRunning()) {
			service.tasks.remove(key);

		}
	}
}
