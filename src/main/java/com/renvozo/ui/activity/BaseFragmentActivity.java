/*
 * FragmentActivity counterpart of the plain base activity. It disables multi-touch on the content
 * view once, runs an opt-in Flurry session from onStart to onStop, offers a toast helper for any
 * thread, and debounces clicks through an IgnoreClickLock. Here onPause also clears that lock.
 */
package com.renvozo.ui.activity;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.renvozo.flurry.FlurryUtils;
import com.renvozo.util.Debug;
import com.renvozo.util.ViewUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {
    private static final int DEFAULT_TOAST_DURATION = Toast.LENGTH_LONG;
    /**
     * Guards the one-time ViewUtils call in onStart. It is never reset, so a restart leaves
     * multi-touch as it was already set.
     */
    protected boolean firstStart = false;

    IgnoreClickLock ignoreClickLock = new IgnoreClickLock();

    /*
     * Override this in your subclass if you want your Activity use Flurry custom event in the activity
     */
    protected boolean hasFlurryCustomEvent() {
        return false;
    }

    /*
     * Override this in your subclass if you want your Activity use Flurry custom common event in the activity
     */
    protected String getFlurryEvent() {
        return null;
    }

    protected void onStart() {
        super.onStart();
        if (!firstStart) {
            firstStart = true;
            // 防多点： 支持多点触碰无效
            ViewUtils.setViewGroupMultiTouchEnabled((ViewGroup) findViewById(android.R.id.content), false);
        }
        // A subclass opts in with hasFlurryCustomEvent or a non-empty getFlurryEvent, and a Flurry
        // key must also exist. onStop repeats the test so sessions pair up.
        if ((hasFlurryCustomEvent() || !TextUtils.isEmpty(getFlurryEvent()))
                && FlurryUtils.getFlurryKey(this) != null) {
            FlurryAgent.onStartSession(this, FlurryUtils.getFlurryKey(this));
            if (!TextUtils.isEmpty(getFlurryEvent())) {
                Debug.d("gwtest",
                        "getFlurryEvent:" + this.getClass().getSimpleName() + "key:" + FlurryUtils.getFlurryKey(this)
                                + ",event:" + getFlurryEvent());
                FlurryAgent.logEvent(getFlurryEvent());
            }
        }
    }

    protected void onStop() {
        super.onStop();
        if ((hasFlurryCustomEvent() || !TextUtils.isEmpty(getFlurryEvent()))
                && FlurryUtils.getFlurryKey(this) != null) {
            FlurryAgent.onEndSession(this);
            Debug.d("gwtest",
                    "onEndSession:" + this.getClass().getSimpleName() + "key:" + FlurryUtils.getFlurryKey(this)
                            + ",event:" + getFlurryEvent());
        }
    }

    protected void onPause() {
        super.onPause();
        // Clearing the lock on pause means a click that was ignored but never ended cannot block
        // clicks after the user returns.
        ignoreClickLock.resetIgnoreClick();
    }

    /**
     * @param pText
     */
    public void toastOnUIThread(CharSequence pText) {
        toastOnUIThread(pText, DEFAULT_TOAST_DURATION);
    }

    /**
     * @param pText
     * @param pDuration
     * @see android.widget.Toast#getDuration()
     */
    public void toastOnUIThread(final CharSequence pText, final int pDuration) {
        // Compares the main looper's thread with the caller's to decide between showing the toast
        // directly and posting it with runOnUiThread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(this, pText, pDuration).show();
        } else {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(BaseFragmentActivity.this, pText, pDuration).show();
                }
            });
        }
    }

    /**
     * 开始忽略一次点击事件
     * 
     * @return true 开始忽略成功 false 失败
     */
    protected boolean beginIgnoreNextClick() {
        // Succeeds when no ignore is held, or when the last one ended at least 600 ms ago.
        return ignoreClickLock.beginIgnoreNextClick();
    }

    /**
     * 当点击事件被定义为一次完整动作时，应当调用此方法
     * 
     */
    protected void endIgnoreNextClick() {
        // Only timestamps the end; the lock stays held until 600 ms later, when a new begin may
        // take it.
        ignoreClickLock.endIgnoreNextClick();
    }
}
