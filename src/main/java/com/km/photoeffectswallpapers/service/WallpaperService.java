/*
 * Runs a live wallpaper that draws a PhotoEffects animation over a background bitmap. The service
 * creates an engine and keeps the newest one in a field. When the engine becomes visible, it stops
 * any running effect, loads a new background and starts a fresh PhotoEffects; hiding the engine or
 * destroying its surface stops the effect. The service also tracks orientation and restarts the
 * visible engine when the screen switches between portrait and landscape.
 */
package com.km.photoeffectswallpapers.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;

import com.km.photoeffectswallpaper.R;
import com.km.photoeffectswallpaper.decorators.PhotoEffects;
import com.km.photoeffectswallpaper.utils.Utils;

import java.util.ArrayList;

public class WallpaperService extends android.service.wallpaper.WallpaperService {

	/**
	 * Last orientation handled; it starts as portrait, so a first configuration change that
	 * reports portrait restarts nothing.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Only the most recently created engine is kept, so onConfigurationChanged restarts only that
	 * one.
	 */
	private MyWallpaperEngine mWallpaperEngine;

	class MyWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		MyWallpaperEngine(Context context) {
			context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
			context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		private PhotoEffects mPhotoEffects;
		
		int count = 0;
		int size = 0;

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				startWallpaper();
			} else {
				stopWallpaper();
			}
		}

		ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
		Bitmap bitmapBackground = null;

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// The effect is stopped before super tears down the surface it draws on; the field is
			// not nulled, so a later startWallpaper stops it again before replacing it.
			if (mPhotoEffects != null) {
				mPhotoEffects.stop();
			}
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		}

		public void startWallpaper() {
			// Any running effect is stopped first, so only one PhotoEffects draws to the surface.
			// This runs when the wallpaper becomes visible and on orientation changes while it shows.
			if (mPhotoEffects != null) {
				mPhotoEffects.stop();
				mPhotoEffects = null;
			}
			mPhotoEffects = new PhotoEffects();

			// The old background is recycled only after the old effect has stopped, because that
			// effect may still draw it; this frees its pixel memory before the next image loads.
			if(bitmapBackground!=null){
				bitmapBackground.recycle();
				bitmapBackground=null;
			}
			Log.v("bmp","wallpaper service");
			bitmapBackground=Utils.getBackgroundImage(WallpaperService.this);
			
			Log.v("bmp", "bitmpa size on service mask "+bitmapBackground.getWidth()+" "+bitmapBackground.getHeight());

			// The order is initialize, render, start: the effect first gets the surface and
			// background, draws one frame, and then starts running.
			mPhotoEffects.initialize(WallpaperService.this.getBaseContext(), this.getSurfaceHolder(), 0, bitmapBackground);
			mPhotoEffects.render();
			mPhotoEffects.start();
		}

		public void stopWallpaper() {
			if (mPhotoEffects != null) {
				mPhotoEffects.stop();
				// Nulling the field lets startWallpaper and onSurfaceDestroyed skip an effect that
				// has already stopped.
				mPhotoEffects = null;
			}
		}

	}

	@Override
	public Engine onCreateEngine() {
		mWallpaperEngine = new MyWallpaperEngine(WallpaperService.this);
		return mWallpaperEngine;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Restart the wallpaper only when the orientation actually changes while it shows; a hidden
		// one restarts when it becomes visible again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_LANDSCAPE) {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			if (mWallpaperEngine != null && mWallpaperEngine.isVisible()) {
				mWallpaperEngine.startWallpaper();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_PORTRAIT) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
			if (mWallpaperEngine != null && mWallpaperEngine.isVisible()) {
				mWallpaperEngine.startWallpaper();
			}
		}
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
