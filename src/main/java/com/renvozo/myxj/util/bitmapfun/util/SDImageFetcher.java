/*
 * Decodes image files named by a path, downsampled to the target width and height set by the
 * constructors, and passes the inherited image cache to the decoder. The superclass's Object entry
 * point converts its key with String.valueOf and goes through the String version.
 * isBitmapReadyInCache looks in the memory cache, then the disk cache. getBitmapFromCache also
 * fits the decoded bitmap to the screen size stored by DeviceUtils.
 */
package com.renvozo.myxj.util.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.renvozo.mcamera.album.utils.ImageCache;
import com.renvozo.myxj.util.app.DeviceUtils;
import com.renvozo.myxj.util.bitmap.BitmapUtils;

/**
 * 本地图片缓存加载，但也是压缩后才处理 SD卡上的图片
 *
 */
public class SDImageFetcher extends ImageResizer {
	private static final String TAG = "SDImageFetcher";


	public SDImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	public SDImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}


	/**
	 * 处理并缓存图片.
	 */
	private Bitmap processBitmap(String data) {
		Log.d(TAG, "processBitmap - " + data);
		return decodeSampledBitmapFromFile(data, mImageWidth, mImageHeight, getImageCache());
	}

	/**
	 * 处理并缓存图片.
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		// A null key becomes the string "null" here.
		return processBitmap(String.valueOf(data));
	}

	/**
	 * 判断图片是否已在内存缓存或磁盘缓存中
	 */
	public boolean isBitmapReadyInCache(String data) {
		// Without an image cache this always returns false. A bitmap found in the memory cache is
		// left alone, since it stays cached and may be on screen.
		ImageCache cache = getImageCache();
		if (cache != null) {
			BitmapDrawable memValue = cache.getBitmapFromMemCache(data);
			if (memValue != null) {
				return true;
			}
			Bitmap bitmap = cache.getBitmapFromDiskCache(data);
			if (bitmap != null) {
				if (bitmap.isRecycled()) {
					bitmap.recycle();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 加载图片并按屏幕尺寸适配
	 */
	public Bitmap getBitmapFromCache(String data) {
		// Decodes from the file path exactly as processBitmap does; a failed decode returns null
		// before any screen fitting.
		Bitmap bitmap = decodeSampledBitmapFromFile(data, mImageWidth, mImageHeight, getImageCache());
		if (bitmap == null) {
			return null;
		}
		// The screen size comes from DeviceUtils' stored values and is 0 if none were saved yet.
		return BitmapUtils.getFittingScreenBitmap(bitmap, DeviceUtils.getScreenWidth(),
				DeviceUtils.getScreenHeight(), false, true);
	}
}
