/*
 * Records the current time as the last update check, then opens ShowUpdateActivity if a
 * new-version URL is stored. The new-task flag is needed because the activity is started from a
 * service.
 */
package com.fenmelin.gamepack;

import android.content.Intent;

/**
 * 记录版本检测时间程序
 */

class UpdateCheckRunnable implements Runnable {
    final DownloadService service;
	UpdateCheckRunnable(DownloadService service) {
        this.service = service;
    }

	@Override
    public void run() {
        // The time is saved first, even when no update is found.
        GamePackPreferences.setLastCheckDate(this.service, System.currentTimeMillis());
        String url = GamePackPreferences.getNewVersionUrl(this.service);
        if ((url != null) && (url.length() > 0)) {
            Intent localIntent = new Intent(this.service, ShowUpdateActivity.class);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.startActivity(localIntent);
        }
    }
}
