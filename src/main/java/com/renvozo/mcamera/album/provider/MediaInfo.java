/*
 * Abstract base for image and video entries. It stores a sort factor, which the providers set to
 * the MediaStore _id, and leaves the path and Uri to subclasses.
 */
package com.renvozo.mcamera.album.provider;

import android.net.Uri;

/**
 * @file MediaInfo.java
 * 
 * 
 * @desc 照片、视频基类
 */
public abstract class MediaInfo {
    /**
     * Every provider method shown fills this with the row's _id.
     */
    private long sortFactor;
    
    public void setSortFactor(long sortFactor) {
	this.sortFactor = sortFactor;
    }
    
    public long getSortFactor() {
	return sortFactor;
    }
    
    /**
     * 返回图片path
     * 
     * @return String
     */
    public abstract String getImagePath();
    
    /**
     * 返回图片Uri
     * 
     * @return Uri
     */
    public abstract Uri getImageUri();
}
