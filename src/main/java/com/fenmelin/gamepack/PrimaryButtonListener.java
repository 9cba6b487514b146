/*
 * Click handler that runs the UpdateView's primaryAction, read at click time, when one is set.
 */
package com.fenmelin.gamepack;

import android.view.View;

class PrimaryButtonListener implements View.OnClickListener {
	final UpdateView view;

	PrimaryButtonListener(UpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.primaryAction != null) {
			view.primaryAction.run();
		}
	}
}
