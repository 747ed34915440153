/*
 * Draws a horizontal progress bar with an optional percentage label that follows the end of the
 * filled part. Styling comes from the LineProgressBar attributes read once in init, which the
 * constructors call, and subclasses reuse these protected fields and the single shared Paint.
 * onMeasure keeps the given width and computes only the height. onDraw draws the filled line, the
 * label and then the background line along the padded width, mirrored when the direction flag is
 * false, resetting the Paint's colour and stroke before each piece.
 */
package com.tool.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dorvelin.chgstation.R;

public class HorizontalProgressBar extends ProgressBar {

    /**
     * 字体的颜色
     */
    protected int mTextColor;

    /**
     * 字体的大小
     */
    protected int mTextSize;

    /**
     * 字体与进度条之间的间距
     */
    protected int mTextMargin;

    /**
     * 已完成进度条的颜色
     */
    protected int mDoneColor;

    /**
     * 已完成进度条的粗细
     */
    protected int mDoneSize;

    /**
     * 背景进度条的颜色
     */
    protected int mUnDoneColor;

    /**
     * 背景进度条的粗细
     */
    protected int mUndoneSize;

    /**
     * 画笔
     */
    protected Paint mPaint;

    /**
     * 是否需要展示文字
     */
    protected boolean mIsTextNeed;

    /**
     * X变化的方向是否为正向
     */
    protected boolean mIsPositive;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs inside the constructor chain, so a subclass override runs before the subclass
        // constructor body; RoundProgressBar's override reads its radius at this point.
        this.init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // Attributes absent from the layout fall back to red 14sp text with a 2dp gap, a red 4dp
        // done line, a white 4dp background line, the label shown and the positive direction.
        TypedArray t = this.getContext().obtainStyledAttributes(attrs, R.styleable.LineProgressBar);

        /**
         * 获取字体的颜色和大小
         */
        mTextColor = t.getColor(R.styleable.LineProgressBar_lpb_textColor, 0xffff0000);
        mTextSize = t.getDimensionPixelSize(R.styleable.LineProgressBar_lpb_textSize, this.sp2px(14));
        /**
         * 文字与进度条的间距
         */
        mTextMargin = t.getDimensionPixelSize(R.styleable.LineProgressBar_lpb_textMargin, this.dp2px(2));

        /**
         * 完成进度条
         */
        mDoneColor = t.getColor(R.styleable.LineProgressBar_lpb_doneColor, 0xffff0000);
        mDoneSize = t.getDimensionPixelSize(R.styleable.LineProgressBar_lpb_doneSize, this.dp2px(4));

        /**
         * 未完成进度条
         */
        mUnDoneColor = t.getColor(R.styleable.LineProgressBar_lpb_undoneColor, 0xffffffff);
        mUndoneSize = t.getDimensionPixelSize(R.styleable.LineProgressBar_lpb_undoneSize, this.dp2px(4));

        /**
         * 是否需要字体
         */
        mIsTextNeed = t.getBoolean(R.styleable.LineProgressBar_lpb_showText, true);
        /**
         * X变换方向
         */
        mIsPositive = t.getBoolean(R.styleable.LineProgressBar_lpb_positive, true);

