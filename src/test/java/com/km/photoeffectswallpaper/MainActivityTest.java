/*
 * Drives the settings screen in Robolectric through the saved settings it opens with, a photo
 * picked from the gallery and handed to CropImage, a picked Uri with no file path, and Set
 * Wallpaper. Every AsyncTask runs on a paused executor, so a test decides when background work
 * happens; open() runs that work and then idles the main looper, so whatever it posts back has
 * arrived before the asserts. What the screen shows is checked by drawing Preview into an
 * offscreen bitmap and reading its centre pixel.
 */
package com.km.photoeffectswallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.km.photoeffectswallpaper.crop.CropImage;
import com.km.photoeffectswallpaper.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Colour of the picked photo; it comes back through CropImage's JPEG at quality 90, so
	 * assertNear allows a small drift per channel.
	 */
	private static final int PHOTO = Color.rgb(200, 40, 40);

	private final PausedExecutorService mBackground = new PausedExecutorService();
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Must run before any activity is built, or the screen's AsyncTasks would not go to
		// mBackground and would finish at times the test does not control.
		ShadowPausedAsyncTask.overrideExecutor(mBackground);
	}

	/**
	 * Opens the screen as the launcher does; the saved photo loads after the first layout, as on a
	 * phone.
	 */
	private MainActivity open() {
		// setup() takes the activity through create, start, resume and visible, so its views have
		// a size when they are drawn.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Background work first, then the main looper: results that tasks post back to the main
		// thread are delivered only by the idle.
		mBackground.runAll();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static boolean checked(Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	private static int previewCentre(Activity activity) {
		// The screen must be laid out: a Preview of zero width or height would make createBitmap
		// throw.
		Preview preview = activity.findViewById(R.id.preview);
		Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(),
				Bitmap.Config.ARGB_8888);
		preview.draw(new Canvas(shot));
		return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
	}

	private static void assertNear(int expected, int actual) {
		// Compares only red, green and blue, each within 7; alpha is ignored. The message shows
		// the actual colour, then the expected one, as hex.
		assertTrue(String.format("%08x near %08x", actual, expected),
				Math.abs(Color.red(expected) - Color.red(actual)) < 8
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 8
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}

	/**
	 * Touches Preview, checks that the gallery opens, and picks the Uri there.
	 */
	private static void pick(Activity activity, Uri uri) {
		// A single ACTION_DOWN at (10, 10) is all the screen gets; the asserts below require it to
		// start the pick.
		activity.findViewById(R.id.preview).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Taking the started intent consumes it, so the next call sees the activity started after
		// the gallery, such as the crop screen.
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		// Delivers the gallery's answer to the screen's result handler, with the picked Uri as the
		// data.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(uri));
	}

	/**
	 * A 400x200 PNG in the cache dir; as a file: Uri it has a real path, which the crop intent
	 * must carry.
	 */
	private Uri photo() throws Exception {
		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		File file = new File(mContext.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	@Test
	public void opensWithTheSavedSettingsAndTheAddPrompt() {
		// Only these three are stored; leaf is left unset and is expected to show checked.
		PrefUtils.setEffectMode(mContext, mContext.getString(R.string.snow));
		PrefUtils.setFlowerMode(mContext, false);
		PrefUtils.setBubbleMode(mContext, false);

		MainActivity activity = open();

		assertTrue(checked(activity, R.id.radio_snow));
		assertFalse(checked(activity, R.id.radio_rain) || checked(activity, R.id.radio_none));
		assertFalse(checked(activity, R.id.checkbox_flower));
		assertTrue(checked(activity, R.id.checkbox_leaf));
		assertFalse(checked(activity, R.id.checkbox_bubble));
		// the add-photo icon
		assertEquals(Color.WHITE, previewCentre(activity));
	}

	@Test
	public void aPickedPhotoIsCroppedToTheScreenAndShownInPreview() throws Exception {
		MainActivity activity = open();
		Uri photo = photo();
		pick(activity, photo);

		// The aspect equals the screen's width and height in pixels, so CropImage's frame has the
		// screen's shape.
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(photo.getPath(), crop.intent.getStringExtra("image-path"));
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(screen.heightPixels, crop.intent.getIntExtra("aspectY", 0));

		// Built from the very intent the screen sent; Save writes temp_img.jpg at the external
		// storage root.
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		cropImage.findViewById(R.id.button_save).performClick();
		File cropped = new File(Environment.getExternalStorageDirectory(), "temp_img.jpg");
		assertTrue(cropped.exists());
		// No data intent goes back: the main screen must read the crop from the file, and
		// afterwards the file is expected to be gone.
		shadowOf(activity).receiveResult(crop.intent, shadowOf(cropImage).getResultCode(), null);

		assertNear(PHOTO, previewCentre(activity));
		assertFalse(cropped.exists());
	}

	@Test
	public void aUriWithNoPathShowsTheErrorAndOpensNothing() {
		MainActivity activity = open();
		// A content Uri holds an id, not a file path; the screen must show the error toast and
		// start no crop.
		pick(activity, Uri.parse("content://media/external/images/media/7"));

		assertEquals("Error loading current image...Please Select another Image",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void setWallpaperSavesTheSettingsAndTheScreenShowsThemAgain() throws Exception {
		MainActivity activity = open();
		pick(activity, photo());
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		Robolectric.buildActivity(CropImage.class, crop.intent).setup().get()
				.findViewById(R.id.button_save).performClick();
		// RESULT_OK is passed directly, as CropImage's Save sets it.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
		activity.findViewById(R.id.radio_rain).performClick();
		// The click unchecks leaf, which was checked with nothing stored.
		activity.findViewById(R.id.checkbox_leaf).performClick();

		activity.findViewById(R.id.button_set_wallpaper).performClick();

		assertEquals(activity.getString(R.string.setting_value_saved),
				ShadowToast.getTextOfLatestToast());
		// Saving the settings also finishes the screen.
		assertTrue(activity.isFinishing());
		// A second instance reads everything back from what was stored; flower and bubble were
		// never touched and still show checked.
		MainActivity again = open();
		assertTrue(checked(again, R.id.radio_rain));
		assertTrue(checked(again, R.id.checkbox_flower));
		assertFalse(checked(again, R.id.checkbox_leaf));
		assertTrue(checked(again, R.id.checkbox_bubble));
		assertNear(PHOTO, previewCentre(again));
	}
}
