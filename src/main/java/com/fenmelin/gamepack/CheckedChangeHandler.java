/*
 * Saves the checkbox state to GamePackPreferences each time the toggle changes, using the owning
 * activity as the context.
 */
package com.fenmelin.gamepack;

import android.view.View;

/**
 * 保存勾选状态
 */

class CheckedChangeHandler implements ToggleListener {
	final DownloadDataActivity activity;

	CheckedChangeHandler(DownloadDataActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onCheckChanged(View view,
			boolean checked) {
        GamePackPreferences.setCheckboxState(this.activity, checked);
	}
}
