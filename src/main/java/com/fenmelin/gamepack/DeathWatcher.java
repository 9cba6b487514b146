/*
 * When the download service's binder dies, tells the activity through onServiceDied, unless the
 * activity has already been destroyed.
 */
package com.fenmelin.gamepack;

import android.os.IBinder;

/**
 * 下载服务所在进程死亡时的回调
 */

class DeathWatcher implements IBinder.DeathRecipient {
	final DownloadDataActivity activity;

	DeathWatcher(DownloadDataActivity activity) {
		this.activity = activity;
	}

	@Override
    public void binderDied() {
		if (!this.activity.destroyed)
			this.activity.onServiceDied();
	}
}
