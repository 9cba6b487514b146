/*
 * Closes the activity on any broadcast it receives; the intent's action and extras are not read.
 */
package com.fenmelin.gamepack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播后关闭界面
 */
class FinishOnReceive extends BroadcastReceiver {
	final DownloadDataActivity activity;

	FinishOnReceive(DownloadDataActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
}
