/*
 * Picks which VerifyMethod call to use by SDK level: above 10, AsyncTasks run on the thread-pool
 * executor and views get a software layer.
 */
package com.renvozo.util;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

public class VerifyManager {

	public static void AsyncTaskExecute(AsyncTask task, Object... params) {
		if (Build.VERSION.SDK_INT > 10) {
			VerifyMethod.AsyncTaskExecuteOnExecutor(task, params);
		} else {
			VerifyMethod.AsyncTaskExecute(task, params);
		}
	}
	/**
	 * 非编辑模式且API 11以上时设置软件绘制层
	 * @param v
	 */
	public static void setLayerType(View v){
		// Skipped in edit mode, when the view is drawn by a layout preview tool.
		if(!v.isInEditMode()){
	        if (android.os.Build.VERSION.SDK_INT > 10) {
				VerifyMethod.setLayerType(v);
			}
		}
 	}
}
