package com.norbera.voa.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {

	/**
	 * Redraws the drawable scaled to the given width, keeping its aspect ratio (height =
	 * height * width / intrinsic width). The bitmap takes the display's density, so the result's
	 * intrinsic size is the scaled size. A drawable without an intrinsic size is returned as is.
	 */
	public static Drawable zoomWidthDrawable(Resources res, Drawable drawable, int width) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0 || width <= 0) {
			return drawable;
		}
		int height = Math.max(1, Math.round((float) h * width / w));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setDensity(res.getDisplayMetrics().densityDpi);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		BitmapDrawable zoomed = new BitmapDrawable(res, bitmap);
		zoomed.setBounds(0, 0, width, height);
		return zoomed;
	}
}
