/*
 * An empty click listener: attaching it makes View.performClick return true, which ToggleImageView
 * needs before it flips its state.
 */
package com.fenmelin.gamepack;

import android.view.View;

class ToggleClickListener implements android.view.View.OnClickListener {
	final ToggleImageView toggleView;

	ToggleClickListener(ToggleImageView toggleimageview) {
		this.toggleView = toggleimageview;
	}
    
	public void onClick(View v) {
	} 
}
