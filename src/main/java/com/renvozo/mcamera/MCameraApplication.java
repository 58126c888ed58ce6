/*
 * Application subclass that, at process start, turns off the analytics library's automatic
 * activity duration tracking, keeps itself in a static field and hands this context to the app
 * configuration, the base application holder and the camera utilities.
 */
package com.renvozo.mcamera;

import android.app.Application;

import com.renvozo.mcamera.config.ApplicationConfigure;
import com.renvozo.myxj.util.app.BaseApplication;
import com.renvozo.mcamera2.util.CameraUtil;
import com.umeng.analytics.MobclickAgent;

public class MCameraApplication extends BaseApplication
{
	private static Application baseApplcation = null;

	
	@Override
	public void onCreate()
	{
		super.onCreate();

		MobclickAgent.openActivityDurationTrack(false);
		
		baseApplcation = this;
		ApplicationConfigure.sharedApplicationConfigure().initWithContext(this);
		BaseApplication.setApplication(baseApplcation);
		CameraUtil.initialize(this);
	}

	public static Application getApplication()
	{
		return baseApplcation;
	}	
}
