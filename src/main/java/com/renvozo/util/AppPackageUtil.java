/*
 * Static helpers that ask the PackageManager about other installed packages, start them, or open a
 * Context on them. A package that cannot be found becomes a null or false result, with the cause
 * printed or logged, instead of an exception. Callers must therefore check the result before using
 * it.
 */
package com.renvozo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppPackageUtil {
	
	public static Intent getLaunchIntentForPackage(Context pContext, String pPackageName) {
		Intent LaunchIntent = null;
		try {
			// The catch covers any Exception, so a null context also yields null here instead of
			// throwing.
			LaunchIntent = pContext.getPackageManager().getLaunchIntentForPackage(pPackageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return LaunchIntent;
	}
	
	/**
	 * 获取程序包信息packageName
	 * @param pContext Context
	 * @param pPackageName 包名
	 * @return PackageInfo
	 */
	public static PackageInfo getPackageInfo(Context pContext, String pPackageName){
	    	PackageInfo packageInfo = null;
			if(pContext != null && pPackageName != null){
				try {
					packageInfo = pContext.getPackageManager().getPackageInfo(pPackageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
	    return packageInfo;
	 }

    /**
     * lanuch one app
     * @param context
     * @param pkgName
     */
    public static boolean launchApp(Context context, String pkgName){
    	if(context != null){
    		// This lookup is not inside a try, so anything it or startActivity throws reaches the
    		// caller; only a missing launch intent or a null context gives false.
    		Intent lanuchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
    	    if(lanuchIntent != null){
    	    	context.startActivity(lanuchIntent);
    	    	return true;
    	    }else{
    	    	Debug.e("launch App, the get Intent is null. Make sure the app has installed.");
    	    }
    	}else{
    		Debug.e("launch App context is null");
    	}
    	return false;
    }


	/**
	 * 返回其他应用的Context
	 * 
	 * @param context 当前环境Context
	 * @param pkgName 需要建立Context的应用包名
	 * @return
	 */
	public static Context getApkContext(final Context context, final String pkgName) {
		Context mtxxContext = null;
		try {
			// CONTEXT_IGNORE_SECURITY requests the other package's context without the usual
			// security restrictions; an unknown package gives null, but a null context argument
			// throws.
			mtxxContext = context.createPackageContext(pkgName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mtxxContext;
	}
    
}
