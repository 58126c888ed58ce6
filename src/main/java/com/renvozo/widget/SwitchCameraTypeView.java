/*
 * Switches a camera control between video and photo mode, keeping the current mode as an int in
 * cameraType. Flings seen by this view's own GestureDetector, and flings or clicks reported by the
 * two GestureTextViews through GuesterListener, all go through smoothType. smoothType checks the
 * enabled and isDoing flags and ignores a switch to the mode already set. It then slides the inner
 * strip, restyles both labels and notifies the listener. The strip's resting position is held in
 * its padding: left padding of typeWidth for video, right padding for photo. setInitType sets that
 * state directly, without animation or callback.
 */
package com.renvozo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.renvozo.mobile.meituautodyne.R;

public class SwitchCameraTypeView extends LinearLayout implements GestureTextView.GuesterListener {

	private static final String TAG = "SwitchCameraTypeView";
	private static final int ANIM_TIME = 200;
	private LinearLayout llayoutSwitch;
	private GestureTextView tvTypeVideo;
	private GestureTextView tvTypePhoto;
	private int typeWidth = 0;
	private ChangeCameraTypeListener typeListener;
	/**
	 * Holds a CameraType value, not the enum itself; it starts as video.
	 */
	private int cameraType = CameraType.TYPE_VIDEO.value;
	private boolean enabled = true;
	/**
	 * Set through setOnDoing; while true, smoothType ignores every switch request.
	 */
	private boolean isDoing = false;

	private GestureDetector mGestureDetector;
	/**
	 * 40 is only a fallback; initLayout replaces it with the platform's scaled touch slop before
	 * any gesture can arrive.
	 */
	private int mTouchSlop = 40;

	public static enum CameraType {
		TYPE_VIDEO(0), TYPE_PHOTO(1);

		/**
		 * The int stored in cameraType and passed to ChangeCameraTypeListener: 0 for video, 1 for
		 * photo.
		 */
		public int value = 0;

		private CameraType(int value) {
			this.value = value;
		}

	}

	public static interface ChangeCameraTypeListener {
		void changeType(int cameraType);
	}

