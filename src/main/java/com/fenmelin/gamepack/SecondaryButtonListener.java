/*
 * Click handler that runs the UpdateView's secondaryAction, read at click time, when one is set.
 */
package com.fenmelin.gamepack;

import android.view.View;

class SecondaryButtonListener implements View.OnClickListener {
	final UpdateView view;

	SecondaryButtonListener(UpdateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.secondaryAction != null) {
			view.secondaryAction.run();
		}
	}
}
