package com.fenmelin.gamepack;

import android.view.View;

/**
 * 保存勾选状态
 */

class CheckedChangeHandler implements ToggleListener {
	final DownloadDataActivity activity;

	CheckedChangeHandler(DownloadDataActivity paramDownloadDataActivity) {
		this.activity = paramDownloadDataActivity;
	}

	@Override
    public void onCheckChanged(View paramCompoundButton,
			boolean checked) {
        GamePackPreferences.setCheckboxState(this.activity, checked);
	}
}