	public void setChangeCameraTypeListener(ChangeCameraTypeListener listener) {
		this.typeListener = listener;
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Either event may be null; no switch happens then.
			if (e1 == null || e2 == null) {
				return false;
			}

			// Only horizontal travel beyond the slop counts, e.g. with a 24 px slop, x going from
			// 100 to 130 selects video, 130 to 100 selects photo, and 100 to 120 does nothing.
			if (e2.getX() - e1.getX() > mTouchSlop) { // left switch right
				smoothType(true);
			} else if (e1.getX() - e2.getX() > mTouchSlop) { // right switch left
				smoothType(false);
			}
			return false;
		}
	}

	public SwitchCameraTypeView(Context context) {
		super(context);
		initLayout(context);
	}

	public SwitchCameraTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	/**
	 * 初始化layout
	 * 
	 * @param context
	 */
	public void initLayout(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		// Width of one mode label; it sets both the padding shift and the animation distance.
		typeWidth = context.getResources().getDimensionPixelOffset(R.dimen.camera_type_width);
		View view = LayoutInflater.from(context).inflate(R.layout.switch_camera_type_layout, null);
		llayoutSwitch = (LinearLayout) view.findViewById(R.id.llayout_switch);
		tvTypeVideo = (GestureTextView) view.findViewById(R.id.tv_type_video);
		tvTypeVideo.setGuesterListener(this);
		tvTypePhoto = (GestureTextView) view.findViewById(R.id.tv_type_photo);
		tvTypePhoto.setGuesterListener(this);
		addView(view);

		mGestureDetector = new GestureDetector(context, new MyGestureListener());
	}

	/**
	 * 设置初始的cameraType
	 * 
	 * @param cameraType
	 *            |{@link CameraType}
	 */
	public void setInitType(int cameraType) {
		// Any value other than photo's is treated as video; no animation runs and the listener is
		// not called.
		this.cameraType = cameraType;
		int pos = 0;
		if (this.cameraType == CameraType.TYPE_PHOTO.value) {
			// Only the sign of pos is used below, e.g. typeWidth 120 gives pos -60 for photo,
			// which selects right padding of 120.
			pos = -typeWidth / 2;
			setTvTypeStyle(false, true);
		} else {
			pos = typeWidth / 2;
			setTvTypeStyle(true, false);
		}
		// Matches the resting padding that smoothLayout's end listener sets after an animated
		// switch.
		if (pos > 0) {
			llayoutSwitch.setPadding(typeWidth, 0, 0, 0); // 视频
		} else {
			llayoutSwitch.setPadding(0, 0, typeWidth, 0); // 照片
		}
	}

	private void setTvTypeStyle(boolean isVideo, boolean isPhoto) {
		tvTypeVideo.setSelected(isVideo);
		tvTypeVideo.getPaint().setFakeBoldText(isVideo);
		tvTypePhoto.setSelected(isPhoto);
		tvTypePhoto.getPaint().setFakeBoldText(isPhoto);
	}

	/**
	 * The strip slides by pos during the animation, then the padding picked by the sign of pos
	 * takes over and the animation is cleared.
	 */
	private void smoothLayout(final int pos, int animTime) {
		llayoutSwitch.startAnimation(smoothScroll(pos, animTime, new StartupAnimListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				if (pos > 0) {
					llayoutSwitch.setPadding(typeWidth, 0, 0, 0); // 视频
				} else {
					llayoutSwitch.setPadding(0, 0, typeWidth, 0); // 照片
				}
				llayoutSwitch.clearAnimation();
			}
		}));
	}

	public TranslateAnimation smoothScroll(int pos, int animTime, StartupAnimListener animationListener) {
		TranslateAnimation trAnim = new TranslateAnimation(0f, pos, 0f, 0f);
		// Fill-after stays off, so the translation is dropped when the animation ends; the padding
		// set in smoothLayout's end listener keeps the strip at its new place.
		trAnim.setFillEnabled(false);
		trAnim.setDuration(animTime);
		trAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		if (animationListener != null) {
			trAnim.setAnimationListener(animationListener);
		}
		return trAnim;
	}

	/**
	 * Empty AnimationListener so callers override only the callbacks they need.
	 */
	public static class StartupAnimListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * 设置swithcCameratypeView可用或不可用
	 * 
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Only the local flag and visibility change; INVISIBLE keeps the view's space in the
		// layout.
		this.enabled = enabled;
		if (!enabled) {
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置正在进行startVideo相关操作
	 * 
	 * @param isDoing
	 */
	public void setOnDoing(boolean isDoing) {
		this.isDoing = isDoing;
	}

	/**
	 * 打开cameraMode右切换和左切换
	 * 
	 * @param isLeft
	 */
	public void smoothType(boolean isLeft) {
		// Disabled or mid-operation: no animation, no state change, no listener call.
		if (!enabled || isDoing) {
			return;
		}

		// isLeft means go to video; a repeated request for the current mode returns early, so it
		// neither animates nor notifies.
		if (isLeft) { // 向左滑动
			if (cameraType == CameraType.TYPE_VIDEO.value) {
				return;
			}
			// A positive shift of a full typeWidth moves toward video; the photo branch uses the
			// negative.
			smoothLayout(typeWidth, ANIM_TIME);
			cameraType = CameraType.TYPE_VIDEO.value;
			setTvTypeStyle(true, false);
		} else { // 向右滑动
			if (cameraType == CameraType.TYPE_PHOTO.value) {
				return;
			}
			smoothLayout(-typeWidth, ANIM_TIME);
			cameraType = CameraType.TYPE_PHOTO.value;
			setTvTypeStyle(false, true);
		}

		// Called with the new mode right after the animation starts, not when it ends.
		if (typeListener != null) {
			typeListener.changeType(cameraType);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector, and returning true claims the whole gesture so later
		// move and up events arrive for fling detection.
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * cameraType值
	 * 
	 * @return
	 */
	public int getCameraType() {
		return cameraType;
	}

	@Override
	public void flingLeft(GestureTextView gestureTv) {
		smoothType(true);
	}

	@Override
	public void flingRight(GestureTextView gestureTv) {
		smoothType(false);
	}

	@Override
	public void onclick(GestureTextView v) {
		// smoothType repeats this check and also blocks while isDoing.
		if (!enabled) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_type_video:
			smoothType(true);
			break;
		case R.id.tv_type_photo:
			smoothType(false);
			break;
		default:
			break;
		}
	}

}
