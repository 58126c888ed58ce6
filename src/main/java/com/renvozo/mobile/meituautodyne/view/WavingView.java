/*
 * Draws two concentric rings that grow from the center outward while their alpha and stroke width
 * move between configured start and end values. The constructor reads those values and the color
 * from XML, onMeasure makes the view square, and onSizeChanged builds an AnimatorSet whose final
 * radius is half the new width. Two animators run together, and their update listeners write the
 * ring fields and invalidate. The set's own listener flips mState, which onDraw uses to choose
 * between drawing the rings and drawing nothing. start and stop have no effect until the first
 * size change has created the set.
 */
package com.renvozo.mobile.meituautodyne.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.renvozo.mobile.meituautodyne.R;

public class WavingView extends View {

    private static final int DEFAULT_DURATION = 0;
    private static final int DEFAULT_WAVE_COLOR = 0;
    private static final int DEFAULT_VIEW_DIAM = 0;
    private static final int DEFAULT_WAVE_START_WIDTH = 0;
    private static final int DEFAULT_WAVE_END_WIDTH = 0;
    private static final int DEFAULT_WAVE_START_ALPHA = 255;
    private static final int DEFAULT_WAVE_END_ALPHA = 0;
    private static final boolean DEFAULT_REPEAT = false;

    /**
     * mState takes only these two values; onDraw switches on it.
     */
    private static final int STATE_START = 0;
    private static final int STATE_STOP = 1;

    private boolean mRepeat = DEFAULT_REPEAT;
    /**
     * Written only by the AnimatorSet listener: STOP before the first run and after an end or
     * cancel, START while the set runs.
     */
    private int mState = STATE_STOP;

    private int mViewDiam;
    private int mDuration;
    private int mWaveStartWidth, mWaveEndWidth;
    private int mWaveStartAlpha, mWaveEndAlpha;
    /**
     * Current values of each ring, written by the animator update listeners and read by drawWave
     * on the next frame.
     */
    private int mFirstWaveWidth, mSecondWaveWidth;
    private int mFirstWaveAlpha, mSecondWaveAlpha;
    private int mFirstWaveRadius, mSecondWaveRadius;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null until onSizeChanged runs, which is why start and stop check it first.
     */
    private AnimatorSet mAnimatorSet;


