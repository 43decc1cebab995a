package com.km.photoeffectswallpaper.decorators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.km.photoeffectswallpaper.effect.EffectMaker;
import com.km.photoeffectswallpaper.utils.PrefUtils;
import com.km.photoeffectswallpaper.utils.Utils;

/**
 * Draws the wallpaper's frames on its surface: the photo, the rain or snow frame, then the
 * flowers, leaves and bubbles that the settings turn on. Frames are drawn on the looper of the
 * thread that built this object, the same one the handlers spawn their sprites on.
 */
public class PhotoEffects {

	/**
	 * About 25 frames a second.
	 */
	private static final int FRAME_DELAY = 40;

	private SurfaceHolder mSurfaceHolder;
	private int mBgX;
	private Bitmap mBackground;
	private EffectMaker mEffectMaker;
	private FlowerHandler mFlowerHandler;
	private LeafHandler mLeafHandler;
	private BubbleHandler mBubbleHandler;

	private final Handler mHandler = new Handler();
	private final Runnable mDrawFrame = new Runnable() {

		@Override
		public void run() {
			render();
			mHandler.postDelayed(this, FRAME_DELAY);
		}
	};

	public void initialize(Context context, SurfaceHolder surfaceHolder, int bgX, Bitmap background) {
		mSurfaceHolder = surfaceHolder;
		mBgX = bgX;
		mBackground = background;
		mEffectMaker = new EffectMaker(context);
		Point size = Utils.getDeviceDimension(context);
		if (PrefUtils.getFlowerMode(context))
			mFlowerHandler = new FlowerHandler(context, size.x, size.y);
		if (PrefUtils.getLeafMode(context))
			mLeafHandler = new LeafHandler(context, size.x, size.y);
		if (PrefUtils.getBubbleMode(context))
			mBubbleHandler = new BubbleHandler(context, size.x, size.y);
	}

	/**
	 * Draws one frame; none when the surface gives no canvas.
	 */
	public void render() {
		Canvas canvas = mSurfaceHolder.lockCanvas();
		if (canvas == null)
			return;
		canvas.save();
		canvas.translate(mBgX, 0);
		Bubble.drawBg(mBackground, canvas);
		canvas.restore();
		mEffectMaker.render(canvas);
		if (mFlowerHandler != null)
			mFlowerHandler.render(canvas);
		if (mLeafHandler != null)
			mLeafHandler.render(canvas);
		if (mBubbleHandler != null)
			mBubbleHandler.render(canvas);
		mSurfaceHolder.unlockCanvasAndPost(canvas);
	}

	public void start() {
		mHandler.postDelayed(mDrawFrame, FRAME_DELAY);
	}

	/**
	 * Ends the drawing, then frees the sprites' bitmaps; a second call does nothing more.
	 */
	public void stop() {
		mHandler.removeCallbacks(mDrawFrame);
		if (mFlowerHandler != null) {
			mFlowerHandler.recycleFlowers();
			mFlowerHandler = null;
		}
		if (mLeafHandler != null) {
			mLeafHandler.recycleLeafs();
			mLeafHandler = null;
		}
		if (mBubbleHandler != null) {
			mBubbleHandler.recycleBubbles();
			mBubbleHandler = null;
		}
	}
}
