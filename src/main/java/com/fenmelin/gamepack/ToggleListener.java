/*
 * Callback receiving the view and its new checked state.
 */
package com.fenmelin.gamepack;

import android.view.View;

public interface ToggleListener {
	public void onCheckChanged(View view, boolean isChecked);
}
