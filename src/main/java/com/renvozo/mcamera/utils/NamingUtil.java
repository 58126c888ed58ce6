/*
 * Builds picture file names and absolute paths. A name joins the APP_NAME prefix, a timestamp from
 * TimeSwitch.ToDate2 and a role suffix. Paths place names in the DCIM camera folder, the save
 * folder from ImageConfig, or hidden folders under an APP_NAME directory on external storage. Each
 * call reads the clock again, so a name and a path from separate calls can differ.
 */
package com.renvozo.mcamera.utils;

import android.content.Context;
import android.os.Environment;

import com.elrovio.utils.ImageUtil;
import com.elrovio.utils.TimeSwitch;
import com.renvozo.mcamera.config.ImageConfig;

public class NamingUtil {
	/**
	 * This is both the file-name prefix and the folder name under external storage, so changing it
	 * moves the temp and home-page folders.
	 */
	public static final String APP_NAME = "POMELO";
	/**
	 * 名称：POMELO_2015.04.16.14.10.19_XXX
	 */
	private static String getName() {
        return APP_NAME + "_" + TimeSwitch.ToDate2(System.currentTimeMillis());
    }

	/**
	 * 原图名称：POMELO_2015.04.16.14.10.19_org.jpg
	 */
	public static String getOrgPicName() {
		return getName() + "_org" + ".jpg";
	}

	/**
	 * 快速调用图名称：POMELO_2015.04.16.14.10.19_fast.jpg
	 */
	public static String getFastPicName() {
		return getName() + "_fast" + ".jpg";
	}

	/**
	 * 保存图名称：POMELO_2015.04.16.14.10.19_save.jpg
	 */
	public static String getSavePicName() {
		return getName() + "_save" + ".jpg";
	}

	/**
	 * 调用原图全路径：/mnt/sdcard/DCIM/Camera/POMELO_2015.04.16.14.10.19_org.jpg
	 */
	public static String getImageOrgPath() {
		// Originals go to the shared DCIM camera folder, not the app folder.
		return ImageUtil.getDCIM() + "/Camera/" + getOrgPicName();
	}

	public static String getImageFastPath(Context context) {
		// Fast and saved images share one folder and differ only by suffix.
		return ImageConfig.getImageSavePath(context) + "/" + getFastPicName();
	}

	public static String getImageSavePath(Context context) {
		return ImageConfig.getImageSavePath(context) + "/" + getSavePicName();
	}


	/**
	 * 分享图路径：/mnt/sdcard/POMELO/.temp/share.jpg
	 */
	public static String getImageSharePath() {
		// Share files use fixed names, so each new share image overwrites the previous one.
		return getTempPath() + "/share.jpg";
	}


    /**
     * 分享限制尺寸图路径：/storage/sdcard0/POMELO/.temp/shareLimit.jpg
     */
    public static String getLimitImgSharePath() {
        return getTempPath() + "/shareLimit.jpg";
    }

	/**
	 * 临时文件路径：/mnt/sdcard/POMELO/.temp
	 */
	public static String getTempPath() {
		return getAppSDPath() + "/.temp";
	}




	/**
	 * 首页广告等图片路径 /storage/sdcard0/POMELO/.homePage
	 */
	public static String getHomeImagePath(){
		return getAppSDPath() + "/.homePage";
	}


	/**
	 * 获取SDCard全路径：/mnt/sdcard/POMELO
	 */
	public static String getAppSDPath() {
		// All temp, share and home-page paths derive from this root, resolved on every call.
		return  Environment.getExternalStorageDirectory().getPath() + "/" + APP_NAME;
	}
}
