/*
 * Lets the user pick a gallery image, crop it to the screen's proportions and preview it, and
 * choose rain, snow or no effect plus flower, leaf and bubble toggles. On create, the views are
 * bound and set from PrefUtils, then the saved background image is decoded off the UI thread into
 * the Preview, or the Preview shows its add-photo prompt if that fails. A touch on the Preview
 * calls AddPhoto, which starts the gallery pick; that result starts the crop screen, whose output
 * is read back from a fixed temporary file. onSetWallpaper hands the image to Utils and the
 * settings to PrefUtils, then closes the activity.
 */
package com.km.photoeffectswallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dexati.dexaticommons.bitmap.BitmapUtil;
import com.km.photoeffectswallpaper.crop.CropImage;
import com.km.photoeffectswallpaper.listener.OnAddPhoto;
import com.km.photoeffectswallpaper.utils.PrefUtils;
import com.km.photoeffectswallpaper.utils.Utils;

import java.io.File;

public class MainActivity extends Activity implements OnAddPhoto {

	private Preview mPreview;
	private RadioButton mRadioButtonRain, mRadioButtonSnow, mRadioButtonNone;
	private CheckBox mCheckBoxFlowers, mCheckBoxLeaves, mCheckBoxBubbles;
	/**
	 * Request code for the gallery pick; onActivityResult tells it apart from
	 * REQUEST_CODE_CROP_IMAGE, so the two values must differ.
	 */
	private static final int FILE_REQUEST = 12;

	/**
	 * Uri of selected input image.
	 */
	private Uri mFileUri;

	/**
	 * Image to apply effects on it.
	 */
	private Bitmap mBitmap;

