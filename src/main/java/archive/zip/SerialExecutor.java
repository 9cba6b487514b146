/*
 * Wraps each task in a TrackedRunnable, lists it, and hands it to the shared pool, where tasks run
 * concurrently. The wrapper removes itself when done, so finished tasks leave the list. Every
 * method locks this object, the same lock the wrapper takes to remove itself.
 */
package archive.zip;

import java.util.ArrayList;
import java.util.concurrent.Executor;

class SerialExecutor implements Executor {

	final ArrayList<TrackedRunnable> tasks;

	SerialExecutor() {
		tasks = new ArrayList<TrackedRunnable>();
	}
	
	protected synchronized int getCount() {
		return tasks.size();
	}

	/**
	 * Counts the recorded tasks that work for owner: its starter and its segments.
	 */
	protected synchronized int getCount(DownloadTask owner) {
		int count = 0;
		for (TrackedRunnable tracked : tasks) {
			Runnable r = tracked.task;
			if ((r instanceof DownloadStarter && ((DownloadStarter) r).task == owner)
					|| (r instanceof SegmentDownloader && ((SegmentDownloader) r).controller == owner))
				count++;
		}
		return count;
	}

	public synchronized void execute(Runnable r) {
		TrackedRunnable tr = new TrackedRunnable(this, r);
		tasks.add(tr);
		DownloadExecutor.threadPool.execute(tr);
	}
}
