/*
 * Plain holder for one image folder's data: item count, preview image path, display name, bucket
 * ID, folder path and a last-modified value. ImageProvider fills it and passes lists of it to the
 * callback.
 */
package com.renvozo.mcamera.album.provider;

/**
 * @file BucketInfo.java
 * 
 * 
 * @desc 图片目录实体类
 */
public class BucketInfo {
    /** 目录里的图片数量 */
    private int mDirItemNum;
    /** 目录里用于显示缩略图的图片 */
    private String mPicPath;
    /** 目录的名称 */
    private String mDirName;
    /** ID ,用于标识同名目录 */
    private String mDirID;
    /** 目录的路径 */
    private String mDirPath;
    /** 目录的最后修改时间 */
    private long mLastModified;
    
    /**
     * The count comes from ImageProvider.getData and leaves out wbmp images; initBucket drops
     * scanned folders whose count is 0.
     */
    public int getDirItemNum() {
	return mDirItemNum;
    }
    
    public void setDirItemNum(int dirItemNum) {
	this.mDirItemNum = dirItemNum;
    }
    
    public String getPicPath() {
	return mPicPath;
    }
    
    public void setPicPath(String picPath) {
	this.mPicPath = picPath;
    }
    
    public String getDirName() {
	return mDirName;
    }
    
    public void setDirName(String dirName) {
	this.mDirName = dirName;
    }
    
    public String getDirID() {
	return mDirID;
    }
    
    public void setDirID(String dirID) {
	this.mDirID = dirID;
    }
    
    public String getDirPath() {
	return mDirPath;
    }
    
    public void setDirPath(String dirPath) {
	this.mDirPath = dirPath;
    }
    
    /**
     * ImageProvider.getData sets this to -1 only when the folder has at least one row; otherwise
     * it keeps the default 0.
     */
    public long getLastModified() {
	return mLastModified;
    }
    
    public void setLastModified(long lastModified) {
	this.mLastModified = lastModified;
    }
}
