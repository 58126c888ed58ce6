/*
 * Plays one video file inside AlbumActivity, with a play/pause button, the activity's top bar and
 * this fragment's bottom bar as overlays. The path reaches VideoPlayerView in onCreateView, and
 * playback starts when the view reports its surface texture available. After onPause, the next
 * surface callback calls playAndPause instead of starting the file again. onBack stops playback
 * and restores the top bar's normal height and colour, undoing initTopBar.
 */
package com.renvozo.mcamera.album;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.mobile.meituautodyne.R;
import com.renvozo.widget.VideoPlayerView;

public class MediaPlayerFragment extends Fragment implements View.OnClickListener{
	
	private VideoPlayerView videoPlayerView;
	private View btnPlay;
	private String path;
	private View topBar;
	private View bottomBar;
	/**
	 * Set by onPause and read by the next surface-available callback, which then clears it.
	 */
	private boolean isOnPause;
	private int progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.video_player_fragment, container, false);
		// After recreation the path comes back from the saved state.
		if (savedInstanceState != null) {
			// setData may run before the view exists; then only the field is set, and it is used
			// here.
			path = savedInstanceState.getString("path");
		}
		videoPlayerView=(VideoPlayerView) v.findViewById(R.id.video_player_view);
		videoPlayerView.setOnSurfaceListener(new VideoPlayerView.OnSurfaceListener() {
			
			@Override
			public void onSurfaceTextureAvailable() {
				if (!isOnPause) {
					videoPlayerView.setVideoPath(path);
					videoPlayerView.startPlay();
				}else{
					videoPlayerView.playAndPause();
					progress=0;
				}
				isOnPause=false;
			}
		});
		
		// At the end the player pauses, the bars appear and the button switches back to its play
		// image.
		videoPlayerView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoPlayerView.pause();
				showOrHideBar(true);
				setBtnPlayDrawable(false);
			}
		});
		videoPlayerView.setVideoPath(path);
		videoPlayerView.setOnClickListener(this);
		btnPlay=v.findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);
		
		bottomBar=v.findViewById(R.id.bottom_bar_video);
		//拦截bottomBar上的触摸事件
		bottomBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch that reaches the bar itself.
				return true;
			}
		});
		
		initTopBar();
		
		showOrHideBar(false);
		setBtnPlayDrawable(true);
		return v;
	}
	
	private void initTopBar() {
		// The host must be AlbumActivity; the bar is made taller and half-transparent for
		// playback.
		topBar=((AlbumActivity)getActivity()).getTopbar();
		ViewGroup.LayoutParams lp=topBar.getLayoutParams();
		lp.height=(int) getActivity().getResources().getDimension(R.dimen.top_bar_video_playing_height);
		topBar.setBackgroundColor(getActivity().getResources().getColor(R.color.black50));
		topBar.setLayoutParams(lp);
	}

	public void setData(String path) {
		this.path=path;
		// Without a view the path is only stored, and onCreateView applies it.
		if (videoPlayerView != null) {
			videoPlayerView.setVideoPath(path);
			
			videoPlayerView.startPlay();
			setBtnPlayDrawable(true);
			showOrHideBar(false);
		}
	}
	
	@Override
	public void onPause() {
		if (videoPlayerView != null) {
			
			isOnPause=true;
			setBtnPlayDrawable(false);
			videoPlayerView.pause();
			showOrHideBar(true);
			
		}
		super.onPause();
	}
	
	public void onBack() {
		if (videoPlayerView != null) {
			setBtnPlayDrawable(false);
			// Playback stops and the top bar regains its normal height and black background, so
			// the album screen looks as before.
			videoPlayerView.stop();
			ViewGroup.LayoutParams lp=topBar.getLayoutParams();
			lp.height=(int) getActivity().getResources().getDimension(R.dimen.top_bar_height);
			topBar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.black));
			topBar.setLayoutParams(lp);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onCreateView.
		outState.putString("path", path);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_play) {
			//暂停播放
			if(videoPlayerView.isPlaying()){
				videoPlayerView.pause();
				setBtnPlayDrawable(false);
			}else{
			//开启播放
				videoPlayerView.play();
				setBtnPlayDrawable(true);
				showOrHideBar(false);
			}
		}else if(v.getId()==R.id.video_player_view){
			// Tapping the video only shows the bars; starting playback from the button hides them
			// again.
			showOrHideBar(true);
		}
	}
	
	private void setBtnPlayDrawable(boolean isPlay){
		if (isPlay) {
			btnPlay.setBackgroundResource(R.drawable.btn_pause_selector);
		}else{
			btnPlay.setBackgroundResource(R.drawable.btn_play_selector);
		}
	}
	
	private void showOrHideBar(boolean isShow){
		if (isShow) {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}else{
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
	}
}
