package com.fenmelin.gamepack;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.widget.Toast;

import archive.zip.DownloadDao;
import archive.zip.DownloadTask;
import archive.zip.DownloadUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台下载服务：下载数据包和新版本安装包，解压数据包，并把状态告诉注册的监听者
 */
public class DownloadService extends Service {
	/**
	 * The running tasks, by URL.
	 */
	final Map<String, DownloadTask> tasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
	final Handler handler = new Handler(Looper.getMainLooper());
	final RemoteCallbackList<DownloadListener> listeners = new RemoteCallbackList<DownloadListener>();
	boolean askShown;
	Runnable askRunnable;
	Runnable retryRunnable;
	volatile boolean mobileDownloadAllowed;
	volatile Thread decompressThread;
	volatile boolean decompressing;
	boolean extractFailed;
	int extractProgress;
	DownloadTaskListener extractTask;
	String packFilePath;
	private NetworkChangeReceiver networkReceiver;

	/**
	 * One call made on every registered listener.
	 */
	private interface ListenerCall {
		void call(DownloadListener listener) throws RemoteException;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadServiceBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		networkReceiver = new NetworkChangeReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		handler.post(new UpdateCheckRunnable(this));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	/**
	 * cmd 86: download the new version in the background; 68: the data download may use mobile
	 * data; 6: pause the new version's download.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int cmd = intent == null ? 0 : intent.getIntExtra("cmd", 0);
		if (cmd == 86) {
			GamePackPreferences.setPauseDownloadUpdate(this, false);
			startUpdateDownload(GamePackPreferences.getNewVersionUrl(this));
		} else if (cmd == 68) {
			mobileDownloadAllowed = true;
			startDataDownload();
		} else if (cmd == 6) {
			GamePackPreferences.setPauseDownloadUpdate(this, true);
			DownloadTask task = tasks.get(GamePackPreferences.getNewVersionUrl(this));
			if (task != null)
				task.cancel();
		}
		return START_NOT_STICKY;
	}

	void startDownload(String url) {
		new StartDownloadRunnable(this, this, url).run();
	}

	void restartDataDownload(String url) {
		startDownload(url);
	}

	/**
	 * Downloads the stored data URL unless the data is ready, complete or already downloading.
	 */
	void startDataDownload() {
		String url = GamePackPreferences.getDataUrl(this);
		if (url == null || url.length() == 0 || GamePackPreferences.isReady(this)
				|| DownloadUtil.getDownloadedPercent(this, url) >= 100)
			return;
		DownloadTask task = tasks.get(url);
		if (task == null || !task.isRunning())
			startDownload(url);
	}

	/**
	 * Downloads the new version's APK, with a notification; DownloadEventHandler installs it.
	 */
	void startUpdateDownload(String url) {
		DownloadTask task = new DownloadTask(this, url,
				GameAppUtils.getExternalCacheDir(this).getAbsolutePath(), 3,
				new DownloadEventHandler(this));
		DownloadNotification.cancelNotification(this, url.hashCode());
		DownloadNotification notification = new DownloadNotification(this, url.hashCode());
		notification.setTag(task);
		task.setTag(notification);
		tasks.put(url, task);
		task.start2(2.0F);
	}

	void onDataDownloaded(String url) {
		startDecompress(url);
	}

	/**
	 * Unpacks the downloaded pack onto external storage on its own thread, one at a time. A pack
	 * that cannot be unpacked is removed with its records and its task, so that it is downloaded again.
	 */
	synchronized void startDecompress(final String url) {
		if (decompressing || GamePackPreferences.isReady(this))
			return;
		decompressing = true;
		packFilePath = DownloadUtil.getSavedPath(this, url);
		final DownloadTaskListener listener = new DownloadTaskListener(this, url);
		extractTask = listener;
		decompressThread = new Thread(() -> {
			try {
				GameAppUtils.extractGameData(this, packFilePath,
						Environment.getExternalStorageDirectory().getAbsolutePath(), listener);
			} catch (Exception e) {
				e.printStackTrace();
				DownloadDao.deleteByUrl(this, url);
				if (packFilePath != null)
					new File(packFilePath).delete();
				DownloadTask task = tasks.remove(url);
				if (task != null)
					task.cancel();
				listener.onFailed();
			} finally {
				decompressing = false;
			}
		});
		broadcast(DownloadListener::onDecompressStart);
		decompressThread.start();
	}

	/**
	 * Tells the listeners the data URL found (possibly null).
	 */
	void prepareDataDownload(String url) {
		broadcast(listener -> listener.onDataUrl(url));
	}

	void onFetchFailed() {
		prepareDataDownload(GamePackPreferences.getDataUrl(this));
	}

	void showMessage(final String text) {
		handler.post(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
	}

	void notifyDownloadStarted() {
		broadcast(DownloadListener::onDownloadStart);
	}

	void notifyDownloadStopped() {
		broadcast(DownloadListener::onRefreshProgress);
	}

	void notifyError(String text) {
		broadcast(listener -> listener.onStatusText(text));
	}

	void notifyProgress(int percent, String status, String detail, String size) {
		broadcast(listener -> listener.onProgress(percent, status, detail, size));
	}

	void notifyExtractFinished() {
		broadcast(DownloadListener::onComplete);
	}

	/**
	 * The screen reads the state again, which leaves unpacking.
	 */
	void notifyExtractFailed() {
		notifyDownloadStopped();
	}

	/**
	 * Broadcasts are serialized, since downloads report from several threads.
	 */
	private synchronized void broadcast(ListenerCall call) {
		int count = listeners.beginBroadcast();
		try {
			for (int i = 0; i < count; i++) {
				try {
					call.call(listeners.getBroadcastItem(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			listeners.finishBroadcast();
		}
	}
}
