/*
 * Hosts the album screen, switching among a gallery of the camera folder, an image grid and a
 * video player in their own containers. STATE records which one is shown; clicks move forward
 * (grid item to gallery, gallery item to player) and OnBack steps back, each move in one fragment
 * transaction. A receiver registered in onCreate and removed in onDestroy switches the title
 * between connected and disconnected on remote-control Bluetooth broadcasts, and offers a
 * reconnect result when a live connection drops.
 */
package com.renvozo.mcamera.album;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.mcamera.album.provider.MediaInfo;
import com.renvozo.mcamera.album.utils.ImageCache;
import com.renvozo.mobile.meituautodyne.MeituAlertDialog;
import com.renvozo.mobile.meituautodyne.MeituAutodyneMainActivity;
import com.renvozo.mobile.meituautodyne.R;

public class AlbumActivity extends FragmentActivity implements
		View.OnClickListener, ImageFragment.OnImageItemClickListener,GalleryFragment.OnGalleryItemClickListener  {
	private static final String TAG = "AlbumActivity";
	/**
	 * Camera subfolder of the public DCIM directory, computed once at class load; the gallery and
	 * the grid both open this path.
	 */
	public static final String SYSTEM_ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/" + "Camera";
	public static final String CONNECT_STATE = "connect_state";


	/**
	 * STATE is IMAGE_SHOW while the gallery shows, LOAD_IMAGE while the grid shows and VIDEO_SHOW
	 * while the player shows; LOAD_BUCKET is not assigned in this class.
	 */
	private final static int LOAD_BUCKET = 0;
	private final static int LOAD_IMAGE = 1;
	private final static int IMAGE_SHOW = 2;
	private final static int VIDEO_SHOW = 3;
	private int STATE = IMAGE_SHOW;
	
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private ImageCache.ImageCacheParams cacheParams;
	
	private Button btnBack;
	private RelativeLayout topbar;
	private ImageView btnCamera;
	private TextView albumTitle;

	/**
	 * Reused for every transaction; each method begins a new one and commits it before returning.
	 */
	private FragmentTransaction ft;
	private ImageFragment mImageFragment = null;
	private GalleryFragment mGalleryFragment = null;
	private MediaPlayerFragment mMediaPlayerFragment = null;
	private boolean isConnected;
	
	/**
	 * Keeps the receiver from being registered twice or unregistered when it never was.
	 */
	private boolean mBackgroundReceiverRegistered = false;
	private IntentFilter mBackgroundRcIntentFilter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_main);
		albumTitle = (TextView) findViewById(R.id.album_title);
		
		cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(this, 0.30f);

		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnCamera = (ImageView) findViewById(R.id.btn_camera);
		btnCamera.setOnClickListener(this);
		topbar = (RelativeLayout)findViewById(R.id.topbar);
		// Consuming every touch keeps taps on the top bar from reaching the views beneath it.
		topbar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		initFragment(savedInstanceState);
		// Starting state comes from the intent and defaults to disconnected; the title is selected
		// only while disconnected, and the receiver later flips both.
		isConnected = getIntent().getBooleanExtra(CONNECT_STATE, false);
		if (isConnected) {
			albumTitle.setSelected(false);
			albumTitle.setText(getString(R.string.state_connected));
		}else {
			albumTitle.setText(getString(R.string.state_disconnected));
			albumTitle.setSelected(true);
		}
		initializeRcIntentFilter();
		if (!mBackgroundReceiverRegistered) {
			registerReceiver(mBackgroundRcIntentReceiver, mBackgroundRcIntentFilter);
			mBackgroundReceiverRegistered = true;
		}
	}

	private void initializeRcIntentFilter() {
		if (mBackgroundRcIntentFilter == null) {
			mBackgroundRcIntentFilter = new IntentFilter();
			mBackgroundRcIntentFilter.addAction("com.renvozo.android.intent.ble.bluetooth_off");
			mBackgroundRcIntentFilter.addAction("com.renvozo.android.intent.ble.gatt_connected");
			mBackgroundRcIntentFilter.addAction("com.renvozo.android.intent.ble.gatt_disconnected");
		}
	}
	private void initFragment(Bundle savedInstanceState) {
		
		// Every fragment here is added under TAG, so a match means the fragment manager restored
		// earlier fragments; otherwise the gallery is added showing the camera folder first.
		if (getFragmentManager().findFragmentByTag(TAG) == null) {
			mGalleryFragment = new GalleryFragment();
			mGalleryFragment.setData(SYSTEM_ALBUM_PATH,true,AlbumActivity.this);
			ft = getFragmentManager().beginTransaction();
			ft.add(R.id.album_gallery, mGalleryFragment, TAG);
			ft.commit();

		} else {
			// After recreation each field gets the fragment restored in its own container, or
			// stays null; the gallery's listener is not saved, so it is set again.
			if (savedInstanceState != null) {
				mGalleryFragment = (GalleryFragment) getFragmentManager().findFragmentById(R.id.album_gallery);
				if (mGalleryFragment != null) {
					mGalleryFragment.setmListener(this);
				}
				mImageFragment = (ImageFragment) getFragmentManager().findFragmentById(R.id.album_content);
				mMediaPlayerFragment = (MediaPlayerFragment) getFragmentManager().findFragmentById(R.id.album_video_player);
                
                // Read back from the key written in onSaveInstanceState, so OnBack resumes from
                // the screen that was showing.
                STATE = savedInstanceState.getInt("STATE");
            }
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId()==R.id.btn_back) {
			OnBack();
		} else if (v.getId()==R.id.btn_camera) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is skipped for back, so back goes only through OnBack.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			OnBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Steps back one screen: from the gallery it shows the grid, creating it on first use and
	 * otherwise refreshing it; from the player it returns to the gallery; from the grid it
	 * finishes. Example: starting at the gallery, opening a video and pressing back three times
	 * shows the gallery, then the grid, then finishes.
	 */
	public void OnBack() {
		if (STATE == IMAGE_SHOW) {
			topbar.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.GONE);
			STATE = LOAD_IMAGE;
			ft = getFragmentManager().beginTransaction();
			if (mImageFragment == null) {
				mImageFragment = new ImageFragment(SYSTEM_ALBUM_PATH);
				ft.add(R.id.album_content, mImageFragment,TAG);
			}else {
				mImageFragment.initData();
				ft.show(mImageFragment);
			}
			// Removing and nulling the gallery means the next grid click builds a new gallery at
			// the clicked position.
			ft.remove(mGalleryFragment);
			mGalleryFragment = null;
			ft.commit();
		}else if (STATE == VIDEO_SHOW) {
			topbar.setVisibility(View.VISIBLE);
			STATE = IMAGE_SHOW;
			ft = getFragmentManager().beginTransaction();
			ft.remove(mMediaPlayerFragment);
			// Needs both the player and the gallery fields set, as they are when VIDEO_SHOW was
			// reached through onGalleryItemClick.
			mMediaPlayerFragment.onBack();
			mMediaPlayerFragment = null;
			mGalleryFragment.backFromVideoShow();
			ft.show(mGalleryFragment);
			ft.commit();
		}else {
			finish();
		}
	}
	
	@Override
	public void onImageItemClick(MediaInfo mediaInfo, int position) {
		
		

		btnBack.setVisibility(View.VISIBLE);
		ft = getFragmentManager().beginTransaction();
				
		if (mGalleryFragment == null) {
			mGalleryFragment = new GalleryFragment();
			mGalleryFragment.setData(null, SYSTEM_ALBUM_PATH, position, true,AlbumActivity.this);
			ft.add(R.id.album_gallery, mGalleryFragment, TAG);
		}else {
			mGalleryFragment.reLoadData(null, position, null);
			ft.show(mGalleryFragment);
		}

		STATE = IMAGE_SHOW;
		// The grid is hidden rather than removed, so OnBack can show the same instance and only
		// refresh its data.
		ft.hide(mImageFragment);
		ft.commit();

	}
	@Override
	public void onGalleryItemClick(String uri) {
		btnBack.setVisibility(View.VISIBLE);
		ft = getFragmentManager().beginTransaction();
		// OnBack removes the player and nulls this field, so after each back a new player is
		// created for the next video.
		if (mMediaPlayerFragment == null) {
			mMediaPlayerFragment = new MediaPlayerFragment();
			mMediaPlayerFragment.setData(uri);
			ft.add(R.id.album_video_player, mMediaPlayerFragment, TAG);
		}else {
			mMediaPlayerFragment.setData(uri);
			ft.show(mMediaPlayerFragment);
		}
		
		STATE = VIDEO_SHOW;
		// Hidden rather than removed so OnBack can show the same gallery instance again after
		// calling backFromVideoShow.
		ft.hide(mGalleryFragment);
		ft.commit();
		
	}
	@Override
	public ImageCache.ImageCacheParams setImageCache() {
		return cacheParams;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared image list, so the next album starts with nothing in it.
		AlbumData.getInstance().clear();
		if (mBackgroundReceiverRegistered) {
			unregisterReceiver(mBackgroundRcIntentReceiver);
			mBackgroundReceiverRegistered = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE", STATE);
		super.onSaveInstanceState(outState);
	}
	public RelativeLayout getTopbar() {
		return topbar;
	}
	
	private final BroadcastReceiver mBackgroundRcIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Bluetooth turning off is handled the same as a dropped connection.
			if (action.equals("com.renvozo.android.intent.ble.gatt_connected")) {
				onGattConnected();
			} else if (action.equals("com.renvozo.android.intent.ble.gatt_disconnected")) {
				onGattDisconnected();
			} else if (action.equals("com.renvozo.android.intent.ble.bluetooth_off")) {
				onGattDisconnected();
			}
		}
	};
	
	private void onGattConnected() {
		albumTitle.setSelected(false);
		albumTitle.setText(getString(R.string.state_connected));
		isConnected = true;
	}

	private void onGattDisconnected() {
		albumTitle.setSelected(true);
		albumTitle.setText(getString(R.string.state_disconnected));
		// The dialog appears only on a change from connected, so repeated disconnect or
		// Bluetooth-off broadcasts show it at most once.
		if (isConnected) {
			showDisconnectedDialog();
		}
		
		isConnected = false;
	}
	private void showDisconnectedDialog() {
		MeituAlertDialog mDialog = new MeituAlertDialog(this);
		mDialog.addTextView(getString(R.string.rc_connected_again_tips), true,getResources().getColor(R.color.dialog_message_color),16.0f);
		mDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the reconnect result back to the starting activity before closing.
				setResult(MeituAutodyneMainActivity.ACTIVITY_RESULT_RECONNECT);
				finish();
			}
		});	
		// Touching outside dismisses the dialog without setting a result or closing the album.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
}
