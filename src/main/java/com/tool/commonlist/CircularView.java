/*
 * Draws a ring-shaped progress indicator: a full background circle plus a gradient-stroked arc on
 * top. The start() and setPeriod() methods build two linear, endlessly repeating animators. One
 * turns the arc's start angle once per period. The other, used only when growing is enabled,
 * widens the sweep from the default progress to a full circle. Each animator frame stores its
 * value and invalidates, and onDraw reads those fields. onMeasure squares the content area and
 * fixes mSize, which the arc bounds and gradient both depend on, so bounds are rebuilt whenever
 * size or thickness changes.
 */
package com.tool.commonlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dorvelin.chgstation.R;

/**
 * Ring-shaped progress bar. <br>
 * Usage: <br>
 * 1. In view set layout_width and layout_height to specify size <br>
 * 2. set padding to avoid cropping if necessary <br>
 * 3. set thickness and colors of the bar
 * 
 */
public class CircularView extends View implements ValueAnimator.AnimatorUpdateListener{

	/**
	 * Canvas angles run clockwise from the 3 o'clock position, so -90 puts the arc's start at 12
	 * o'clock; this stays 0 until startAnim's first frame.
	 */
	private float mStart;// -90~270

	/**
	 * Sweep angle in degrees written by pgAnim; onDraw uses it only when mProgressGrow is true.
	 */
	private float mProgress;
	private Paint mPaint;
	private Paint mBgPaint;
	private int mStartColor;
	private int mEndColor;
	private float mThickness;
	/**
	 * Side of the square content area, set in onMeasure; both the circle and the arc are laid out
	 * inside it after padding.
	 */
	private int mSize;//progress bar size
	private ValueAnimator startAnim;
	private ValueAnimator pgAnim;
	private int mPeriod;
	private int mBgColor;
	private int mBgThickness;
	private boolean mProgressGrow;
	private int mDefProgress;
	/**
	 * Arc bounds inset by half the stroke width so the centred stroke stays inside the content
	 * square.
	 */
	private RectF mBoundF;

	
	
	public CircularView(Context context) {
		this(context, null, 0);
	}

	public CircularView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Each attribute falls back to the default given on its line when it is absent from the
		// layout.
		final TypedArray types = getContext().obtainStyledAttributes(attrs,R.styleable.CircularView);
		mStartColor = types.getColor(R.styleable.CircularView_cv_startColor,Color.WHITE);
		mEndColor = types.getColor(R.styleable.CircularView_cv_endColor,Color.WHITE);
		// anim period
		mPeriod = types.getInteger(R.styleable.CircularView_cv_period, 2000);
		// progress bar thickness
		mThickness = types.getDimensionPixelSize(R.styleable.CircularView_cv_thickness, 6);
		// bg color
		mBgColor = types.getColor(R.styleable.CircularView_cv_bgColor,Color.LTGRAY);
		// background bar thickness
		mBgThickness = types.getDimensionPixelSize(R.styleable.CircularView_cv_bgThickness, 6);
		// progress grow alone with time go?
		mProgressGrow= types.getBoolean(R.styleable.CircularView_cv_grow, false);
		// default progress
		mDefProgress= types.getInt(R.styleable.CircularView_cv_defProgress, 45);
		types.recycle();
		
		// mPaint gets its shader, style and width in updatePaint on every draw, because the
		// gradient depends on the measured size.
		mPaint = new Paint();
		mBgPaint = new Paint();
		mBgPaint.setColor(mBgColor);
		mBgPaint.setStrokeWidth(mBgThickness);
		// The background ring's stroke width comes from mBgThickness, but its radius in onDraw is
		// inset by mThickness so it shares a centre line with the arc.
		mBgPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Start progress bar animation, and set view visibility
	 * to VISIBLE.
	 */
	public void start(){
		// Makes the view visible before animating, so a view left GONE by stop() shows again.
		if(getVisibility() != VISIBLE){
			setVisibility(VISIBLE);
		}
		// resetAnimator cancels any running animators before creating new ones, so repeated
		// start() calls do not stack listeners or animators.
		resetAnimator();
	}
	/**
	 * Stop progress bar animation, and set view visibility
	 * to GONE.
	 */
	public void stop(){
		// Only running animators are cancelled; the old instances are kept and replaced at the
		// next resetAnimator.
		if(startAnim != null && startAnim.isRunning()){
			startAnim.cancel();
		}
		if(pgAnim != null && pgAnim.isRunning()){
			pgAnim.cancel();
		}
		if(getVisibility() != GONE){
			setVisibility(GONE);
		}
	}
	/**
	 * Set thickness of the progress bar
	 * @param thickness
	 */
	public void setThickness(int thickness) {
		mThickness = thickness;
		// The arc inset depends on thickness, so bounds must be rebuilt before the redraw.
		updateBounds();
		invalidate();
	}
	/**
	 * Set start and end color of the progress bar
	 * @param startColor
	 * @param endColor
	 */
	public void setColor(int startColor, int endColor) {
		mStartColor = startColor;
		mEndColor = endColor;
		invalidate();
	}

