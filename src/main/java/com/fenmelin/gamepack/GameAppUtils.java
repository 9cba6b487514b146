package com.fenmelin.gamepack;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import archive.zip.GbkZipEntry;
import archive.zip.GbkZipFile;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class GameAppUtils {

	public static final int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	
	@SuppressLint("NewApi")
	public static void setBackgroundCompat(View view, Drawable drawable) {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	} 
	
	public static void closeQuietly(Closeable cb) {
		if (cb != null) {
			try {
				cb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int[] computeDialogSize(Context context, int notVisibleWidth) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		
		boolean isLandscape = height < width;
		if(isLandscape) {
			width = (int)(.98f * height);
		}
		
		float dialogWidth = (int)(.78f * width);
		if(dialogWidth > dpToPx(context, 580)) {
			dialogWidth = dpToPx(context, 338);
		}
		dialogWidth -= notVisibleWidth/2f;
		int dialogHeight = (int)(dialogWidth / .985f);
		
		int[] outSize = new int[2];
		outSize[0] = (int)dialogWidth;
		outSize[1] = (int)dialogHeight;
		
		return outSize;
	}
	
	public static int getDownloadIcon(Context context) {
		return android.R.drawable.stat_sys_download;
	}
	
	public static final String getEncodedPayload() {
		String data = "UEsDBBQACAgIAA1WYUgAAAAAAAAAAAAAAAABAAAAMMsoKSmw0tdPLMjUS8wrKk3M00vOz9XPzEvL1yvIKLAvqSxItTVSS8xMsQUAUEsHCEExIv8sAAAAKgAAAA==";
		return GameAppUtils.decodeCompressedString(data);
	}
	
	/**
	 * Base64-decodes the string and returns the first entry of the zip it holds, as UTF-8 text.
	 */
	public static final String decodeCompressedString(String str) {
		if (str != null) {
			ByteArrayOutputStream baos = null;
			ByteArrayInputStream bais = null;
			ZipInputStream zis = null;
			try {
				byte[] buf = str.getBytes("UTF-8");
				buf =  Base64.decode(buf, 2);
				baos = new ByteArrayOutputStream();
				bais = new ByteArrayInputStream(buf);
				zis = new ZipInputStream(bais);
				zis.getNextEntry();
				int count;  
				byte[] buffer = new byte[38 * 1024];
				while((count = zis.read(buffer)) > 0) {  
				    baos.write(buffer, 0, count);
				}
				
				return new String(baos.toByteArray(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(zis);
				closeQuietly(bais);
				closeQuietly(baos);
			}
		}
		
		return null;
	}
	
	public static Drawable createButtonDrawable(Drawable n, Drawable p) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		int[] pressed_enable = { android.R.attr.state_pressed, android.R.attr.state_enabled };
		stateListDrawable.addState(pressed_enable, p);
		
		int[] enable_focus = { android.R.attr.state_enabled, android.R.attr.state_focused };
		stateListDrawable.addState(enable_focus, p);

		int[] enable_not_focus = { android.R.attr.state_enabled };
		stateListDrawable.addState(enable_not_focus, n);
		
		int[] focused = { android.R.attr.state_focused };
		stateListDrawable.addState(focused, p);
		
		int[] focused_window = { android.R.attr.state_window_focused };
		stateListDrawable.addState(focused_window, p);
		
		int[] stateNormal = {  };
		stateListDrawable.addState(stateNormal, n);
		return stateListDrawable;
	}
	
	public static Intent getGameMainIntent(Context context) {
		Intent mainIntent = null;
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(context.getPackageName() + ".GameMain");
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
		if(resolves != null && resolves.size() > 0) {
			mainIntent = new Intent();
			mainIntent.setClassName(context.getPackageName(), resolves.get(0).activityInfo.name);
		}
		
		return mainIntent;
	}
	
	public static Dialog showDialogView(Context context, View view, boolean fullScreen) {
		Dialog dlg = new Dialog(context);
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dlg.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlg.setContentView(view);
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutParams params = dlg.getWindow().getAttributes();
		if(fullScreen) {
			params.width = context.getResources().getDisplayMetrics().widthPixels;
			params.height = LayoutParams.MATCH_PARENT;
		} else {
			params.width = computeDialogSize(context, 0)[0];
			params.height = LayoutParams.WRAP_CONTENT;
		}
		params.gravity = Gravity.CENTER;
		dlg.getWindow().setAttributes(params);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		return dlg;
	}
	
	/**
	 * Sums the uncompressed sizes of the archive's entries; falls back to the file length.
	 */
	public static long getArchiveSize(String archiveFile) {
		long size = 0;
		File zipFile = new File(archiveFile);
		GbkZipFile zf = null;
		try {
			zf = new GbkZipFile(zipFile);
			Enumeration<GbkZipEntry> entries = zf.getEntries();
			while(entries.hasMoreElements()) {
				GbkZipEntry ze = entries.nextElement();
				if(!ze.isDirectory()) {
					long entrySize = ze.getSize();
					if(entrySize > 0) {
						size += entrySize;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GbkZipFile.closeQuietly(zf);
		}
		
		if(size == 0) {
			size = zipFile.length();
		}
		return size;
	}
	
	public static String formatFileSize(long fileS) {
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = fileS + "B";
		} else if (fileS < 1048576) {
			fileSizeString = new BigDecimal((double) fileS / 1024).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue()
					+ "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = new BigDecimal((double) fileS / 1048576).setScale(
					2, BigDecimal.ROUND_HALF_UP).doubleValue()
					+ "MB";
		} else if (fileS < 1099511627776L) {
			fileSizeString = new BigDecimal((double) fileS / 1073741824)
					.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()
					+ "GB";
		} else {
			fileSizeString = new BigDecimal((double) fileS / 1099511627776L)
					.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue()
					+ "TB";
		}
		return fileSizeString;
	}
	
	public static Bitmap getAppIcon(Context context) {
		Bitmap iconBitmap = null;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
			iconBitmap = BitmapUtils.toAppIconSize(context,
					BitmapFactory.decodeResource(context.getResources(), applicationInfo.icon));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return iconBitmap;
	}
	
	public static CharSequence getAppLabel(Context context) {
		PackageManager pm = context.getPackageManager();
		CharSequence label = pm.getApplicationLabel(context.getApplicationInfo());
		if(label == null || label.length() == 0) {
			Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
			if(intent != null) {
				ActivityInfo info = null;
				try {
					info = pm.getActivityInfo(intent.getComponent(), 0);
					label = info.loadLabel(pm);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ((label == null || label.length() == 0) ? "" : label);
	}
	
	public static long getGameId(Context context) {
		long gameId = -1;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			gameId = Long.parseLong("" + applicationInfo.metaData.get("super_game_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return gameId;
	}
	
	public static long getDataId(Context context) {
		long dataId = -1;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			dataId = Long.parseLong("" + applicationInfo.metaData.get("super_data_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataId;
	}
	
	public static File getExternalCacheDir(Context context) {
		String path = "/Android/data/" + context.getPackageName() + "/cache/";
		File destDir = new File(Environment.getExternalStorageDirectory().getPath() + path);
		if(!destDir.exists()) {
			destDir.mkdirs();
		}
		return destDir;
	}
	
	public static int getVersionCode(Context context) {
		int versionCode = Integer.MAX_VALUE;
		PackageManager pm = context.getPackageManager();
		try {
			versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * True when every file listed in the asset "game_data_list.txt" exists on external storage and is not empty.
	 */
	public static boolean isGameDataReady(Context context) {
		InputStream inputStream = null;
		
		try {
			inputStream = context.getAssets().open("game_data_list.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "GBK"));
			File sdcard = Environment.getExternalStorageDirectory();
			String line = null;
			File outFile = null;
			while ((line = reader.readLine()) != null) {
				outFile = new File(sdcard, line);
				if (outFile.exists() && outFile.length() > 0) {
					continue;
				}
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GameAppUtils.closeQuietly(inputStream);
		}
		
		return false;
	}
	
	public static void copyMarketApk(Context context) {
		File destFile = new File(GameAppUtils.getExternalCacheDir(context), "AnruanMarket.apk");
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage("valroza.com");
		
		if(intent == null) {
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				inputStream = context.getAssets().open("mygamesuperspecialdata.dat");
				fos = new FileOutputStream(destFile);
				int read = 0;
				byte[] buffer = new byte[80*1024];
				while((read = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, read);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				GameAppUtils.closeQuietly(inputStream);
				GameAppUtils.closeQuietly(fos);
			}
		} else {
			destFile.delete();
		}
	}
	
	public static void installApkFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
		    "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	public static void startUpdateCheck(Context context, Runnable finishCallback, Runnable updateCallback) {
		HttpRequest request = new HttpRequest(context, null, GameAppUtils.getEncodedPayload() + GameAppUtils.getGameId(context), 6, false);
		request.execute(new UpdateResponseHandler(finishCallback, context, updateCallback));
	}
	
	public static void extractGameData(Context context, String archiveFile, String destDir, DownloadListener2 listener) throws IOException {
		long downloadSize = 0;
		if(listener != null) {
			downloadSize = GameAppUtils.getArchiveSize(archiveFile);
			listener.onStart();
		}
		
		File destFile = new File(GameAppUtils.getExternalCacheDir(context), "AnruanMarket.apk");
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage("valroza.com");
		
		if(intent == null) {
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				inputStream = context.getAssets().open("mygamesuperspecialdata.dat");
				fos = new FileOutputStream(destFile);
				int read = 0;
				byte[] buffer = new byte[80*1024];
				while((read = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, read);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				GameAppUtils.closeQuietly(inputStream);
				GameAppUtils.closeQuietly(fos);
			}
		} else {
			destFile.delete();
		}
		
		File unzipped = null;
		Enumeration<GbkZipEntry> entries = null;
		Enumeration<? extends ZipEntry> javaEntries = null;
		GbkZipFile zf = new GbkZipFile(archiveFile, "GBK");
		ZipFile zip = new ZipFile(archiveFile);
		
		InputStream inputStream = null;
		FileOutputStream fos = null;
		// an I/O error leaves through the finally below, which closes whatever is still open
		try {
			// both readers are walked in step: entry names come from the GBK reader, data from java.util.zip
			entries = zf.getEntries();
			javaEntries = zip.entries();
			GbkZipEntry ze = null;
			ZipEntry jze = null;
			byte[] buffer = new byte[80*1024];
			long totalRead = 0;
			while(entries.hasMoreElements()) {
				ze = entries.nextElement();
				jze = javaEntries.nextElement();
				if(!ze.isDirectory()) {
					unzipped = new File(destDir, ze.getName().replace("android/", "Android/"));
					if(!isInsideDir(new File(destDir, "."), unzipped)) {
						continue;
					}
					File parentFile = unzipped.getParentFile();
					if(!parentFile.exists()) {
						parentFile.mkdirs();
					}
					inputStream = zip.getInputStream(jze);
					fos = new FileOutputStream(unzipped);
					int read = 0;
					long sysRead = 0;
					long startTime = System.currentTimeMillis();
					long curTime = 0;
					long diff = 0;
					long speed = 0;
					while ((read = inputStream.read(buffer)) > 0) {
						fos.write(buffer, 0, read);
						totalRead += read;
						sysRead += read;
						if(listener != null) {
							curTime = System.currentTimeMillis();
							diff = curTime - startTime;
							if(diff > 1000) {
								speed = (long) (sysRead / (diff * .001f));
								listener.onProgress(totalRead, downloadSize, speed);
								startTime = curTime;
								sysRead = 0;
							}
						}
					}
					GameAppUtils.closeQuietly(fos);
					GameAppUtils.closeQuietly(inputStream);
				}
			}
			
			if(listener != null) {
				listener.onComplete();
			}
		} finally {
			GameAppUtils.closeQuietly(fos);
			GameAppUtils.closeQuietly(inputStream);
			GbkZipFile.closeQuietly(zf);
			try {
				zip.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if(!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
