/*
 * Models one rising bubble sprite: a rectangle that moves up 2 pixels each time it is rendered,
 * and a flag that turns false once the rectangle's bottom has passed the top edge. The owning
 * handler passes in the bitmap chosen by bitmapIndex each frame and drops the bubble once it reads
 * inactive.
 */
package com.km.photoeffectswallpaper.decorators;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Bubble{
	private Rect rect;
	private boolean mActive = true;
	private int width;
	private int height;
	/**
	 * Index into the owner's bitmap list; it is not bounds-checked here.
	 */
	private int bitmapIndex;
	

	public Bubble(Rect rect, boolean active, int BubbleIndex) {
		super();
		this.rect = rect;
		mActive = active;
		this.bitmapIndex = BubbleIndex;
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

	public boolean isActive() {
		return mActive;
	}

	public void setActive(boolean mActive) {
		this.mActive = mActive;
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

	public void updateBubble(Canvas canvas) {
		// bubbles rise, so they are done once they leave the top edge
		if (rect.bottom < 0) {
			mActive = false;
		} else {
			rect.offset(0, -2);
		}
	}

	/**
	 * Moves before drawing, so each call advances the bubble one step.
	 */
	public void renderBubble(Bitmap bitmap, Canvas canvas) {
		updateBubble(canvas);
		canvas.save();
		canvas.drawBitmap(bitmap, rect.left, rect.top, null);
		canvas.restore();
	}
	
	public static void drawBg(Bitmap image, Canvas canvas) {
		canvas.drawBitmap(image, 0, 0, null);
	}

}
