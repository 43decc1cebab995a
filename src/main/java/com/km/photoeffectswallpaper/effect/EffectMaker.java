/*
 * Plays a list of bitmaps as a looping frame animation on a canvas. The constructor starts a
 * background load that fills the shared frame list. Until that list is non-empty, render draws
 * nothing. After that, each call draws the current frame at the top-left corner, and the frame
 * advances only when more than 200 ms have passed since the last advance. After the last frame it
 * wraps to the first.
 */
package com.km.photoeffectswallpaper.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;

import com.km.photoeffectswallpaper.utils.Utils;

import java.util.ArrayList;

public class EffectMaker {

    private final int INTERVAL = 200;
    /**
     * Written by the background load and read by render on the caller's thread.
     */
    volatile ArrayList<Bitmap> mBitmapList;
    int mIndex;
    Context mContext;
    long timeStamp;

    public EffectMaker(Context context){
        this.mContext = context;
        mIndex = 0;
        timeStamp = System.currentTimeMillis();
        loadImages();
    }

    public void render(Canvas canvas){

        if(mBitmapList == null || mBitmapList.size() <= 0){
            return;
        }

        // For example, with timeStamp at 1000 and the clock at 1250, the gap of 250 exceeds 200,
        // so this frame is drawn and the index advances.
        if (Math.abs(timeStamp - System.currentTimeMillis())>INTERVAL){

            timeStamp = System.currentTimeMillis();

            canvas.drawBitmap(mBitmapList.get(mIndex), 0, 0,null);
            mIndex++;
            // With three frames the index runs 0, 1, 2, 0, and so on.
            if(mIndex >= mBitmapList.size()){
                mIndex = 0;
            }

        }else{
            canvas.drawBitmap(mBitmapList.get(mIndex), 0, 0,null);
        }



    }

    private void loadImages() {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                // Frames from an earlier load are recycled and dropped before the new list is
                // fetched.
                if (mBitmapList != null && mBitmapList.size() > 0) {
                    for (int i = 0; i<mBitmapList.size(); i++){
                        mBitmapList.get(i).recycle();
                    }
                    mBitmapList.clear();
                    mBitmapList = null;
                }

                mBitmapList = Utils.prepareMaskImage(mContext);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }.execute();
    }

}
