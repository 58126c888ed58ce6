/*
 * Draws two concentric stroked rings that grow out from the view centre and fade, and loops until
 * it is stopped. The constructor reads styled attributes and works out per-frame alpha and
 * stroke-width steps from the frame count. onSizeChanged turns the width into ring growth rates. A
 * self-reposting Runnable advances mCurrentFrame about every 16 ms and invalidates. onDraw reads
 * mRunning and the current frame, so start() and stop() drive the whole animation, and
 * mTotalFrames must be set before onSizeChanged divides by it.
 */
package com.renvozo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.mobile.meituautodyne.R;

/**
 * 兼容低版本的的自定义波纹View，实现波纹View的扩散
 * 
 *
 */
public class CompatibleWavingView extends View {
    private static final int DEFAULT_WAVE_DIAM = 0;
    private static final float DEFAULT_WAVE_START_WIDTH = 0;
    private static final float DEFAULT_WAVE_END_WIDTH = 0;
    private static final int DEFAULT_WAVE_START_ALPHA = 0xFF;
    private static final int DEFAULT_WAVE_END_ALPHA = 0x00;
    private static final int DEFAULT_WAVE_COLOR = 0;
    private static final int DEFAULT_WAVE_ANIM_DURATION = 500;
    private static final int DEFAULT_FRAME_INTERVAL = 16;
    //当前帧数
    private int mCurrentFrame = 0;
    
    /**
     * Set only by start() and stop(); the animator and onDraw both check it, so clearing it halts
     * reposting and switches drawing to clear().
     */
    private boolean mRunning = false;
    //波纹的初始宽度
    private float mWaveStartWidth;
    //波纹的初始透明度
    private int mWaveStartAlpha;
    //波纹每一帧透明度的变化量
    private int mWaveAlphaDiff;
    //波纹的结束透明度
    private int mWaveEndAlpha;
    //波纹宽度的变化量
    private float mWaveWidthDiff;
    //总帧数
    private int mTotalFrames;
    private int mCenterX;
    private int mCenterY;
    //第一幅波纹的扩展单位大小
    private float mFirstWaveSpeed;
    //第二幅波纹扩展单位大小
    private float mSecondWaveAcc;
    private Paint mPaint;
    //波纹的最大直径
    private int mWaveDiam;

    private Runnable animator = new Runnable() {
	// advance one frame and redraw while running
	@Override
	public void run() {
	    if (mRunning) {
		mCurrentFrame++;
		// Frames run from 0 to mTotalFrames - 1, because the counter wraps to 0 on reaching the
		// total.
		if (mCurrentFrame == mTotalFrames) {
		    // run again
		    mCurrentFrame = 0;
		}
		invalidate();
		// Reposts itself a frame interval later until stop() clears mRunning.
		postDelayed(this, DEFAULT_FRAME_INTERVAL);
	    }
	}
    };

