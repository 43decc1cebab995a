/*
 * Checks the crop screen on a photo of four vertical stripes, so the colour at a pixel of the crop
 * tells which part of the photo it came from. Each test opens CropImage with a 320:470 aspect,
 * drags CropView with touch events converted from photo pixels to view pixels, saves, and decodes
 * temp_img.jpg. Colours are matched within 29 per channel because the crop is stored as JPEG.
 */
package com.km.photoeffectswallpaper.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.km.photoeffectswallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

	/**
	 * Left to right, one per 100 px of the 400 px photo.
	 */
	private static final int[] STRIPES = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	/**
	 * The file CropImage's Save writes.
	 */
	private final File mCropped = new File(Environment.getExternalStorageDirectory(),
			"temp_img.jpg");

	/**
	 * A 400x200 photo of four 100 px stripes: red, green, blue and yellow.
	 */
	private static String stripes() throws Exception {
		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		Paint paint = new Paint();
		for (int i = 0; i < STRIPES.length; i++) {
			paint.setColor(STRIPES[i]);
			canvas.drawRect(i * 100, 0, i * 100 + 100, 200, paint);
		}
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getCacheDir(), "stripes.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A plain path, the form the "image-path" extra takes.
		return file.getPath();
	}

	/**
	 * Opens the crop screen with a 320x470 aspect: on the stripes the frame is 136x200, centred at
	 * x 132.
	 */
	private static CropImage open(String path) {
		Intent intent = new Intent().putExtra("image-path", path).putExtra("aspectX", 320)
				.putExtra("aspectY", 470);
		return Robolectric.buildActivity(CropImage.class, intent).setup().get();
	}

	/**
	 * Drags the frame by so many photo pixels, saves, and returns the cropped file's bitmap.
	 */
	private Bitmap dragAndSave(CropImage activity, int dx, int dy) {
		View view = activity.findViewById(R.id.crop_view);
		// The same fit scale CropView uses; CropView divides the move by it and rounds, so a move
		// of dx * scale view pixels shifts the frame by dx photo pixels before clamping.
		float scale = Math.min(view.getWidth() / 400f, view.getHeight() / 200f);
		// DOWN records the start point and the frame's corner; only MOVE shifts the frame, and
		// CropView ignores UP beyond returning true.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE,
				100 + dx * scale, 100 + dy * scale, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP,
				100 + dx * scale, 100 + dy * scale, 0));
		activity.findViewById(R.id.button_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		return BitmapFactory.decodeFile(mCropped.getPath());
	}

	private static void assertStripe(int stripe, int colour) {
		assertTrue(String.format("%08x", colour),
				Math.abs(Color.red(stripe) - Color.red(colour)) < 30
						&& Math.abs(Color.green(stripe) - Color.green(colour)) < 30
						&& Math.abs(Color.blue(stripe) - Color.blue(colour)) < 30);
	}

	@Test
	public void savesTheFramedPartOfThePhotoAtTheScreensAspectWhereItWasDragged() throws Exception {
		// 100 px to the left: the frame covers x 32 to 168, red then green from x 100.
		Bitmap cropped = dragAndSave(open(stripes()), -100, 0);

		// 400 * 470 = 188000 exceeds 200 * 320 = 64000, so the height stays 200 and the width is
		// 64000 / 470 = 136 with integer division.
		assertEquals(200 * 320 / 470, cropped.getWidth());
		assertEquals(200, cropped.getHeight());
		// Crop x 50 is photo x 82, in the red stripe; crop x 90 is photo x 122, in the green one.
		assertStripe(Color.RED, cropped.getPixel(50, 100));
		assertStripe(Color.GREEN, cropped.getPixel(90, 100));
	}

	@Test
	public void theFrameStaysInsideThePhotoWhenDraggedPastAnEdge() throws Exception {
		// Stopped at the right edge: x 264 to 400, blue then yellow from x 300.
		Bitmap cropped = dragAndSave(open(stripes()), 1000, 1000);

		assertEquals(200, cropped.getHeight());
		// moveTo clamps the left at 400 - 136 = 264 and the top at 200 - 200 = 0. Crop x 18 is
		// photo x 282 (blue), x 60 is 324 (yellow), and the last column, 135, is photo x 399.
		assertStripe(Color.BLUE, cropped.getPixel(18, 100));
		assertStripe(Color.YELLOW, cropped.getPixel(60, 100));
		assertStripe(Color.YELLOW, cropped.getPixel(cropped.getWidth() - 1, 199));
	}

	@Test
	public void cancelOrAPhotoThatDoesNotDecodeWritesNothing() throws Exception {
		// Cancel sets no result, so the code reads as RESULT_CANCELED; the missing path makes
		// decodeFile return null and onCreate finishes at once. Neither path reaches onSave.
		CropImage activity = open(stripes());
		activity.findViewById(R.id.button_cancel).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		assertTrue(open("/no/such/photo.jpg").isFinishing());
		assertFalse(mCropped.exists());
	}
}
