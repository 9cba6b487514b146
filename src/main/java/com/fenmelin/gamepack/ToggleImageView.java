/*
 * An image view that acts as a two-state toggle: each successful click flips the state, swaps
 * between the checked and unchecked drawables, and notifies the optional ToggleListener.
 * setChecked changes the state and image without notifying the listener. Visibility changes are
 * copied onto an optional linked view.
 */
package com.fenmelin.gamepack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ToggleImageView extends ImageView {

	private boolean checked;
	private Drawable uncheckedDrawable;
	private Drawable checkedDrawable;
	private View linkedView;
	private ToggleListener listener;

	public ToggleImageView(Context context, Drawable unchecked, Drawable checked) {
		super(context);
		this.checked = false;
		setupView(context);
		uncheckedDrawable = unchecked;
		checkedDrawable = checked;
		setChecked(false);
		// Required: performClick flips the state only when super.performClick reports that a
		// listener ran.
		setOnClickListener(new ToggleClickListener(this));
	}

	private void setupView(Context context) {
		setEnabled(true);
		setClickable(true);

		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}

	private void updateImage() {
		if (checked) {
			setImageDrawable(checkedDrawable);
		} else {
			setImageDrawable(uncheckedDrawable);
		}
		postInvalidate();
	}

	public void setLinkedView(View linked) {
		linkedView = linked;
	}

	public void setListener(ToggleListener listen) {
		listener = listen;
	}

	public void setChecked(boolean check) {
		checked = check;
		updateImage();
	}

	public void setShown(boolean shown) {
		// Uses GONE rather than INVISIBLE, so both this view and its linked view give up their
		// layout space.
		setVisibility(shown ? VISIBLE : GONE);
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public boolean performClick() {
		boolean done = super.performClick();
		if (done) {
			checked = !checked;
			updateImage();
			if (listener != null) {
				listener.onCheckChanged(this, checked);
			}
		}
		return done;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The null check also covers calls made before setLinkedView.
		if (linkedView != null) {
			linkedView.setVisibility(visibility);
		}
	}
}