    public CompatibleWavingView(Context context, AttributeSet attrs) {
	super(context, attrs);
	TypedArray a = context.obtainStyledAttributes(attrs,
		R.styleable.WavingView);
	mWaveStartAlpha = a.getInt(R.styleable.WavingView_wave_start_alpha,
		DEFAULT_WAVE_START_ALPHA);
	// Preferred size used only by onMeasure; the rings themselves scale with the measured width.
	mWaveDiam = a.getDimensionPixelOffset(
		R.styleable.WavingView_view_diam, DEFAULT_WAVE_DIAM);
	mWaveStartWidth = a.getDimension(
		R.styleable.WavingView_wave_start_width,
		DEFAULT_WAVE_START_WIDTH);
	mWaveEndAlpha = a.getInt(R.styleable.WavingView_wave_end_alpha,
		DEFAULT_WAVE_END_ALPHA);
	int waveColor = a.getColor(R.styleable.WavingView_wave_color,
		DEFAULT_WAVE_COLOR);
	float waveEndWidth = a.getDimension(R.styleable.WavingView_wave_end_width,
		DEFAULT_WAVE_END_WIDTH);
	int duration = a.getInt(R.styleable.WavingView_wave_duration,
		DEFAULT_WAVE_ANIM_DURATION);
	a.recycle();
	// recalculate
	mTotalFrames = duration / DEFAULT_FRAME_INTERVAL;
	mWaveAlphaDiff = (mWaveEndAlpha - mWaveStartAlpha)
		/ mTotalFrames;
	// Java integer division truncates toward zero, so a negative difference would step too slowly;
	// subtracting one rounds down instead. Example: start 255 and end 0 over 31 frames gives -255
	// / 31 = -8 with remainder -7, so the step becomes -9.
	if ((mWaveEndAlpha - mWaveStartAlpha) % mTotalFrames < 0) {
	    // negative number will always be one more
	    mWaveAlphaDiff -= 1;
	}
	mWaveWidthDiff = (waveEndWidth - mWaveStartWidth)
		/ mTotalFrames;
	mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	mPaint.setColor(waveColor);
	mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 开始动画
     */
    public void start() {
	if (!mRunning) {
	    mCurrentFrame = 0;
	    mRunning = true;
	    // Runs the first frame at once, so drawing starts at frame 1; later frames come from the
	    // reposted callback.
	    animator.run();
	}
    }

    /**
     * 停止动画
     */
    public void stop() {
	if (mRunning) {
	    mRunning = false;
	    // Drops the pending repost so no further frame is scheduled; invalidate then redraws
	    // through the clear branch.
	    removeCallbacks(animator);
	    invalidate();
	}
    }

    private void clear(Canvas c) {
	c.drawColor(Color.TRANSPARENT);
    }

    private void drawWave(Canvas c) {
	int alpha = mWaveStartAlpha + mCurrentFrame * mWaveAlphaDiff;
	// For a falling alpha this holds it at the end value once the steps overshoot: with a step of
	// -9, frame 29 gives 255 - 261 = -6, which is drawn as 0.
	mPaint.setAlpha(alpha > mWaveEndAlpha ? alpha : mWaveEndAlpha);
	mPaint.setStrokeWidth(mWaveStartWidth +  mCurrentFrame * mWaveWidthDiff);		
	// The first ring grows linearly, by mFirstWaveSpeed pixels each frame.
	c.drawCircle(mCenterX, mCenterY, mCurrentFrame * mFirstWaveSpeed,
		mPaint);		
	// The second ring starts slowly and speeds up as 0.5 * a * f * f; with a 200 px width and 31
	// frames it is about 23 px at frame 15, while the first ring is about 48 px.
	c.drawCircle(mCenterX, mCenterY, 0.5f * mSecondWaveAcc
		* mCurrentFrame * mCurrentFrame, mPaint);
    }

    /**
     * 画波纹
     */
    @Override
    protected void onDraw(Canvas canvas) {
	if (mRunning) {
	    drawWave(canvas);
	} else {
	    clear(canvas);
	}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	mCenterX = w / 2;
	mCenterY = h / 2;
	
	// Only the width sets the radius; onMeasure makes the view square, so width and height
	// normally match.
	float maxRadius = w / 2.0f;
	mFirstWaveSpeed = maxRadius / mTotalFrames;
	// Chosen so that 0.5 * acc * T * T equals maxRadius, which lets both rings reach the same
	// radius after T frames.
	mSecondWaveAcc = (2.0f * maxRadius)
		/ (mTotalFrames * mTotalFrames);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Takes the smaller of the two results for both sides, keeping the view square.
	int size = Math.min(getMeasurement(widthMeasureSpec, mWaveDiam),
		getMeasurement(heightMeasureSpec, mWaveDiam));
	setMeasuredDimension(size, size);
    }

    /**
     * Resolves one dimension: the content size when unconstrained, the content size capped by the
     * spec under AT_MOST, the spec size under EXACTLY, and 0 for any other mode.
     */
    private int getMeasurement(int measureSpec, int contentSize) {
	int measurement = 0;
	int specVal = View.MeasureSpec.getSize(measureSpec);
	int specMode = View.MeasureSpec.getMode(measureSpec);
	switch (specMode) {
	case View.MeasureSpec.UNSPECIFIED:
	    measurement = contentSize;
	    break;
	case View.MeasureSpec.AT_MOST:
	    measurement = Math.min(contentSize, specVal);
	    break;
	case View.MeasureSpec.EXACTLY:
	    measurement = specVal;
	    break;
	default:
	    break;
	}
	return measurement;
    }
}
