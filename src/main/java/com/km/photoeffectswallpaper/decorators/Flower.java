/*
 * Models one falling flower sprite that drifts down 2 pixels and turns by its rotation step on
 * each render. The owning handler picks the bitmap by bitmapIndex and removes the flower once it
 * reports inactive, which happens after its top passes the canvas height.
 */
package com.km.photoeffectswallpaper.decorators;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Flower {
	private Rect rect;
	private boolean mActive = true;
	private float rotationAngle = 0;
	/**
	 * Degrees added to the angle per frame; the sign sets the spin direction.
	 */
	private float rotationDistance = -0.5f;
	private int radius;
	private int width;
	private int height;
	private int bitmapIndex;
	

	public Flower(Rect rect, boolean active, int FlowerIndex) {
		super();
		this.rect = rect;
		mActive = active;
		this.bitmapIndex = FlowerIndex;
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

	public void updateFlower(Canvas canvas) {
		if (canvas.getHeight() < rect.top) {
			mActive = false;
		} else {
			rect.offset(0, 2);
		}
		// Wraps the angle back to 0 once it reaches a full turn either way. With a step of 0.5
		// that takes 720 frames, and the frame that resets adds no step.
		if (rotationAngle >= 360 || rotationAngle <= -360) {
			rotationAngle = 0;
		} else {
			rotationAngle += rotationDistance;
		}
	}

	public void renderFlower(Bitmap bitmap, Canvas canvas) {
		updateFlower(canvas);
		canvas.save();
		// Spins around the top-left corner; save and restore keep the rotation from affecting
		// later draws on the canvas.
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
