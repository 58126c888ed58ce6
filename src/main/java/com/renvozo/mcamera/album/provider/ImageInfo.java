/*
 * Image entry holding a MediaStore content Uri and a file path; getLastImagePath fills only the
 * path and sort factor, so the Uri can be null.
 */
package com.renvozo.mcamera.album.provider;

/**
 * @file ImageInfo.java
 * 
 * 
 * @desc 图片实体类
 */
public class ImageInfo extends MediaInfo {
    /** 图片的Uri */
    private android.net.Uri mImageUri;
    /** 图片的路径 */
    private String mImagePath;
    
    @Override
    public android.net.Uri getImageUri() {
	return mImageUri;
    }
    
    public void setImageUri(android.net.Uri uri) {
	this.mImageUri = uri;
    }
    
    @Override
    public String getImagePath() {
	return mImagePath;
    }
    
    public void setImagePath(String imagePath) {
	this.mImagePath = imagePath;
    }
}
