/*
 * Custom view that draws the chosen image scaled to fit and centered with a white border. With no
 * image, it draws an add-photo icon with an "Add Photo" caption below it and a border around the
 * whole view. The hosting Context must implement OnAddPhoto, and touch events on the view are
 * forwarded to it. setBitmap replaces and recycles the earlier bitmap and drops the icon,
 * setAddButton loads the icon and measures the caption, and each call redraws. Both bitmaps are
 * recycled when the view is detached.
 */
package com.km.photoeffectswallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.photoeffectswallpaper.listener.OnAddPhoto;
import com.km.photoeffectswallpaper.utils.ScalingUtilities;
import com.km.photoeffectswallpaper.utils.ScalingUtilities.ScalingLogic;
import com.km.photoeffectswallpaper.utils.Utils;

public class Preview extends View {

	private Paint mPaint;
	private Bitmap mBitmap, mBitmapAdd;

	// Text Properties.
	int mTextSize = 40, mMargin = 30;
	private Paint mTextPaint;
	/**
	 * Measured bounds of the caption, filled by setAddButton; onDraw reads it only in the icon
	 * branch, and that branch is reached only after setAddButton has loaded the icon.
	 */
	Rect mRectText;
	/**
	 * Border around the displayed image, computed in setBitmap from the same offsets onDraw uses.
	 */
	private Rect rect;

	// Interface listener.
	private OnAddPhoto mOnAddPhoto;

	public Preview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Preview(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBitmap != null) {
			// Each axis is centered with (view size - bitmap size) / 2; a 1000-wide image in a
			// 1080-wide view is drawn at x = 40.
			canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth()) / 2,
					(getHeight() - mBitmap.getHeight()) / 2, mPaint);
			canvas.drawRect(rect, mPaint);

		} else if (mBitmapAdd != null) {
			canvas.drawBitmap(mBitmapAdd,
					(getWidth() - mBitmapAdd.getWidth()) / 2,
					(getHeight() - mBitmapAdd.getHeight()) / 2, mPaint);
			// The caption is centered horizontally by its measured width; its y starts at the
			// icon's centering offset, then moves down by the icon height plus mMargin so the text
			// sits below the icon.
			canvas.drawText("Add Photo", (getWidth() - mRectText.width()) / 2,
					(getHeight() - mRectText.height()) / 2
							+ mBitmapAdd.getHeight() + mMargin, mTextPaint);
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
		super.onDraw(canvas);
	}

	/**
	 * initialize wall properties.
	 */
	private void init(Context context) {

		Point point = Utils.getDeviceDimension(context);
		// Screens 480 px tall or less get a margin of 5 and text size 20 instead of 30 and 40.
		if (point.y <= 480) {
			mMargin = 5;
			mTextSize = 20;
		}

		mPaint = new Paint();
		// The cast throws ClassCastException if the Context does not implement OnAddPhoto.
		mOnAddPhoto = (OnAddPhoto) context;
		// mPaint draws both the bitmaps and the borders; the 10 px stroke style affects only the
		// rectangles.
		mPaint.setStrokeWidth(10);
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(Color.WHITE);

		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(mTextSize);

		rect = new Rect();
	}

	public void setBitmap(Bitmap bitmap) {
		if (this.mBitmap != null) {
			this.mBitmap.recycle();
			this.mBitmap = null;
		}
		this.mBitmap = bitmap;

		// The target box is the view's current width and height, so the result depends on the view
		// having been laid out.
		this.mBitmap = ScalingUtilities.createScaledBitmap(this.mBitmap,
				getWidth(), getHeight(), ScalingLogic.FIT);

		rect.set((getWidth() - this.mBitmap.getWidth()) / 2,
				(getHeight() - this.mBitmap.getHeight()) / 2,
				(getWidth() - this.mBitmap.getWidth()) / 2
						+ this.mBitmap.getWidth(),
				(getHeight() - this.mBitmap.getHeight()) / 2
						+ this.mBitmap.getHeight());

		if (mBitmapAdd != null) {
			mBitmapAdd.recycle();
			mBitmapAdd = null;
		}
		invalidate();
	}

	public void setAddButton() {
		// The icon is decoded only once, but the caption bounds are measured again on every call.
		if (mBitmapAdd == null)
			mBitmapAdd = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_addphoto_normal);
		String text = "Add Photo";
		mRectText = new Rect();
		mTextPaint.getTextBounds(text, 0, text.length(), mRectText);
		invalidate();

	}

	/**
	 * click event of this button.
	 * 
	 * @return boolean.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This fires for each MotionEvent delivered, whether or not an image is shown.
		mOnAddPhoto.AddPhoto();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mBitmapAdd != null) {
			mBitmapAdd.recycle();
			mBitmapAdd = null;
		}

	}

}
