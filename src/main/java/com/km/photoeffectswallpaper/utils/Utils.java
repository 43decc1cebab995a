package com.km.photoeffectswallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import com.km.photoeffectswallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen size, and the photo and effect frames that the settings screen and the wallpaper share.
 */
public class Utils {

	private static final String BACKGROUND_FILE = "background.jpg";

	/**
	 * The screen's size in pixels.
	 */
	public static Point getDeviceDimension(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Decodes the file, halving its size while it stays at least the screen's size. Returns null
	 * when it doesn't decode.
	 */
	public static Bitmap getBitmapFromPath(Context context, String path) {
		Point size = getDeviceDimension(context);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= size.x
				&& options.outHeight / (options.inSampleSize * 2) >= size.y)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void removeCroppedImageFromSDCard(String path) {
		new File(path).delete();
	}

	/**
	 * Writes the photo to the app's own storage and records its path.
	 */
	public static void saveImageInBitmap(Context context, Bitmap bitmap) {
		File file = new File(context.getFilesDir(), BACKGROUND_FILE);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			PrefUtils.setImagePath(context, file.getAbsolutePath());
		} catch (IOException e) {
			Log.e("Utils", "saving the photo failed", e);
		}
	}

	/**
	 * The saved photo at the screen's size, or a plain black screen-size bitmap when there is none
	 * or it doesn't decode.
	 */
	public static Bitmap getBackgroundImage(Context context) {
		Point size = getDeviceDimension(context);
		Bitmap photo = getBitmapFromPath(context, PrefUtils.getImagePath(context));
		if (photo == null) {
			Bitmap plain = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
			plain.eraseColor(Color.BLACK);
			return plain;
		}
		return scaleTo(photo, size);
	}

	/**
	 * The rain or snow frames for the saved effect mode, scaled to the screen; none for the "none"
	 * mode.
	 */
	public static ArrayList<Bitmap> prepareMaskImage(Context context) {
		ArrayList<Bitmap> masks = new ArrayList<Bitmap>();
		String mode = PrefUtils.getEffectMode(context);
		int[] images;
		if (mode.equalsIgnoreCase(context.getString(R.string.rain)))
			images = AppConstants.RAIN_IMAGES;
		else if (mode.equalsIgnoreCase(context.getString(R.string.snow)))
			images = AppConstants.SNOW_IMAGES;
		else
			return masks;

		Point size = getDeviceDimension(context);
		for (int id : images)
			masks.add(scaleTo(BitmapFactory.decodeResource(context.getResources(), id), size));
		return masks;
	}

	private static Bitmap scaleTo(Bitmap bitmap, Point size) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}
}
