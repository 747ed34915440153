/*
 * Base adapter for ListView rows over one list. Rows use either a single layout id or a
 * MulListSupport that picks the layout and view type per item. getView hands the chosen layout,
 * the recycled view and the position to ViewHolder.get, then lets the subclass fill the holder in
 * convert. setData and addData change the list and notify the view.
 */
package com.tool.commonlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{
    private Context mContext;
    /**
     * When a list is given it is referenced, not copied, so the caller and this adapter share the
     * same instance.
     */
    private List<T> mDatas;
    private MulListSupport<T> mMulSupport;
    private int mItemLayoutId;

    /**
     * Constructors that take a MulListSupport pass layout id 0, because getView then asks the
     * support for a layout per item.
     */
    private CommonAdapter(Context context, int itemLayoutId,MulListSupport<T> support, List<T> datas)
    {
    	mMulSupport = support;
    	if (datas == null) {
    		 mDatas = new ArrayList<T>();
    	}else {
    		mDatas = datas;
    	}
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }
    
    public CommonAdapter(Context context, int itemLayoutId,List<T> datas) {
    	this(context, itemLayoutId, null, datas);
    }
    
    public CommonAdapter(Context context, int itemLayoutId) {
    	this(context, itemLayoutId, null);
    }
    
    public CommonAdapter(Context context,MulListSupport<T> support, List<T> datas) {
    	this(context,0,support, datas);
    }
    
    public CommonAdapter(Context context,MulListSupport<T> support) {
    	this(context,0,support, null);
    }
    /**
     * 填充数据到adapter并更新界面
     * @param datas
     */
    public void setData(List<T> datas) {
    	// Replaces content by clearing then delegating to addData, which also triggers the
    	// refresh.
    	mDatas.clear();
    	addData(datas);
    }
    /**
     * 添加数据,并更新界面
     * @param datas
     */
    public void addData(List<T> datas) {
    	mDatas.addAll(datas);
    	notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }
    
    @Override
    public int getItemViewType(int position) {
    	// With multiple layouts, the support must return types from 0 to getViewTypeCount()-1 so
    	// ListView can recycle views by type.
    	return mMulSupport != null?mMulSupport.getItemViewType(position,mDatas.get(position)):super.getItemViewType(position);
    }
    
    @Override
    public int getViewTypeCount() {
    	return mMulSupport != null? mMulSupport.getViewTypeCount():super.getViewTypeCount();
    }
    

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id, so ids are not stable across insertions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        T item = mDatas.get(position);
        if (mMulSupport != null) {
        	// The per-item layout overwrites the field on each call, so the last bound row's
        	// layout stays stored.
        	mItemLayoutId = mMulSupport.getLayoutId(position, item);
        }
        // Passing convertView lets ViewHolder.get reuse a recycled row for the given layout.
        ViewHolder holder = ViewHolder.get(mContext, convertView,mItemLayoutId, position);
        convert(holder, mDatas.get(position));
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item);
    
}
