package com.km.photoeffectswallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.photoeffectswallpaper.R;

/**
 * Reads and writes the user's settings: the selected effect, an image path, and on/off flags for
 * flowers, leaves and bubbles. Each method opens the same private preference file, named by the
 * app_name string resource, so a value set here is what the matching getter returns. Most keys
 * come from string resources. The image path key is the literal IMAGE_PATH constant instead. Each
 * setter calls commit, which writes the change before returning.
 */
public class PrefUtils {

	public static void setEffectMode(Context context, String effect){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(context.getString(R.string.effect), effect);
		editor.commit();
	}

	public static String getEffectMode(Context context){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		// Before any effect is saved, this returns the value of the none string resource.
		return shared.getString(context.getString(R.string.effect), context.getString(R.string.none));
	}

	/**
	 * This constant is the key under which the image path is stored.
	 */
	public static String IMAGE_PATH = "IMAGE_PATH";
	public static void setImagePath(Context context, String path){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(IMAGE_PATH, path);
		editor.commit();
	}

	public static String getImagePath(Context context){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		// Returns null until a path has been saved, so callers must handle the missing case.
		return shared.getString(IMAGE_PATH, null);
	}


	public static void setFlowerMode(Context context, boolean effect){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(context.getString(R.string.flowers), effect);
		editor.commit();
	}

	public static boolean getFlowerMode(Context context){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		// Flowers count as enabled until they are explicitly set to false.
		return shared.getBoolean(context.getString(R.string.flowers), true);
	}


	public static void setLeavesMode(Context context, boolean effect){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(context.getString(R.string.leaves), effect);
		editor.commit();
	}

	/**
	 * Reads the leaves key that setLeavesMode writes, and defaults to true.
	 */
	public static boolean getLeafMode(Context context){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		return shared.getBoolean(context.getString(R.string.leaves), true);
	}


	public static void setBubbleMode(Context context, boolean effect){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(context.getString(R.string.bubbles), effect);
		editor.commit();
	}

	public static boolean getBubbleMode(Context context){
		SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		// Bubbles default to enabled when no value has been stored.
		return shared.getBoolean(context.getString(R.string.bubbles), true);
	}

}
