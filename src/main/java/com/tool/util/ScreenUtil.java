package com.tool.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 可以有以下方式获取分辨率
 * 1. Resources.getDisplayMetrics()
 * 2. WindowManager.getDefaultDisplay()
 *    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
 * 3. Display.getMetrics(DisplayMetrics outMetrics)
 */
@SuppressWarnings("deprecation")
public class ScreenUtil {
	
	private static DisplayMetrics sMetrics;
	
	/**
	 * cannot be instantiated
	 */
	private ScreenUtil(){
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 以像素为单位获取屏幕宽度
	 */
	public static int getWidthPx(Context context){
		readMetrics(context);
		return sMetrics.widthPixels;
	}
	
	/**
	 * 以像素为单位获取屏幕高度
	 */
	public static int getHeightPx(Context context){
		readMetrics(context);
		return sMetrics.heightPixels;
	}
	
	/**
	 * 获取屏幕缩放密度
	 * <p>Function: 将一个尺寸从dp转换为px：px = 缩放密度*dp</p>
	 * <pre class="prettyprint">
	 * Function: 将一个尺寸从px转换为dp：dp = px / 缩放密度
	 * </pre>
	 */
	public static float getScale(Context context){
		readMetrics(context);
		return sMetrics.density;
	}
	
	/**
	 * <p>Function: 以dp为单位获取屏幕宽度</p>  
	 */
	public static int getWidthDp(Context context){
		readMetrics(context);
		return (int)(sMetrics.widthPixels / sMetrics.density);
	}
	
	/**
	 * 以dp为单位获取屏幕高度
	 */
	public static int getHeightDp(Context context){
		readMetrics(context);
		return (int)(sMetrics.heightPixels / sMetrics.density);
	}
	
	/**
	 * 获得DisplayMetrics对象
	 */
	public static DisplayMetrics getMetrics(Context context){
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	private static void readMetrics(Context context){
		// Read on each call, so a rotation or a window resize is seen.
		sMetrics = getMetrics(context);
	}
}
