/*
 * Checks whether a string is a mobile number of exactly eleven ASCII digits.
 */
package com.tool.util;

import java.util.regex.Pattern;

/**
 * <p>Function:输入校验</p>
 */
public class Validation {

	private static final String MOBILE_PATTERN = "[0-9]{11}";

	private Validation() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * <p>Function:是否为11位手机号</p>
	 */
	public static boolean isMobile(String str) {
		// Pattern.matches needs the whole string to match, so 12 digits or a leading "+" fail;
		// null gives false.
		return str != null && Pattern.matches(MOBILE_PATTERN, str);
	}
}
