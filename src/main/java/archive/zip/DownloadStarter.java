/*
 * Splits a freshly prepared download into byte ranges, saves them through DownloadDao, and starts
 * one SegmentDownloader per range plus a ProgressMonitor. It runs on DownloadExecutor. It first
 * calls the task's prepareFile, then fills the task's shared segments list, which cancel and
 * isRunning later read.
 */
package archive.zip;

class DownloadStarter implements Runnable {
	final DownloadTask task;

	DownloadStarter(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		long startPos, endPos;
		if(task.prepareFile(task.url)) {
			if(task.threadCount > 1 && task.fileLength > 0) {
				long fileSizePerThread = 0;
				// Rounds the share up so the ranges cover the whole file: 10 bytes over 3 threads
				// gives 4 bytes per thread.
				if(task.fileLength % task.threadCount == 0) {
					fileSizePerThread = task.fileLength / task.threadCount;
				} else {
					fileSizePerThread = task.fileLength / task.threadCount + 1;
				}
				for(int i = 0; i < task.threadCount; i++) {
					startPos = i * fileSizePerThread;
					// The last range ends at fileLength itself. For 10 bytes at 4 per thread the
					// ranges are 0-3, 4-7 and 8-10.
					if(startPos + fileSizePerThread >= task.fileLength) {
						endPos = task.fileLength;
					} else {
						endPos = startPos + fileSizePerThread - 1;
					}
					task.segments.add(new DownloadInfo(task.url, task.targetFile.getAbsolutePath(), 
							startPos, startPos, endPos, task.fileLength));
				}
			} else {
				task.segments.add(new DownloadInfo(task.url, task.targetFile.getAbsolutePath(), 
						0, 0, task.fileLength, task.fileLength));
			}
			// If the ranges cannot be saved, the list is emptied and the preallocated file
			// removed, so nothing below is launched.
			if(task.segments.size() == 0 || !DownloadDao.insertAll(task.context, task.segments)) {
				task.segments.clear();
				if(task.targetFile != null && task.targetFile.exists()) {
					task.targetFile.delete();
				}
			}
			int size = task.segments.size();
			if(size > 0) {
				for(int i = 0; i < size; i++) {
					DownloadExecutor.execute(new SegmentDownloader(task, task.segments.get(i)));
				}
				if(task.listener != null) {
					long totalSize = task.segments.get(0).size;
					new ProgressMonitor(task.context, task.url, totalSize, 
							task.tag, task, task.listener).start();
				}
			}
		} else {
			// Only an unreachable network is reported here. Other prepare failures get no callback
			// from this method.
			if(task.listener != null) {
				if(!DownloadUtil.isNetworkAvailable(task.context)) {
					task.listener.onFailed(task.tag);
				}
			}
		}
	}
}
