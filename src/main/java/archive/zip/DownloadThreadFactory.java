/*
 * Names each thread it creates "DownloadThread #n", with n counting up from 1 per factory
 * instance.
 */
package archive.zip;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class DownloadThreadFactory implements ThreadFactory {

	private final AtomicInteger threadNumber;

	DownloadThreadFactory() {
		threadNumber = new AtomicInteger(1);
	}

	public Thread newThread(Runnable r) {
		return new Thread(r, "DownloadThread #" + threadNumber.getAndIncrement());
	}

}
