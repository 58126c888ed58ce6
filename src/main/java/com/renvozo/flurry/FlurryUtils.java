/*
 * Reads the FLURRY_KEY entry from the app's manifest meta-data and caches it in static fields, so
 * a non-empty key is returned without asking the package manager again.
 */
package com.renvozo.flurry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.util.Debug;

public class FlurryUtils {
	private static final String FLURRY_META_DATA = "FLURRY_KEY";
	private static String flurry_key = null; 
	private static boolean hasFlurryKey=true;
	public static String getFlurryKey(Context ct) {
		if (!TextUtils.isEmpty(flurry_key)) {
			return flurry_key;
		} else {
			if(!hasFlurryKey){
				return null;
			}
			
		}
		// 尝试从meta data获取
		try {
			ApplicationInfo info = ct.getPackageManager()
					.getApplicationInfo(ct.getPackageName(),
							PackageManager.GET_META_DATA);
			if (info != null) {
				flurry_key = info.metaData.getString(FLURRY_META_DATA);
				Debug.d("gwtest", "get meta data flurry key:" + flurry_key);
				return flurry_key;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the lookup throws or yields no info; after that, later calls return
		// null without retrying, while a key that is merely absent is looked up again next time.
		hasFlurryKey=false;
		return null;
	}
	
	
}
