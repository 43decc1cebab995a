package com.km.photoeffectswallpaper.crop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

/**
 * Indexed image list, valid for 0..getCount()-1. Being Parcelable, it can travel in a Bundle or
 * Intent.
 */
public interface IImageList extends Parcelable {

	/**
	 * returns how many images are in the list.
	 */
	public abstract int getCount();

	/**
	 * returns the IImage at a particular index. The indexing goes from [0..getCount())
	 */
	public abstract IImage getImageAt(int i);

	public abstract int getImageIndex(IImage image);

	public abstract IImage getImageForUri(Uri uri);

	public abstract boolean removeImageAt(int i);

	public abstract boolean removeImage(IImage image);

	public abstract void open(ContentResolver cr);

	public abstract void close();

	/*
	 * Return a hashmap of bucketIds to bucketNames.
	 */
	public abstract HashMap<String, String> getBucketIds();

	public abstract boolean isEmpty();

	public abstract void checkThumbnail(int index) throws IOException;

	public abstract void deactivate();
}
