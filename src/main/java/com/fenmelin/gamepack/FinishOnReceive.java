package com.fenmelin.gamepack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播后关闭界面
 */
class FinishOnReceive extends BroadcastReceiver {
	final DownloadDataActivity activity;

	FinishOnReceive(DownloadDataActivity paramDownloadDataActivity) {
		this.activity = paramDownloadDataActivity;
	}

	@Override
    public void onReceive(Context paramContext, Intent paramIntent) {
		// Closes the activity for any broadcast it receives. The intent is not inspected.
		this.activity.finish();
	}
}
