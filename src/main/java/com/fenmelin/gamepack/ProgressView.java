/*
 * Draws a horizontal bar: a transparent background, a one-dp translucent border on all four edges,
 * and a fill whose width tracks progress as a percentage of the measured width. Colour and
 * progress changes redraw, while setFixedSize forces an exact size on the next layout.
 */
package com.fenmelin.gamepack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ProgressView extends View {
	private Paint progressPaint;
	private Paint backgroundPaint;
	private Paint borderPaint;
	private int progress;
	private float borderWidth;
	private int fixedWidth;
	private int fixedHeight;

	public ProgressView(Context context) {
		super(context);
		initPaints(context);
	}

	private void initPaints(Context context) {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(Color.TRANSPARENT);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(0xff669900);
		// Used as the thickness of each border edge and added to the fill width.
		borderWidth = GameAppUtils.dpToPx(context, 1.0f);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(0x33CCCCCC);
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public void setFixedSize(int width, int height) {
		this.fixedWidth = width;
		this.fixedHeight = height;
		requestLayout();
	}

	public void updateProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		canvas.drawRect(0, 0, width, height, backgroundPaint);
		canvas.drawRect(0, 0, borderWidth, height, borderPaint);
		canvas.drawRect(0, height - borderWidth, width, height, borderPaint);
		canvas.drawRect(width - borderWidth, 0, width, height, borderPaint);
		canvas.drawRect(0, 0, width, borderWidth, borderPaint);
		// E.g. progress 50 on a 200 px wide view with a 2 px border gives 0.5 × 200 + 2 = 102 px;
		// progress 100 reaches 202, past the right edge.
		float right = progress / 100.0f * width + borderWidth;
		canvas.drawRect(0, 0, right, height, progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both fixed dimensions must be positive to apply; otherwise the parent's measure specs
		// are used.
		if (fixedWidth > 0 && fixedHeight > 0) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(fixedWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					fixedHeight, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
