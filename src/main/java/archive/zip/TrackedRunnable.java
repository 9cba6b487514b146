/*
 * Runs its task, logs the thread name and prints any exception, then in finally removes itself
 * from the owner's list under the owner's lock.
 */
package archive.zip;

import android.util.Log;

class TrackedRunnable implements Runnable {

	final SerialExecutor owner;
	final Runnable task;

	TrackedRunnable(SerialExecutor owner, Runnable task) {
		this.owner = owner;
		this.task = task;
	}

	public boolean equals(Object o) {
		return this == o;
	}

	public void run() {
		Log.d("Fenmelin", "****************execute:" + Thread.currentThread().getName());
		try {
			task.run();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally {
			synchronized (owner) {
				owner.tasks.remove(this);
			}
		}
	}
}
