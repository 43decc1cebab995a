/*
 * Spawns, animates and removes falling leaves over a canvas. The constructor decodes four leaf
 * images unscaled and spawns the first leaf. Each spawn schedules another through a delayed
 * Handler message, a loop that only recycleLeafs breaks by removing the pending messages. render
 * draws active leaves and drops one inactive leaf per call.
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

public class LeafHandler {

	private List<Bitmap> mLeafsBitmaps;
	private List<Leaf> Leafs;

	Leaf leaf;
	private Random random;
	private int mScreenWidth;
	private int mScreenHeight;
	private Context mContext;
	private int randomIntervalTime = 800;

	private Handler handlerGenerateLeafs = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			addLeafs();
			return true;
		}
	});
	private Bitmap bmp;

	
	public LeafHandler(Context context, int screenWidth, int screenHeight) {
		super();
		this.mContext = context;
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
		this.Leafs = new ArrayList<Leaf>();

		random = new Random();
		initLeafBitmap();
	}

	private void initLeafBitmap() {
		mLeafsBitmaps = new ArrayList<Bitmap>();
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.leaf1);
		mLeafsBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.leaf2);
		mLeafsBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.leaf3);
		mLeafsBitmaps.add(bmp);
		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.leaf4);
		mLeafsBitmaps.add(bmp);
		addLeafs();
	}

	private void addLeafs() {
		// Picks one of the four bitmaps; the index is stored in the leaf so render can look the
		// bitmap up later.
		int index = random.nextInt(mLeafsBitmaps.size());
		Rect rect = new Rect();
		rect.left = random.nextInt(mScreenWidth);
		rect.top = 0;
		rect.right = rect.left + mLeafsBitmaps.get(index).getWidth();
		rect.bottom = rect.top + mLeafsBitmaps.get(index).getHeight();
		leaf = new Leaf(rect, true, index);
		// Random spin of 0 up to 1 degree per frame in either direction.
		leaf.setRotationDistance(random.nextBoolean() ? random.nextFloat()
				: -random.nextFloat());
		Leafs.add(leaf);
		// The next spawn comes 800 to 1599 ms later with the default interval.
		handlerGenerateLeafs.sendEmptyMessageDelayed(0, randomIntervalTime
				+ random.nextInt(randomIntervalTime));
	}

	public void render(Canvas canvas) {
		int removableIndex = -1;
		for (int i = 0; i < Leafs.size(); i++) {
			if (Leafs.get(i).isActive()) {
				Leafs.get(i).renderLeaf(mLeafsBitmaps.get(Leafs.get(i).getBitmapIndex()), canvas);
			} else {
				removableIndex = i;
			}
		}
		// Only the last inactive leaf found is removed; any others stay until later frames.
		if (removableIndex != -1) {
			Leafs.remove(removableIndex);
		}
	}
	
	public void recycleLeafs(){
		// Stops the spawn loop before freeing the bitmaps; the list is null afterwards, so render
		// must not be called.
		handlerGenerateLeafs.removeCallbacksAndMessages(null);
		for (int i = 0; i < mLeafsBitmaps.size(); i++) {
			mLeafsBitmaps.get(i).recycle();
		}
		mLeafsBitmaps.clear();
		mLeafsBitmaps=null;
	}
}
