/*
 * Draws the bar vertically along the view's horizontal centre, with the percentage label just past
 * the end of the filled part. Measurement keeps the given height and sizes only the width from the
 * label and line widths. Drawing reserves the label's height plus the margin before the filled
 * line may grow, and mirrors positions from the bottom when the direction flag is false.
 */
package com.tool.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public final class VerticalProgressBar extends HorizontalProgressBar {

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);

        setMeasuredDimension(width, heightSize);
    }

    /**
     * For wrap_content the width is the wider of the "100%" label and the thicker line, plus
     * horizontal padding, capped by the parent's limit under AT_MOST.
     */
    private int measureWidth(int measureSpec) {
        int result, mode, size;
        mode = MeasureSpec.getMode(measureSpec);
        size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY)//MATCH_PARENT或者精确值的时候，直接返回精确值即可，单位为px
        {
            result = size;
        } else//对于wrap_content的情况，需要我们进行计算
        {
            /**
             * 计算所需要的宽度
             */
            //获取字体的最大宽度
            int text_width = (int) mPaint.measureText("100%");
            //字体和进度条的宽度比较，取较宽者
            //再加上View的左右padding，得到所需要的宽度
            result = Math.max(text_width, Math.max(mUndoneSize, mDoneSize)) + getPaddingLeft() + getPaddingRight();

            if (mode == MeasureSpec.AT_MOST)//AT_MOST表示了wrap_content的情况，这种情况需要我们进行计算，但是不能超过给定的值
            {
                result = Math.min(result, size);
            }
        }

        return result;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawVertical(canvas);
    }


    /**
     * Example: a 300px inner height, a 40px label and a 2px margin leave 258px; progress 90 of 100
     * gives 270px, clamped to 258 with no background line, while progress 50 gives 150px, the
     * label's top at 152 and the background from 192 to 300.
     */
    private void drawVertical(Canvas canvas) {

        float tHeight;

        float realHeight;

        float doneHeight;
        float usedHeight;

        int progress = getProgress();
        boolean isBgNeed = true;
        // 获取可视高度
        realHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Half the label's width centres the text on the vertical line.
        float tWidth = mPaint.measureText(progress + "%");

        //获取字体X的中心坐标值
        float textX = tWidth / 2;

        // descent minus ascent is the full text height, since ascent is negative.
        tHeight = mPaint.descent() - mPaint.ascent();

        usedHeight = tHeight + mTextMargin;

        if (!mIsTextNeed) {
            mTextMargin = 0;
            textX = 0;
            // textX is zero at this point, so no height is reserved for a hidden label.
            usedHeight = textX;
        }

        float textPaddingHeight = realHeight - usedHeight;

        doneHeight = progress * 1.0f * realHeight / getMax();

        if (doneHeight > textPaddingHeight) {
            doneHeight = textPaddingHeight;
            isBgNeed = false;
        }

        canvas.save();

        // The origin moves to the horizontal middle and the top padding, so every line is drawn at
        // x = 0 and only y varies.
        canvas.translate(getPaddingLeft() + getWidth() / 2, getPaddingTop());
        mPaint.setColor(mDoneColor);
        mPaint.setStrokeWidth(mDoneSize);

        canvas.drawLine(0, getY(0, mIsPositive), 0, getY(doneHeight, mIsPositive), mPaint);

        if (mIsTextNeed) {
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            canvas.drawText(progress + "%", - textX, getTextY(doneHeight + mTextMargin, mIsPositive), mPaint);
        }

        if (isBgNeed) {
            mPaint.setStrokeWidth(mUndoneSize);
            mPaint.setColor(mUnDoneColor);
            // The background starts after the label and its margin, not right at the end of the
            // filled line.
            canvas.drawLine(0, getY(doneHeight + usedHeight, mIsPositive), 0, getY(realHeight, mIsPositive), mPaint);
        }

        canvas.restore();
    }

    /**
     * 垂直方向
     */
    private float getY(float y, boolean isPositive) {
        float realHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!isPositive) {
            // Reversed, y is measured up from the bottom of the padded area, so the bar fills
            // upward.
            return realHeight - y;
        }
        return y;
    }

    /**
     * Returns a baseline: forward, subtracting the negative ascent puts the text's top at y;
     * reversed, the descent is taken off the mirrored y so the text's bottom sits there.
     */
    private float getTextY(float y, boolean isPositive) {
        float realHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!isPositive) {
            return realHeight - (mPaint.descent() + y);
        }
        return y - mPaint.ascent();
    }

    private void draw_horizontal(Canvas canvas) {

        int progress = getProgress();
        float realWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        int tWidth = (int) mPaint.measureText(progress + "%");

        //获取字体Y方向的中心偏移值
        float textY = (mPaint.descent() + mPaint.ascent()) / 2;

        float textX;

        boolean isBgNeed = true;

        //是否展示字体
        if (!mIsTextNeed) {
            mTextMargin = 0;
            tWidth = 0;
            textY = 0;
        }

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + getHeight() / 2);

        //完成进度条的宽度
        float done_width = (int) (progress * 1.0f * realWidth / getMax());

        //完成进度条最长可绘制的宽度
        float padding_width = realWidth - tWidth - mTextMargin;

        if (done_width > padding_width) {
            done_width = padding_width;
            isBgNeed = false;
        }

        canvas.drawLine(0, 0, done_width, 0, mPaint);

        textX = done_width + mTextMargin;
        if (mIsTextNeed) {
            mPaint.setColor(mTextColor);
            canvas.drawText(progress + "%", textX, -textY, mPaint);
        }

        if (isBgNeed) {
            mPaint.setColor(mUnDoneColor);
            mPaint.setStrokeWidth(mUndoneSize);
            canvas.drawLine(textX + tWidth, 0, getWidth(), 0, mPaint);
        }

        canvas.restore();
    }
}
