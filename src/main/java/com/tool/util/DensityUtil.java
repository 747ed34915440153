/*
 * Converts density-independent pixels to pixels using the display metrics of the given context.
 */
package com.tool.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * <p>Function:尺寸单位转换</p>
 */
public class DensityUtil {

	private DensityUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * <p>Function:dp转px</p>
	 */
	public static int dp2px(Context context, float dpVal) {
		// The cast truncates: 3dp at density 1.5 is 4.5, which becomes 4px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
	}
}
