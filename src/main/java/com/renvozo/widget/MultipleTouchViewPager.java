/*
 * A ViewPager that runs both base touch handlers inside a try block, so any Exception thrown while
 * intercepting or handling a touch event is printed and swallowed instead of propagating up the
 * view tree.
 */
package com.renvozo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点触屏ViewPager，防止在ViewPager中触发的多点事件引发的crash
 */
public class MultipleTouchViewPager extends ViewPager {

	public MultipleTouchViewPager(Context context) {
		super(context);
	}

	public MultipleTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	* (non-Javadoc)
	* @see android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.MotionEvent)
	*/
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Stays false when the base call throws, so a failed event is neither intercepted nor
		// claimed by the pager.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/*
	* (non-Javadoc)
	* @see android.support.v4.view.ViewPager#onTouchEvent(android.view.MotionEvent)
	*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
