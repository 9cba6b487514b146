/*
 * Static helpers for the download code. They read progress back from the range records DownloadDao
 * saves per URL, measure free storage space, and check connectivity through ConnectivityManager.
 */
package archive.zip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;

import java.util.ArrayList;

/**
 * 下载工具类
 */
public class DownloadUtil {
	/**
	 * @param context 上下文信息
	 * @param url	  下载地址
	 * @return		  返回下载的文件百分比
	 */
	public static int getDownloadedPercent(Context context, String url) {
		int percent = 0;
		if(url != null) {
			ArrayList<DownloadInfo> list = DownloadDao.queryByUrl(context, url);
			int size = list.size();
			if(size > 0) {
				// Progress is the bytes each range has advanced from its start to its current
				// position, divided by the size on the first record.
				long downloadedSize = 0, fileSize = list.get(0).size;				
				for(int i = 0; i < size; i++) {
					DownloadInfo info = list.get(i);
					downloadedSize += (info.currentPos - info.startPos);
				}
				// Two ranges advanced 30 and 20 bytes of a 200-byte file give 50 / 200 * 100 = 25.
				// The cast truncates, so 99.9 reports 99.
				percent = (int)(((double)downloadedSize / fileSize) * 100);
			}
		}
		return percent;
	}
	
	/**
	 * 获取存储空间剩余可用大小 
	 * @param path 存储空间所在的目录路径
	 * @return 存储空间剩余可用大小
	 */
	@SuppressLint("NewApi")
	public static long getAvailableBytes(String path) {
		// Stays Integer.MAX_VALUE when StatFs throws, as for a bad path, so a space check then
		// sees about 2 GB free.
		long availableBytes = Integer.MAX_VALUE;
		try {
			StatFs statFs = new StatFs(path);
			// API 18 added getAvailableBytes. Older releases multiply block size by the free block
			// count in long arithmetic.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				availableBytes = statFs.getAvailableBytes();
			} else {
				long blockSize = statFs.getBlockSize();
				long availableBlocks = statFs.getAvailableBlocks();
				availableBytes = blockSize * availableBlocks;
			}
		} catch(Exception e) {				
			e.printStackTrace();
		}
		return availableBytes;
	}
	
	/**
	 * 是否有网络连接
	 * @param context 上下文信息
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network is checked, and it must be fully connected, not still
		// connecting.
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}
		
	/**
	 * @param context 上下文信息
	 * @param url	  下载地址
	 * @return		  返回已下载的大小
	 */
	public static long getDownloadedBytes(Context context, String url) {
		long downloadedBytes = 0;
		if(url != null) {
			ArrayList<DownloadInfo> list = DownloadDao.queryByUrl(context, url);
			int size = list.size();
			if(size > 0) {
				for(int i = 0; i < size; i++) {
					DownloadInfo info = list.get(i);
					// Same per-range sum as getDownloadedPercent, without dividing by the file
					// size. No records give 0.
					downloadedBytes += (info.currentPos - info.startPos);
				}
			}
		}
		return downloadedBytes;
	}
		
	/**
	 * 是否wifi连接
	 */
	@SuppressLint("NewApi")
	public static boolean isWifiConnected(Context context) {
		boolean b = false;
		ConnectivityManager cm = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Above API 20, every network is scanned for a connected Wi-Fi one. Earlier releases ask
		// for the Wi-Fi type directly.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			Network[] networks = cm.getAllNetworks();
			if(networks != null) {
				for(int i = 0; i < networks.length; i++) {
					NetworkInfo info = cm.getNetworkInfo(networks[i]);
					if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
						return true;
					}
				}
			}	
		} else {
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			b = (info != null && info.isConnected());
		}
		return b;
	}	
	
	/**
	 * 根据下载地址获取下载文件的保存路径
	 * @param context 上下文信息
	 * @param url	  下载地址
	 * @return		  返回下载文件的保存路径
	 */
	public static String getSavedPath(Context context, String url) {
		String path = null;
		if(url != null) {
			ArrayList<DownloadInfo> list = DownloadDao.queryByUrl(context, url);
			if(list.size() > 0) {
				// DownloadStarter gives every range of a URL the same file path, so the first
				// record's path is used. The result is null when nothing is recorded.
				DownloadInfo info = list.get(0);
				path = info.filePath;
			}
		}		
		return path;
	}
	
		
}
