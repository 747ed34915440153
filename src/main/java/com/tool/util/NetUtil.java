/*
 * Reports whether there is an active network that is connected.
 */
package com.tool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>Function:网络相关工具</p>
 */
public class NetUtil {

	private NetUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * <p>Function:判断网络是否连接</p>
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which also yields false.
		return info != null && info.isConnected();
	}
}
