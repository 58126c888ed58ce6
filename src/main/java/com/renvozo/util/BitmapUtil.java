/*
 * Static helpers that decode, measure, transform and save Android bitmaps. Decoding usually runs
 * two passes: a bounds-only pass (inJustDecodeBounds) reads the image size, an inSampleSize is
 * derived from a target size or pixel budget, and then the real decode runs. The first pass
 * consumes a stream, so the stream is either reopened or marked and reset before the second. Most
 * file, asset and byte-array loaders end in a loadBitmapFromStream overload. Transforms usually
 * return a new bitmap and recycle the source only when their release flag is true; most catch
 * out-of-memory errors and return null instead.
 */
package com.renvozo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.util.steam.IInputStreamOpener;
import com.renvozo.util.steam.StreamUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class BitmapUtil {
	/**
	 * 最大解码像素数 2764800（即1920×1440）
	 */
     private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;
         /**
          * Log tag shared by the Log and Debug calls in this class.
          */
         private static final String TAG = "BitmapUtil";
	/**
	 * 判断位图是否可用(传入的参数不为null，并且没有被回收掉)
	 * 
	 * @return true if and only if the bitmap can be used
	 * 
	 */
	public static boolean isAvailableBitmap(Bitmap bmp) {
		// Each transform below checks this before reading or drawing a bitmap, because using
		// pixels of a recycled bitmap fails.
		if (bmp == null || bmp.isRecycled())
			return false;
		return true;
	}

	/**
	 * 判断图片文件是否可用(路径不为空，并且能解析出大于0的宽和高)
	 * 
	 * @return true if and only if the image file can be decoded
	 * 
	 */
	public static boolean isAvailableBitmap(String imagePath) {
		// An empty path is rejected without decoding. Otherwise only the bounds are decoded, so no
		// pixel memory is allocated, and the file counts as usable only when both reported
		// dimensions are positive.
		boolean isAvailable = false;

		if (!TextUtils.isEmpty(imagePath)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			isAvailable = ((options.outHeight > 0) && (options.outWidth > 0));
		}

		return isAvailable;
	}

	/**
	 * 解码一张缩略图
	 * 
	 * @param path
	 *            文件路径
	 * @param dstWidth
	 *            目标宽
	 * @param dstHeight
	 *            目标高
	 * @param isEqualRatio
	 *            是否保持原图片的比例
	 * 
	 * @return 解码失败返回null
	 */
	public static Bitmap extractThumbNail(String path, int dstWidth, int dstHeight, boolean isEqualRatio) {
		// Returns null for an empty path or when the bounds pass finds no positive size. Otherwise
		// it decodes with a sample size and then scales exactly to the target. If the image keeps
		// its ratio, one target side is first reduced to match it. On out-of-memory it retries
		// with half the target size.
		Bitmap bm = null;
		if (TextUtils.isEmpty(path))
			return bm;
		BitmapFactory.Options options = new BitmapFactory.Options();

		try {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			if (options.outHeight <= 0 || options.outWidth <= 0) {
				return bm;
			}

			final int H = options.outHeight;
			final int W = options.outWidth;

			// These are the per-axis shrink factors. Example: a 4000x3000 image with a 400x400
			// target gives beX=10 and beY=7.5. With isEqualRatio the larger factor, 10, becomes
			// inSampleSize. Otherwise the smaller factor truncates to 7.
			double beY = H * 1.0 / dstHeight;
			double beX = W * 1.0 / dstWidth;

			// 保持比例时取较大的倍数，否则取较小的倍数
			options.inSampleSize = (isEqualRatio ? ((beY < beX) ? (int) beX : (int) beY) : ((beY > beX) ? (int) beX
					: (int) beY));
			// A target larger than the image gives a factor below 1, and truncation can then give
			// 0. That is clamped to 1, so the image is decoded at full size and later scaled up.
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}
			// Raises the sample size until the pixel count divided by it fits
			// MAX_DECODE_PICTURE_SIZE. Example: 8000x6000 with an equal-size target starts at 1.
			// Since 48,000,000/n must be at most 2,764,800, the loop stops at n=18.
			while (options.outHeight * options.outWidth / options.inSampleSize > MAX_DECODE_PICTURE_SIZE) {
				options.inSampleSize++;
			}
			Log.d(TAG,
					"extractThumbNail: extract beX = " + beX + ", beY = " + beY + ",inSampleSize = "
							+ options.inSampleSize);

			// The same options are reused for the real decode, so the computed inSampleSize
			// applies to it.
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(path, options);

			if (bm == null) {
				Log.e(TAG, "bitmap decode failed");
				return null;
			}

			// Keeps the aspect ratio by dividing the original size by the larger factor. In the
			// 4000x3000 example, beX=10 wins, so dstHeight becomes 3000/10=300 and the result is
			// 400x300.
			if (isEqualRatio) {
				if (beX > beY){
					// 宽的缩放倍数较大
					dstHeight = (int)(H / beX);
				} else {
					// 高的缩放倍数较大
					dstWidth = (int)(W / beY);
				}
			}

			// createScaledBitmap can hand back the same instance. The decoded bitmap is recycled
			// only when a distinct scaled copy exists, so the returned bitmap is never a recycled
			// one.
			Bitmap tem = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, true);

			if ((tem != null) && (tem != bm)) {
				bm.recycle();
				bm = tem;
			}
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode bitmap failed: " + e.getMessage());
			if (null != bm) {
				bm.recycle();
			}
			// The retry recurses with both target sides halved, for example 400x300 becomes
			// 200x150. It keeps halving on each further out-of-memory error.
			bm = extractThumbNail(path, dstWidth / 2, dstHeight / 2, isEqualRatio);
		}
		return bm;
	}
	/**
	 *按照图片指定尺寸与最大解码像素(w*h要小于最大解码像素)，从文件中加载图片
     *@param path 图片路径
	 *@param w 宽
	 *@param h 高
	 */
	public static Bitmap loadBitmapFromFile(String path,int w,int h){
		Bitmap thumbBitmap = null;	
		// Returns null when FileUtil.isFileExist reports no file. The sized stream overload does
		// the sampling by mark and reset. It does not close the stream, so the stream is closed
		// here in finally.
		if (!FileUtil.isFileExist(path)) {
			return null;
		}
		InputStream is = null;
		try {
			is = StreamUtil.getInputStreamFromFile(path);
			thumbBitmap = loadBitmapFromStream(is,w,h);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return thumbBitmap;
	}

	public static Bitmap loadBitmapFromStream(Context cxt, IInputStreamOpener streamOpener) {
		// Returns null without opening anything when streamOpener is null. Setting inScaled to
		// false keeps the encoded pixel dimensions and skips any density scaling. The opened
		// stream is handed to closeStream in finally, even after an error.
		Bitmap thumbBitmap = null;
		if (streamOpener == null)
			return thumbBitmap;
		BitmapFactory.Options option = null;
		InputStream stream = null;
		try {
			option = new BitmapFactory.Options();
            option.inJustDecodeBounds = false;
            option.inPurgeable = true;
            option.inScaled = false;
            option.inInputShareable = true;
            option.inPreferredConfig = Config.ARGB_8888;
            stream = streamOpener.open(cxt);
            thumbBitmap = BitmapFactory.decodeStream(stream,new Rect(), option);
		} catch (OutOfMemoryError e) {
			Debug.e(e);

		} catch (IOException e) {
			Debug.e(e);
		} finally {
			StreamUtil.closeStream(stream);
		}
		return thumbBitmap;
	}
	public static Bitmap loadBitmapFromStreamScaleDpi(Context cxt, IInputStreamOpener streamOpener) {
		// Same as the overload above, except that inScaled keeps its default and inTargetDensity
		// is set to the screen's densityDpi. Any density scaling the decoder applies therefore
		// targets this screen.
		Bitmap thumbBitmap = null;
		if (streamOpener == null)
			return thumbBitmap;
		BitmapFactory.Options option = null;
		InputStream stream = null;
		try {
			option = new BitmapFactory.Options();
			option.inJustDecodeBounds = false;
			option.inPurgeable = true;
			option.inInputShareable = true;
			option.inPreferredConfig = Config.ARGB_8888;
            option.inTargetDensity = cxt.getResources().getDisplayMetrics().densityDpi;
            stream = streamOpener.open(cxt);
            thumbBitmap = BitmapFactory.decodeStream(stream,new Rect(), option);
		} catch (OutOfMemoryError e) {
			Debug.e(e);

		} catch (IOException e) {
			Debug.e(e);
		} finally {
			StreamUtil.closeStream(stream);
		}
		return thumbBitmap;
	}

	/**
	 * 按照图片指定尺寸与最大解码像素(w*h 不要大于最大解码像素)，从输入流中加载图片
	 * 
	 * @param cxt
	 *            上下文
	 * @param streamOpener
	 *            输入流
	 * @param w
	 *            宽
	 * @param h
	 *            高
	 * @return 失败时返回null
	 */
	public static Bitmap loadBitmapFromStream(Context cxt, IInputStreamOpener streamOpener, int w, int h) {
		// Unlike the two-argument overload, this one does not check streamOpener for null. open
		// must return a fresh stream on each call, because the stream from the bounds pass is
		// closed before the second open.
		Bitmap thumbBitmap = null;
		BitmapFactory.Options option = null;
		InputStream stream = null;
		try {
			stream = streamOpener.open(cxt);
			option = new BitmapFactory.Options();
			option.inScaled = false;
			option.inPreferredConfig = Config.ARGB_8888;
			// 获取图片的尺寸，不加载到内存
			option.inJustDecodeBounds = true;
			Rect outPadding = new Rect();
			// outPadding is filled here and passed again to the real decode, so both passes share
			// the same padding rectangle.
			BitmapFactory.decodeStream(stream, outPadding, option);
			StreamUtil.closeStream(stream);
			// The requested size becomes a pixel budget. Example: w=h=1000 on a 4000x3000 image
			// gives ceil(sqrt(12))=4 from computeInitialSampleSize, which computeSampleSize keeps
			// as 4.
			int maxNumOfPixels = w * h;
			option.inSampleSize = computeSampleSize(option, -1, maxNumOfPixels);
			Debug.e(TAG, "options.inSampleSize = " + option.inSampleSize);
			option.inJustDecodeBounds = false;
			option.inPurgeable = true;
			// 第一次解码已读完流，重新打开再解码
			stream = streamOpener.open(cxt);
			thumbBitmap = BitmapFactory.decodeStream(stream, outPadding, option);
		} catch (OutOfMemoryError e) {
			Debug.e(e);
		} catch (IOException e) {
			Debug.e(e);
		} finally {
			StreamUtil.closeStream(stream);
		}
		return thumbBitmap;
	}

	/**
	 * 从输入流中加载图片
	 * 
	 * @param stream
	 *            输入流
	 * @return 失败时返回null
	 */
	public static Bitmap loadBitmapFromStream(InputStream stream) {
		// Decodes at full resolution with no sampling, and returns null for a null stream or on
		// out-of-memory. The stream is not closed here; the callers that open it close it.
		Bitmap thumbBitmap = null;
		BitmapFactory.Options option = null;
		if (stream == null)
			return thumbBitmap;
		try {
			option = new BitmapFactory.Options();
			option.inJustDecodeBounds = false;
			option.inPurgeable = true;
			option.inScaled = false;
			option.inPreferredConfig = Config.ARGB_8888;
			thumbBitmap = BitmapFactory.decodeStream(stream, new Rect(), option);
		} catch (OutOfMemoryError e) {
			Debug.e(e);
		}
		return thumbBitmap;
	}

    
	  /**
      *按照图片指定尺寸与最大解码像素(w*h 不要大于最大解码像素)，从输入流中加载图片
      *@param stream 输入流
      *@param w 宽
      *@param h 高
     */
	public static Bitmap loadBitmapFromStream(InputStream stream, int w, int h) {
		// The caller must pass a non-null stream and keeps ownership of it, because this method
		// never closes it. loadBitmapFromByte ensures a stream exists by checking data first.
		BitmapFactory.Options options = new BitmapFactory.Options();

		// 根据最大加载像素算，算出真正要加载的SampleSize
		options.inScaled = false;
		options.inPreferredConfig = Config.ARGB_8888;
		options.inJustDecodeBounds = true;
		
		Rect outPadding = new Rect();
		// The bounds pass reads the stream, so it is marked here and reset before the real decode.
		if (!stream.markSupported()) {
			stream = new BufferedInputStream(stream);
		}
		// The limit of Integer.MAX_VALUE lets reset still succeed after the bounds pass reads the
		// whole image. A BufferedInputStream keeps everything read since the mark, so the whole
		// encoded image may be held in memory.
		stream.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(stream,outPadding, options);
		// 根据欲得图片的尺寸重新计算真正的加载到内存的SampleSize
		int maxNumOfPixels = w * h;
		options.inSampleSize = computeSampleSize(options, -1, maxNumOfPixels);
		Debug.e(TAG, "options.inSampleSize = " + options.inSampleSize);

		// 实际解析图片
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		Bitmap thumbBitmap = null;
		try {
			// Rewinds to the marked start so the second decode sees the full image. If the mark is
			// no longer valid, reset throws IOException, which is caught here and gives null.
			stream.reset();
			thumbBitmap = BitmapFactory.decodeStream(stream,outPadding,options);
		} catch (OutOfMemoryError e) {
			Debug.e(e);
		} catch (IOException e) {
			Debug.e(e);
		}
		return thumbBitmap;

	}

	/**
	 * 按照图片加载的像素来获取图片的SampleSize值
	 * 
	 * @param options
	 *            已解码出 outWidth 和 outHeight 的 {@link BitmapFactory.Options}
	 * @param minSideLength
	 *            最小边长度，-1 表示不限制
	 * @param maxNumOfPixels
	 *            最大图片加载像素，-1 表示不限制
	 * 
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Rounds the initial estimate up to a power of two when it is at most 8, and to a multiple
		// of 8 above that. Examples: 3 becomes 4, 8 stays 8, 11 becomes 16. An estimate of 0,
		// which happens when the image has zero area, yields 1.
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        // 不大于8时向上取2的n次幂，否则向上取8的倍数
		int roundedSize = 1;
		if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * 根据最大像素数和最小边长计算初始的 inSampleSize
	 * 
	 * 建议使用{@link #computeSampleSize}，该方法保证结果为2的n次幂或8的倍数。
	 *
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// 原始图片的宽和高
		double w = options.outWidth;
		// Worked example: 4000x3000 with maxNumOfPixels 1,000,000 gives lowerBound 4. With
		// minSideLength 500, upperBound is min(8,6)=6. With minSideLength -1, upperBound is 128.
		double h = options.outHeight;
		// 根据最大像素值计算lowerBound（下限值）
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// 根据最小边长算出upper bound（上限值）
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h
				/ minSideLength));
		int inSampleSize;
		// If both limits are off, the result is 1. Otherwise the minimum-side bound wins when it
		// is set and not below the pixel bound: 6 rather than 4 in the example. When upperBound
		// falls below lowerBound, for instance minSideLength 1000 gives 3 < 4, the pixel budget's
		// 4 is used.
		if (upperBound >= lowerBound) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				inSampleSize = 1;
			} else if (minSideLength == -1) {
				inSampleSize = lowerBound;
			} else {
				inSampleSize = upperBound;
			}
		} else {
			inSampleSize = lowerBound;
		}
		return inSampleSize;
	}

	/**
	 * 从文件中取出Bitmap
	 */
	public static Bitmap loadBitmapFromFile(String path) {
		// Full-resolution decode of an existing file. The stream is closed here because
		// loadBitmapFromStream does not close it.
		if (!FileUtil.isFileExist(path)) {
			return null;
		}

		Bitmap result = null;
		InputStream stream = null;
		try {
			stream = StreamUtil.getInputStreamFromFile(path);
			result = loadBitmapFromStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static Bitmap loadBitmapFromAssetFile(Context context, String path) {
		Bitmap bmp = null;
		InputStream stream = null;
		try {
			// The asset stream is passed to closeStream in finally, since the stream loader leaves
			// it open.
			stream = StreamUtil.getInputStreamFromAsset(context, path);
			bmp = loadBitmapFromStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeStream(stream);
		}
		return bmp;
	}

	public static Bitmap loadBitmapFromAssetFile(Context context, String path, int width, int height) {
		Bitmap bmp = null;
		InputStream stream = null;
		try {
			stream = StreamUtil.getInputStreamFromAsset(context, path);
			// The sized variant goes through the mark and reset overload, so the asset stream is
			// read twice from one open.
			bmp = loadBitmapFromStream(stream, width, height);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeStream(stream);
		}
		return bmp;
	}
	
	/**
	 * 从内存(二进制性数组)解析Bitmap
	 */
	public static Bitmap loadBitmapFromByte(byte[] data) {
		Bitmap result = null;
		if (data != null) {
			// The stream spans the whole array, from offset 0 to data.length. A null array returns
			// null without decoding.
			InputStream stream = StreamUtil.getInputStreamFromByteArray(data, 0, data.length);
			result = loadBitmapFromStream(stream);
		}
		return result;
	}
    /**
     *按照图片指定尺寸与最大解码像素(w*h 不要大于最大解码像素),从内存(二进制性数据)加载图片
     *@param w 宽
     *@param h 高
     */
	public static Bitmap loadBitmapFromByte(byte[] data,int w,int h) {
		Bitmap result = null;
		if (data != null) {
			// Sampling follows the w*h pixel budget through the mark and reset overload.
			InputStream stream = StreamUtil.getInputStreamFromByteArray(data, 0, data.length);
			result = loadBitmapFromStream(stream,w,h);
		}
		return result;
	}

	
	/**
	 * 释放位图
	 */
	public static void release(Bitmap bmp) {
		if (isAvailableBitmap(bmp)) {
			// Does nothing for a null or already-recycled bitmap, so calling it twice on the same
			// bitmap is harmless.
			bmp.recycle();
		}
	}

	/**
	 * 获取位图的大小（实际占有的内存）
	 */
	public static int getBitmapSize(Bitmap bmp) {
		// Bytes per row times row count. Example: a 100x100 ARGB_8888 bitmap has 400-byte rows,
		// giving 40,000. Returns 0 for a null or recycled bitmap.
		return (isAvailableBitmap(bmp)) ? (bmp.getRowBytes() * bmp.getHeight()) : 0;
	}

	/**
	 * 据一个INT数组转换成一个Bitmap
	 * 
	 * @return 内存不足时，可能返回null
	 */
	public static Bitmap intARGB2Bitmap(int data[], int w, int h) {
		if (data == null)
			return null;
		// The array must hold exactly one int per pixel. For example, 10x5 needs 50 entries; any
		// other length returns null.
		if (data.length != w * h) {
			return null;
		}

		Bitmap ret = null;

		try {
			ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			if (ret == null) {
				return null;
			}
			// Reads data row by row with stride w, starting at offset 0, so pixel (x,y) comes from
			// data[y*w+x].
			ret.setPixels(data, 0, w, 0, 0, w, h);
		} catch (OutOfMemoryError e) {
			Debug.e(TAG, "内存溢出，发生OOM了");
		}

		return ret;
	}

	/**
	 * 把bitmap转换为INT（argb）
	 * 
	 */
	public static int[] bitmap2Int(Bitmap bmp) {
		int ret[] = null;
		if (isAvailableBitmap(bmp)) {
			try {
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				// The array is filled row-major with stride w, the inverse of intARGB2Bitmap.
				// Pixel (x,y) lands at index y*w+x.
				ret = new int[w * h];
				bmp.getPixels(ret, 0, w, 0, 0, w, h);
			} catch (OutOfMemoryError e) {
				Debug.e(TAG, "内存溢出，发生OOM了");
			}
		}

		return ret;
	}

	/**
	 * 从图片的储存路径中，得到这张图片的朝向
	 * 
	 * @return 用法：ExifInterface.ORIENTATION_NORMAL等为orientation 的状态
	 */
	public static int getImageFileOrientation(String filePath) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filePath);
			orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));

			// A stored value of 0 carries no orientation, so it is treated as normal, as a missing
			// tag is.
			if (orientation == 0) {
				orientation = ExifInterface.ORIENTATION_NORMAL;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			// 没有朝向信息时按正常朝向处理
			e.printStackTrace();
		}
		return orientation;
	}

	/**
	 * 获取图片水平翻转后的复制图片
	 * 
	 * @param bmpSrc
	 *            需要水平翻转的图片
	 * @param isNeedReleaseSrcBitmap
	 *            是否需要释放 bmpSrc
	 * @return 水平翻转后的复制图片
	 */
	public static Bitmap flipHorizontal(Bitmap bmpSrc, boolean isNeedReleaseSrcBitmap) {
		Bitmap bmpRes = null;

		if (!isAvailableBitmap(bmpSrc)) {
			return bmpRes;
		}

		Matrix mirrorMatrix = null;

		try {

			mirrorMatrix = new Matrix();
			// preScale(-1,1) mirrors across the vertical axis. createBitmap then places the
			// mirrored pixels back into the bitmap's own bounds, so the size is unchanged.
			mirrorMatrix.preScale(-1, 1);
			bmpRes = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), mirrorMatrix, true);

		} catch (OutOfMemoryError e) {
			Debug.e(TAG, "内存溢出，发生OOM了");
		}

		// When the flag is set, the source is recycled even if the copy failed with out-of-memory
		// and null is returned.
		if (isNeedReleaseSrcBitmap) {
			release(bmpSrc);
		}
		return bmpRes;
	}

	/**
	 * 获取图片垂直翻转后的复制图片
	 * 
	 * @param bmpSrc
	 *            需要垂直翻转的图片
	 * @param isNeedReleaseSrcBitmap
	 *            是否需要释放 bmpSrc
	 * @return 垂直翻转后的复制图片
	 */
	public static Bitmap flipVertical(Bitmap bmpSrc, boolean isNeedReleaseSrcBitmap) {
		Bitmap bmpRes = null;

		if (!isAvailableBitmap(bmpSrc)) {
			return bmpRes;
		}

		Matrix mirrorMatrix = null;

		try {
			mirrorMatrix = new Matrix();
			// preScale(1,-1) mirrors across the horizontal axis. As with flipHorizontal, the
			// source is released on request even when the result is null.
			mirrorMatrix.preScale(1, -1);
			bmpRes = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), mirrorMatrix, true);
		} catch (OutOfMemoryError e) {
			Debug.e(TAG, "内存溢出，发生OOM了");
		}

		if (isNeedReleaseSrcBitmap) {
			release(bmpSrc);
		}

		return bmpRes;
	}

	/**
	 * 获取根据角度顺时针旋转后的复制图片
	 * 
	 * @param bmpSrc
	 *            需要旋转的图片
	 * @param degree
	 *            旋转的角度(范围为 0~360)
	 * @param isNeedReleaseSrcBitmap
	 *            是否需要释放 bmpSrc
	 * @return 旋转后的复制图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bmpSrc, int degree, boolean isNeedReleaseSrcBitmap) {
		Bitmap bmpRes = null;

		if (!isAvailableBitmap(bmpSrc)) {
			return bmpRes;
		}

		try {
			Matrix matrix = new Matrix();
			// The angle is reduced modulo 360 with Java's sign rules: 450 becomes 90, while -90
			// stays -90, turning the image the other way. A 90-degree turn swaps the width and
			// height of the result.
			matrix.postRotate(degree % 360);
			bmpRes = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			Debug.e(TAG, "内存溢出，发生OOM了");
		}

		if (isNeedReleaseSrcBitmap) {
			release(bmpSrc);
		}

		return bmpRes;
	}

	/**
	 * 根据图片文件得到其宽度和高度
	 * 
	 * @param filePath
	 *            图片的文件全路径
	 * @return 成功的话返回长度为 2 的整型数组，内容为 { 宽度,高度 }, 失败的话返回长度为 2的整型数组，内容为 { -1, -1 }
	 */

	public static int[] getWidthAndHeightFromImageFile(String filePath) {
		// {-1,-1} comes back only for a null path. For any other path, the raw outWidth and
		// outHeight from the bounds pass are returned unchanged.
		int[] wh = new int[2];
		Arrays.fill(wh, -1);
		if (filePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			if (options != null) {
				wh[0] = options.outWidth;
				wh[1] = options.outHeight;
			}
		}
		return wh;
	}

	/* ____ 分割线：以上为平台基础类（Bitmap） ____ */

	/**
	 * 对bitmap进行精确的缩放处理
	 * 
	 * @param srcBitmap
	 *            待缩放的bitmap
	 * @param screenWidth
	 *            目标宽
	 * @param screenHeight
	 *            目标高
	 * @param isFitXY
	 *            为true时图片完整显示在目标区域内，为false时图片铺满目标区域
	 * @param isNeedReleaseSrcBitmap
	 *            是否需要释放源位图
	 */
	public static Bitmap getBitmapFittingSize(Bitmap srcBitmap, float screenWidth, float screenHeight, boolean isFitXY,
			boolean isNeedReleaseSrcBitmap) {
		Bitmap bmpRes = null;
		if (!isAvailableBitmap(srcBitmap)) {
			return bmpRes;
		}

		float bmpWidth = srcBitmap.getWidth();
		float bmpHeight = srcBitmap.getHeight();

		try {
			// The flag is inverted before the call. isFitXY=true here selects the helper's
			// fit-inside branch, and false selects its fill branch.
			float scale = getScaleValueFittingScreen(screenWidth, screenHeight, bmpWidth, bmpHeight, !isFitXY);

			if (scale == 1) {
				// A scale of exactly 1 still makes a mutable ARGB_8888 copy, so releasing the
				// source afterward leaves the result intact.
				bmpRes = srcBitmap.copy(Config.ARGB_8888, true);
			} else {
				// Sizes are rounded up so the fitted image never falls a pixel short of the area.
				// Example: 1000x1000 scaled by 1.08 becomes 1080x1080.
				bmpRes = Bitmap.createScaledBitmap(srcBitmap, (int) Math.ceil(scale * bmpWidth),
						(int) Math.ceil(scale * bmpHeight), true);
			}
		} catch (OutOfMemoryError e) {
			Debug.e(e);

		}

		if (isNeedReleaseSrcBitmap) {
			release(srcBitmap);
		}
		return bmpRes;
	}

	/**
	 * 计算缩放（放大/缩小都可以）到显示区域的缩放系数
	 * 
	 * @param showWidth
	 *            显示宽度
	 * @param showHeight
	 *            显示高度
	 * @param bmpWidth
	 *            图片宽度
	 * @param bmpHeight
	 *            图片高度
	 * @param isFitXY
	 *            为true时图片铺满显示区域（可能显示不全），为false时图片完整显示在区域内
	 * @return 系数
	 */
	private static float getScaleValueFittingScreen(float showWidth, float showHeight, float bmpWidth, float bmpHeight,
			boolean isFitXY) {
		float scaleValue;
		// isFitXY 为true时取较大的系数，宽和高都不小于显示区域
		// isFitXY 为false时取较小的系数，宽和高都不超出显示区域
		if (isFitXY) {
			// The comparison asks whether the bitmap is relatively wider than the area. Example: a
			// 1000x1000 bitmap in a 1080x1920 area gives 1,920,000 > 1,080,000. The fill branch
			// returns 1.92 (1920x1920, covering the area); the fit branch returns 1.08 (1080x1080,
			// inside it).
			scaleValue = bmpWidth * showHeight > bmpHeight * showWidth ? showHeight / bmpHeight : showWidth / bmpWidth;
		} else {
			scaleValue = bmpWidth * showHeight > bmpHeight * showWidth ? showWidth / bmpWidth : showHeight / bmpHeight;
		}

		return scaleValue;
	}

	/**
	 * 指定格式保存图片的方法
	 * 
	 * @param fullFilePath
	 *            保存路径
	 * @return false，保存失败；true保存成功
	 */
	public static boolean saveBitmap2SD(Bitmap bmp, String fullFilePath, Bitmap.CompressFormat format) {
		boolean isSaved = false; // 设置默认的保存状态为：失败
		FileOutputStream fOut = null;
		File file = new File(fullFilePath);
		try {
			// createNewFile has no effect on an existing file, and FileOutputStream then truncates
			// it. A missing parent directory makes createNewFile throw, so the method returns
			// false before writing.
			file.createNewFile();
		} catch (IOException e1) {
			Debug.e(e1);
			return isSaved;
		}
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			Debug.e(e1);
			return isSaved;
		}
		//该方法是同步的，即耗时长
		bmp.compress(format, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
			isSaved = true; // 保存状态，保存成功
		} catch (IOException e) {
			Debug.e(e);
		}

		return isSaved;
	}

	/**
	 * 根据png图片模板做对透明图片的裁剪（png 透明区域不显示）
	 * 
	 * @param srcBitmap
	 *            源bitmap
	 * @param bitmapMask
	 *            模板bitmap
	 * 
	 * @return 蒙版后的位图，创建失败时返回null
	 */
	public static Bitmap cropBitmapByMaskBitmap(Bitmap srcBitmap, Bitmap bitmapMask, boolean isNeedReleaseSrcBitmap) {

		Bitmap resultBmp = null;
		if (!(isAvailableBitmap(srcBitmap) && isAvailableBitmap(bitmapMask))) {
			return resultBmp;
		}

		Paint srcInPaint = new Paint();
		// DST_IN keeps the already drawn source only where the mask has alpha, scaled by that
		// alpha. This is why the source is drawn first and the mask second.
		srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		//Bitmap.Config.ARGB_8888，这个色值是必须要的，至少透明与否的差别出不来
		resultBmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBmp);
		canvas.drawBitmap(srcBitmap, null, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), null);
		// The mask is drawn at its own size from the top-left. Source pixels outside the mask's
		// rectangle are not affected by the DST_IN pass.
		canvas.drawBitmap(bitmapMask, null, new Rect(0, 0, bitmapMask.getWidth(), bitmapMask.getHeight()), srcInPaint);

		// The flag releases both inputs, the mask as well as the source.
		if (isNeedReleaseSrcBitmap) {
			release(srcBitmap);
			release(bitmapMask);
		}

		return resultBmp;
	}
	


	/**
	 * 获取位图的格式，获取不到时返回 ARGB_8888
	 */
	public static Config getBitmapConfig(Bitmap bitmap) {
		// Bitmap.getConfig returns null when the pixel format has no matching Config, so ARGB_8888
		// is used as the fallback.
		Config config = bitmap.getConfig();
		if (config == null) {
			config = Config.ARGB_8888;
		}
		return config;
	}

	/**
	 * 截取位图,可能造成精度的丢失，不是严格的截取
	 * 
	 * @param srcBitmap
	 *            源位图
	 * @param x
	 *            （距离原图X轴）偏移量
	 * @param y
	 *            （距离原图Y轴）偏移量
	 * @param width
	 *            截取的宽
	 * @param height
	 *            截取的高
	 * @return 截取之后的位图
	 */
	public static Bitmap cropBitmap(Bitmap srcBitmap, int x, int y, int width, int height, boolean isNeedReleaseSrcBitmap) {
		Bitmap target = null;
		if (!isAvailableBitmap(srcBitmap)) {
			return target;
		}

		try {
			int bmpW = srcBitmap.getWidth();
			// A region running past the right or bottom edge is clipped. Example: a width-100
			// bitmap with x=80 and width=50 gives width 20. An x of 120 gives -20, which is
			// clamped to 0.
			if (x + width > bmpW) {
				width = bmpW - x;
				width = (width < 0) ? 0 : width;
			}
			int bmpH = srcBitmap.getHeight();
			if (y + height > bmpH) {
				height = bmpH - y;
				height = (height < 0) ? 0 : height;
			}
			// A clipped-away region returns null before the release step, so the source is not
			// recycled in this case.
			if (width == 0 || height == 0) {
				return target;
			}
			
			//沿用源图的格式
			target = Bitmap.createBitmap(width, height, getBitmapConfig(srcBitmap));
			Canvas canvas = new Canvas(target);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			canvas.drawBitmap(srcBitmap, new Rect(x, y, x + width, y + height), new Rect(0, 0, width, height), paint);
			// The release happens only after the draw succeeds; after an out-of-memory error the
			// source stays alive.
			if (isNeedReleaseSrcBitmap) {
				release(srcBitmap);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return target;
	}

	/**
	 * 调整位图到指定尺寸
	 * 
	 * @param srcBitmap
	 *            源位图
	 * @param width
	 *            新的宽
	 * @param height
	 *            新的高
	 */
	public static Bitmap resizeBitmap(Bitmap srcBitmap, int width, int height, boolean isNeedReleaseSrcBitmap) {
		Bitmap target = null;
		if (!isAvailableBitmap(srcBitmap)) {
			return target;
		}

		try {
			// Stretches the whole source into width x height without keeping the aspect ratio.
			target = Bitmap.createBitmap(width, height, getBitmapConfig(srcBitmap));
			Canvas canvas = new Canvas(target);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()),
					new Rect(0, 0, width, height), paint);
			if (isNeedReleaseSrcBitmap) {
				release(srcBitmap);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return target;
	}

	/**
	 * 一个较简单的缩放方法
	 * 
	 * @param srcBitmap
	 *            源图
	 * @param scale
	 *            缩放系数
	 * @param isNeedReleaseSrcBitmap
	 *            是否需要释放源位图
	 */
	public static Bitmap scaleBitmap(Bitmap srcBitmap, float scale, boolean isNeedReleaseSrcBitmap) {
		if (!isAvailableBitmap(srcBitmap)) {
			return null;
		}
		
		int width = Math.round(srcBitmap.getWidth() * scale);
		int height = Math.round(srcBitmap.getHeight() * scale);
		// Math.round can leave the size unchanged. Example: 100x50 at scale 1.004 stays 100x50.
		// The source itself is then returned and is not recycled, even when the flag is set.
		if (width == srcBitmap.getWidth() && height == srcBitmap.getHeight()) {
			return srcBitmap;
		}

		Bitmap target = null;
		try {
			target = Bitmap.createBitmap(width, height, getBitmapConfig(srcBitmap));
			Canvas canvas = new Canvas(target);
			// The canvas is scaled so the source drawn at (0,0) fills the target size.
			canvas.scale(scale, scale);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			canvas.drawBitmap(srcBitmap, 0, 0, paint);
			if (isNeedReleaseSrcBitmap) {
				release(srcBitmap);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return target;
	}

	/**
	 * 根据字符串路径，返回缩略图
	 * 
	 * @param path
	 *            图片路径
	 * @param length
	 *            缩略图的最大边长
	 */
	public static Bitmap getThumbBmp(String path, int length) {
		Bitmap res = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(path, options);
			// 计算缩放比
			float width_tmp = options.outWidth;
			float height_tmp = options.outHeight;
			float bigger = height_tmp;
			if (width_tmp > height_tmp) {
				bigger = width_tmp;
			}
			// The longer side is divided by the wanted length. Example: 4000x3000 with length 1000
			// gives 4, so the decode is a quarter size per side.
			float scale = bigger / length;
			// 缩放后新的宽高，通过BitmapFactory.decodeFile返回的bitmap获取
			// b.getWidth()，b.getHeight()
			Debug.d("share", width_tmp + "*" + height_tmp + " scale=" + scale);
			// The cast truncates: 1.33 becomes 1, and a ratio below 1 becomes 0, which the decoder
			// treats like 1. The result is not scaled further, so it can exceed length.
			options.inSampleSize = (int) scale;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Config.ARGB_8888;
			res = BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			return res;
		} catch (OutOfMemoryError error) {
			return res;
		}

		return res;
	}
	/**
	 * @param fileName  assets管理的文件名字  包含后缀
	 * @param maxLength  缩略图的最大尺寸
	 */
	public static Bitmap getThumbBmpFromAssets(Context context, String fileName, int maxLength) {
		Bitmap res = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			BitmapFactory.decodeStream(is, null, options);
			// 计算缩放比
			float width_tmp = options.outWidth;
			float height_tmp = options.outHeight;
			float bigger = height_tmp;
			if (width_tmp > height_tmp) {
				bigger = width_tmp;
			}
			float scale = bigger / maxLength;
			Debug.d("share", width_tmp + "*" + height_tmp + " scale=" + scale);
			// Same truncated ratio as getThumbBmp. Example: 2048x1024 with maxLength 500 gives
			// 4.096, so inSampleSize is 4 and the result is 512x256.
			options.inSampleSize = (int) scale;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Config.ARGB_8888;
		} catch (Exception e) {
			Debug.w(e);
			return res;
		} catch (OutOfMemoryError error) {
			Debug.w(error);
			return res;
		}finally{
			if(is != null){
				try {
					is.close();
					is = null;
				} catch (Throwable e) {
					Debug.w(e);
				}
			}
		}
		// The asset is opened a second time because the bounds pass consumed the first stream.
		// That first stream was already closed in finally.
		try{
			is = context.getAssets().open(fileName);
			res = BitmapFactory.decodeStream(is, null, options);
		}catch(Exception e){
			Debug.w(e);
			return res;
		}catch(OutOfMemoryError error){
			Debug.w(error);
			return res;
		}finally{
			if(is != null){
				try {
					is.close();
					is = null;
				} catch (Throwable e) {
					Debug.w(e);
				}
			}			
		}
		return res;
	}
	
	/**
	 * 释放bitmap，如果bitmap已经是空的或者已经回收了，就不回收了
	 * 
	 * @param bmp
	 * @return false：说明bitmap已经是空的或者已经回收了，true：释放成功
	 */
	public static boolean SafeRelease(Bitmap bmp) {
		// Same check as release, but reports whether a recycle actually happened: false for null
		// or already-recycled input.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			return true;
		} else {
			return false;
		}
	}

}
