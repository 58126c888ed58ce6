/*
 * Counts down or ticks endlessly on a java.util.Timer and reports the remaining time to a
 * listener. Static methods drive one shared instance, while createTimeScheDule returns independent
 * ones. In countdown mode each tick subtracts the interval, and the timer stops itself once the
 * count reaches zero or below. Reports run on the timer thread when isOnThread is set, otherwise
 * through a Handler message.
 */
package com.renvozo.mcamera.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 时间定时器
 */
public class TimerUtil {

	/**
	 * This receives the remaining time, or -1 in repeating mode.
	 */
	public interface TimerChangeListener {
		public void onTimeChange(int time);
	}

	private static TimerUtil timerUtil = new TimerUtil();

	private Timer timer;
	private TimerTask task;
	private boolean isRepeat = false;
	private int recLen;
	private boolean isPause = false;
	private boolean isOnThread = false;
	private TimerChangeListener onTimeChangedListener = null;

	/**
	 * 设定定时器
	 * 
	 * @param duraction
	 *            定时总时间
	 * @param interval
	 *            定时间隔时间
	 * @param onTimerChangeListener
	 *            定时回调监听器
	 */
	public static void setTimeScheDule(int duraction, int interval, TimerUtil.TimerChangeListener onTimerChangeListener) {
		// The previous timer on the shared instance is cancelled before its fields are replaced.
		stop();
		timerUtil.onTimeChangedListener = onTimerChangeListener;
		timerUtil.setTimeSchedule(duraction, interval);
	}
	
	public static TimerUtil createTimeScheDule(int duraction, int interval, TimerUtil.TimerChangeListener onTimerChangeListener, boolean isOnThread){
		TimerUtil mTimerUtil = new TimerUtil();
		mTimerUtil.onTimeChangedListener = onTimerChangeListener;
		mTimerUtil.setTimeSchedule(duraction, interval);
		mTimerUtil.isOnThread = isOnThread;
		// The caller owns this instance, and the static stop, pause and resume methods never touch
		// it.
		return mTimerUtil;
	}

	private void setTimeSchedule(int duraction, final int interval) {
		isRepeat = (duraction == -1);
        this.recLen = duraction;
        // A new timer starts running, whatever pause the one before was left in.
        isPause = false;
        // The full duration is reported at once. For example, 3000 with interval 1000 reports
        // 3000, 2000, 1000, then 0, and the timer stops.
        updateTime();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
            	// Paused ticks skip the decrement, so paused time is not counted, but the timer
            	// keeps firing.
            	if(isPause){
            		return;
            	}
                if (!isRepeat) {
                	recLen = recLen - interval;
                }

                if (isOnThread) {
                	updateTime();
                	if(recLen <= 0 && (!isRepeat)){
                		stopTimer();
                	}
				}else {
					Message message = new Message();
	                message.what = 1;
	                handler.sendMessage(message);
				}
            }
        };
        // The first tick comes one interval after scheduling.
        timer.schedule(task, interval, interval);
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				updateTime();
				if(recLen <= 0 && (!isRepeat)){
            		stopTimer();
            	}

			}
		}
	};

	private void updateTime() {
		if (onTimeChangedListener != null) {
			// Repeat mode always reports -1 instead of the count.
			onTimeChangedListener.onTimeChange(isRepeat ? -1 : recLen);
		}

	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			task.cancel();
			// Nulling the timer makes a later stop, pause or resume a no-op.
			timer = null;
		}
	}

	public void pauseTimer() {
		if (timer != null) {
			isPause = true;
		}
	}

	public void resumeTimer() {
		if (timer != null) {
			isPause = false;
		}
	}

	public static void stop() {
		timerUtil.stopTimer();
	}

	public static void pause() {
		timerUtil.pauseTimer();
	}

	public static void resume() {
		timerUtil.resumeTimer();
	}

}
