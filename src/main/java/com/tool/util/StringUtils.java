/*
 * Masks the middle of a phone number for display.
 */
package com.tool.util;

/**
 * <p>Function:字符串工具</p>
 */
public class StringUtils {

	private StringUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * <p>Function:隐藏手机号中间四位,如138****5678</p>
	 */
	public static String hidePhoneMiddleNum(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// The first three characters and everything from index 7 on are kept: 13812345678 becomes
		// 138****5678.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
