/*
 * Samples the downloaded byte count DownloadUtil reports for a URL about once a second while its
 * DownloadTask runs. Each time the count grew, it reports bytes, total and speed to the callback.
 * It stops once the percentage reaches 100 or the task stops.
 */
package archive.zip;

import android.content.Context;

public class ProgressMonitor extends Thread {

	private DownloadTask controller;
	private DownloadCallback listener;
	private Context context;
	private String url;
	private Object tag;
	private long totalSize;

	ProgressMonitor(Context context, String url, long totalSize, Object tag, DownloadTask controller, DownloadCallback listener) {
		this.context = context;
		this.url = url;
		this.totalSize = totalSize;
		this.tag = tag;
		this.controller = controller;
		this.listener = listener;
	}

	public void run() {
		int percent = 0;
		long last = DownloadUtil.getDownloadedBytes(context, url);
		long lastTime = System.currentTimeMillis();
		
		while (percent < 100 && controller.isRunning()) {
			try {
				Thread.sleep(1000L);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			long current = DownloadUtil.getDownloadedBytes(context, url);
			long loaded = current - last;
			if (loaded > 0L) {
				// For 512 of 2048 bytes, percent is 25.
				percent = (int) ((double) current / totalSize * 100D);
				long now = System.currentTimeMillis();
				long time = now - lastTime;
				try {
					// 300000 new bytes over 1500 ms give 200000 bytes per second; a stall leaves
					// last and lastTime unchanged, so the next reading averages over it.
					long speed = (long) (loaded / (time / 1000D));
					listener.onPausedCheck(current, totalSize, speed, tag);
					last = current;
					lastTime = now;
				}catch(Exception ex){
					ex.printStackTrace();
					last = current;
					lastTime = now;
				}
			}
		}

	}

}
