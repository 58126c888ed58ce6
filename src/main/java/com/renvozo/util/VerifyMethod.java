/*
 * Thin wrappers over platform calls: MotionEvent pointer access, reading the EXIF orientation,
 * looking up app storage directories, and the AsyncTask and layer-type calls that VerifyManager
 * picks by API level. The path getters return null only for a null context. When the platform
 * returns null, they build a path under external storage or /data instead. getExternalCachePath
 * alone creates its directory whenever it is missing.
 */
package com.renvozo.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class VerifyMethod {

	public static int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	/**
	 * The int is passed to MotionEvent as a pointer index (0 to getPointerCount()-1), not as a
	 * pointer id.
	 */
	public static float getX(MotionEvent event, int pointId) {
		return event.getX(pointId);
	}

	public static float getY(MotionEvent event, int pointId) {
		return event.getY(pointId);
	}

	public static String getJpgOrit(String name) {
		return getJpgOritation(name);
	}

	private static class getAtt {
		public static String getAttri(String fn) {
			ExifInterface exif = null;
			try {
				// If the file cannot be opened, the IOException is logged and null is returned.
				exif = new ExifInterface(fn);
			} catch (IOException e) {
				Debug.d(e);
				return null;
			}
			// Returns the EXIF orientation as a string, or null when the file cannot be read or the
			// tag is absent.
			return exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		}
	}

	public static String getJpgOritation(String fn) {
		return getAtt.getAttri(fn);
	}

	/**
	 * 获取一个用于存放临时数据的路径path
	 */
	public static String getTempSavePath(Context context) {
		String path = null;
		if (context != null) {
			File f = context.getExternalFilesDir(null);
			if (f == null) {
				// The fallback builds Android/data/<package>/files under the external storage root
				// and creates it. The mkdirs result is ignored.
				f = new File(Environment.getExternalStorageDirectory(),
						"/Android/data/"
								+ context.getApplicationInfo().packageName
								+ "/files/");
				f.mkdirs();
			}

			if (f != null) {
				path = f.getPath();
			}
		}
		return path;
	}

	/**
	 * 获取一个用于存放缓存数据的路径path
	 */
	public static String getExternalCachePath(Context context) {
		String path = null;
		if (context != null) {
			File f = context.getExternalCacheDir();

			if (f == null) {
				f = new File(
						Environment.getExternalStorageDirectory(),
						"/Android/data/"
								+ context.getApplicationInfo().packageName
								+ "/cache/");
			}
			// Unlike the other getters, this creates the directory whenever it is missing,
			// including one returned by the platform.
			if (!f.exists()) {
				f.mkdirs();
			}
			if (f != null) {
				path = f.getPath();
			}
		}
		return path;
	}

	/**
	 * 获取CacheDir路径
	 */
	public static String getCachePath(Context context) {
		String path = null;
		if (context != null) {
			File f = context.getCacheDir();
			if (f == null) {
				f = new File("/data/"
						+ context.getApplicationInfo().packageName
						+ "/cache/");
				f.mkdirs();
			}
			if (f != null) {
				path = f.getPath();
			}
		}
		return path;
	}

	/**
	 * 获取DatabasePath路径
	 */
	public static String getDatabasePath(Context context) {
		String path = null;
		if (context != null) {
			// getDir creates the directory if needed, under the app's private data directory with
			// an "app_" prefix.
			File f = context.getDir("database", Context.MODE_PRIVATE);
			if (f == null) {
				f = new File("/data/"
						+ context.getApplicationInfo().packageName
						+ "/database/");
				f.mkdirs();
			}
			if (f != null) {
				path = f.getPath();
			}
		}
		return path;
	}

	public static void AsyncTaskExecute(final AsyncTask task,
			Object... params) {
		// VerifyManager uses this on SDK 10 and below.
		task.execute(params);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void AsyncTaskExecuteOnExecutor(AsyncTask task,
			Object... params) {
		// On the shared thread pool, several tasks can run at the same time.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setLayerType(View v) {
		// A software layer turns off hardware-accelerated drawing for this view only.
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

}