	private static final int REQUEST_CODE_CROP_IMAGE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which Android enforces by
		// throwing if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// get a new views
		setContentView(R.layout.activity_main);
		// initViews must run before loadBitmapOnImageView, because the background task's
		// onPostExecute uses mPreview.
		initViews();
		// loading last saved picture from shared preference
		loadBitmapOnImageView();
	}

	/**
	 * open phone gallery image explorer.
	 * 
	 * @return void
	 */
	public void browseFolder() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, FILE_REQUEST);
	}

	/**
	 * listener for selection of image from gallery and image crop activity
	 * result.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return void
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case FILE_REQUEST:
			if (resultCode == RESULT_OK) {
				// The picked content Uri is passed on to the crop step; a null Uri ends the flow
				// with nothing shown.
				mFileUri = data.getData();
				if (mFileUri != null)
					startCropActivity(mFileUri);
			}
			break;

		case REQUEST_CODE_CROP_IMAGE:
			// The crop result is read from temp_img.jpg at the root of external storage without
			// checking resultCode, and the file is deleted only when it decodes to a non-null
			// bitmap.
			String folderPath = Environment.getExternalStorageDirectory() + "";
			String imagePath = folderPath + File.separator
					+ "temp_img.jpg";
			if (imagePath != null) {
				mBitmap = Utils.getBitmapFromPath(this, imagePath);
				if (mBitmap != null) {
					// The Preview scales the decoded crop for display, while mBitmap keeps the
					// reference that saveEffect later stores.
					mPreview.setBitmap(mBitmap);
					Utils.removeCroppedImageFromSDCard(imagePath);
				}
			}

			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * open up a image crop activity.
	 * 
	 * @param imageuri
	 *            Uri of selected image from gallery.
	 * @return void
	 */
	private void startCropActivity(Uri imageuri) {

		// The device size becomes aspectX and aspectY, so the crop frame keeps the screen's
		// proportions; a 720 by 1280 screen gives a 9:16 frame.
		Point point = Utils.getDeviceDimension(this);

		// The crop screen takes a file path under "image-path", so the content Uri is resolved
		// first; if no path is found, a Toast is shown and no crop starts.
		String imagePath = BitmapUtil.getRealPathFromURI(this, imageuri);

		if (imagePath == null)
			Toast.makeText(this,
					"Error loading current image...Please Select another Image",
					Toast.LENGTH_LONG).show();
		else {

			Intent myintent = new Intent();
			myintent.putExtra("shape", 1);
			myintent.putExtra("squareCrop", "squareCrop");
			myintent.setClass(this, CropImage.class);
			myintent.putExtra("image-path", imagePath);
			myintent.putExtra("aspectX", point.x);
			myintent.putExtra("aspectY", point.y);
			startActivityForResult(myintent, REQUEST_CODE_CROP_IMAGE);
		}

	}

	/**
	 * returns last selected image from shared preference and displays in
	 * preview surface.
	 * 
	 * @return void
	 */
	private void loadBitmapOnImageView() {
		// The dialog is shown in onPreExecute and cancelled in onPostExecute, so it covers the
		// whole decode.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("Please Wait !");
		dialog.setMessage("Loading...");
		new AsyncTask<String, String, Bitmap>() {
			@Override
			protected void onPreExecute() {
				dialog.show();
			};

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap scaled = null;
				// Decoding is attempted only when a path is stored. An OutOfMemoryError is caught,
				// so the task returns null and the Preview falls back to the add-photo prompt.
				if (!TextUtils.isEmpty(PrefUtils
						.getImagePath(MainActivity.this))) {
					try {
						Log.v("bmp", "MainActivity");
						scaled = Utils.getBackgroundImage(MainActivity.this);
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
				return scaled;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				dialog.cancel();
				if (result != null)
					mPreview.setBitmap(result);
				else {
					mPreview.setAddButton();
				}
			};
		}.execute();

	}

	/**
	 * onclick Event of Button.
	 * 
	 * @param v
	 *            view on which a click event has performed.
	 * @return void
	 */
	public void onSetWallpaper(View v) {
		// Settings are stored before finish closes the screen.
		saveEffect();
		finish();
	}

	/**
	 * get all view reference and saved setting values from Shared preference.
	 * 
	 * @return void
	 */
	private void initViews() {
		mPreview = findViewById(R.id.preview);
		mRadioButtonRain = findViewById(R.id.radio_rain);
		mRadioButtonSnow = findViewById(R.id.radio_snow);
		mRadioButtonNone = findViewById(R.id.radio_none);
		mCheckBoxFlowers = findViewById(R.id.checkbox_flower);
		mCheckBoxLeaves = findViewById(R.id.checkbox_leaf);
		mCheckBoxBubbles = findViewById(R.id.checkbox_bubble);

		// The stored mode is compared case-insensitively with the same resource strings that
		// saveEffect writes. A value matching none of them leaves the radio buttons as the layout
		// sets them.
		if (PrefUtils.getEffectMode(this)
				.equalsIgnoreCase(getString(R.string.none)))
			mRadioButtonNone.setChecked(true);
		else if (PrefUtils.getEffectMode(this).equalsIgnoreCase(
				getString(R.string.rain)))
			mRadioButtonRain.setChecked(true);
		else if (PrefUtils.getEffectMode(this).equalsIgnoreCase(
				getString(R.string.snow)))
			mRadioButtonSnow.setChecked(true);

		// The checkboxes are only ever set here, never cleared, so a box checked in the layout
		// stays checked when its preference is false.
		if (PrefUtils.getFlowerMode(this) == true)
			mCheckBoxFlowers.setChecked(true);

		if (PrefUtils.getLeafMode(this) == true)
			mCheckBoxLeaves.setChecked(true);

		if (PrefUtils.getBubbleMode(this) == true)
			mCheckBoxBubbles.setChecked(true);

	}

	/**
	 * save the selected image and effect settings.
	 * 
	 * @return void
	 */
	private void saveEffect() {

		// mBitmap is non-null only after a crop in this session, so otherwise the stored image is
		// left alone. recycle must follow saveImageInBitmap, since it frees the pixels that are
		// being saved.
		if (mBitmap != null) {
			Utils.saveImageInBitmap(this, mBitmap);
			mBitmap.recycle();
			mBitmap = null;
		}

		// Rain takes precedence over snow; any other state, including neither being checked, is
		// saved as none.
		if (mRadioButtonRain.isChecked())
			PrefUtils.setEffectMode(this, getString(R.string.rain));
		else if (mRadioButtonSnow.isChecked())
			PrefUtils.setEffectMode(this, getString(R.string.snow));
		else
			PrefUtils.setEffectMode(this, getString(R.string.none));

		if (mCheckBoxBubbles.isChecked())
			PrefUtils.setBubbleMode(this, true);
		else
			PrefUtils.setBubbleMode(this, false);

		if (mCheckBoxFlowers.isChecked())
			PrefUtils.setFlowerMode(this, true);
		else
			PrefUtils.setFlowerMode(this, false);

		if (mCheckBoxLeaves.isChecked())
			PrefUtils.setLeavesMode(this, true);
		else
			PrefUtils.setLeavesMode(this, false);

		Toast.makeText(this, getString(R.string.setting_value_saved),
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void AddPhoto() {
		// Called by Preview on touch, so any touch on the preview opens the gallery picker.
		browseFolder();
	}

}
