/*
 * Keeps a static reference to the Application, set in onCreate or by setApplication;
 * getApplication returns null until one of them runs.
 */
package com.renvozo.myxj.util.app;

import android.app.Application;

public class BaseApplication extends Application{
	private static Application baseApplcation = null;
	@Override
	public void onCreate() {
		super.onCreate();
		baseApplcation = this;
	}

	public static Application getApplication(){
		return baseApplcation;
	}

	public static void setApplication(Application application){
		baseApplcation = application;
	}
}
