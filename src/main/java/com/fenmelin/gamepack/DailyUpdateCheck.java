/*
 * Runs a check at most once per day through the download binder: it records the check time and, if
 * a new version URL is stored, opens ShowUpdateActivity.
 */
package com.fenmelin.gamepack;

import android.content.Intent;
import android.text.format.DateUtils;

class DailyUpdateCheck implements Runnable {
	final DownloadServiceBinder binder;

	DailyUpdateCheck(DownloadServiceBinder downloadservicebinder) {
		this.binder = downloadservicebinder;
	}

	public void run() {
		long lastCheck = GamePackPreferences.getLastCheckDate(this.binder.service);
		String dataUrl = GamePackPreferences.getDataUrl(this.binder.service);
		// Skips only when a data URL exists and the last check falls on today; without a data URL
		// it checks on every run.
		if (dataUrl != null && DateUtils.isToday(lastCheck) // 检查时间不够刷新频率就不检查
		) {
			return;
		}
		// The time is stamped before the activity is launched, so a second run on the same day
		// returns early.
		GamePackPreferences.setLastCheckDate(this.binder.service,
				System.currentTimeMillis());
		
		String newPack = GamePackPreferences.getNewVersionUrl(this.binder.service);
		if(newPack!=null&&newPack.length()>0)
		{
			Intent intent = new Intent(this.binder.service, ShowUpdateActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.binder.service.startActivity(intent);
		}
	}
}
