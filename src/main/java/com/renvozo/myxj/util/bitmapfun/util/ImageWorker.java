package com.renvozo.myxj.util.bitmapfun.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.elrovio.utils.ThreadUtil;
import com.renvozo.mcamera.album.utils.ImageCache;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a bitmap into an ImageView off the main thread: from the memory cache at once, else from
 * the disk cache or processBitmap on a worker thread, keeping what it made in the cache. A view
 * that was handed another image in the meantime is left alone.
 */
public abstract class ImageWorker {
    private static final int FADE_IN_TIME = 200;
    private static final String RETAIN_FRAGMENT_TAG = "ImageWorker.RetainFragment:";

    protected Context mContext;
    protected Resources mResources;
    private ImageCache mImageCache;
    private int mLoadingImage;
    private int mLoadingBgImage;
    private Drawable mLoadSuccessBgImage;
    private boolean mFadeInBitmap = true;
    private volatile boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // The image each view waits for; touched on the main thread only.
    private final Map<ImageView, String> mPendingViews = new WeakHashMap<ImageView, String>();

    /**
     * Per-load options that callers hand on with each load; no option is read yet.
     */
    public static class AttachParams {
    }

    protected ImageWorker(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * Makes the bitmap for data, on a worker thread; null when it can't.
     */
    protected abstract Bitmap processBitmap(Object data);

    public void loadImage(Object data, ImageView imageView, AttachParams params) {
        loadImage(data, imageView, null, params);
    }

    public void loadImage(final Object data, final ImageView imageView, final LoadImageCallBack callBack,
            AttachParams params) {
        if (data == null) {
            return;
        }
        final String key = String.valueOf(data);
        BitmapDrawable cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
        if (cached != null) {
            mPendingViews.remove(imageView);
            imageView.setImageDrawable(cached);
            imageView.setBackgroundDrawable(mLoadSuccessBgImage);
            if (callBack != null) {
                callBack.loadImageProgressAble(false);
                callBack.loadImageCompleted(imageView, cached);
            }
            return;
        }
        mPendingViews.put(imageView, key);
        if (mLoadingImage != 0) {
            imageView.setImageResource(mLoadingImage);
        }
        if (mLoadingBgImage != 0) {
            imageView.setBackgroundResource(mLoadingBgImage);
        }
        if (callBack != null) {
            callBack.loadImageProgressAble(true);
        }
        ThreadUtil.runOnThread(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = loadBitmap(data, key);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mExitTasksEarly || !key.equals(mPendingViews.get(imageView))) {
                            return;
                        }
                        mPendingViews.remove(imageView);
                        if (drawable != null) {
                            setImageDrawable(imageView, drawable);
                        }
                        if (callBack != null) {
                            callBack.loadImageCompleted(imageView, drawable);
                        }
                    }
                });
            }
        });
    }

    private BitmapDrawable loadBitmap(Object data, String key) {
        synchronized (mPauseWorkLock) {
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseWorkLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        if (mExitTasksEarly) {
            return null;
        }
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(key);
        if (bitmap == null) {
            bitmap = processBitmap(data);
        }
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
        if (mImageCache != null) {
            mImageCache.addBitmapToCache(key, drawable);
        }
        return drawable;
    }

    private void setImageDrawable(ImageView imageView, Drawable drawable) {
        if (mFadeInBitmap) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(Color.TRANSPARENT), drawable });
            imageView.setImageDrawable(transition);
            transition.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageDrawable(drawable);
        }
        imageView.setBackgroundDrawable(mLoadSuccessBgImage);
    }

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void setLoadingBgImage(int resId) {
        mLoadingBgImage = resId;
    }

    /**
     * The background a view gets once its image shows; null takes the loading background away.
     */
    public void setLoadSuccessBgImage(Drawable drawable) {
        mLoadSuccessBgImage = drawable;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * Takes the cache that a retained fragment keeps for these params' folder, so that it outlives
     * the activity's restarts, and makes it when there is none yet.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        String tag = RETAIN_FRAGMENT_TAG + cacheParams.diskCacheDir.getName();
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
        }
        if (retainFragment.mImageCache == null) {
            retainFragment.mImageCache = new ImageCache(cacheParams);
        }
        mImageCache = retainFragment.mImageCache;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * While paused, worker threads wait before they make the next bitmap.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * With true, loads still running make nothing more and show nothing.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * The cache writes each bitmap to its folder as it is added, so nothing waits to be written.
     */
    public void flushCache() {
    }

    /**
     * Gives back the memory the cached bitmaps take; their copies on disk stay.
     */
    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    /**
     * Keeps the cache across the activity's restarts.
     */
    public static class RetainFragment extends Fragment {
        private ImageCache mImageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
