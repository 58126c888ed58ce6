package com.renvozo.myxj.util.bitmapfun.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载对应的回调接口
 *
 */
public interface LoadImageCallBack {
	/**
	 * Progress callback for a load. Failure is reported only through loadImageCompleted with a
	 * null drawable, not here.
	 */
	public void loadingImage(int pLoadBytes, int pTotalBytes, int pCurrent);

	/**
	 * 是否可以显示加载进度框  只在显示数据无图片时选择显示，当有缓存时，不显示
	 * 
	 * @param pAbling
	 */
	public void loadImageProgressAble(boolean pAbling);

	/**
	 * 图片加载完成，在UI线程
	 * 
	 * @param pImageView
	 * @param pDrawable
	 *            为空时 说明下载失败了
	 */
	public void loadImageCompleted(ImageView pImageView, Drawable pDrawable);

}
