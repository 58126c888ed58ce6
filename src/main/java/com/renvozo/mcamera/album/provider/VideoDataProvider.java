/*
 * Reads video lists, the newest video and bucket IDs from the external MediaStore video table, and
 * deletes video rows. The list methods build a VideoEntity from each row and set its _id as the
 * sort factor and the table Uri plus _id as its Uri. The path-based methods use the same LIKE pair
 * as ImageProvider, which keeps only files directly inside the folder. getVideosByPath and
 * getLastVideoPath take a folder path, while getVideos takes a bucket ID such as the one
 * bucketPath2BucketId returns.
 */
package com.renvozo.mcamera.album.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class VideoDataProvider {
	private static final String TAG = VideoDataProvider.class.getSimpleName();
    /** 过滤格式 */
    private static final String SUPPORT_FORMAT = "('video/mp4','video/3gp','video/3gpp')";
    /**
     * 通过相册id 得一个相册内所有视频经过过滤格式的信息实体 List<VideoEntity> 并返回，
     * 
     * @param context
     * @param bucket_id
     *            相册id 当id为null 返回空。
     * @return 返回存有一个相册内所有视频的信息实体VideoEntity的List<VideoEntity>
     */
	public static ArrayList<VideoEntity> getVideos(Context context, String bucket_id) {
		// A null bucket ID gives null; any other ID gives a list, possibly empty.
		if (bucket_id != null) {
			ArrayList<VideoEntity> mThumbs = null;
			VideoEntity video;
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			Cursor cur = null;
			try {
				// The list is built before the query, so a failure still returns a non-null,
				// possibly partial list.
				mThumbs = new ArrayList<>();
				// The MIME filter is written into the SQL string. For example, video/3gpp passes
				// and video/webm is left out.
				String selection = "bucket_id=?"
						+ " and mime_type in " + SUPPORT_FORMAT;
				String[] selectionArgs = { bucket_id };
				String sortOrder = "_id DESC";
				// A null projection fetches all columns, and each column is then found by name
				// with getColumnIndexOrThrow.
				cur = context.getContentResolver().query(uri, null, selection,
						selectionArgs, sortOrder);

				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					int id = cur.getInt(cur.getColumnIndexOrThrow(Video.Media._ID));
					String title = cur.getString(cur.getColumnIndexOrThrow(Video.Media.TITLE));
					String album = cur.getString(cur.getColumnIndexOrThrow(Video.Media.ALBUM));
					String artist = cur.getString(cur.getColumnIndexOrThrow(Video.Media.ARTIST));
					String display_name = cur.getString(cur.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME));
					String mime_type = cur.getString(cur.getColumnIndexOrThrow(Video.Media.MIME_TYPE));
					String path = cur.getString(cur.getColumnIndexOrThrow(Video.Media.DATA));
					// Duration is read as an int and widened to long.
					long duration = cur.getInt(cur.getColumnIndexOrThrow(Video.Media.DURATION));
					long size = cur.getLong(cur.getColumnIndexOrThrow(Video.Media.SIZE));
					video = new VideoEntity(id, title, album, artist,
							display_name, mime_type, path, size, duration);
					video.setSortFactor(cur.getLong(cur.getColumnIndexOrThrow(Video.Media._ID)));
					video.setImageUri(ContentUris.withAppendedId(uri, cur
							.getLong(cur.getColumnIndex("_id"))));
					mThumbs.add(video);
					cur.moveToNext();
				}
			} catch (Throwable e) {
				// 查询出错时返回已读取到的结果
			}finally {
				if (null != cur) {
					cur.close();
				}
			}
			// After a thrown error, this holds only the videos read before it.
			return mThumbs;
		}
		return null;
	}

	/**
	 * 根据相册路径,获取相册下面的视频
	 * 
	 * @param context
	 * @param path
	 * @return 相册下的视频列表，path为null时返回null
	 */
	public static ArrayList<VideoEntity> getVideosByPath(Context context,
			String path) {
		// There is no MIME filter here, and rows are ordered by title.
		if (path != null) {
			ArrayList<VideoEntity> mThumbs = null;
			VideoEntity video;
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			Cursor cur = null;
			try {
				mThumbs = new ArrayList<>();
				ContentResolver cr = context.getContentResolver();
				cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
						MediaColumns.DATA + " like ? and " + MediaColumns.DATA
								+ " not like ?",
						new String[] { path + "/%", path + "/%/%" },
						Video.Media.TITLE);

				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					int id = cur.getInt(cur.getColumnIndexOrThrow(Video.Media._ID));
					String title = cur.getString(cur.getColumnIndexOrThrow(Video.Media.TITLE));
					String album = cur.getString(cur.getColumnIndexOrThrow(Video.Media.ALBUM));
					String artist = cur.getString(cur.getColumnIndexOrThrow(Video.Media.ARTIST));
					String display_name = cur.getString(cur.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME));
					String mime_type = cur.getString(cur.getColumnIndexOrThrow(Video.Media.MIME_TYPE));
					String path_data = cur.getString(cur.getColumnIndexOrThrow(Video.Media.DATA));
					long duration = cur.getInt(cur.getColumnIndexOrThrow(Video.Media.DURATION));
					long size = cur.getLong(cur.getColumnIndexOrThrow(Video.Media.SIZE));
					video = new VideoEntity(id, title, album, artist,
							display_name, mime_type, path_data, size, duration);
					video.setSortFactor(cur.getLong(cur.getColumnIndexOrThrow(Video.Media._ID)));
					video.setImageUri(ContentUris.withAppendedId(uri, cur
							.getLong(cur.getColumnIndex("_id"))));
					mThumbs.add(video);
					cur.moveToNext();
				}
			} catch (Throwable e) {
				// 查询出错时返回已读取到的结果
			}finally {
				if (null != cur) {
					cur.close();
				}
			}
			return mThumbs;
		}
		return null;
	}

	/**
	 * 删除系统相册视频文件
	 * 
	 * @param context
	 * @param path
	 * @return 删除的记录数
	 */
	public static int deleteVideo(Context context, String path) {
		Log.d("dev log", "path--" + path);
		ContentResolver cr = context.getContentResolver();
		// Exact match on DATA, so only rows for that exact file path are deleted. The count is
		// returned and logged.
		String where = MediaColumns.DATA + " =? ";
		String[] selectionArgs = { path };
		int result = cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				where, selectionArgs);
		Log.d("dev log", "result--" + result);
		return result;
	}

	/**
	 * 获取最新视频文件
	 * 
	 * @param context
	 * @param path
	 * @return 最新视频，没有时返回null
	 */
	public static VideoEntity getLastVideoPath(Context context, String path) {
		VideoEntity video = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		// The projection adds MAX(date_modified) beside the plain columns. Only the first row of
		// the result is read.
		String[] projection = { Video.Media._ID, MediaColumns.DATA,
				Video.Media.DATE_MODIFIED, "MAX(date_modified)" };
		cursor = cr.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection,
				MediaColumns.DATA + " like ? and " + MediaColumns.DATA
						+ " not like ?",
				new String[] { path + "/%", path + "/%/%" },
				MediaStore.Video.Media.TITLE);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst()) {
			// The no-argument constructor is used, and only the path and the _id sort factor are
			// set. With no row the method returns null.
			video = new VideoEntity();
			video.setPath(cursor.getString(cursor
					.getColumnIndex(ImageColumns.DATA)));
			video.setSortFactor(cursor.getLong(cursor
					.getColumnIndexOrThrow(ImageColumns._ID)));
			cursor.moveToNext();
		}
		cursor.close();
		return video;
	}

	/**
	 * Same lookup as the image version, but run on the video table and ordered by title. It
	 * returns the first non-empty bucket ID, or null when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static String bucketPath2BucketId(String path, Context mContext) {
		ContentResolver cr = mContext.getContentResolver();
		String[] projection = { ImageColumns.BUCKET_ID }; // 暂只需要bucket id,若需要bucket
															// name
															// 等其他字段，请查看
															// ImageColumns的定义
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
				MediaColumns.DATA + " like ? and " + MediaColumns.DATA
						+ " not like ?",
				new String[] { path + "/%", path + "/%/%" },
				Video.Media.TITLE);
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

}
