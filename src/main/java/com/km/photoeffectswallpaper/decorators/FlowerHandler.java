/*
 * Spawns, animates and removes falling flowers over a canvas. The constructor decodes five flower
 * images unscaled and spawns the first flower. Each spawn posts a delayed message whose handler
 * spawns again, so flowers keep coming until recycleFlowers removes the pending messages. render
 * draws each active flower and drops at most one inactive flower per call.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlowerHandler {

	private List<Bitmap> mFlowerBitmaps;
	private List<Flower> Flowers;

	Flower flower;
	private Random random;
	private int mScreenWidth;
	private int mScreenHeight;
	private Context mContext;
	private int randomIntervalTime = 800;

	private Handler handlerGenerateFlower = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			addFlowers();
			return true;
		}
	});
	private Bitmap bmp;

	
	public FlowerHandler(Context context, int screenWidth, int screenHeight) {
		super();
		this.mContext = context;
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
		this.Flowers = new ArrayList<Flower>();

		random = new Random();
		initFlowerBitmap();
	}

	private void initFlowerBitmap() {
		mFlowerBitmaps = new ArrayList<Bitmap>();
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flower_1);
		mFlowerBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flower_2);
		mFlowerBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flower_3);
		mFlowerBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flower_4);
		mFlowerBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flower_5);
		mFlowerBitmaps.add(bmp);
		addFlowers();
	}

	private void addFlowers() {
		int index = random.nextInt(mFlowerBitmaps.size());
		Rect rect = new Rect();
		// Left is anywhere across the full width, so a flower near the right edge can be partly
		// off-screen; top 0 starts it at the top edge.
		rect.left = random.nextInt(mScreenWidth);
		rect.top = 0;
		rect.right = rect.left + mFlowerBitmaps.get(index).getWidth();
		rect.bottom = rect.top + mFlowerBitmaps.get(index).getHeight();
		flower = new Flower(rect, true, index);
		// The spin step lies strictly between -1 and 1 degree per frame: nextFloat gives 0 to
		// under 1, negated on a coin flip.
		flower.setRotationDistance(random.nextBoolean() ? random.nextFloat()
				: -random.nextFloat());
		Flowers.add(flower);
		// With the default 800, this waits 800 to 1599 ms before the next spawn.
		handlerGenerateFlower.sendEmptyMessageDelayed(0, randomIntervalTime
				+ random.nextInt(randomIntervalTime));
	}

	public void render(Canvas canvas) {
		// Removal happens after the loop so indexes don't shift while iterating; only the last
		// inactive index is removed.
		int removableIndex = -1;
		for (int i = 0; i < Flowers.size(); i++) {
			if (Flowers.get(i).isActive()) {
				Flowers.get(i).renderFlower(mFlowerBitmaps.get(Flowers.get(i).getBitmapIndex()), canvas);
			} else {
				removableIndex = i;
			}
		}
		if (removableIndex != -1) {
			Flowers.remove(removableIndex);
		}

	}
	
	public void recycleFlowers(){
		// Cancelling first stops a queued spawn from reading the nulled list; render must not run
		// afterwards.
		handlerGenerateFlower.removeCallbacksAndMessages(null);
		for (int i = 0; i < mFlowerBitmaps.size(); i++) {
			mFlowerBitmaps.get(i).recycle();
		}
		mFlowerBitmaps.clear();
		mFlowerBitmaps=null;
	}
}
