/*
 * Downloads one byte range of a URL into its place in a local file and saves progress to the
 * record table. run sends a ranged GET and writes a 206 response starting at the info's current
 * position. It stores currentPos at most every 800 ms and again on exit, and checks a cancel flag
 * after each chunk. Callbacks on controller.listener report the start of writing, failures without
 * network, and the end.
 */
package archive.zip;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class SegmentDownloader implements Runnable {

	/**
	 * True from the start of the request until run's finally block ends.
	 */
	boolean downloading;
	final DownloadTask controller;

	private URL url;
	private DownloadInfo info;
	private File file;
	private boolean cancelled;
	private final Object lock;

	public SegmentDownloader(DownloadTask controller, DownloadInfo info) {
		this.controller = controller;
		cancelled = false;
		downloading = false;
		lock = new Object();
		// Links the info back to the downloader that owns it.
		info.task = this;
		this.info = info;
		try {
			// If the URL does not parse, url stays null and run fails inside its try block.
			url = new URL(info.url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		file = new File(info.filePath);
	}

	public void cancel() {
		synchronized (lock) {
			cancelled = true;
		}
	}

	@Override
	public void run() {
		long saveCount = info.currentPos;
		long currentPos = info.currentPos;
		long endPos = info.endPos;
		long size = info.size;
		// A finished segment or any cancellation reports onFinished without connecting; an endPos
		// of 0 or below means the range has no known end.
		if ((endPos > 0 && currentPos >= endPos) || cancelled || controller.isCancelled()) {
			if (controller.listener != null)
				controller.listener.onFinished(file, DownloadUtil
						.getDownloadedBytes(controller.context, info.url),
						size, controller.tag);
			return;
		}
		HttpURLConnection connection = null;
		RandomAccessFile raf = null;
		InputStream inputStream;
		long last;
		try {
			downloading = true;
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("X-Online-Host", url.getHost());
			connection.setRequestProperty("Accept-Language", "zh-CN");
			connection.setRequestProperty("Referer", controller.url);
			connection.setRequestProperty("Charset", "UTF-8");
			// For currentPos 1000 and endPos 1999 this sends bytes=1000-1999, so a resumed segment
			// asks only for the missing bytes.
			if (endPos > 0)
				connection.setRequestProperty("Range", "bytes=" + currentPos
						+ "-" + endPos);
			else
				connection.setRequestProperty("Range", "bytes=" + currentPos
						+ "-");
			connection.setRequestProperty("Connection", "Keep-Alive");

			connection.connect();
			int code = connection.getResponseCode();
			switch (code) {
			// 416 means the range cannot be satisfied; with a non-negative start the stored size
			// becomes currentPos, otherwise endPos does.
			case 416:
				if (currentPos >= 0L) {
					info.size = currentPos;
					try {
						DownloadDao.update(controller.context, info);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					info.endPos = currentPos;
					try {
						DownloadDao.update(controller.context, info);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			}
			// Only a partial-content response is written to the file
			if (code != 206)
				return;
			if (controller.listener != null)
				controller.listener.onFileProgress(file, DownloadUtil
						.getDownloadedBytes(controller.context, info.url), size,
						controller.tag);

			last = System.currentTimeMillis();
			inputStream = connection.getInputStream();
			byte data[] = new byte[0x5f000];
			// Mode rwd writes each chunk's content to storage synchronously, and the seek places
			// it at this segment's offset.
			raf = new RandomAccessFile(file, "rwd");
			raf.seek(currentPos);
			int read = inputStream.read(data);
			while (read > 0) {
				raf.write(data, 0, read);
				saveCount += read;
				info.currentPos = saveCount;
				long now = System.currentTimeMillis();
				// Progress is persisted at most once every 800 ms; bytes written in between are
				// saved by a later check or by finally.
				if (now - last >= 800L) {
					try {
						DownloadDao.update(controller.context, info);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					last = now;
				}
				// A cancel takes effect only after the current chunk is written, between reads.
				synchronized (lock) {
					if (cancelled)
						break;
				}
				read = inputStream.read(data);
			}
			raf.close();
			inputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// onFailed fires only when the failure coincides with no network. Any other
			// failure ends in onFinished alone.
			if (controller.listener != null
					&& !DownloadUtil.isNetworkAvailable(controller.context))
				controller.listener.onFailed(controller.tag);	
		}finally{
			if (raf != null)
				try {
					raf.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			downloading = false;
			// The final position is saved only when this run wrote at least one byte.
			if (saveCount > currentPos) {
				info.currentPos = saveCount;
				try {
					DownloadDao.update(controller.context, info);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			// onFinished fires on every exit after connecting, including non-206 responses, failures
			// and cancellation.
			if (controller.listener != null)
				try {
					controller.listener.onFinished(file, DownloadUtil
							.getDownloadedBytes(controller.context, info.url),
							size, controller.tag);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		}
	}
}
