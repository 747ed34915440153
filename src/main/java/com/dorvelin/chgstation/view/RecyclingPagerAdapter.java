/*
 * A PagerAdapter base that reuses page views. destroyItem detaches a page's view and keeps it in a
 * scrap list, and instantiateItem takes the most recent scrap view and passes it to getView as
 * convertView, so subclasses can rebind it instead of inflating. Each page's key object is its own
 * view.
 */
package com.dorvelin.chgstation.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that hands views of destroyed pages back to getView as convertView, like a
 * ListView adapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> mScrapViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes from the end of the list; the value is null until some page has been destroyed.
        View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
