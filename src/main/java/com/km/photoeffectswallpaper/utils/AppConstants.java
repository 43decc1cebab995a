/*
 * Static fields shared across the app: a preference name, bitmaps and a bitmap list that any class
 * can set or read, and drawable IDs for rain and snow frames.
 */
package com.km.photoeffectswallpaper.utils;

import android.graphics.Bitmap;

import com.km.photoeffectswallpaper.R;

import java.util.ArrayList;

public class AppConstants {

	
	public static String PREF_NAME = "PHOTO_EFFECT_WALLCHANGER_PREF";
	
	public static Bitmap BITMAP_BACKGROUND;

	public static Bitmap BITMAP_CANVAS;

	public static ArrayList<Bitmap> BITMAP_LIST;

	public static int[] RAIN_IMAGES = {
			R.drawable.rain_0,
			R.drawable.rain_1,
			R.drawable.rain_2,
	};

	public static int[] SNOW_IMAGES = {
			R.drawable.snowfall0,
			R.drawable.snowfall1,
			R.drawable.snowfall2,
			R.drawable.snowfall3,
	};
}
