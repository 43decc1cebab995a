package com.km.photoeffectswallpaper.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps into a given box.
 */
public class ScalingUtilities {

	public enum ScalingLogic {
		/**
		 * The whole bitmap fits inside the box, keeping its aspect.
		 */
		FIT
	}

	/**
	 * Returns a new bitmap; the source is left as it is.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		float ratio = Math.min((float) dstWidth / unscaledBitmap.getWidth(),
				(float) dstHeight / unscaledBitmap.getHeight());
		int width = Math.round(unscaledBitmap.getWidth() * ratio);
		int height = Math.round(unscaledBitmap.getHeight() * ratio);
		Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(scaledBitmap).drawBitmap(unscaledBitmap, null, new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}
}
