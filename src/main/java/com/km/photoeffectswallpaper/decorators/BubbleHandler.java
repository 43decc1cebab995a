/*
 * Spawns, animates and removes rising bubbles over a canvas. The constructor decodes five bubble
 * images, scales oversized ones and spawns the first bubble. Each spawn posts a delayed message to
 * a Handler tied to the constructing thread's Looper, and that message spawns again, so bubbles
 * keep appearing until recycleBubbles cancels it. render draws every active bubble and prunes at
 * most one inactive bubble per call.
 */
package com.km.photoeffectswallpaper.decorators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.km.photoeffectswallpaper.R;
import com.km.photoeffectswallpaper.utils.ScalingUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleHandler {

	private List<Bitmap> mBubbleBitmaps;
	private List<Bubble> Bubbles;

	Bubble bubble;
	Random random;
	int mScreenWidth;
	int mScreenHeight;
	Context mContext;
	/**
	 * Base spawn delay in milliseconds; the actual delay adds a random amount below this.
	 */
	private int randomIntervalTime = 800;

	private Handler handlerGenerateBubble = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			addBubble();
			return true;
		}
	});
	private Bitmap bmp;

	
	public BubbleHandler(Context context, int screenWidth, int screenHeight) {
		super();
		this.mContext = context;
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
		this.Bubbles = new ArrayList<Bubble>();

		random = new Random();
		initBubbleBitmap();
	}

	private void initBubbleBitmap() {
		mBubbleBitmaps = new ArrayList<Bitmap>();
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_1);
		bmp = getScaledBitmap(bmp);
		mBubbleBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_2);
		bmp = getScaledBitmap(bmp);
		mBubbleBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_3);
		bmp = getScaledBitmap(bmp);
		mBubbleBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_4);
		bmp = getScaledBitmap(bmp);
		mBubbleBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_5);
		bmp = getScaledBitmap(bmp);
		mBubbleBitmaps.add(bmp);
		addBubble();
	}

	/**
	 * Only images wider than half the screen are scaled, toward half the screen's size. addBubble
	 * relies on this because nextInt needs screen width minus image width to be positive.
	 */
	private Bitmap getScaledBitmap(Bitmap bmp) {
		if (bmp.getWidth()>mScreenWidth/2) {
			bmp = ScalingUtilities.createScaledBitmap(bmp, mScreenWidth/2, mScreenHeight/2, ScalingUtilities.ScalingLogic.FIT);
		}
		return bmp;
	}

	private void addBubble() {
		int index = random.nextInt(mBubbleBitmaps.size());
		Rect rect = new Rect();
		// Keeps the bubble horizontally on screen: with a 1080-pixel screen and a 300-pixel image,
		// left falls in 0 to 779.
		rect.left = random.nextInt(mScreenWidth - mBubbleBitmaps.get(index).getWidth());
		rect.top = mScreenHeight;
		rect.right = rect.left + mBubbleBitmaps.get(index).getWidth();
		rect.bottom = rect.top + mBubbleBitmaps.get(index).getHeight();
		bubble = new Bubble(rect, true, index);
		Bubbles.add(bubble);
		// With the default 800 the delay is 800 to 1599 ms; the message calls addBubble again.
		handlerGenerateBubble.sendEmptyMessageDelayed(0, randomIntervalTime+ random.nextInt(randomIntervalTime));
	}

	public void render(Canvas canvas) {
		// Removal waits until after the loop so indexes don't shift mid-iteration; only the last
		// inactive index found is removed.
		int removableIndex = -1;
		for (int i = 0; i < Bubbles.size(); i++) {
			if (Bubbles.get(i).isActive()) {
				Bubbles.get(i).renderBubble(mBubbleBitmaps.get(Bubbles.get(i).getBitmapIndex()), canvas);
			} else {
				removableIndex = i;
			}
		}
		if (removableIndex != -1) {
			Bubbles.remove(removableIndex);
		}

	}
	
	public void recycleBubbles(){
		// Cancels the pending spawn first; render must not be called afterwards, since the list
		// becomes null.
		handlerGenerateBubble.removeCallbacksAndMessages(null);
		for (int i = 0; i < mBubbleBitmaps.size(); i++) {
			mBubbleBitmaps.get(i).recycle();
		}
		mBubbleBitmaps.clear();
		mBubbleBitmaps=null;
	}
}
