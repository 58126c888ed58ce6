/*
 * Fragment base that builds an image loader in onCreate. It picks a local or network fetcher from
 * the subclass's getFetcherType and configures it with the thumbnail size, placeholders and an
 * image cache. The loader's work follows the lifecycle: onResume lets tasks run, onPause asks them
 * to exit early and flushes the cache, and onDestroyView closes the cache. cacheImage and
 * isBitmapReadyForShow both go through the same mImageFetcher.
 */
package com.renvozo.myxj.util.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.renvozo.mcamera.album.utils.ImageCache;
import com.renvozo.myxj.util.bitmapfun.util.ImageFetcher;
import com.renvozo.myxj.util.bitmapfun.util.ImageResizer;
import com.renvozo.myxj.util.bitmapfun.util.ImageWorker;
import com.renvozo.myxj.util.bitmapfun.util.LoadImageCallBack;
import com.renvozo.myxj.util.bitmapfun.util.SDImageFetcher;

public abstract class BaseCacheFragment extends Fragment {
    private static final String TAG = "BaseCacheFragment";
    protected static final String DEFAULT_IMAGE_CACHE_DIR = "ListCache";

	/**
	 * The thumb size and cache dir are read only when the fetcher is built in onCreate, so
	 * subclasses must set them before super.onCreate. If they don't, -1 is used.
	 */
	protected int mImageThumbWidth = -1;
	protected int mImageThumbHeight = -1;
	protected  ImageWorker mImageFetcher = null;
	protected  String mImageCacheDir = null;

    protected static enum FetcherType {
	    SD_FETCHER,NET_FETCHER
	}

	protected abstract FetcherType getFetcherType();

    private ImageWorker onCreateImageFetcher() {
        ImageWorker imageFetcher = null ;
        FetcherType fetcherType = getFetcherType();
        switch (fetcherType) {
        case SD_FETCHER:
            imageFetcher = new SDImageFetcher(getActivity(), mImageThumbWidth, mImageThumbHeight);
            break;
        case NET_FETCHER:
            imageFetcher = new ImageFetcher(getActivity(), mImageThumbWidth, mImageThumbHeight);
            break;
        default:
            break;
        }
        initFetcher(imageFetcher);
        return imageFetcher;
    }
    
    private void initFetcher(ImageWorker imageFetcher){
        if(imageFetcher != null){
            ((ImageResizer) imageFetcher).setImageSize(mImageThumbWidth, mImageThumbHeight);
            imageFetcher.setLoadingImage(getLoadingImagePlaceholderResource());
            imageFetcher.setLoadingBgImage(getLoadingBgImagePlaceholderResource());
            imageFetcher.setLoadSuccessBgImage(null);
            imageFetcher.setImageFadeIn(false);
            // addImageCache takes the params built by onCreateImageCacheParams, which subclasses
            // can override.
            imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), onCreateImageCacheParams());
        }
    }

    public ImageCache.ImageCacheParams onCreateImageCacheParams() {
		// The default dir is written back to the field, so later reads also see ListCache.
		if (mImageCacheDir == null) {
			mImageCacheDir = DEFAULT_IMAGE_CACHE_DIR;
		}
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),mImageCacheDir);
        // 0.25f is passed as the cache's memory share, and cached entries are compressed as PNG.
        cacheParams.setMemCacheSizePercent(0.25f);
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        return cacheParams;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageFetcher = onCreateImageFetcher();
	}

    /**
     * Placeholder resource ids default to 0, and subclasses override these to supply their own.
     */
    public int getLoadingImagePlaceholderResource() {
        return 0;
    }
    public int getLoadingBgImagePlaceholderResource() {
        return 0;
    }

    public void cacheImage(String pFilePath, ImageView pImageView, ImageWorker.AttachParams params) {
		// A null path or view is ignored; otherwise mImageFetcher must already exist, which means
		// onCreate has run.
		if (pFilePath == null || pImageView == null) {
			return;
		}
		mImageFetcher.loadImage(pFilePath, pImageView, params);
	}
    
    public void cacheImage(String pFilePath, ImageView pImageView, LoadImageCallBack loadImageCallBack, ImageWorker.AttachParams params) {
        if (pFilePath == null || pImageView == null) {
            return;
        }
        mImageFetcher.loadImage(pFilePath, pImageView, loadImageCallBack, params);
    }

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
        // This clears the pause flag, asks in-flight tasks to stop early, and then flushes the
        // cache.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
        mImageFetcher.closeCache();
    }
	
	/**
	 * 判断当前的图片是否已经在缓存中，网络图片不在缓存中时开始下载
	 * 
	 * @return 已在缓存中：true；否则：false
	 * */
	public boolean isBitmapReadyForShow(String picUrl) {
		if (mImageFetcher != null) {
			if (mImageFetcher instanceof ImageFetcher) {
				boolean isCache = ((ImageFetcher) mImageFetcher).isBitmapReadyInCache(picUrl);
				// On a network fetcher a cache miss starts the download, so false here means the
				// picture is on its way.
				if (!isCache) {
					((ImageFetcher) mImageFetcher).downloadPic(picUrl);
				}
				return isCache;
			} else if (mImageFetcher instanceof SDImageFetcher) {
				// The SD fetcher only checks the cache and starts nothing.
				return ((SDImageFetcher) mImageFetcher).isBitmapReadyInCache(picUrl);
			}
		}
		// No fetcher, or a fetcher of another type, reports not ready.
		return false;
	}
}
