/*
 * Reads and writes the game pack's update and data-package state as single keys in one
 * SharedPreferences file. Access goes through static getter and setter pairs that open the file
 * again on each call and keep nothing in fields. Each key string appears literally in both its
 * getter and its setter, so renaming a key means changing both or the pair stops agreeing. Getters
 * supply a fixed default when a key is absent, and isReady is the one method that combines several
 * stored values.
 */
package com.fenmelin.gamepack;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * All values live in the "GamePack_Preferences" file in MODE_PRIVATE. Every setter uses
 * commit(), which writes synchronously and blocks the calling thread until the write finishes.
 */
public class GamePackPreferences {
	/**
	 * 获取数据包资源地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getDataUrl(Context context) {
		// Returns null until setDataUrl has stored a value, so callers must expect a missing URL.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getString("data_url", null);
	}

	/**
	 * 设置数据包资源地址
	 * 
	 * @param context
	 * @param url
	 */
	public static void setDataUrl(Context context, String url) {
		// Every setter follows the same three steps: open the file, put one key on an editor, and
		// commit that single change.
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString("data_url", url);
		editor.commit();
	}

	/**
	 * 获取我的数据包ID
	 * 
	 * @param context
	 * @return
	 */
	public static long getMyDataId(Context context) {
		// Defaults to -1 when unset; getDataId uses the same default, so two unset IDs compare
		// equal in isReady.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getLong("my_data_id", -1);
	}

	/**
	 * 设置我的数据包ID
	 * 
	 * @param context
	 * @param dataId
	 */
	public static void setMyDataId(Context context, long dataId) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		// Together with setDataId this decides isReady: writing one ID without the other can flip
		// that result.
		editor.putLong("my_data_id", dataId);
		editor.commit();
	}

	/**
	 * 获取数据包ID
	 * 
	 * @param context
	 * @return
	 */
	public static long getDataId(Context context) {
		// Shares the -1 default with getMyDataId.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getLong("data_id", -1);
	}

	/**
	 * 设置数据包ID
	 * 
	 * @param context
	 * @param dataId
	 */
	public static void setDataId(Context context, long dataId) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putLong("data_id", dataId);
		editor.commit();
	}

	/**
	 * 设置是否已准备好
	 * 
	 * @param context
	 * @param is
	 */
	public static void setReady(Context context, boolean is) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		// Storing true is not enough for isReady to report true; the two data IDs must also match.
		editor.putBoolean("ready", is);
		editor.commit();
	}

	/**
	 * 判断是否已准备好
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isReady(Context context) {
		// Starts from the stored flag, which is false when never set.
		boolean b = context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getBoolean("ready", false);
		// 判断当前数据包版本是否要更新
		if (b) {
			// The flag only survives while my_data_id equals data_id: e.g. ready true with IDs 3
			// and 4 returns false, while ready true with both IDs unset (-1 and -1) returns true.
			b = getMyDataId(context) == getDataId(context);
		}
		return b;
	}

	/**
	 * 设置是否中断了数据包下载
	 * 
	 * @param context
	 * @param state
	 */
	public static void setDownloadDataInterrupted(Context context, boolean state) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean("download_data_interrupted", state);
		editor.commit();
	}

	/**
	 * 是否中断了数据包下载
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDownloadDataInterrupted(Context context) {
		// False until a state has been stored.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getBoolean("download_data_interrupted", false);
	}
	
	/**
	 * 设置暂停下载更新
	 * @param context
	 * @param paused
	 */
	public static void setPauseDownloadUpdate(Context context,boolean paused){
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean("pause_download_update", paused);
		editor.commit();
	}
	
	/**
	 * 判断是否暂停下载更新
	 * @param context
	 * @return
	 */
	public static boolean isPauseDownloadUpdate(Context context){
		// False until a paused state has been stored.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getBoolean("pause_download_update", false);
	}

	/**
	 * 设置上一次检查版本更新的日期
	 * 
	 * @param context
	 * @param date
	 */
	public static void setLastCheckDate(Context context, long date) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putLong("last_check_date", date);
		editor.commit();
	}

	/**
	 * 获取上一次检查版本更新的日期
	 * 
	 * @param context
	 * @return
	 */
	public static long getLastCheckDate(Context context) {
		// Returns 0 when no check time has ever been stored.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getLong("last_check_date", 0);
	}

	/**
	 * 设置选项框的状态
	 * 
	 * @param context
	 * @param state
	 */
	public static void setCheckboxState(Context context, boolean state) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean("checkbox_state", state);
		editor.commit();
	}

	/**
	 * 获取选项框的状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getCheckboxState(Context context) {
		// Unlike the other boolean keys this defaults to true, so the box reads as checked before
		// anything is stored.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getBoolean("checkbox_state", true);
	}

	/**
	 * 获取更新的版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getNewVersionName(Context context) {
		// Defaults to an empty string, not null, unlike the two URL getters.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getString("new_version_name", "");
	}

	/**
	 * 设置新版本名
	 * 
	 * @param context
	 * @param versionName
	 */
	public static void setNewVersionName(Context context, String versionName) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString("new_version_name", versionName);
		editor.commit();
	}

	/**
	 * 获取新版本的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getNewVersionCode(Context context) {
		// With no stored code it falls back to GameAppUtils.getVersionCode(context), so a caller
		// comparing the two sees equal values until a code is stored.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE).getInt(
				"new_version_code", GameAppUtils.getVersionCode(context));
	}

	/**
	 * 设置新版本的版本号
	 * 
	 * @param context
	 * @param versionCode
	 */
	public static void setNewVersionCode(Context context, int versionCode) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putInt("new_version_code", versionCode);
		// Each of the three new-version keys is written in its own commit, so a read between calls
		// can see a mix of old and new values.
		editor.commit();
	}

	/**
	 * 获取新版本的下载地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getNewVersionUrl(Context context) {
		// Returns null until a URL has been stored.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getString("new_version_url", null);
	}

	/**
	 * 设置新版本的下载地址
	 * 
	 * @param context
	 * @param url
	 */
	public static void setNewVersionUrl(Context context, String url) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString("new_version_url", url);
		editor.commit();
	}

	/**
	 * 设置是否自动开始
	 * 
	 * @param context
	 * @param b
	 */
	public static void setAutoStart(Context context, boolean b) {
		SharedPreferences preference = context.getSharedPreferences(
				"GamePack_Preferences", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean("auto_start", b);
		editor.commit();
	}

	/**
	 * 是否自动开始
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAutoStart(Context context) {
		// False until setAutoStart stores a value.
		return context.getSharedPreferences("GamePack_Preferences", Context.MODE_PRIVATE)
				.getBoolean("auto_start", false);
	}
}
