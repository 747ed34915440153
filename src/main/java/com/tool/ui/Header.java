/*
 * A title bar view with a centred text and an end-aligned icon, both built in code and kept GONE
 * until a setter gives them content and a click listener.
 */
package com.tool.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelin.chgstation.R;

/**
 * 页面标题栏:居中标题与右侧图标按钮
 */
public class Header extends FrameLayout {
    private TextView tvCenter;
    private ImageView ivRight;

    /**
     * Only the (Context, AttributeSet) constructor exists, so the header is meant to be inflated
     * from XML rather than created with just a Context.
     */
    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.main_color);
        // The minimum height comes from a dimension resource, so the bar keeps its height even
        // while both children are hidden.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.header_height));
        tvCenter = new TextView(context);
        tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvCenter.setVisibility(View.GONE);
        addView(tvCenter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ivRight = new ImageView(context);
        int pad = getResources().getDimensionPixelSize(R.dimen.header_icon_padding);
        ivRight.setPadding(pad, pad, pad, pad);
        ivRight.setVisibility(View.GONE);
        // MATCH_PARENT height with vertical centring makes the padded icon's touch area span the
        // bar's full height at its end edge.
        addView(ivRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setCenterText(String text, int colorRes, View.OnClickListener listener) {
        tvCenter.setText(text);
        // colorRes must be a color resource id, because ContextCompat.getColor resolves it;
        // passing an already resolved ARGB value fails the resource lookup.
        tvCenter.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        tvCenter.setOnClickListener(listener);
        tvCenter.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int drawableRes, View.OnClickListener listener) {
        ivRight.setImageResource(drawableRes);
        ivRight.setOnClickListener(listener);
        ivRight.setVisibility(View.VISIBLE);
    }
}
