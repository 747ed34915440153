/*
 * Static helpers describing the calling thread: its id, its name, or one bracketed summary of id,
 * name, priority and group, which logSign writes at info level under this class's simple name.
 */
package com.tool.util;

public class ThreadUtil {
	public static final String TAG = ThreadUtil.class.getSimpleName();
	
	/**
	 * cannot be instantiated
	 */
	private ThreadUtil(){
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	public static long getId(){
		return Thread.currentThread().getId();
	}
	
	public static String getName(){
		return Thread.currentThread().getName();
	}
	
	public static String getSign(){
		Thread t = Thread.currentThread();
		long id = t.getId();
		String name = t.getName();
		long p = t.getPriority();
		String groupName = t.getThreadGroup().getName();
		return "[id = " + id + "]," + "[name = " + name + "]," + "[priority = " + p + "]," + "[group = " + groupName + "]";
	}
	
	/**
	 * 在LogCat中打印current Thread sign
	 */
	public static void logSign(){
		L.i(TAG, getSign());
	}
	
	
}
