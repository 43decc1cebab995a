package com.km.photoeffectswallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's wallpaper surface, a device: under Robolectric a wallpaper engine's
 * surface holder hands out no canvas. This shadow gives each holder a canvas on a screen-size
 * bitmap, which the tests and StartApp read back as what the surface shows.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowBaseSurfaceHolder {

	private Bitmap mSurface;

	@Implementation
	protected Canvas lockCanvas() {
		if (mSurface == null) {
			DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources()
					.getDisplayMetrics();
			mSurface = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
					Bitmap.Config.ARGB_8888);
		}
		return new Canvas(mSurface);
	}

	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
	}

	public Bitmap getSurface() {
		return mSurface;
	}
}
