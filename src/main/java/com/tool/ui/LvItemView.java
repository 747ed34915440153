/*
 * Hosts a reusable list row: it reads the lvItemView attributes, inflates the chosen layout into
 * itself, optionally adds a ripple, and looks up up to six child views by id. Each child is shown
 * only once a text or icon is supplied, either from XML during construction or later through the
 * setters. The getters expose the same child views for direct changes. Click listeners are wrapped
 * so that rapid repeat taps are dropped. Touch handling stops the parent from taking over a
 * gesture that started on the row.
 */
package com.tool.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.desmond.ripple.RippleCompat;
import com.dorvelin.chgstation.R;

/**
 * listview item通用类
 */
public class LvItemView extends FrameLayout {
    /**
     * Any of these may be null when the inflated layout lacks that id, so every use below checks
     * for null first.
     */
    private TextView tvLeft, tvMiddle, tvRight, tvMiddleBottom;
    private ImageView ivLeft, ivRight;

    public LvItemView(Context context) {
        this(context, null);
    }

    public LvItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LvItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        // All values are copied into locals, so the array can be recycled before the layout is
        // inflated.
        TypedArray t = ctx.obtainStyledAttributes(attrs, R.styleable.lvItemView);

        // Without lv_itemLayout the def_width_lv_item layout is used; any layout works, and ids it
        // does not contain are simply skipped.
        int layoutId = t.getResourceId(R.styleable.lvItemView_lv_itemLayout, R.layout.def_width_lv_item);
        String leftTxt = t.getString(R.styleable.lvItemView_lv_leftText);
        String middleTxt = t.getString(R.styleable.lvItemView_lv_middleText);
        String middleBTxt = t.getString(R.styleable.lvItemView_lv_middleBottomText);
        String rightTxt = t.getString(R.styleable.lvItemView_lv_rightText);
        boolean needRipple = t.getBoolean(R.styleable.lvItemView_lv_needRipple, true);
        int rippleColor = t.getColor(R.styleable.lvItemView_lv_rippleColor, this.getResources().getColor(R.color.primary_light));
        // -1 marks an unset icon, because getResourceId returns the given default when the
        // attribute is absent.
        int leftRes = t.getResourceId(R.styleable.lvItemView_lv_leftIcon, -1);
        int rightRes = t.getResourceId(R.styleable.lvItemView_lv_rightIcon, -1);
        t.recycle();
        // With attachToRoot true the layout becomes a child of this FrameLayout and the returned
        // view is this item itself, so the ripple and the id lookups below act on the whole row.
        View view = LayoutInflater.from(ctx).inflate(layoutId, this, true);

        // The ripple is on unless lv_needRipple is set to false.
        if(needRipple) {    //添加波纹效果
            RippleCompat.init(view.getContext());
            RippleCompat.apply(view, rippleColor);
        }

        tvLeft = getView(view, R.id.tvLeft);
        tvMiddle = getView(view, R.id.tvMiddle);
        tvMiddleBottom = getView(view, R.id.tvMiddleBottom);
        tvRight = getView(view, R.id.tvRight);
        ivLeft = getView(view, R.id.ivLeft);
        ivRight = getView(view, R.id.ivRight);

        // A child keeps the visibility its layout gives it unless a value was supplied; with only
        // lv_leftText set, tvLeft alone is made visible.
        if(leftTxt != null && tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(leftTxt);
        }
        if(middleBTxt != null && tvMiddleBottom != null) {
            tvMiddleBottom.setVisibility(View.VISIBLE);
            tvMiddleBottom.setText(middleBTxt);
        }
        if(middleTxt != null && tvMiddle != null) {
            tvMiddle.setVisibility(View.VISIBLE);
            tvMiddle.setText(middleTxt);
        }
        if(rightTxt != null && tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightTxt);
        }

        if(leftRes != -1 && ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(leftRes);
        }
        if(rightRes != -1 && ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(rightRes);
        }
    }


    /**
     * The result type is inferred from the assignment target, so an id bound to a different widget
     * type fails with ClassCastException at the assignment.
     */
    private <T extends View> T getView(View view, int id)
    {
        return (T) view.findViewById(id);
    }

    /**
     * Unlike init, the setters show the view even for a null text, and they do nothing when the
     * layout lacks the view.
     */
    public void setLeftText(String txt) {
        if(tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(txt);
        }
    }
    public void setRightText(String txt) {
        if(tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(txt);
        }
    }
    public void setMiddleText(String txt) {
        if(tvMiddle != null) {
            tvMiddle.setVisibility(View.VISIBLE);
            tvMiddle.setText(txt);
        }
    }
    public void setLeftIcon(int res) {
        if(ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(res);
        }
    }
    public void setRightIcon(int res) {
        if(ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(res);
        }
    }
    public void setMiddleBottomText(String txt) {
        if(tvMiddleBottom != null) {
            tvMiddleBottom.setVisibility(View.VISIBLE);
            tvMiddleBottom.setText(txt);
        }
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvMiddle() {
        return tvMiddle;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (null != l) {
                    l.onClick(v);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // This runs after the default handling on every touch event, so the parent will not
        // intercept the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return result;
    }
}
