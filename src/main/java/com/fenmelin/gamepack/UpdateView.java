/*
 * Builds the new-version offer as a white vertical column: a black text, then a green primary
 * button and a grey secondary button. The click listeners are given this view rather than the
 * Runnables, so ShowUpdateActivity can assign primaryAction and secondaryAction after
 * construction.
 */
package com.fenmelin.gamepack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The new-version offer: a text and two buttons, whose actions are read at click time.
 */
class UpdateView extends LinearLayout {
	Runnable primaryAction;
	Runnable secondaryAction;

	UpdateView(Context context, String text, String primaryText, String secondaryText) {
		super(context);
		int pad = GameAppUtils.dpToPx(context, 16);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(Color.WHITE);
		TextView textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		textView.setText(text);
		addView(textView);
		// The buttons differ only in their first drawable's color; both share the same dark-green
		// second drawable.
		addButton(context, primaryText, 0xff669900).setOnClickListener(new PrimaryButtonListener(this));
		addButton(context, secondaryText, 0xff888888).setOnClickListener(new SecondaryButtonListener(this));
	}

	private Button addButton(Context context, String text, int color) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		GameAppUtils.setBackgroundCompat(button, GameAppUtils.createButtonDrawable(
				new ColorDrawable(color), new ColorDrawable(0xff335500)));
		addView(button, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return button;
	}
}
