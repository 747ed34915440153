package com.tool.commonlist;

/**
 * Lets one adapter use several item layouts; getItemViewType must return values from 0 up to, but
 * not including, getViewTypeCount.
 */
public interface MulListSupport<T> {

	/**
	 * return item layout id
	 * 
	 * @param position
	 *            the item`s position
	 * @param t
	 *            the item represent`s data entity
	 * @return layoutId
	 */
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);

}
