package com.tool.util;

import android.os.Environment;

import java.io.File;

/**
 * <p>Function: 外部存储工具</p>
 */
public class SDCardUtil {
	
	/**
	 * cannot be instantiated
	 */
	private SDCardUtil(){
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	/**
	 * <p>Function: 外部存储是否可用</p>
	 */
	public static boolean isEnable(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * <p>Function: 获得外部存储目录</p>
	 */
	public static String getPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
	}
	
	/**
	 * <p>Function: 获得系统的下载缓存目录</p>
	 */
	public static String getCachePath(){
		return Environment.getDownloadCacheDirectory().getAbsolutePath()+File.separator;
	}
	
	/**
	 * <p>Function: 获得标准目录</p>
	 * <pre class="prettyprint">
	 * 标准目录: 
		DIRECTORY_MUSIC
		DIRECTORY_PODCASTS
		DIRECTORY_RINGTONES
		DIRECTORY_ALARMS
		DIRECTORY_NOTIFICATIONS
		DIRECTORY_PICTURES
		DIRECTORY_MOVIES
	 * </pre>
	 */
	public static String getPublicPath(String type){
		return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath()+File.separator;
	}
	
	/**
	 * <p>Function: 获得系统分区的根目录</p>
	 */
	public static String getRootPath(){
		return Environment.getRootDirectory().getAbsolutePath();
	}
	
	
}
