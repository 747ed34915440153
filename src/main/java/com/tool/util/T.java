/*
 * Static shortcuts that show a Toast at once: short for text or a string resource id, long for
 * text.
 */
package com.tool.util;

import android.content.Context;
import android.widget.Toast;

/**
 * <p>Function:Toast统一管理类</p>
 */
public class T {

	private T() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 短时间显示Toast
	 */
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示Toast
	 */
	public static void showShort(Context context, int resId) {
		// resId has to be a string resource, because Toast resolves it to the text it shows.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 */
	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