        // The TypedArray is recycled only after every value has been read, so no attribute may be
        // read from t after this.
        t.recycle();
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, height);
    }

    /**
     * Example for wrap_content: a 19px tall label, 4px lines and 6px padding top and bottom give
     * max(19, 4) + 12 = 31, capped at the parent's limit under AT_MOST; ascent is negative, so
     * abs(ascent - descent) is the text height.
     */
    private int measureHeight(int measureSpec) {
        int height, mode, size;

        mode = MeasureSpec.getMode(measureSpec);
        size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) //MATCH_PARENT或者精确值的时候，直接返回精确值即可，单位为px
        {
            height = size;
        } else//对于wrap_content的情况，需要我们进行计算
        {
            /**
             * 计算所需要的高度
             */
            //获取字体的高度
            int text_height = (int) Math.abs(mPaint.ascent() - mPaint.descent());
            //字体和进度条的高度比较，取较高者
            //再加上View的上下padding，得到所需要的高度
            height = Math.max(text_height, Math.max(mUndoneSize, mDoneSize)) + getPaddingBottom() + getPaddingTop();

            if (mode == MeasureSpec.AT_MOST)//AT_MOST表示了wrap_content的情况，这种情况需要我们进行计算，但是不能超过给定的值
            {
                height = Math.min(height, size);
            }
        }

        return height;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawHorizontal(canvas);
    }

    /**
     * Example: a 200px inner width, a 30px label and a 2px margin make tWidth 32 and leave 168px;
     * progress 90 of 100 gives 180px, clamped to 168 with no background line, while progress 50
     * gives 100px, the label at 102 and the background from 132 to 200.
     */
    private void drawHorizontal(Canvas canvas) {
        float realWidth;
        float doneWidth;
        float tWidth;

        float textX;
        float textY;

        float maxDoneWidth;
        int progress = getProgress();

        boolean isBgNeed = true;

        // 获取可视宽度
        realWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        tWidth = mPaint.measureText(progress + "%");

        //获取字体Y方向的中心偏移值
        textY = (mPaint.descent() + mPaint.ascent()) / 2;

        tWidth += mTextMargin;

        //是否展示字体
        if (!mIsTextNeed) {
            mTextMargin = 0;
            tWidth = 0;
            textY = 0;
        }

        //完成进度条最长可绘制的宽度
        maxDoneWidth = realWidth - tWidth;

        doneWidth = progress * 1.0f * realWidth / getMax();

        if (doneWidth > maxDoneWidth) {
            doneWidth = maxDoneWidth;
            isBgNeed = false;
        }

        canvas.save();
        // The origin moves to the left padding and half the view height below the top padding, so
        // every line is drawn at y = 0.
        canvas.translate(getPaddingLeft(), getPaddingTop() + getHeight() / 2);


        /**
         * 绘制已完成部分的进度条
         */
        mPaint.setColor(mDoneColor);

        mPaint.setStrokeWidth(mDoneSize);

        canvas.drawLine(getX(0, mIsPositive), 0, getX(doneWidth, mIsPositive), 0, mPaint);

        /**
         * 绘制字体
         */
        if (mIsTextNeed) {

            textX = doneWidth + mTextMargin;

            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            // textY is the midpoint of ascent and descent, a negative value, so using -textY as
            // the baseline centres the glyphs vertically on the line.
            canvas.drawText(progress + "%", getTextX(textX, mIsPositive), -textY, mPaint);

        }

        /**
         * 绘制未完成的进度，背景进度条，有可能画不出来
         */
        if (isBgNeed) {
            mPaint.setColor(mUnDoneColor);

            mPaint.setStrokeWidth(mUndoneSize);
            canvas.drawLine(getX(doneWidth + tWidth, mIsPositive), 0, getX(realWidth, mIsPositive), 0, mPaint);
        }

        canvas.restore();
    }

    /**
     * X坐标重新转换
     */
    private float getX(float x, boolean isPositive) {
        float realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!isPositive) {
            // In the reverse direction x is measured from the right edge of the padded area, so
            // the filled line grows leftward.
            return realWidth - x;
        }
        return x;
    }

    /**
     * 字体位置的X坐标转换
     */
    private float getTextX(float x, boolean isPositive) {
        float realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float textWdith = mPaint.measureText(getProgress() + "%");
        if (!isPositive) {
            // Reversed, the label's right edge sits at the mirrored x, so the text still reads
            // left to right and keeps the margin from the filled line's end.
            return realWidth - (x + textWdith);
        }
        return x;
    }

    /**
     * dp --> px
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * sp  --> px
     */

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }
}
