/*
 * Drives a MediaPlayer that renders onto this view's SurfaceTexture. The texture callback creates
 * the Surface. start() opens the path asynchronously once both a path and a surface exist, and
 * onPrepared marks the player ready. A later start() plays it and posts progress reports on the
 * view's handler. mMediaPlayer and mPrepared together gate play, pause, stop and seek.
 * stopPlayback, called on a path change, an error or the surface's destruction, resets both.
 */
package com.renvozo.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * The video surface of VideoPlayerView: plays one file through a MediaPlayer on its texture and
 * reports preparing, start, progress, end and errors to its listener.
 */
public class MediaTextureView extends TextureView implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "MediaTextureView";
	/**
	 * Milliseconds between progress reports while playing.
	 */
	private static final int PROGRESS_INTERVAL = 200;

	private MediaPlayerListener mListener;
	private OnReleaseListener mOnReleaseListener;
	private MediaPlayer mMediaPlayer;
	private Surface mSurface;
	private String mPath;
	private boolean mPrepared;

	/**
	 * Reposts itself only while playing, so a pause or the end of the video ends the chain on its
	 * own; the next start() posts it again.
	 */
	private final Runnable mProgressUpdate = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				if (mListener != null) {
					mListener.onVideoProgressChange(mMediaPlayer.getCurrentPosition());
				}
				postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public MediaTextureView(Context context) {
		super(context);
		setSurfaceTextureListener(this);
	}

	public MediaTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setListener(MediaPlayerListener listener) {
		mListener = listener;
	}

	public void setOnReleaseListener(OnReleaseListener listener) {
		mOnReleaseListener = listener;
	}

	/**
	 * Another path drops the player of the old one; the next start() opens the new one.
	 */
	public void setVideoPath(String path) {
		// A null-safe comparison: a change from or to null also counts, while the same path keeps
		// the current player.
		if (path == null ? mPath != null : !path.equals(mPath)) {
			stopPlayback();
		}
		mPath = path;
	}

	/**
	 * Plays a prepared video; otherwise opens the path, and onVideoPrepared follows once the
	 * player is ready. Without a surface yet, nothing opens until it is available.
	 */
	public void start() {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.start();
			if (mListener != null) {
				mListener.onVideoStartPlay(mMediaPlayer.getDuration());
			}
			// Removing before posting keeps repeated start() calls from running two chains, which
			// would double the report rate.
			removeCallbacks(mProgressUpdate);
			post(mProgressUpdate);
		} else if (mMediaPlayer == null && mPath != null && mSurface != null) {
			openVideo();
		}
	}

	private void openVideo() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.setSurface(mSurface);
			// Returns at once; onPrepared or onError follows on the player's callback.
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "cannot open " + mPath, e);
			// An open failure takes the same path as a player error: the player is released and
			// the listener decides whether it was handled.
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	public void pause() {
		if (isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.stop();
			// A stopped MediaPlayer must be prepared again before playing, so it counts as
			// unprepared; start() then does nothing until stopPlayback releases it.
			mPrepared = false;
		}
	}

	/**
	 * Releases the player; the path stays for the next start().
	 */
	public void stopPlayback() {
		removeCallbacks(mProgressUpdate);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
	}

	public void seekTo(int msec) {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.seekTo(msec);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mListener != null) {
			mListener.onVideoPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the progress chain at once instead of waiting for its next isPlaying check.
		removeCallbacks(mProgressUpdate);
		if (mListener != null) {
			mListener.onVideoEnd(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayback();
		// The listener's answer is returned to MediaPlayer as whether the error was handled; with
		// no listener it is false.
		return mListener != null && mListener.onError(mp, what, extra);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Only the surface is stored: a path that is already set is not opened here, and the
		// listener is told so that it can call start().
		mSurface = new Surface(surface);
		if (mListener != null) {
			mListener.onSurfaceTextureAvailable();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	/**
	 * The surface is gone: the player goes with it, and the release listener is told.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		stopPlayback();
		mSurface.release();
		mSurface = null;
		if (mOnReleaseListener != null) {
			mOnReleaseListener.onRelease();
		}
		// True tells TextureView that it may release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	public interface MediaPlayerListener {
		void onVideoPrepared();

		void onVideoStartPlay(int duration);

		void onVideoProgressChange(int currentTimer);

		void onVideoEnd(MediaPlayer mp);

		void onSurfaceTextureAvailable();

		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnReleaseListener {
		void onRelease();
	}
}
