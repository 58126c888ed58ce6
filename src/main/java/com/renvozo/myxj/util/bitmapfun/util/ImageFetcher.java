package com.renvozo.myxj.util.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.elrovio.utils.ThreadUtil;
import com.renvozo.mcamera.album.utils.ImageCache;
import com.renvozo.myxj.util.file.FileUtils;
import com.renvozo.myxj.util.net.HttpTool;

import java.io.File;

/**
 * An ImageResizer for images on the network: data is the image's URL, downloaded once through
 * the project's HttpTool into the "http" cache folder and decoded from there.
 */
public class ImageFetcher extends ImageResizer {
    private static final String HTTP_CACHE_DIR = "http";

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        File file = downloadFile(String.valueOf(data));
        return file == null ? null : decodeSampledBitmapFromFile(file.getPath(), mImageWidth, mImageHeight, getImageCache());
    }

    /**
     * True when the image is in the memory or disk cache, or already downloaded.
     */
    public boolean isBitmapReadyInCache(String url) {
        ImageCache cache = getImageCache();
        if (cache != null && (cache.getBitmapFromMemCache(url) != null || cache.getBitmapFromDiskCache(url) != null)) {
            return true;
        }
        return getDownloadFile(url).exists();
    }

    /**
     * Downloads the image in the background, to be shown later.
     */
    public void downloadPic(final String url) {
        ThreadUtil.runOnThread(new Runnable() {
            @Override
            public void run() {
                downloadFile(url);
            }
        });
    }

    private File getDownloadFile(String url) {
        return new File(FileUtils.getDiskCacheDir(mContext, HTTP_CACHE_DIR), Integer.toHexString(url.hashCode()));
    }

    /**
     * The downloaded file, or null when the download failed; a partial download is not kept.
     */
    private synchronized File downloadFile(String url) {
        File file = getDownloadFile(url);
        if (file.exists()) {
            return file;
        }
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        String result = HttpTool.getInstance(mContext).download(url, part.getPath());
        if ("success".equals(result) && part.renameTo(file)) {
            return file;
        }
        part.delete();
        return null;
    }
}
