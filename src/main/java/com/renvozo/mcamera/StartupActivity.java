/*
 * Splash screen that opens the main camera activity after one second and then closes itself.
 * Meanwhile it lists installed activities that handle the remote-capture intent and sets
 * UpdateConfig's new-app flag when that list differs from the saved one, comparing the JSON text
 * rather than parsed names.
 */
package com.renvozo.mcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.renvozo.mcamera2.checkupdate.UpdateConfig;
import com.renvozo.mobile.meituautodyne.MeituAutodyneMainActivity;
import com.renvozo.mobile.meituautodyne.R;

import java.util.List;

import org.json.JSONArray;

public class StartupActivity extends Activity  {
	
	private final static int AUTO_REPLACE_DELAY_MILLIS = 1000; 
	private Handler mStartupHandle = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(R.style.startup);
		
		// The handler was created on the main thread; back presses skip the default handling in
		// onKeyDown, so the splash stays until this runs.
		mStartupHandle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		
				Intent intent=new Intent();
				intent.setClass(StartupActivity.this, MeituAutodyneMainActivity.class);
				StartupActivity.this.startActivity(intent);
				
				finish();
			}
		
				
		}, AUTO_REPLACE_DELAY_MILLIS);
		checkHasNewApp();
	}

	
	
	private void checkHasNewApp() {
		Intent resolveIntent = new Intent("com.renvozo.ble.intent.capture_with_rc", null);
		List<ResolveInfo> mApps = this.getPackageManager().queryIntentActivities(resolveIntent, 0);
		if (mApps.size() == 0) {
			return;
		}
		JSONArray array = PackageInfoTool.resolveInfoToArray(mApps);
		String oldList  = UpdateConfig.getMoreAppList(this);
		boolean hasNew = hasNew(array.toString(), oldList);
		// Only a true result is written; false leaves any earlier flag untouched.
		if (hasNew) {
			UpdateConfig.setHasNewApp(this, hasNew);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Compares by text length: missing or shorter saved text means new; longer means new unless it
	 * contains the current text without its outer brackets; equal length compares exactly.
	 * Example: saved [{"name":"a"},{"name":"b"}] against current [{"name":"a"}] gives false, since
	 * {"name":"a"} occurs inside it.
	 */
	private boolean hasNew(String newList, String oldList) {
		boolean hasNew;
		if (oldList  == null|| oldList .length() < newList.length()) {
			hasNew = true;
		} else if (oldList .length() > newList.length()) {
			if (!oldList .contains(newList.substring(1, newList.length() - 1))) {
				hasNew = true;
			} else {
				hasNew = false;
			}

		} else {
			if (!newList.equals(oldList)) {
				hasNew = true;
			} else {
				hasNew = false;
			}
		}
		return hasNew;
	}
}
