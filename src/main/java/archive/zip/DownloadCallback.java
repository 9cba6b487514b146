package archive.zip;

import java.io.File;

/**
 * Events of a DownloadTask; tag is the object given to DownloadTask.setTag.
 */
public interface DownloadCallback {

	/**
	 * The download stopped with no network.
	 */
	void onFailed(Object tag);

	/**
	 * A segment started writing into file; downloaded bytes so far of total.
	 */
	void onFileProgress(File file, long downloaded, long total, Object tag);

	/**
	 * A segment ended, whether complete, failed or cancelled; downloaded bytes so far of total.
	 */
	void onFinished(File file, long downloaded, long total, Object tag);

	/**
	 * Too little free space: size is the space needed.
	 */
	void onWaiting(long size, Object tag);

	/**
	 * Progress, about once a second, with the speed in bytes per second.
	 */
	boolean onPausedCheck(long current, long total, long speed, Object tag);
}
