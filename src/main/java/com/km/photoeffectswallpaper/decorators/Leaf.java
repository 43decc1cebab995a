/*
 * Models one falling leaf sprite that moves 2 pixels down and rotates by its step on each render,
 * going inactive once its top is below the canvas height. LeafHandler supplies the bitmap by
 * bitmapIndex and discards inactive leaves.
 */
package com.km.photoeffectswallpaper.decorators;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Leaf {
	private Rect rect;
	private boolean mActive = true;
	private float rotationAngle = 0;
	/**
	 * Per-frame angle change in degrees; LeafHandler overwrites this default with a random value.
	 */
	private float rotationDistance = -0.5f;
	private int radius;
	private int width;
	private int height;
	private int bitmapIndex;
	

	public Leaf(Rect rect, boolean active, int LeafIndex) {
		super();
		this.rect = rect;
		mActive = active;
		this.bitmapIndex = LeafIndex;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public boolean ismActive() {
		return mActive;
	}

	public void setmActive(boolean mActive) {
		this.mActive = mActive;
	}

	public float getRotationDistance() {
		return rotationDistance;
	}

	public void setRotationDistance(float rotationDistance) {
		this.rotationDistance = rotationDistance;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getBitmapIndex() {
		return bitmapIndex;
	}

	public void setBitmapIndex(int bitmapIndex) {
		this.bitmapIndex = bitmapIndex;
	}

	public boolean isActive() {
		return mActive;
	}

	public void setActive(boolean mActive) {
		this.mActive = mActive;
	}

	public void updateLeafs(Canvas canvas) {
		// Uses the canvas passed in each frame, not a stored screen height, as the bottom limit.
		if (canvas.getHeight() < rect.top) {
			mActive = false;
		} else {
			rect.offset(0, 2);
		}
		// Resets at plus or minus 360 instead of adding the step, so the angle stays within one
		// turn. A step of 0.25 reaches 360 after 1440 frames.
		if (rotationAngle >= 360 || rotationAngle <= -360) {
			rotationAngle = 0;
		} else {
			rotationAngle += rotationDistance;
		}
	}

	public void renderLeaf(Bitmap bitmap, Canvas canvas) {
		updateLeafs(canvas);
		canvas.save();
		// The pivot is the top-left corner, matching the draw origin; restore undoes the rotation
		// for other sprites.
		canvas.rotate(rotationAngle, rect.left, rect.top);
		canvas.drawBitmap(bitmap, rect.left, rect.top, null);
		canvas.restore();
	}

	public float getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(float rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

}
