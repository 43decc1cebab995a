/*
 * Runs the live wallpaper in Robolectric and reads what it draws from the bitmap that
 * ShadowBaseSurfaceHolder hands out as the engine's surface. Frames come from idling the main
 * looper over seconds of virtual time, after the queued AsyncTask work has run. Effects are
 * recognised by colour: a drawable counts as shown when any of its fully opaque colours appears on
 * the surface. The tests also check ScalingUtilities' FIT sizes, the rain and snow mask lists, and
 * that flower and leaf sprites are drawn and then leave.
 */
package com.km.photoeffectswallpapers.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService.Engine;

import com.km.photoeffectswallpaper.R;
import com.km.photoeffectswallpaper.ShadowBaseSurfaceHolder;
import com.km.photoeffectswallpaper.decorators.FlowerHandler;
import com.km.photoeffectswallpaper.decorators.LeafHandler;
import com.km.photoeffectswallpaper.utils.AppConstants;
import com.km.photoeffectswallpaper.utils.PrefUtils;
import com.km.photoeffectswallpaper.utils.ScalingUtilities;
import com.km.photoeffectswallpaper.utils.ScalingUtilities.ScalingLogic;
import com.km.photoeffectswallpaper.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

	/**
	 * A grey, equal in red, green and blue, so it can be told apart from coloured sprites and the
	 * magenta fill.
	 */
	private static final int PHOTO = Color.rgb(60, 60, 60);
	/**
	 * Used only to collect colours, so their order does not matter.
	 */
	private static final int[] FLOWERS = { R.drawable.flower_1, R.drawable.flower_2,
			R.drawable.flower_3, R.drawable.flower_4, R.drawable.flower_5 };
	private static final int[] LEAVES = { R.drawable.leaf1, R.drawable.leaf2, R.drawable.leaf3,
			R.drawable.leaf4 };
	private static final int[] BUBBLES = { R.drawable.bubble_1, R.drawable.bubble_2,
			R.drawable.bubble_3, R.drawable.bubble_4, R.drawable.bubble_5 };

	private final PausedExecutorService mBackground = new PausedExecutorService();
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(mBackground);
	}

	/**
	 * Starts the service as the host does, makes its engine visible, and lets frames run.
	 */
	private Engine showWallpaper(WallpaperService service) {
		Engine engine = service.onCreateEngine();
		setVisible(engine, true);
		runFrames(3);
		return engine;
	}

	private static void setVisible(Engine engine, boolean visible) {
		// As the host does, the engine reports the new visibility before it is told of it.
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	/**
	 * Grey within 3 of PHOTO, allowing for the JPEG that saveImageInBitmap writes; equal channels
	 * rule out magenta or a coloured sprite.
	 */
	private static void assertShowsThePhoto(Bitmap surface) {
		// The top row: flowers fall into view below it, bubbles rise from the bottom.
		int top = surface.getPixel(surface.getWidth() / 2, 0);
		assertTrue(String.format("%08x", top), Math.abs(Color.red(top) - Color.red(PHOTO)) < 4
				&& Color.red(top) == Color.green(top) && Color.green(top) == Color.blue(top));
	}

	private void savePhoto() {
		// Stored by saveImageInBitmap in the app's files, with its path recorded;
		// getBackgroundImage then scales it to the screen.
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		Utils.saveImageInBitmap(mContext, photo);
	}

	/**
	 * runAll lets background tasks finish; idleFor then moves virtual time, delivering their
	 * results and the frames PhotoEffects posts every 40 ms, about 25 a second.
	 */
	private void runFrames(int seconds) {
		mBackground.runAll();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static Bitmap surface(Engine engine) {
		return ((ShadowBaseSurfaceHolder) Shadow.extract(engine.getSurfaceHolder())).getSurface();
	}

	private static Set<Integer> colours(Bitmap bitmap) {
		// Every distinct ARGB value, read pixel by pixel, so the cost grows with the bitmap's
		// area.
		Set<Integer> colours = new HashSet<Integer>();
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				colours.add(bitmap.getPixel(x, y));
		return colours;
	}

	private Set<Integer> opaqueColours(int... drawables) {
		// Only alpha 255: a partly transparent pixel blends with what lies under it and would not
		// show on the surface with its own value.
		Set<Integer> opaque = new HashSet<Integer>();
		for (int id : drawables)
			for (int colour : colours(BitmapFactory.decodeResource(mContext.getResources(), id)))
				if (Color.alpha(colour) == 255)
					opaque.add(colour);
		return opaque;
	}

	private static boolean showsAny(Set<Integer> shown, Set<Integer> colours) {
		// True when at least one colour is in both sets.
		return !Collections.disjoint(shown, colours);
	}

	@Test
	public void theSurfaceShowsTheSavedPhotoWithTheChosenEffects() {
		savePhoto();
		PrefUtils.setEffectMode(mContext, mContext.getString(R.string.rain));
		// Flowers and bubbles keep their defaults, and the asserts below expect both to show.
		PrefUtils.setLeavesMode(mContext, false);

		Bitmap surface = surface(showWallpaper(Robolectric.setupService(WallpaperService.class)));

		assertShowsThePhoto(surface);
		Set<Integer> shown = colours(surface);
		// Rain frames must appear and snow frames must not, since only the saved mode's masks are
		// drawn.
		assertTrue(showsAny(shown, opaqueColours(AppConstants.RAIN_IMAGES)));
		assertFalse(showsAny(shown, opaqueColours(AppConstants.SNOW_IMAGES)));
		assertTrue(showsAny(shown, opaqueColours(FLOWERS)));
		assertFalse(showsAny(shown, opaqueColours(LEAVES)));
		assertTrue(showsAny(shown, opaqueColours(BUBBLES)));
	}

	@Test
	public void anOrientationChangeRestartsItAndHiddenItStops() {
		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		Engine engine = showWallpaper(service);
		// A copy of the current configuration, with only the orientation changed.
		Configuration landscape = new Configuration(service.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

		// With no saved photo it showed a plain black screen; restarted, it loads the new one.
		savePhoto();
		service.onConfigurationChanged(landscape);
		// Overwrites the last frame, so the grey check passes only if the restarted wallpaper
		// draws again.
		surface(engine).eraseColor(Color.MAGENTA);
		runFrames(1);
		assertShowsThePhoto(surface(engine));

		setVisible(engine, false);
		// Once hidden, no frame may be drawn, so the magenta at (0, 0) must survive a second of
		// idling.
		surface(engine).eraseColor(Color.MAGENTA);
		runFrames(1);
		assertEquals(Color.MAGENTA, surface(engine).getPixel(0, 0));
	}

	@Test
	public void fitKeepsTheAspectInsideTheBox() {
		Bitmap wide = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		// Ratios 720 / 800 = 0.9 and 1000 / 600 = 1.67; the smaller gives 720x540.
		Bitmap fitted = ScalingUtilities.createScaledBitmap(wide, 720, 1000, ScalingLogic.FIT);
		assertEquals(720, fitted.getWidth());
		assertEquals(540, fitted.getHeight());

		Bitmap tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
		// Ratios 720 / 100 = 7.2 and 1000 / 400 = 2.5; the smaller gives 250x1000.
		fitted = ScalingUtilities.createScaledBitmap(tall, 720, 1000, ScalingLogic.FIT);
		assertEquals(250, fitted.getWidth());
		assertEquals(1000, fitted.getHeight());

		// Preview recycles what it scaled to while its caller still holds the source.
		Bitmap same = ScalingUtilities.createScaledBitmap(tall, 100, 400, ScalingLogic.FIT);
		// At ratio 1 the size is unchanged, yet a new bitmap is still allocated, so the result can
		// be recycled without touching the source.
		assertNotSame(tall, same);
	}

	@Test
	public void theMasksFollowTheSavedMode() {
		// Nothing is saved yet, and the list is expected to be empty, so the default mode is
		// neither rain nor snow.
		ArrayList<Bitmap> masks = Utils.prepareMaskImage(mContext);
		assertTrue(masks.isEmpty());

		PrefUtils.setEffectMode(mContext, mContext.getString(R.string.snow));
		masks = Utils.prepareMaskImage(mContext);
		assertEquals(AppConstants.SNOW_IMAGES.length, masks.size());
		// Each mask is stretched to the screen's size, whatever the drawable's own aspect.
		assertEquals(Utils.getDeviceDimension(mContext).x, masks.get(0).getWidth());
		assertEquals(Utils.getDeviceDimension(mContext).y, masks.get(0).getHeight());

		PrefUtils.setEffectMode(mContext, mContext.getString(R.string.rain));
		assertEquals(AppConstants.RAIN_IMAGES.length, Utils.prepareMaskImage(mContext).size());
	}

	@Test
	public void everyFlowerAndLeafIsDrawnAndASpriteThatLeavesIsNotDrawnAgain() {
		// A wide screen, so that a hundred sprites spawned in two minutes seldom overlap.
		FlowerHandler flowers = new FlowerHandler(mContext, 8000, 470);
		LeafHandler leaves = new LeafHandler(mContext, 8000, 470);
		// The handlers post their own work on the main looper; two minutes of virtual time let
		// them spawn their sprites.
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
		Bitmap screen = Bitmap.createBitmap(8040, 60, Bitmap.Config.ARGB_8888);
		flowers.render(new Canvas(screen));
		leaves.render(new Canvas(screen));
		// One render must show every opaque colour of every flower and of every leaf drawable.
		assertTrue(colours(screen).containsAll(opaqueColours(FLOWERS)));
		assertTrue(colours(screen).containsAll(opaqueColours(LEAVES)));

		// Falling past the bottom of a one-pixel screen, they leave it.
		Bitmap line = Bitmap.createBitmap(8040, 1, Bitmap.Config.ARGB_8888);
		// Each render moves the flowers on; ten frames into a one-pixel-high bitmap take them past
		// its bottom edge.
		for (int frame = 0; frame < 10; frame++)
			flowers.render(new Canvas(line));
		screen.eraseColor(0);
		flowers.render(new Canvas(screen));
		// Only the cleared transparent colour may remain, so no flower is drawn once it has left;
		// leaves are not rendered here.
		assertEquals(1, colours(screen).size());
	}
}
