/*
 * Stand-in for the WheelView library's picker (com.wx.wheelview.widget.WheelView): a list with one
 * selected item (the first until another is tapped), drawn larger and in holo blue (the Holo skin,
 * the only one).
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {
    private static final int HOLO_BLUE = 0xFF33B5E5;
    private ArrayWheelAdapter<T> mAdapter;
    private WheelViewStyle mStyle;
    private int mCurrentPosition = -1;
    private ColorStateList mDefaultColors;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        // Here a tap selects; in the library the item scrolled to the wheel's centre is selected.
        setOnItemClickListener((parent, view, position, id) -> select(position));
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        mAdapter.clear();
        mAdapter.addAll(data);
        select(data.isEmpty() ? -1 : 0);
    }

    /**
     * The skin is ignored in this stub, unlike the WheelView library, where it changes how the
     * wheel is drawn.
     */
    public void setSkin(Skin skin) {
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        invalidateViews();
    }

    /** @return the selected item's index, -1 when the list is empty */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private void select(int position) {
        mCurrentPosition = position;
        if (position >= 0)
            setItemChecked(position, true);
        invalidateViews();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            if (mDefaultColors == null)
                mDefaultColors = tv.getTextColors();
            boolean selected = getFirstVisiblePosition() + i == mCurrentPosition;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
            if (selected)
                tv.setTextColor(HOLO_BLUE);
            else
                tv.setTextColor(mDefaultColors);
        }
    }

    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        /** sp */
        public int textSize;
        public int selectedTextSize;
    }
}
