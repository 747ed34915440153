/*
 * Draws progress as a ring: a full background circle, an optional centred percentage label, then
 * an arc for the done part starting at three o'clock. It reuses the colours, sizes and flags read
 * by the parent's init and adds a radius read in its own init override, which also puts the shared
 * Paint in stroke style. Both measured sides derive from the radius and the thicker line width.
 */
package com.tool.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dorvelin.chgstation.R;

public final class RoundProgressBar extends HorizontalProgressBar{

    /**
     * 圆形进度条半径
     */
    private int mRadius;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(AttributeSet attrs)
    {
        // super.init must run first because it creates mPaint, which is then switched to stroke
        // style.
        super.init(attrs);
        TypedArray t = this.getContext().obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRadius = t.getDimensionPixelSize(R.styleable.RoundProgressBar_rpb_radius,this.dp2px(64));
        t.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getWidthMeasure(widthMeasureSpec);
        int heightSize = getHeightMeasure(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int getWidthMeasure(int measure) {
        int width;
        int mode;
        int size;

        size = MeasureSpec.getSize(measure);
        mode = MeasureSpec.getMode(measure);

        if (mode  == MeasureSpec.EXACTLY) //MATCH_PARENT或者精确值的时候，直接返回精确值即可，单位为px
        {
            width = size;
        } else//对于wrap_content的情况，需要我们进行计算
        {

            int line_stroke = Math.max(mUndoneSize, mDoneSize);
            // Example: a 100px radius with lines of 4 and 10px gives 10 * 2 + 100 * 2 = 220 plus
            // padding; the height below uses the same formula.
            width = line_stroke * 2 + mRadius *2 +getPaddingLeft() + getPaddingRight();

            if (mode == MeasureSpec.AT_MOST)//AT_MOST表示了wrap_content的情况，这种情况需要我们进行计算，但是不能超过给定的值
            {
                width = Math.min(width, size);
            }
        }

        return width;
    }

    private int getHeightMeasure(int measure) {
        int height,mode,size;
        size = MeasureSpec.getSize(measure);
        mode = MeasureSpec.getMode(measure);

        if (mode == MeasureSpec.EXACTLY)//同上
        {
            height = size;
        } else {
            int line_stroke = Math.max(mUndoneSize, mDoneSize);
            height = line_stroke * 2 + mRadius *2 + getPaddingBottom() + getPaddingTop();
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, size);
            }
        }

        return height;

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawRound(canvas);

    }


    private void drawRound(Canvas canvas) {
        int progress = getProgress();
        float line_stroke = Math.max(mUndoneSize,mDoneSize);

        // 字体居中所需的偏移
        float textX = mPaint.measureText(progress + "%") / 2;
        float textY = (mPaint.descent() + mPaint.ascent()) / 2;

        // The centre sits one radius plus the thicker stroke in from the padded top-left corner,
        // matching the size computed in onMeasure.
        float x = mRadius + line_stroke;
        float y = mRadius + line_stroke;

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());


        /**
         * 未完成进度条
         */
        mPaint.setStrokeWidth(mUndoneSize);
        mPaint.setColor(mUnDoneColor);
        // With a stroke as wide as line_stroke, the ring fills the band from mRadius to mRadius +
        // line_stroke around the centre.
        canvas.drawCircle(x, y, mRadius + line_stroke /2, mPaint);

        /**
         * 绘制文字
         */
        if( mIsTextNeed ) {
            mPaint.setColor(mTextColor);
            mPaint.setStrokeWidth(0);
            canvas.drawText(progress + "%", x - textX, y - textY, mPaint);
        }

        /**
         * 完成的进度条
         */
        mPaint.setColor(mDoneColor);

        mPaint.setStrokeWidth(mDoneSize);

        // With doneSize 10 and radius 100 the oval spans 5 to 215, centred at 110 with radius 105,
        // so the arc lies on the background ring when the done line is the thicker one.
        RectF oval = new RectF(mDoneSize/2, mDoneSize/2, mRadius * 2 + mDoneSize * 1.5f, mRadius * 2 + mDoneSize * 1.5f);
        canvas.drawArc(oval, 0, this.getAngle(mIsPositive), false, mPaint);

        canvas.restore();
    }

    /**
     * 角度变换
     */
    private  float getAngle(boolean isPositive) {
        // Example: progress 25 of 100 gives 90 degrees; the positive direction returns -90, and
        // Canvas sweeps a negative angle counter-clockwise, so the arc runs from three o'clock up
        // to twelve.
        float angle = getProgress() * 360f / getMax();
        if(isPositive) {
            return -angle;
        }
        return angle;
    }
}
