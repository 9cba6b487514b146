/*
 * Run by the update activity: shows a long toast, starts DownloadService with cmd 86, then
 * dismisses the activity's dialog and finishes the activity.
 */
package com.fenmelin.gamepack;

import android.content.Intent;
import android.widget.Toast;

class BackgroundDownloadRunnable implements Runnable{
	final ShowUpdateActivity activity;
	BackgroundDownloadRunnable(ShowUpdateActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		Toast.makeText(activity, "进入后台下载游戏新版安装包.", Toast.LENGTH_LONG).show();
		Intent startIntent = new Intent(activity, DownloadService.class);
		startIntent
				.putExtra("cmd", 86);
		activity.startService(startIntent);
		activity.dialog.dismiss();
		activity.finish();
	}
	
}
