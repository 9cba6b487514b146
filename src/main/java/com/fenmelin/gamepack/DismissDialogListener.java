/*
 * Dialog button handler that only finishes the update activity, whichever button was pressed,
 * without starting any service.
 */
package com.fenmelin.gamepack;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ShowUpdateActivity activity;

	DismissDialogListener(ShowUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
