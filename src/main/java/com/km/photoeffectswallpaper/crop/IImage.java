package com.km.photoeffectswallpaper.crop;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
