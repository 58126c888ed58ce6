package com.renvozo.myxj.util.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.mcamera.album.utils.ImageCache;
import com.renvozo.myxj.util.bitmap.BitmapUtils;

/**
 * An ImageWorker that decodes image files no bigger than needed for the image size it is given.
 */
public class ImageResizer extends ImageWorker {
    protected int mImageWidth;
    protected int mImageHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        super(context);
        setImageSize(imageWidth, imageHeight);
    }

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    /**
     * data is the image file's path.
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        return decodeSampledBitmapFromFile(String.valueOf(data), mImageWidth, mImageHeight, getImageCache());
    }

    /**
     * Decodes the file at the smallest halving that still covers the wanted size; a size of 0 or
     * less decodes it whole. The cache is where the caller keeps the result; decoding reads the
     * file alone.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight, ImageCache cache) {
        return BitmapUtils.loadBitmapFromSDcard(filename, reqWidth, reqHeight);
    }
}
