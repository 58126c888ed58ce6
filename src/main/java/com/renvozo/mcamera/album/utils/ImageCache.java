package com.renvozo.mcamera.album.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.renvozo.util.steam.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps by key: in memory, up to the size the params give, and as files in the params' cache
 * folder.
 */
public class ImageCache {

    private final ImageCacheParams mParams;
    private final LruCache<String, BitmapDrawable> mMemoryCache;

    public ImageCache(ImageCacheParams params) {
        mParams = params;
        mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    /**
     * Keeps the bitmap in memory and writes it to the cache folder in the params' format.
     */
    public void addBitmapToCache(String data, BitmapDrawable value) {
        if (data == null || value == null) {
            return;
        }
        mMemoryCache.put(data, value);
        File file = getDiskFile(data);
        if (file.exists() || (!mParams.diskCacheDir.exists() && !mParams.diskCacheDir.mkdirs())) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            value.getBitmap().compress(mParams.compressFormat, mParams.compressQuality, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            StreamUtil.closeStream(out);
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String data) {
        return data == null ? null : mMemoryCache.get(data);
    }

    public Bitmap getBitmapFromDiskCache(String data) {
        if (data == null) {
            return null;
        }
        File file = getDiskFile(data);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * Empties the memory cache; the files stay.
     */
    public void clearCache() {
        mMemoryCache.evictAll();
    }

    private File getDiskFile(String data) {
        return new File(mParams.diskCacheDir, Integer.toHexString(data.hashCode()));
    }

    public static class ImageCacheParams {
        /** In kilobytes. */
        public int memCacheSize = 5 * 1024;
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public int compressQuality = 70;

        /**
         * The cache folder is the named folder in the app's cache directory.
         */
        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /**
         * The memory cache takes this share of what the VM may use.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }

        /**
         * The memory cache takes this share of the memory class that the system gives the app.
         */
        public void setMemCacheSizePercent(Context context, float percent) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memCacheSize = Math.round(percent * manager.getMemoryClass() * 1024);
        }
    }
}
