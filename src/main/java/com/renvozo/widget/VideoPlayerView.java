/*
 * Wraps a MediaTextureView and a ProgressBar into a player view. mPlayState records the intended
 * state (playing, paused or stopped), apart from the player's real state, and the MediaTextureView
 * callbacks read it. Once a video is prepared, playback starts only when the screen is on and the
 * state is PLAYING. If the state is PAUSED when playback starts, the player is paused at once. The
 * progress bar doubles as the saved position: it follows playback only while PLAYING, and each
 * prepare seeks to its value. A release of the texture view resets the player through initView.
 */
package com.renvozo.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvozo.mobile.meituautodyne.R;

public class VideoPlayerView extends RelativeLayout implements MediaTextureView.MediaPlayerListener {
	/**
	 * These values only tell the states apart; their order has no meaning.
	 */
	private static final int PLAY_STATE_PAUSED = 3; // 暂停
	private static final int PLAY_STATE_PLAYING = 1; // 正在播放
	private static final int PLAY_STATE_STOP = 2; // 停止
	private Context context;
	private MediaTextureView mediaPlayerView;
	private OnPreparedListener onPreparedListener;
	private ProgressBar progressBar;

	/**
	 * isPrepared is set in onVideoPrepared and cleared by initView and onError.
	 */
	private boolean isClickPause, isPrepared;
	private boolean mLooperPlay;
	
	/**
	 * Set by onError and cleared by every start path.
	 */
	private boolean mErrored;
	
	private int mPlayState;

	private String mUrl;
	/**
	 * Time of the last isProcessing call, in milliseconds.
	 */
	private long mLastProcessingTime;

	/**
	 * getVideoPosition returns this same array, so callers share it.
	 */
	private float[] position;

	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	
	@SuppressWarnings("unused")
	private String TAG="MPMediaPlayer";


	public VideoPlayerView(Context context) {
		super(context);
		mLooperPlay = false;
		mPlayState = PLAY_STATE_STOP;
		position = new float[2];
		this.context = context;
		createView();

	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLooperPlay = false;
		mPlayState = PLAY_STATE_STOP;
		position = new float[2];
		this.context = context;
		createView();
	}

