/*
 * Carries one video's media-store fields as a MediaInfo for the album. The full constructor fills
 * every field except the uri, which setImageUri supplies later. The empty constructor leaves all
 * fields at their defaults, to be filled through the setters.
 */
package com.renvozo.mcamera.album.provider;

import android.net.Uri;

/**
 * @desc 视频实体类
 */
public class VideoEntity extends MediaInfo {
    private int mId;
    private String mTitle;
    private String mAlbum;
    private String mArtist;
    private String mDisplayName;
    private String mMimeType;
    private String mPath;
    private long mSize;
    /** 时长，毫秒 */
    private long mDuration;
    private Uri mUri;

    public VideoEntity() {
    }

    public VideoEntity(int id, String title, String album, String artist, String displayName,
	    String mimeType, String path, long size, long duration) {
	mId = id;
	mTitle = title;
	mAlbum = album;
	mArtist = artist;
	mDisplayName = displayName;
	mMimeType = mimeType;
	mPath = path;
	mSize = size;
	mDuration = duration;
    }

    public void setPath(String path) {
	mPath = path;
    }

    public long getDuration() {
	return mDuration;
    }

    public void setImageUri(Uri uri) {
	mUri = uri;
    }

    /**
     * The image path the album asks for is the video file's own path.
     */
    @Override
    public String getImagePath() {
	return mPath;
    }

    @Override
    public Uri getImageUri() {
	return mUri;
    }
}