    public WavingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // STROKE makes each drawCircle a ring whose thickness is the animated stroke width rather
        // than a filled disc.
        mPaint.setStyle(Paint.Style.STROKE);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WavingView);
        try {
            // All defaults are zero except start alpha 255. An unset duration jumps straight to the
            // end values, and an unset diameter measures to zero under wrap_content.
            mViewDiam = arr.getDimensionPixelOffset(R.styleable.WavingView_view_diam, DEFAULT_VIEW_DIAM);
            // An unset color is 0, fully transparent, so the rings would not show even while
            // animating.
            int mWaveColor = arr.getColor(R.styleable.WavingView_wave_color, DEFAULT_WAVE_COLOR);
            mWaveStartWidth = arr.getDimensionPixelOffset(R.styleable.WavingView_wave_start_width, DEFAULT_WAVE_START_WIDTH);
            mWaveEndWidth = arr.getDimensionPixelOffset(R.styleable.WavingView_wave_end_width, DEFAULT_WAVE_END_WIDTH);
            mDuration = arr.getInt(R.styleable.WavingView_wave_duration, DEFAULT_DURATION);
            mRepeat = arr.getBoolean(R.styleable.WavingView_repeat, DEFAULT_REPEAT);
            mWaveStartAlpha = arr.getInt(R.styleable.WavingView_wave_start_alpha, DEFAULT_WAVE_START_ALPHA);
            mWaveEndAlpha = arr.getInt(R.styleable.WavingView_wave_end_alpha, DEFAULT_WAVE_END_ALPHA);
            mPaint.setColor(mWaveColor);
        } finally {
            arr.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (mState) {
            case STATE_START:
                drawWave(canvas);
                break;
            case STATE_STOP:
                clear(canvas);
                break;
        }
    }

    private void clear(Canvas canvas) {
        // Paints transparent, so in the stopped state no rings appear.
        canvas.drawColor(Color.TRANSPARENT);
    }

    private void drawWave(Canvas canvas) {
        // Integer halving happens before the float conversion, e.g. a width of 201 gives a center
        // of 100.0.
        float cx = getWidth() / 2;
        float cy = getWidth() / 2;
        // One Paint serves both rings, so alpha and stroke width are reset before each circle is
        // drawn.
        mPaint.setAlpha(mFirstWaveAlpha);
        mPaint.setStrokeWidth(mFirstWaveWidth);
        canvas.drawCircle(cx, cy, mFirstWaveRadius, mPaint);
        mPaint.setAlpha(mSecondWaveAlpha);
        mPaint.setStrokeWidth(mSecondWaveWidth);
        canvas.drawCircle(cx, cy, mSecondWaveRadius, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The only place the animator set is built, so the end radius always follows the current
        // width; e.g. a 200 px wide view animates radii from 0 to 100.
        setAnimator(w / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMeasurement(widthMeasureSpec, mViewDiam);
        int height = getMeasurement(heightMeasureSpec, mViewDiam);
        // Taking the smaller side makes the view square; e.g. EXACTLY 300 wide and AT_MOST 500
        // high with a 200 px diameter give 300 and 200, so it measures 200 by 200.
        int min = Math.min(width, height);
        super.setMeasuredDimension(min, min);
    }

    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // wrap_content arrives as AT_MOST: the preferred diameter is used unless the
                // parent allows less.
                measurement = Math.min(specSize, preferred);
                break;
            case MeasureSpec.UNSPECIFIED:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    private void setAnimator(int viewRadius) {

        PropertyValuesHolder pvhFirstAlpha = PropertyValuesHolder.ofInt("firstWaveAlpha", mWaveStartAlpha, mWaveEndAlpha);
        PropertyValuesHolder pvhFirstWidth = PropertyValuesHolder.ofInt("firstWaveWidth", mWaveStartWidth, mWaveEndWidth);
        // Both rings start at radius 0 and end at the view radius, so at the end they reach the
        // view's edge.
        PropertyValuesHolder pvhFirstRadius = PropertyValuesHolder.ofInt("firstWaveRadius", 0, viewRadius);

        PropertyValuesHolder pvhSecondAlpha = PropertyValuesHolder.ofInt("secondWaveAlpha", mWaveStartAlpha, mWaveEndAlpha);
        PropertyValuesHolder pvhSecondWidth = PropertyValuesHolder.ofInt("secondWaveWidth", mWaveStartWidth, mWaveEndWidth);
        PropertyValuesHolder pvhSecondRadius = PropertyValuesHolder.ofInt("secondWaveRadius", 0, viewRadius);

        ValueAnimator mFirstWaveAnimator = ValueAnimator.ofPropertyValuesHolder(pvhFirstAlpha, pvhFirstWidth, pvhFirstRadius);
        // The first ring grows at a steady rate; at half the duration with radius 100 it is at 50.
        mFirstWaveAnimator.setInterpolator(new LinearInterpolator());
        mFirstWaveAnimator.setDuration(mDuration);

        ValueAnimator mSecondWaveAnimator = ValueAnimator.ofPropertyValuesHolder(pvhSecondAlpha, pvhSecondWidth, pvhSecondRadius);
        // With the default accelerate factor the fraction is t squared, so at half the duration
        // the second ring is only at a quarter, 25 of 100. Trailing behind the first ring is what
        // makes two separate rings visible.
        mSecondWaveAnimator.setInterpolator(new AccelerateInterpolator());
        mSecondWaveAnimator.setDuration(mDuration);

        // With repeat on, both animators restart endlessly, so the set never ends on its own and
        // mState stays START until stop cancels it.
        if (mRepeat) {
            mFirstWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mFirstWaveAnimator.setRepeatMode(ValueAnimator.RESTART);
            mSecondWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mSecondWaveAnimator.setRepeatMode(ValueAnimator.RESTART);
        } else {
            mFirstWaveAnimator.setRepeatCount(0);
            mSecondWaveAnimator.setRepeatCount(0);
        }

        mFirstWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The names passed to getAnimatedValue must match the PropertyValuesHolder names
                // above exactly; an unknown name returns null and the int cast would throw.
                mFirstWaveAlpha = (int) animation.getAnimatedValue("firstWaveAlpha");
                mFirstWaveWidth = (int) animation.getAnimatedValue("firstWaveWidth");
                mFirstWaveRadius = (int) animation.getAnimatedValue("firstWaveRadius");
                // Each update requests a redraw; while both animators run, onDraw may be asked
                // twice per frame.
                invalidate();
            }
        });

        mSecondWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSecondWaveAlpha = (int) animation.getAnimatedValue("secondWaveAlpha");
                mSecondWaveWidth = (int) animation.getAnimatedValue("secondWaveWidth");
                mSecondWaveRadius = (int) animation.getAnimatedValue("secondWaveRadius");
                invalidate();
            }
        });

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Switching to START here lets onDraw draw the rings from the first frame on.
                mState = STATE_START;
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mState = STATE_STOP;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel also clears the view, so stop leaves no ring behind.
                mState = STATE_STOP;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // with() starts both animators together; they share the same duration and differ only in
        // interpolation.
        mAnimatorSet.play(mFirstWaveAnimator).with(mSecondWaveAnimator);
    }

    public void stop() {
        // Cancelling only while running keeps a second stop call from having any effect.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
    }

    public void start() {
        // Skips when the set is already running, so repeated start calls do not restart the rings
        // mid-way.
        if (mAnimatorSet != null && !mAnimatorSet.isRunning()) {
            mAnimatorSet.start();
        }
    }
}
