package com.km.photoeffectswallpaper.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.km.photoeffectswallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen: shows the photo at "image-path" scaled to fit, with a frame of the aspect
 * "aspectX":"aspectY" that the user drags into place. Save writes the framed part of the photo, at
 * its own resolution, to temp_img.jpg at the external storage root and returns RESULT_OK; cancel
 * or back writes nothing.
 */
public class CropImage extends Activity {

	private Bitmap mBitmap;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
		// A photo that doesn't decode closes the screen.
		if (mBitmap == null) {
			finish();
			return;
		}
		setContentView(R.layout.crop_image);
		mCropView = findViewById(R.id.crop_view);
		mCropView.setImage(mBitmap, getIntent().getIntExtra("aspectX", 1),
				getIntent().getIntExtra("aspectY", 1));
	}

	public void onSave(View v) {
		Rect crop = mCropView.mCrop;
		Bitmap cropped = Bitmap.createBitmap(mBitmap, crop.left, crop.top, crop.width(),
				crop.height());
		File file = new File(Environment.getExternalStorageDirectory(), "temp_img.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK);
		} catch (IOException e) {
			Log.e("CropImage", "saving the crop failed", e);
		}
		finish();
	}

	public void onCancel(View v) {
		finish();
	}

	/**
	 * Draws the photo scaled to fit and the frame over it. The frame is held in photo pixels and
	 * follows a drag, kept inside the photo.
	 */
	public static class CropView extends View {

		private Bitmap mBitmap;
		private final Rect mCrop = new Rect();
		private final Paint mPhotoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint mFramePaint = new Paint();
		private float mDownX, mDownY;
		private int mDownLeft, mDownTop;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mFramePaint.setStyle(Style.STROKE);
			mFramePaint.setColor(Color.WHITE);
		}

		/**
		 * Starts with the largest frame of the aspect that fits the photo, centred.
		 */
		void setImage(Bitmap bitmap, int aspectX, int aspectY) {
			mBitmap = bitmap;
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			if ((long) width * aspectY > (long) height * aspectX)
				width = height * aspectX / aspectY;
			else
				height = width * aspectY / aspectX;
			mCrop.set(0, 0, width, height);
			moveTo((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);
		}

		private float scale() {
			return Math.min((float) getWidth() / mBitmap.getWidth(),
					(float) getHeight() / mBitmap.getHeight());
		}

		private void moveTo(int left, int top) {
			mCrop.offsetTo(Math.max(0, Math.min(left, mBitmap.getWidth() - mCrop.width())),
					Math.max(0, Math.min(top, mBitmap.getHeight() - mCrop.height())));
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float scale = scale();
			canvas.save();
			canvas.translate((getWidth() - mBitmap.getWidth() * scale) / 2,
					(getHeight() - mBitmap.getHeight() * scale) / 2);
			canvas.scale(scale, scale);
			canvas.drawBitmap(mBitmap, 0, 0, mPhotoPaint);
			mFramePaint.setStrokeWidth(4 / scale);
			canvas.drawRect(mCrop, mFramePaint);
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mDownX = event.getX();
				mDownY = event.getY();
				mDownLeft = mCrop.left;
				mDownTop = mCrop.top;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				moveTo(mDownLeft + Math.round((event.getX() - mDownX) / scale()),
						mDownTop + Math.round((event.getY() - mDownY) / scale()));
			}
			return true;
		}
	}
}
