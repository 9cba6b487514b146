/*
 * Scales a bitmap to a square of the platform app-icon size and frees the source bitmap; a null
 * input returns null.
 */
package com.fenmelin.gamepack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtils {

	public static Bitmap toAppIconSize(Context context, Bitmap input) {
		Bitmap output = null;
		if (input != null) {
			int width = input.getWidth();
			int height = input.getHeight();
			int size = (int) context.getResources().getDimension(
					android.R.dimen.app_icon_size);
			output = Bitmap
					.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The whole source is drawn into a square, so the aspect ratio is not kept: a 200x100
			// image at a 48-pixel icon size is squeezed to 48x48.
			Rect src = new Rect(0, 0, width, height);
			Rect dst = new Rect(0, 0, size, size);

			canvas.drawBitmap(input, src, dst, paint);
			// The input is recycled here, so callers must not draw or read it after this call.
			input.recycle();
		}
		return output;
	}

}
