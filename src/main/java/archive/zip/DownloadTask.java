/*
 * Holds one URL download's settings and state and drives it. start2 resumes ranges saved by
 * DownloadDao or hands off to DownloadStarter, which calls prepareFile to probe the server and to
 * name and preallocate the local file. Fields without modifiers are shared with DownloadStarter
 * and the segment workers. segments holds the ranges whose workers cancel and isRunning inspect.
 * setTag must come before start2 because the tag is passed on when work begins.
 */
package archive.zip;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 *下载任务类
 */
public class DownloadTask {
	/**
	 * Set only by cancel(); segments built after it see it and do not start.
	 */
	private volatile boolean cancelled;
	/**
	 * Required free space as a multiple of file length. It is set by start2 and read by
	 * prepareFile.
	 */
	private float ratio;
	/**
	 * Set when prepareFile finds too little free space.
	 */
	private boolean insufficientSpace;
	private String saveDir 		  = "";
	Object tag;
	DownloadCallback listener;
	Context context;
	String url;
	int threadCount;
	long fileLength;	
	File targetFile;	
	ArrayList<DownloadInfo> segments;	

	public DownloadTask(Context context, String url, String path,  
			int threadCount, DownloadCallback listener) {
		this.context = context;
		this.url = url;
		this.saveDir = path;
		this.threadCount = threadCount;
		this.listener = listener;
	}
	
	/**
	 * 准备下载的文件
	 * @param url 下载地址
	 * @return 是否准备成功
	 */	
	boolean prepareFile(String url) {
		boolean b = false;
		HttpURLConnection conn = null;
		try {
			URL theURL = new URL(url);
			conn = (HttpURLConnection)theURL.openConnection();			
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("X-Online-Host", theURL.getHost());
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", url);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			int code = conn.getResponseCode();
			if(code == HttpURLConnection.HTTP_OK) {
				// The file name is everything after the last '/' of the URL's path; a query is left out.
				String targetFileName = conn.getURL().getPath();
				if(targetFileName.contains("/")) {
					targetFileName = targetFileName.substring(targetFileName.lastIndexOf('/') + 1);
				}
				File saveDirFile = new File(saveDir);
				if(!saveDirFile.exists()) {
					saveDirFile.mkdirs();
				}
				targetFile = new File(saveDirFile, targetFileName);
				int index = 1;
				// Adds a counter before the extension until the name is free: a.zip becomes
				// a(1).zip, then a(2).zip. A name with no dot, or only a leading dot, gets the
				// counter at the end, as readme(1).
				while(targetFile.exists()) {
					String extension = "";
					int dotIndex = targetFileName.lastIndexOf('.');
					if(dotIndex <= 0) {
						dotIndex = targetFileName.length();
					} else {
						extension = targetFileName.substring(dotIndex);
					}					
					targetFile = new File(saveDirFile, targetFileName.substring(0, dotIndex) + "(" + index + ")" + extension);
					index++;
				}				
				// A missing Content-Length header reads as -1, an unknown length.
				fileLength = conn.getContentLengthLong();
				if(fileLength > 0) {
					long availableBytes = DownloadUtil.getAvailableBytes(saveDir);
					// With ratio 1.5 a 100 MB file needs 150 MB free. Otherwise the listener gets
					// the needed size and the method returns false once finally has disconnected.
					if(availableBytes < fileLength * ratio) {
						insufficientSpace = true;
						if(listener != null) {
							listener.onWaiting((long)(fileLength * ratio), tag);
						}
						return false;
					}
					RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
					// Preallocates the file to its full length before any range is fetched.
					raf.setLength(fileLength);
					raf.close();
				} else {
					// An unknown length forces a single segment, since DownloadStarter splits only
					// when threadCount exceeds 1 and fileLength is positive.
					fileLength = 0;
					threadCount = 1;
				}
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return b;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * 开始下载
	 * @param ratio 所需剩余空间与文件大小的比例
	 */	
	public void start2(float ratio) {		
		this.ratio = ratio;
		segments = DownloadDao.queryByUrl(context, url);
		if(segments.size() > 0) {
			DownloadInfo info = segments.get(0);
			File file = new File(info.filePath);
			// Saved ranges are dropped when their file is missing or empty, so the download starts
			// over.
			if(!file.exists() || file.length() <= 0) {
				segments.clear();
				DownloadDao.deleteByUrl(context, url);
			}
		}
		if(segments.size() == 0) {
			// With no saved ranges, preparation and splitting run off the calling thread.
			DownloadExecutor.execute(new DownloadStarter(this));
		} else {
			int size = segments.size();
			// Resuming starts one worker per saved range, with no new server probe.
			for(int i = 0; i < size; i++) {
				DownloadExecutor.execute(new SegmentDownloader(this, segments.get(i)));
			}
			long totalSize = segments.get(0).size;
			new ProgressMonitor(context, url, totalSize, tag, this, listener).start();
		}		
	}
	
	/**
	 * 设置标志对象，回调时传给调用者，调用者可拿标志对象与下载任务一一对应，
	 * 例如可用来显示通知（不同地址，不同进度），必须放在start2(float)之前调用
	 * @param tag 自定义标志对象
	 */	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	/**
	 * 停止任务
	 */
	public void cancel() {
		cancelled = true;
		if(segments != null) {
			int size = segments.size();
			if(size > 0) {
				for(int i = 0; i < size; i++) {
					DownloadInfo info = segments.get(i);
					// A non-null task on a range is treated as its SegmentDownloader and stopped.
					Object obj = info.task;
					if(obj != null) {
						((SegmentDownloader)obj).cancel();
					}
				}
			}
		}		
	}
	
	/**
	 * 任务是否已停止
	 */
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * 任务是否运行中
	 */
	public boolean isRunning() {
		// Returns false while no ranges exist yet, as before DownloadStarter has filled them.
		if(segments != null) {
			int size = segments.size();
			if(size > 0) {
				for(int i = 0; i < size; i++) {
					DownloadInfo info = segments.get(i);
					Object obj = info.task;
					if(obj instanceof SegmentDownloader) {
						if(((SegmentDownloader)obj).downloading) 
							return true;
					}
				}
				// Any of this task's work still queued in DownloadExecutor also counts as running.
				if(DownloadExecutor.getTaskCount(this) > 0) 
					return true;
				String url = segments.get(0).url;
				// An uncancelled download whose saved progress is under 100 percent still counts
				// as running.
				if(!cancelled && DownloadUtil.getDownloadedPercent(context, url) < 100) {
					return true;
				}
			}
		}
		return false;
	}
	

	
}
