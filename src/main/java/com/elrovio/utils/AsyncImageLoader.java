package com.elrovio.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * Loads images off the main thread and keeps the results in memory by their path.
 */
public class AsyncImageLoader {

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * The bitmap already loaded for the path, or null.
     */
    public static Bitmap getImage(String imageUrl) {
        return imageUrl == null ? null : sCache.get(imageUrl);
    }

    /**
     * Runs the loader's loading() on a worker thread, keeps its bitmap, and hands it to loaded()
     * on the main thread; a null bitmap is handed on but not kept.
     */
    public static void loadImage(final ImageLoader loader) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadUtil.runOnThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loader.loading(loader.mImageUrl);
                if (bitmap != null && loader.mImageUrl != null) {
                    sCache.put(loader.mImageUrl, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loader.loaded(loader.mImageUrl, bitmap);
                    }
                });
            }
        });
    }

    public static abstract class ImageLoader {
        private final String mImageUrl;

        public ImageLoader(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public abstract Bitmap loading(String imageUrl);

        public abstract void loaded(String imageUrl, Bitmap imageBitmap);
    }
}
