/*
 * Downloads a URL into a folder in two ways. The two-argument and three-argument downloadFile
 * calls go through HttpTool into a temporary file ending in "bak", and rename it to the final name
 * only when HttpTool reports "success", returning the final path or null. The Context overload
 * hands the job to the system DownloadManager, saving into the public Downloads folder, and can
 * register a receiver for completion. DownloadInStallBroadcastReceiver is such a receiver: it
 * looks up the finished download and opens its local file with the package installer MIME type.
 */
package com.elrovio.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.elrovio.net.HttpTool;

import java.io.File;

@SuppressLint("InlinedApi")
public class FileDownloader {

	/**
	 * 下载指定网址的文件
	 * 
	 * @param urlStr
	 *            下载链接
	 * @param savePath
	 *            保存文件夹
	 */
	public static String downloadFile(String urlStr, String savePath) {
		if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(savePath))
			return null;
		// Content-Disposition and MIME type are passed as null, so the name is guessed from the
		// URL alone.
		String saveFileName = URLUtil.guessFileName(urlStr, null,
				null);
		return downloadFile(urlStr, savePath, saveFileName);
	}
	
	/**
	 * 下载指定网址的文件
	 * 
	 * @param urlStr
	 *            下载链接
	 * @param savePath
	 *            保存文件夹
	 */
	public static String downloadFile(String urlStr, String savePath,
			String fileame) {
		if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(savePath)
				|| TextUtils.isEmpty(fileame))
			return null;
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Adds a trailing "/" so the file name can be appended directly: "/sdcard/dl" and "x.apk"
		// give "/sdcard/dl/x.apk".
		if (savePath != null && !savePath.endsWith("/")) {
			savePath = savePath + "/";
		}
		String saveFileWholePath = savePath + fileame;
		// Writing under a separate temporary name keeps a half-finished download off the final
		// path; a leftover temporary file from an earlier run is removed before the download
		// starts.
		String saveFileWholePathTemp = saveFileWholePath + "bak";
		File tempFile = new File(saveFileWholePathTemp);
		if (tempFile.exists()) {
			tempFile.delete();
		}
		String state = HttpTool.getInstance().download(urlStr,
				saveFileWholePathTemp);
		if ("success".equals(state)) {
			File saveFile = new File(saveFileWholePath);
			tempFile.renameTo(saveFile);
		} else {
			saveFileWholePath = null;
		}
		return saveFileWholePath;
	}
	
	/**
	 * 使用系统的下载器下载
	 * @param context
	 * @param urlStr
	 * @param fileName
	 */
	public static void downloadFile(Context context, String urlStr,
			String fileName, BroadcastReceiver completeBroadcastReceiver) {
		if (context == null || TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(fileName))
			return;
		DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(urlStr);
		//创建请求
		DownloadManager.Request request = new DownloadManager.Request(uri);
		//设置允许使用的网络类型，
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE 
        		| DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlStr));
        request.setMimeType(mimeString);
        
        //在通知栏中显示
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(fileName);
        // The receiver is registered for every ACTION_DOWNLOAD_COMPLETE broadcast, not just this
        // download, and is not unregistered here, so the caller owns that registration.
        if (completeBroadcastReceiver != null) {
        	context.registerReceiver(completeBroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        //将下载请求放入队列，返回下载编号
        manager.enqueue(request);
	}
	
	public static class DownloadInStallBroadcastReceiver extends BroadcastReceiver {
		@Override
		@SuppressLint("InlinedApi")
		public void onReceive(Context context, Intent intent) {
			try {
				// -1 is the fallback when the extra is missing; only positive ids are looked up.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downloadId > 0){
		            
		            // 根据下载队列id来构建查询
		            DownloadManager.Query query = new DownloadManager.Query();
		            query.setFilterById(downloadId);
		            
		            // 通过downloadmanager查询相关下载信息
		            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		            Cursor c = dm.query(query);
		            try {
		            	// Only the first row is used; the cursor is closed in finally even if
		            	// starting the activity throws.
		            	if (c.moveToFirst()){
		            		//获取下载文件路径
		            		String filepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		            		// 启动安装程序
		            		Intent appInstallIntent = new Intent(Intent.ACTION_VIEW);
		            		appInstallIntent.setDataAndType(Uri.parse(filepath), "application/vnd.android.package-archive");
		            		context.startActivity(appInstallIntent);
		            	}
		            } finally {
		            	c.close();
		            }
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
