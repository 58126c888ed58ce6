/*
 * Reads image folders and image lists from the external MediaStore image table and deletes image
 * rows from it. initBucket first turns a fixed set of folder names under external storage into
 * bucket IDs through getBucketInfoFromSD, bucketPath2BucketId and getData. It hands those to the
 * callback in one batch, then walks every distinct bucket ID and delivers the other non-empty
 * folders in batches of ten. The path-based queries share one LIKE pair that keeps files directly
 * inside a folder and drops files in its subfolders.
 */
package com.renvozo.mcamera.album.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageProvider {
    /**
     * Folder names relative to the external storage root; initBucket probes them in a fixed order,
     * and that order is the order the first batch shows.
     */
    private static final String POMELO = "POMELO";
    private static final String BEAUTYPLUS = "BeautyPlus";
    private static final String MTXX = "MTXX";
    private static final String MYXJ = "MYXJ";
    private static final String MTGIF = "MTGIF";
    private static final String MTTT = "MTTT";
    private static final String CAMERA_PATH1 = "DCIM/Camera";// 原生相机目录
    private static final String CAMERA_PATH2 = "Camera";// 原生相机目录
    private static final String DCIM = "DCIM";// 原生相机目录
    
    /**
     * isNeedStopThread is polled once before each scanned bucket row; addAndShowDirs receives each
     * batch, and its last call may pass null.
     */
    public interface ProviderCallBack {
	
	public boolean isNeedStopThread();
	
	public void addAndShowDirs(List<BucketInfo> dirs);
    };
    
    /**
     * 初始化图片目录相关信息
     * 
     * @param applicationContext
     *            应用全局context
     * @param providerCallBack
     *            回调接口
     */
    public static void initBucket(Context applicationContext,
	    ProviderCallBack providerCallBack) {
	// Collects the fixed folders for the first callback; bucketIds remembers their IDs so the full
	// scan below skips them.
	List<BucketInfo> cacheInThread = new ArrayList<BucketInfo>();
	List<String> bucketIds = new ArrayList<String>();
	
	BucketInfo itemTemp;
	
	// A null result means no image row lies directly in that folder. Fixed folders are added even
	// when their count is 0.
	itemTemp = getBucketInfoFromSD(POMELO, applicationContext); // 先添加POMELO目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	itemTemp = getBucketInfoFromSD(BEAUTYPLUS, applicationContext); // 添加BeautyPlus目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	
	itemTemp = getBucketInfoFromSD(CAMERA_PATH1, applicationContext); // 添加原生目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	
	itemTemp = getBucketInfoFromSD(CAMERA_PATH2, applicationContext); // 添加原生目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	
	itemTemp = getBucketInfoFromSD(DCIM, applicationContext); // 添加原生目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	
	itemTemp = getBucketInfoFromSD(MTXX, applicationContext); // 添加MTXX目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	
	itemTemp = getBucketInfoFromSD(MYXJ, applicationContext); // 添加MYXJ目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	
	itemTemp = getBucketInfoFromSD(MTGIF, applicationContext); // 添加MTGIF目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	
	itemTemp = getBucketInfoFromSD(MTTT, applicationContext); // 添加MTTT目录
	if (itemTemp != null) {
	    cacheInThread.add(itemTemp);
	    bucketIds.add(itemTemp.getDirID());
	}
	
	// The first batch is sent only if at least one fixed folder resolved.
	if (!cacheInThread.isEmpty()) {
	    providerCallBack.addAndShowDirs(cacheInThread);
	}
	
	cacheInThread = null;
	
	BucketInfo mItem;
	
	Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	// The DISTINCT keyword inside the projection makes each bucket ID appear once, in ascending
	// order.
	String[] projection = { "DISTINCT bucket_id" };
	String sortOrder = "bucket_id ASC";
	
	ContentResolver mContentResolver = applicationContext
		.getContentResolver();
	final Cursor mCursor = mContentResolver.query(CONTENT_URI, projection,
		null, null, sortOrder);
	// Countdown until the next batch is due. For example, 23 new folders give calls with 10, 10
	// and then 3 entries.
	int numCache = 10;
	// With no cursor or no rows, the method returns without sending any folder from the scan.
	if (mCursor == null
		|| (mCursor != null && !mCursor.moveToFirst())) {
	    if (mCursor != null) {
		mCursor.close();
	    }
	    return;
	}
	mCursor.moveToFirst();
	// 每凑够10个目录回调一次
	while (!mCursor.isAfterLast() && !providerCallBack.isNeedStopThread()) {
	    // Skips buckets already delivered in the first batch. Each new bucket costs one more query
	    // in getData.
	    if (bucketIds == null
		    || !bucketIds.contains(mCursor.getString(mCursor
			    .getColumnIndex("bucket_id")))) {
		mItem = getData(applicationContext, mCursor.getString(mCursor
			.getColumnIndex("bucket_id")));
		// Unlike the fixed folders, scanned folders need at least one non-wbmp image.
		if (mItem != null && mItem.getDirItemNum() > 0) {
		    if (cacheInThread == null) {
			cacheInThread = new ArrayList<BucketInfo>(numCache);
		    }
		    cacheInThread.add(mItem);
		    numCache--;
		    // When ten are collected they are sent, and the list and counter start over.
		    if (numCache == 0) {
			providerCallBack.addAndShowDirs(cacheInThread);
			cacheInThread = null;
			numCache = 10;
		    }
		}
	    }
	    mCursor.moveToNext();
	}
	// Sends what is left. This is null when no new folder was found or when the total was an exact
	// multiple of ten.
	providerCallBack.addAndShowDirs(cacheInThread);
	mCursor.close();
    }
    
    /**
     * 根据给定的相册ID寻找到的相册目录信息（图片数量，显示图片路径，相册目录名）实体
     * 
     * @param context
     * @param bucket_id
     * @return 存有相册目录信息（图片数量，显示图片路径，相册目录名）实体的BucketInfo
     */
    private static BucketInfo getData(Context context, String bucket_id) {
	// getBucketInfoFromSD passes null here when the folder has no bucket ID, so no entry is built.
	if (bucket_id == null) {
	    return null;
	}
	Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	String[] projection = { "bucket_display_name", "_data" };
	// Counts only images in this bucket that are not of the wbmp MIME type.
	String selection = "bucket_id =? and mime_type!=?";
	String[] selectionArgs = { String.valueOf(bucket_id),
		"image/vnd.wap.wbmp" };
	// Sorted by descending _id, so the first row, the highest _id, supplies the name and the
	// preview path.
	String sortOrder = "_id DESC";
	Cursor cur = context.getContentResolver().query(CONTENT_URI,
		projection, selection, selectionArgs, sortOrder);
	BucketInfo mItem = new BucketInfo();
	mItem.setDirID(bucket_id);
	// On an empty result the entry still comes back, with count 0 and a null name and path.
	mItem.setDirItemNum(cur.getCount());
	if (cur.moveToFirst()) {
	    mItem.setDirName(cur.getString(cur
		    .getColumnIndex("bucket_display_name")));
	    mItem.setPicPath(cur.getString(cur.getColumnIndex("_data")));
	    mItem.setLastModified(-1);
	}
	cur.close();
	return mItem;
    }
    
    /**
     * 根据SD卡路径得到 相册目录信息（图片数量，显示图片路径，相册目录名）实体BucketInfo
     * 
     * @param dirName
     *            相册目录名称
     * @param context
     * @return 存有相册目录信息（图片数量，显示图片路径，相册目录名）实体的BucketInfo
     */
    public static BucketInfo getBucketInfoFromSD(String dirName, Context context) {
	String SDcardPath = Environment.getExternalStorageDirectory()
		.toString();
	// For example, a storage root of /storage/emulated/0 and "DCIM/Camera" give
	// /storage/emulated/0/DCIM/Camera.
	String path = SDcardPath + File.separator + dirName;
	String bucket_id = bucketPath2BucketId(path, context);
	return getData(context, bucket_id);
    }
    
    /**
     * 将bucketpath形式转换为bucketid形式
     * 
     * @param path
     *            相册路径
     * @param mContext
     *            应用全局context
     * @return 相册ID
     */
    @SuppressWarnings("deprecation")
    public static String bucketPath2BucketId(String path, Context mContext) {
	ContentResolver cr = mContext.getContentResolver();
	String[] projection = { ImageColumns.BUCKET_ID }; // 暂只需要bucket id,若需要bucket
							   // name 等其他字段，请查看
							   // ImageColumns的定义
	Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection,
		MediaColumns.DATA + " like ? and " + MediaColumns.DATA
			+ " not like ?",
		new String[] { path + "/%", path + "/%/%" },
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
	// Returns the first non-empty bucket ID in the display-name order. It returns null when the
	// cursor is null or no row has one.
	if (cursor != null) {
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
		String bucket_id = cursor.getString(cursor
			.getColumnIndex(ImageColumns.BUCKET_ID));
		if (!TextUtils.isEmpty(bucket_id)) {
		    cursor.close();
		    return bucket_id;
		}
		cursor.moveToNext();
	    }
	    cursor.close();
	}
	return null;
    }
    
    /**
     * 通过相册id 得一个相册内所有图片的信息实体 List<ImageInfo> 并返回，
     * 
     * @param context
     * @param bucket_id
     *            相册id 当id为null 返回空。
     * @return 返回存有一个相册内所有图片的信息实体ImageInfo的List<ImageInfo>
     */
    public static List<ImageInfo> initData(Context context, String bucket_id) {
	// A null bucket ID gives null, not an empty list.
	if (bucket_id != null) {
	    List<ImageInfo> mThumbs = new ArrayList<ImageInfo>();
	    ImageInfo image;
	    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    String[] projection = { "_id", "_data", "date_added" };// date_added图片的创建日期（插入到MediaStore的日期）
	    String selection = "bucket_id =? and mime_type!=?";
	    String[] selectionArgs = { String.valueOf(bucket_id),
		    "image/vnd.wap.wbmp" };
	    String sortOrder = "_id DESC";
	    Cursor cur = context.getContentResolver().query(uri, projection,
		    selection, selectionArgs, sortOrder);
	    
	    // Each row becomes an entry whose Uri is the table Uri plus _id. Rows run newest _id first
	    // because of the sort order above.
	    cur.moveToFirst();
	    while (!cur.isAfterLast()) {
		image = new ImageInfo();
		image.setImageUri(ContentUris.withAppendedId(uri, cur.getLong(cur
			.getColumnIndex("_id"))));
		image.setImagePath(cur.getString(cur.getColumnIndex("_data")));
		// The MediaStore _id doubles as the sort factor.
		image.setSortFactor(cur.getLong(cur.getColumnIndex("_id")));
		mThumbs.add(image);
		cur.moveToNext();
	    }
	    cur.close();
	    return mThumbs;
	}
	return null;
    }
    
    /**
     * 通过相册路径 得一个相册内所有图片的信息实体 List<ImageInfo> 并返回，
     * 
     * @param context
     * @param path
     *            相册路径 当path为null 返回空。
     * @return 返回存有一个相册内所有图片的信息实体ImageInfo的List<ImageInfo>
     */
    @SuppressWarnings("deprecation")
    public static List<ImageInfo> initDataByPath(Context context, String path) {
	if (path != null) {
	    List<ImageInfo> mThumbs = new ArrayList<ImageInfo>();
	    ImageInfo image;
	    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    String[] projection = { "_id", "_data", "date_added" };// date_added图片的创建日期（插入到MediaStore的日期）
	    ContentResolver cr = context.getContentResolver();
	    // Uses the same direct-children LIKE pair as bucketPath2BucketId. It has no MIME filter
	    // and sorts by bucket display name, not by _id.
	    Cursor cur = cr.query(
		    Media.EXTERNAL_CONTENT_URI,
		    projection,
		    MediaColumns.DATA + " like ? and " + MediaColumns.DATA
			    + " not like ?",
		    new String[] { path + "/%", path + "/%/%" },
		    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
	    
	    cur.moveToFirst();
	    while (!cur.isAfterLast()) {
		image = new ImageInfo();
		image.setImageUri(ContentUris.withAppendedId(uri, cur.getLong(cur
			.getColumnIndex("_id"))));
		image.setImagePath(cur.getString(cur.getColumnIndex("_data")));
		image.setSortFactor(cur.getLong(cur.getColumnIndex("_id")));
		mThumbs.add(image);
		cur.moveToNext();
	    }
	    cur.close();
	    return mThumbs;
	}
	return null;
    }
    
    /**
     * Reads the first column, DATA, of the first row that the content Uri returns. It gives null
     * for a null Uri or an empty result.
     */
    public static String getImagePath(Context context, Uri contentUri) {
	if (contentUri != null) {
	    Cursor cursor = null;
	    String[] proj = { Media.DATA };
	    cursor = context.getContentResolver().query(contentUri, proj, null,
		    null, null);
	    if (cursor.moveToFirst()) {
		String value = cursor.getString(0);
		cursor.close();
		return value;
	    }
	    cursor.close();
	}
	return null;
    }
    
    /***
     * 获取最新图片
     * null或image null都表示没有图片
     * 
     * @param context
     * @param path
     * @return 最新图片，没有时返回null
     */
    @SuppressWarnings("deprecation")
    public static ImageInfo getLastImagePath(Context context, String path) {
	ImageInfo image = null;
	ContentResolver cr = context.getContentResolver();
	Cursor cursor = null;
	// The projection puts MAX(date_modified) beside the plain columns. Only the first row of the
	// result is read.
	String[] projection = { "_id", ImageColumns.DATA,
		MediaColumns.DATE_MODIFIED, "MAX(date_modified)" };
	cursor = cr.query(
		Media.EXTERNAL_CONTENT_URI,
		projection,
		MediaColumns.DATA + " like ? and " + MediaColumns.DATA
			+ " not like ?",
		new String[] { path + "/%", path + "/%/%" },
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
	if (cursor == null) {
	    return null;
	}
	// Only the path and the sort factor (_id) are set here, and the Uri stays null. With no row
	// the method returns null.
	if (cursor.moveToFirst()) {
	    image = new ImageInfo();
	    image.setImagePath(cursor.getString(cursor
		    .getColumnIndex(ImageColumns.DATA)));
	    image.setSortFactor(cursor.getLong(cursor
		    .getColumnIndex(ImageColumns._ID)));
	    cursor.moveToNext();
	}
	cursor.close();
	return image;
    }
    
    public static int deleteImage(Context context, String path) {
	Log.d("dev log", "path--" + path);
	ContentResolver cr = context.getContentResolver();
	// Matches the DATA column exactly against the given path, so only the rows for that exact file
	// path are removed.
	String where = MediaStore.Images.ImageColumns.DATA + " =? ";
	String[] selectionArgs = { path };
	// Returns the number of deleted MediaStore rows and logs the path and the result under the tag
	// "dev log".
	int result = cr.delete(Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
	Log.d("dev log", "result--" + result);
	return result;
    }
}
