/*
 * Static helpers that read this app's label, version name and version code from the
 * PackageManager; the two version getters share getPackageInfo and fall back to "" and 0.
 */
package com.tool.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * <p>Function:应用信息工具</p>
 */
public class AppUtil {

	private AppUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for the app's own package, and a failure is turned into null so
			// callers can substitute their defaults.
			return null;
		}
	}

	/**
	 * <p>Function:获取应用名称</p>
	 */
	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		// getApplicationLabel returns a CharSequence, hence the toString.
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * <p>Function:获取版本名称</p>
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * <p>Function:获取版本号</p>
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}
}
