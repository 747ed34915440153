/*
 * Caches one list item's inflated view and its child views for an adapter. get inflates a new
 * holder when there is no convertView; otherwise it takes the holder stored as the view's tag and
 * updates its position. getView finds each child id once and keeps it in a SparseArray, and the
 * setters use it and return the holder for chaining. How images load is left to the caller's
 * ImageLoader.
 */
package com.tool.commonlist;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Holder of one list item's views for CommonAdapter: the item view is inflated once and kept as
 * its own tag, and looked-up children are cached by id.
 */
public class ViewHolder
{
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, int layoutId, int position)
    {
        mPosition = position;
        mViews = new SparseArray<View>();
        // Inflated without a parent, so the layout root gets no layout params from one; the holder
        // set as the plain tag is what get reads back.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, null, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder get(Context context, View convertView, int layoutId, int position)
    {
        if (convertView == null)
        {
            return new ViewHolder(context, layoutId, position);
        }
        // Precondition: convertView was made by a holder of the same layout; a view with another
        // tag fails the cast.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView()
    {
        return mConvertView;
    }

    public int getPosition()
    {
        return mPosition;
    }

    /**
     * 通过控件的Id获取对应的控件,如果没有则加入views
     */
    public <T extends View> T getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            // A missing id is cached as null too, so it is looked up again on every later call.
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's assignment picks the type, e.g. TextView in setText, and a
        // mismatch throws ClassCastException there.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text)
    {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setVisiable(int viewId, int visibility)
    {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setRatingBar(int viewId, float rating)
    {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public Object getTag(int viewId, int key)
    {
        return getView(viewId).getTag(key);
    }

    public ViewHolder setTag(int viewId, int key, Object tag)
    {
        getView(viewId).setTag(key, tag);
        return this;
    }

    public ViewHolder removeViewGroup(int viewId)
    {
        ViewGroup group = getView(viewId);
        group.removeAllViews();
        return this;
    }

    public ViewHolder addViewGroup(int viewId, View child)
    {
        ViewGroup group = getView(viewId);
        group.addView(child);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url, ImageLoader loader)
    {
        ImageView view = getView(viewId);
        loader.loadImage(view, url);
        return this;
    }

    /**
     * 图片加载方式由调用者决定
     */
    public interface ImageLoader
    {
        void loadImage(ImageView iv, String url);
    }
}
