/*
 * A TextView that feeds its own touch events to a GestureDetector and reports taps and horizontal
 * flings to a single registered GuesterListener. The constructor sets the view as its own
 * OnTouchListener. Each detector callback checks listener for null before calling it, so gestures
 * made before setGuesterListener is called are dropped.
 */
package com.renvozo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class GestureTextView extends TextView implements View.OnTouchListener {

    private static final String TAG = "GestureTextView";
    private GestureDetector mGestureDetector;
    private GuesterListener listener;
    /**
     * The 40 is replaced in the constructor by the platform's scaled touch slop, which becomes the
     * minimum horizontal travel for a fling.
     */
    private int mTouchSlop = 40;

    /**
     * 手势反馈监听
     * 
     * 
     */
    public interface GuesterListener {
	/**
	 * 右方法
	 * 
	 * @param view
	 */
	void flingRight(GestureTextView view);

	/**
	 * 左方 法
	 * 
	 * @param view
	 */
	void flingLeft(GestureTextView view);

	/**
	 * 点击事件
	 * @param view
	 */
	void onclick(GestureTextView view);
    }

    public GestureTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	mGestureDetector = new GestureDetector(context, onGestureListener);
	final ViewConfiguration configuration = ViewConfiguration
		.get(getContext());
	mTouchSlop = configuration.getScaledTouchSlop();
	this.setOnTouchListener(this);
    }

    public void setGuesterListener(GuesterListener listener) {
	this.listener = listener;
    }

    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    if (listener != null) {
		listener.onclick(GestureTextView.this);
	    }
	    return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
		float distanceX, float distanceY) {
	    return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	    // Only horizontal travel between the down and final events counts. A move to the right by
	    // more than the slop calls flingLeft, a move to the left calls flingRight, and a fling
	    // within the slop calls neither.
	    if ((e2.getX() - e1.getX()) > mTouchSlop) {
		if (listener != null) {
		    listener.flingLeft(GestureTextView.this);
		}
	    } else if ((e1.getX() - e2.getX()) > mTouchSlop) {
		if (listener != null) {
		    listener.flingRight(GestureTextView.this);
		}
	    }
	    return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
	    return false;
	}
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	// The view's touch result is whatever the detector returns for this event.
	return mGestureDetector.onTouchEvent(event);
    }

}
