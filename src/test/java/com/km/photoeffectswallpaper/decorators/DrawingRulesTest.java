package com.km.photoeffectswallpaper.decorators;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.km.photoeffectswallpaper.R;
import com.km.photoeffectswallpaper.utils.AppConstants;
import com.km.photoeffectswallpaper.utils.PrefUtils;
import com.km.photoeffectswallpaper.utils.ScalingUtilities;
import com.km.photoeffectswallpaper.utils.ScalingUtilities.ScalingLogic;
import com.km.photoeffectswallpaper.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DrawingRulesTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void fitKeepsTheAspectInsideTheBox() {
		Bitmap wide = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		Bitmap fitted = ScalingUtilities.createScaledBitmap(wide, 720, 1000, ScalingLogic.FIT);
		assertEquals(720, fitted.getWidth());
		assertEquals(540, fitted.getHeight());

		Bitmap tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
		fitted = ScalingUtilities.createScaledBitmap(tall, 720, 1000, ScalingLogic.FIT);
		assertEquals(250, fitted.getWidth());
		assertEquals(1000, fitted.getHeight());

		// Preview recycles what it scaled to while its caller still holds the source.
		Bitmap same = ScalingUtilities.createScaledBitmap(tall, 100, 400, ScalingLogic.FIT);
		assertNotSame(tall, same);
	}

	@Test
	public void theMasksFollowTheSavedMode() {
		ArrayList<Bitmap> masks = Utils.prepareMaskImage(mContext);
		assertTrue(masks.isEmpty());

		PrefUtils.setEffectMode(mContext, mContext.getString(R.string.snow));
		masks = Utils.prepareMaskImage(mContext);
		assertEquals(AppConstants.SNOW_IMAGES.length, masks.size());
		assertEquals(Utils.getDeviceDimension(mContext).x, masks.get(0).getWidth());
		assertEquals(Utils.getDeviceDimension(mContext).y, masks.get(0).getHeight());

		PrefUtils.setEffectMode(mContext, mContext.getString(R.string.rain));
		assertEquals(AppConstants.RAIN_IMAGES.length, Utils.prepareMaskImage(mContext).size());
	}

	private Set<Integer> centres(int... drawables) {
		Set<Integer> centres = new HashSet<Integer>();
		for (int id : drawables) {
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
			centres.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
		}
		return centres;
	}

	private static Set<Integer> shown(Bitmap bitmap) {
		Set<Integer> shown = new HashSet<Integer>();
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				shown.add(bitmap.getPixel(x, y));
		return shown;
	}

	@Test
	public void everyFlowerAndLeafIsDrawnAndASpriteThatLeavesIsNotDrawnAgain() {
		// A wide screen, so that a hundred sprites spawned in two minutes seldom overlap.
		FlowerHandler flowers = new FlowerHandler(mContext, 8000, 470);
		LeafHandler leaves = new LeafHandler(mContext, 8000, 470);
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
		Bitmap screen = Bitmap.createBitmap(8040, 60, Bitmap.Config.ARGB_8888);
		flowers.render(new Canvas(screen));
		leaves.render(new Canvas(screen));
		assertTrue(shown(screen).containsAll(centres(R.drawable.flower_1, R.drawable.flower_2,
				R.drawable.flower_3, R.drawable.flower_4, R.drawable.flower_5)));
		assertTrue(shown(screen).containsAll(centres(R.drawable.leaf1, R.drawable.leaf2,
				R.drawable.leaf3, R.drawable.leaf4)));

		// Falling past the bottom of a one-pixel screen, they leave it.
		Bitmap line = Bitmap.createBitmap(8040, 1, Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 10; frame++)
			flowers.render(new Canvas(line));
		screen.eraseColor(0);
		flowers.render(new Canvas(screen));
		assertEquals(1, shown(screen).size());
	}
}
