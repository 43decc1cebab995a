/*
 * Callback interface with a single no-argument AddPhoto method.
 */
package com.km.photoeffectswallpaper.listener;

public interface OnAddPhoto {
	public void AddPhoto();
}
