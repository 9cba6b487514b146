/*
 * Copies an APK into the external cache directory and closes the loading dialog. If the copy
 * exists and is not empty, and no app with the fixed package name can be launched, it posts the
 * install prompt to the UI thread.
 */
package com.fenmelin.gamepack;

import java.io.File;

/**
 * 拷贝安装包并检测是否安装
 */

class InstallChecker implements Runnable {
	final DownloadDataActivity activity;

	InstallChecker(DownloadDataActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {

		GameAppUtils.copyMarketApk(this.activity);

		this.activity.loadingDialog.cancel();

		File marketApk = new File(
				GameAppUtils.getExternalCacheDir(this.activity),
				"AnruanMarket.apk");
		if ((marketApk.exists()) && (marketApk.length() > 0L)
				&& (this.activity.getPackageManager()
				.getLaunchIntentForPackage("valroza.com") == null))
			this.activity.runOnUiThread(new ShowInstallPromptRunnable(this));
	}
}
