package com.km.photoeffectswallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.View;

import com.km.photoeffectswallpaper.utils.PrefUtils;
import com.km.photoeffectswallpaper.utils.Utils;
import com.km.photoeffectswallpapers.service.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric, outside the test run (mvn test -Dtest=StartApp): opens the
 * settings screen as the launcher does and saves it as target/settings.png, then saves a sample
 * photo with rain, as the settings screen would, makes the wallpaper's engine visible, lets it
 * draw for a few seconds and saves its surface as target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static void save(Bitmap bitmap, String name) throws Exception {
		FileOutputStream out = new FileOutputStream("target/" + name);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/" + name);
	}

	@Test
	public void start() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		background.runAll();
		shadowOf(getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		save(shot, "settings.png");

		Context context = activity;
		Bitmap photo = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 0, photo.getHeight(), Color.rgb(40, 60, 120),
				Color.rgb(120, 90, 50), Shader.TileMode.CLAMP));
		new Canvas(photo).drawPaint(paint);
		Utils.saveImageInBitmap(context, photo);
		PrefUtils.setEffectMode(context, context.getString(R.string.rain));

		Engine engine = Robolectric.setupService(WallpaperService.class).onCreateEngine();
		engine.onVisibilityChanged(true);
		background.runAll();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		save(((ShadowBaseSurfaceHolder) Shadow.extract(engine.getSurfaceHolder())).getSurface(),
				"wallpaper.png");
	}
}