	private void createView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.video_player_view, null);
		mediaPlayerView = (MediaTextureView) view
				.findViewById(R.id.media_videoview);
		 
		mediaPlayerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
		mediaPlayerView.setListener(this);
		// When the texture view releases its player, initView stops playback and clears
		// isPrepared.
		mediaPlayerView.setOnReleaseListener(new MediaTextureView.OnReleaseListener() {

			@Override
			public void onRelease() {
				initView();
			}
		});
		progressBar = (ProgressBar) view
				.findViewById(R.id.media_playing_progress);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(view, params);
	}

	/**
	 * 设置videoviewplayer 是否支持循环播放
	 * 
	 * @param isLooperPlay
	 *            是否循环播放
	 */
	public void setLooperPlay(boolean isLooperPlay) {
		this.mLooperPlay = isLooperPlay;
	}

	public void initView() {
		if (mediaPlayerView != null) {
			mediaPlayerView.stopPlayback();
			isPrepared = false;
		}
	}

	public void stop() {
		// With STOP set, onVideoProgressChange leaves the bar alone and onVideoPrepared will not
		// start playback.
		mPlayState = PLAY_STATE_STOP;
		mediaPlayerView.stop();
		initView();
	}

	public void setVideoPath(String url) {
		// Another video starts at its beginning, not where the bar stood for the last one.
		if (!TextUtils.equals(url, mUrl)) {
			progressBar.setProgress(0);
		}
		mUrl = url;
	}

	public String getVideoPath() {
		return mUrl;
	}
	
	public void startPlay() {
		mPlayState = PLAY_STATE_PLAYING;
		mErrored = false;
		// The path is loaded again on each call, so playback is prepared afresh.
		mediaPlayerView.setVideoPath(mUrl);
		mediaPlayerView.start();
		if (mediaPlayerView.getVisibility() != View.VISIBLE) {
			mediaPlayerView.setVisibility(View.VISIBLE);
		}
	}
	
	public void play() {
		mPlayState = PLAY_STATE_PLAYING;
		mErrored = false;
		// Does not load a path; it resumes whatever the texture view already holds.
		mediaPlayerView.start();
		if (mediaPlayerView.getVisibility() != View.VISIBLE) {
			mediaPlayerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads with state PAUSED, so the prepared video is not started and stays at the bar's
	 * position until play().
	 */
	public void playAndPause() {
		if (mediaPlayerView != null) {
			mPlayState = PLAY_STATE_PAUSED;
			mediaPlayerView.setVideoPath(mUrl);
			mediaPlayerView.start();
		}
	}

	public void prepareStart(boolean start) {

		// Starts the player when asked and seeks to the bar's last value, so a re-prepared video
		// resumes where the bar stood.
		if (start) {
			mediaPlayerView.start();
		}
		if (progressBar!=null) {
			// The bar's value becomes the resume point, e.g. a bar at 5000 seeks to 5000 ms and
			// sets the bar to 5000 again.
			seekTo(progressBar.getProgress());
		}

	}

	@Override
	public void onVideoPrepared() {
		PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);  
		boolean isScreenOn = pm.isScreenOn();
		// Example: a video prepared after the screen turned off, or while PAUSED, is only sought
		// and not started.
		if (isScreenOn && mPlayState == PLAY_STATE_PLAYING) {
			prepareStart(true);
		} else {
			prepareStart(false);
		}

		// Marked prepared after the seek and before the listener runs, so the listener sees the
		// resumed position.
		isPrepared = true;
		if (onPreparedListener != null) {
			onPreparedListener.onPrepared(mediaPlayerView.getMediaPlayer());
		}
	}

	@Override
	public void onVideoStartPlay(int duration) {
		if (mPlayState == PLAY_STATE_PAUSED && mediaPlayerView != null) {
			// This carries out playAndPause's intent: playback started only so the video loads,
			// and it stops at once.
			mediaPlayerView.pause();
		}
		// The bar's range is the video duration, in the same units as the progress and seek
		// values.
		progressBar.setMax(duration);

	}

	@Override
	public void onVideoProgressChange(int currentTimer) {
		// While paused or stopped the bar keeps its last value, which prepareStart later seeks to.
		if (mPlayState == PLAY_STATE_PLAYING) {
			progressBar.setProgress(currentTimer);
			}
		}
	

	@Override
	public void onVideoEnd(MediaPlayer mp) {
		// The completion listener runs before any looping restart.
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(mp);
		}
		// Looping plays the path again from its beginning, with state PLAYING.
		if (mLooperPlay) {
			mPlayState = PLAY_STATE_PLAYING;
			mErrored = false;
			mediaPlayerView.setVideoPath(mUrl);
			mediaPlayerView.start();
		}
	}

	public static interface OnPreparedListener {
		public void onPrepared(MediaPlayer mp);
	}

	@Override
	public void onSurfaceTextureAvailable() {
		if (onSurfaceListener != null) {
			onSurfaceListener.onSurfaceTextureAvailable();
		}
	}

	private OnSurfaceListener onSurfaceListener;

	public void setOnSurfaceListener( OnSurfaceListener l) {
		this.onSurfaceListener = l;
	}

	public static interface OnSurfaceListener {

		void onSurfaceTextureAvailable();

	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false reports the error as not handled to the caller.
		isPrepared = false;
		mErrored = true;
		return false;
	}

	public boolean pause() {
		boolean pause = true;
		// The state becomes PAUSED even when nothing is playing, so a later prepare won't
		// auto-start. Returns false only when the view exists but is not playing.
		mPlayState = PLAY_STATE_PAUSED;
		if (mediaPlayerView != null) {
			if (isPlaying()) {
				mediaPlayerView.pause();
			} else {
				pause = false;
			}
		}
		return pause;
	}

	/**
	 * mPlayState is left unchanged; if nothing is playing, the player is stopped through initView
	 * instead.
	 */
	public boolean pauseOrStop() {
		boolean isPause = false;
		if (isPlaying()) {
			isPause = true;
			mediaPlayerView.pause();
		} else {
			isPause = false;
			initView();
		}
		return isPause;
	}

	public boolean isPlaying() {
		if (mediaPlayerView == null) {
			return false;
		} else {
			return mediaPlayerView.isPlaying();
		}
	}
	
	/**
	 * Reports the intended state, which can differ from isPlaying, e.g. after onVideoEnd without
	 * looping.
	 */
	public boolean isPlayingOnState() {
		if (mediaPlayerView == null) {
			return false;
		} else {
			return mPlayState == PLAY_STATE_PLAYING;
		}
	}

	

	OnClickListener mOnPlayListener;

	public void setOnPlayListener(OnClickListener l) {
		mOnPlayListener = l;
	}



	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		this.mOnCompletionListener = onCompletionListener;
	}

	


	protected synchronized boolean isProcessing() {
		boolean isLessHalfSecond = false;
		// True when called again within 300 ms of the last call; each call resets the timestamp.
		// Example: calls at t=0 (false), t=200 (true), t=600 (false).
		if (System.currentTimeMillis() - mLastProcessingTime < 300) {
			isLessHalfSecond = true;
		}
		mLastProcessingTime = System.currentTimeMillis();
		return isLessHalfSecond;
	}

	public boolean isClickPause() {
		return isClickPause;
	}

	public void seekTo(int msec) {
		if (mediaPlayerView == null) {
			return;
		}
		mediaPlayerView.seekTo(msec);
		// The bar is set at once so it matches the seek before progress callbacks resume.
		progressBar.setProgress(msec);
	}

	public float[] getVideoPosition() {
		return position;
	}
	
	

}
