/*
 * Stand-in for the WheelView library's list adapter (com.wx.wheelview.adapter.ArrayWheelAdapter):
 * one line of text per item.
 */
package com.wx.wheelview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {

    public ArrayWheelAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
