package com.fenmelin.gamepack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import archive.zip.DownloadUtil;

/**
 * With the extra "ask" (and "size"): asks before downloading the data pack over mobile data.
 * Without it: offers the stored new version.
 */
public class ShowUpdateActivity extends Activity {
	Dialog dialog;
	/**
	 * Set when the new version's download has begun, so that closing the offer pauses it.
	 */
	boolean stopOnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("ask", false)) {
			long size = getIntent().getLongExtra("size", 0);
			dialog = new AlertDialog.Builder(this)
					.setMessage(String.format(UiStrings.mobileDataConfirm, GameAppUtils.formatFileSize(size)))
					.setPositiveButton(UiStrings.continueDownload, new DownloadDialogListener(this))
					.setNegativeButton(UiStrings.pauseDownload, new DismissDialogListener(this))
					.setCancelable(false)
					.show();
		} else {
			stopOnExit = DownloadUtil.getDownloadedPercent(this,
					GamePackPreferences.getNewVersionUrl(this)) > 0;
			UpdateView view = new UpdateView(this, GamePackPreferences.getNewVersionName(this),
					UiStrings.updateNow, UiStrings.updateLater);
			view.primaryAction = new BackgroundDownloadRunnable(this);
			view.secondaryAction = new DismissAndStopRunnable(this);
			dialog = GameAppUtils.showDialogView(this, view, false);
		}
	}
}
