package archive.zip;

import java.util.ArrayList;
import java.util.concurrent.Executor;

class SerialExecutor implements Executor {

	final ArrayList tasks;

	SerialExecutor() {
		tasks = new ArrayList();
	}
	
	protected int getCount() {
		return tasks.size();
	}

	/**
	 * The task is recorded before it is submitted, so getCount includes it while it is queued.
	 */
	public synchronized void execute(Runnable r) {
		TrackedRunnable tr = new TrackedRunnable(this, r);
		tasks.add(tr);
		DownloadExecutor.threadPool.execute(tr);
	}
}