	public int getPeriod() {
		return mPeriod;
	}
	/**
	 * Set anim period of the progress bar<br>
	 * after this method called, animation is refreshed
	 * @param period
	 */
	public void setPeriod(int period) {
		mPeriod = period;
		// resetAnimator always starts startAnim, so a new period restarts the rotation even after
		// stop(); visibility is not changed here.
		resetAnimator();
		invalidate();
	}
	
	private void resetAnimator() {
		if (startAnim != null && startAnim.isRunning()) {
			startAnim.cancel();
		}
		if (pgAnim != null && pgAnim.isRunning()) {
			pgAnim.cancel();
		}
		// One full turn of the start angle per period, e.g. 360 degrees over the default 2000 ms.
		startAnim = ValueAnimator.ofFloat(-90, 270);
		startAnim.setDuration(mPeriod);
		startAnim.setInterpolator(new LinearInterpolator());
		// Sweep runs from the default progress to a full circle, e.g. 45 to 360 over 2000 ms; with
		// infinite repeat it jumps back to 45 each cycle.
		pgAnim = ValueAnimator.ofFloat(mDefProgress, 360);
		pgAnim.setDuration(mPeriod);
		pgAnim.setInterpolator(new LinearInterpolator());
		pgAnim.setRepeatCount(ValueAnimator.INFINITE);
		startAnim.setRepeatCount(ValueAnimator.INFINITE);
		startAnim.addUpdateListener(this);
		pgAnim.addUpdateListener(this);
		// pgAnim is always created but started only when growing is on; otherwise onDraw uses the
		// fixed default sweep.
		if (mProgressGrow) {
			pgAnim.start();
		}
		startAnim.start();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// get sizes of view
		int pdX = getPaddingLeft()+getPaddingRight();
		int pdY =getPaddingBottom()+getPaddingTop();
		// Worked example: measured 200x120 with 10 px padding on every side gives sizeX 180 and
		// sizeY 100, so mSize is 100 and the view becomes 120x120.
		int sizeX = getMeasuredWidth()-pdX;
		int sizeY = getMeasuredHeight()-pdY;
		mSize = Math.min(sizeX, sizeY);
		setMeasuredDimension(mSize + pdX, mSize + pdY);
		updateBounds();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The gradient is rebuilt on every frame so it follows the current size and colours.
		updatePaint();
		// Centre is the middle of the content square, and the radius is shortened by half the
		// progress thickness to match mBoundF.
		canvas.drawCircle(getPaddingLeft()+mSize / 2, getPaddingTop()+mSize / 2,
				mSize / 2 - mThickness / 2, mBgPaint);
		float progress;
		if (mProgressGrow) {
			progress = mProgress;
		}else {
			progress = mDefProgress;
		}
		// useCenter false draws an open arc with no lines to the centre.
		canvas.drawArc(mBoundF, mStart, progress, false, mPaint);
	}

	private void updateBounds() {
		mBoundF = new RectF(
				getPaddingLeft()+mThickness / 2, 
				getPaddingTop()+mThickness / 2,
				getPaddingLeft()+mSize - mThickness / 2, 
				getPaddingTop()+mSize- mThickness / 2);
	}

	private void updatePaint() {
		// The gradient runs vertically from the top to the bottom of the content square, so colour
		// follows height on screen rather than distance along the arc; REPEAT tiling has no effect
		// inside that span.
		float x1 =getPaddingLeft()+ mSize / 2;
		float y1 = getPaddingTop()+0;
		float y2 = getPaddingTop()+mSize;
		Shader shader = new LinearGradient(x1, y1, x1, y2, mStartColor, mEndColor, Shader.TileMode.REPEAT);
		mPaint.setShader(shader);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mThickness);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator anim) {
		// Both animators share this listener, so the source is told apart by identity.
		if(anim == startAnim){
			mStart = (Float) anim.getAnimatedValue();
			invalidate();
		}else if(anim == pgAnim){
			// pgAnim frames are ignored when growing is off, so they cannot overwrite the fixed
			// sweep.
			if (mProgressGrow) {
				mProgress = (Float) anim.getAnimatedValue();
				invalidate();
			}
		}
	}
}
