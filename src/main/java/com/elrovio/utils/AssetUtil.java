/*
 * Opens a named file from the app's assets; on IOException the stack trace is printed and null is
 * returned, so callers must check for null.
 */
package com.elrovio.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
	/**
	 * 读取assets中文件为InputStream
	 * 
	 * @param context
	 * @param fname 文件名
	 * @return
	 */
	public static InputStream getInputStream(Context context,String fname) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fname);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
}
