/*
 * Keeps the screen's density, width and height in static fields, backed by one SharedPreferences
 * string so they outlive the process. initDeviceValue measures the display and stores that string
 * only when none is saved yet. Every getter and conversion that finds its field at zero reloads it
 * from the string, so the values always come from the first measurement ever stored. Width is
 * always the shorter side of the screen. The remaining methods read device facts: build strings,
 * the SDK level, the telephony device id and the Wi-Fi MAC address.
 */
package com.renvozo.myxj.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.renvozo.util.Debug;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceUtils {
	/**
	 * Entry key of the stored "density-width-height" string; the constant below names the
	 * preferences file that holds it.
	 */
	private static final String SHAREPREFERENCE_DEVICE_VALUE_KEY="device_value";
	private static final String SHAREPREFERENCE_DEVICE_KEY="device_value_key";
	/**
	 * Zero in any of these three fields means not loaded yet, and makes the matching getter reload
	 * from preferences.
	 */
	private static float mDensityValue = 0;
	private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;
	
	private static final String TAG = "DeviceUtils";

	/**
	 * 初始化DeviceUtils
	 * 
	 * @param act
	 *            主Activity
	 */
	public static void initDeviceValue(Activity act) {
		// Once a value is saved, later calls measure nothing, even after a rotation or a display
		// change.
		if(getSharepreferenceDeviceValue().length()==0){
			Display display = act.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			mDensityValue = dm.density;
			// Orientation-independent: a landscape 1920x1080 display stores width 1080 and height
			// 1920.
			if(dm.widthPixels>dm.heightPixels){//兼容横竖屏
				mScreenWidth = dm.heightPixels;
				mScreenHeight = dm.widthPixels;
			}else{
				mScreenWidth = dm.widthPixels;
				mScreenHeight = dm.heightPixels;
			}
			
			Debug.Print(TAG,"mScreenWidth = "+mScreenWidth+" mScreenHeight = "+mScreenHeight+" mDensityValue = "+mDensityValue);
			SharedPreferences sharePre=BaseApplication.getApplication().getSharedPreferences(SHAREPREFERENCE_DEVICE_KEY, 0); 
			Editor editor = sharePre.edit();
			// Stored as for example "3.0-1080-1920", the layout that reloadDeviceValue splits on
			// "-"; apply writes asynchronously.
			editor.putString(SHAREPREFERENCE_DEVICE_VALUE_KEY, mDensityValue+"-"+mScreenWidth+"-"+mScreenHeight);
			editor.apply();
		}
	}
	
	private static String getSharepreferenceDeviceValue(){
		SharedPreferences sharePre=BaseApplication.getApplication().getSharedPreferences(SHAREPREFERENCE_DEVICE_KEY, 0); 
		return sharePre.getString(SHAREPREFERENCE_DEVICE_VALUE_KEY, "");	
	}
	
	private static void reloadDeviceValue(){
		String deviceValue = getSharepreferenceDeviceValue();
		
		// With nothing stored, the empty string splits into one element, so all three fields stay
		// zero.
		String[] deviceValueArray = deviceValue.split("-");
		if(deviceValue!=null&&deviceValueArray.length>=3){
			try{
			// A parse failure keeps the fields assigned before it and leaves the rest unchanged.
			mDensityValue = Float.parseFloat(deviceValueArray[0]);
			mScreenWidth = Integer.parseInt(deviceValueArray[1]);
			mScreenHeight = Integer.parseInt(deviceValueArray[2]);;
			}catch(NumberFormatException e){
				Debug.e(e);
			}
		}
	}

	/**
	 * 获取状态栏的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusHeight(Context context) {
		int statusHeight = 0;
		try {
			// Reads the platform's internal status_bar_height resource id by reflection; any
			// failure along the way returns 0.
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height")
					.get(dimenInstance).toString());
			statusHeight = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			Debug.e(e);
		}
		return statusHeight;
	}

	/**
	 * 获取手机屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		// If nothing was stored yet, the reload leaves zero, so callers can receive 0.
		if(mScreenWidth==0){
			reloadDeviceValue();
		}
		return mScreenWidth;
	}

	/**
	 * 获取手机屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		if(mScreenHeight==0){
			reloadDeviceValue();
		}
		return mScreenHeight;
	}

	/**
	 * 获取手机屏幕密度因子
	 * 
	 * @return
	 */
	public static float getDensityValue() {
		if(mDensityValue==0){
			reloadDeviceValue();
		}
		return mDensityValue;
	}

	/**
	 *dip -> px
	 * 
	 * @return int
	 */
	public static int dip2px(float dipValue) {
		if(mDensityValue==0){
			reloadDeviceValue();
		}
		 // Adding 0.5 rounds a positive product to the nearest integer; while density is unknown,
		 // 1.5 is used, so 7 dip gives 10.5 + 0.5 = 11 px.
		 return (int)(dipValue * (mDensityValue==0 ?  1.5 : mDensityValue) + 0.5);
	}
	
	/**
	 *px -> dip
	 * 
	 * @return int
	 */ 
	public static int px2dip(float pxValue) {
		if(mDensityValue==0){
			reloadDeviceValue();
		}
	    // At density 2.0, 31 px gives 15.5 + 0.5 = 16 dip; the same 1.5 fallback applies when
	    // density is unknown.
	    return (int) (pxValue / (mDensityValue==0 ? 1.5 : mDensityValue) + 0.5);
	}
	
	
	
	/**
	 * 获取设备厂商
	 * @return
	 */
	public static String getDeviceBrand(){
		return Build.BRAND; 
	}
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getDeviceMode(){
		return Build.MODEL;      
	}
	
	/**
	 *  获取设备系统版本号 
	 * @return
	 */
	public static String getDeviceVersionoRelease(){
		return Build.VERSION.RELEASE;          
	}
	
	/**
	 *  判断SDK版本号是否大于指定版本号。
	 */
	public static boolean isSDKVersionMoreThanSpecifiedNum(int specifiedNum){
		// Strictly greater: an SDK level equal to specifiedNum returns false.
		if(android.os.Build.VERSION.SDK_INT > specifiedNum ){
			return true; 
		}else{
			return false; 
		}
	}
	
	/**
	 * 获取Imei标号
	 * @return
	 */
	public static String getImeiValue(){
		TelephonyManager tm = (TelephonyManager)BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * 获取地址MAC
	 * @return
	 */
	public static String getMacValue(){
		WifiManager wifi = (WifiManager)BaseApplication.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macValue = info.getMacAddress();
		
		// When WifiInfo gives no address, the first line of the wlan0 sysfs address file is read
		// through a shell cat; an IOException is swallowed and the WifiInfo value is returned.
		if(TextUtils.isEmpty(macValue)){
			try {
				String str = "";
				Process pp =
						Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				// Stops at the first line read and keeps it trimmed; empty output leaves macValue
				// as it was.
				for (; null != str;) {
					str = input.readLine();
					if (str != null) {
						macValue = str.trim();// 去空格
						break;
					}
				}
				input.close();
				pp.destroy();
				Debug.Print(TAG, "Runtime mac=" + macValue);
			} catch (IOException e) {
			}
		}

		return macValue;
	}
}
