/*
 * Thin static wrappers that pass info and debug messages, with the caller's tag, to
 * android.util.Log.
 */
package com.tool.util;

import android.util.Log;

/**
 * <p>Function:Log统一管理类</p>
 */
public class L {

	private L() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
