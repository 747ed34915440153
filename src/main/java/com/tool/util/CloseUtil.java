/*
 * Closes any Closeable, skipping null and printing an IOException's stack trace instead of
 * throwing it.
 */
package com.tool.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * <p>Function:关闭流</p>
 */
public class CloseUtil {

	private CloseUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
