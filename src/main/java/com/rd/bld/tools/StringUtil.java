/*
 * Checks for null only, so whitespace-only strings count as not empty.
 */
package com.rd.bld.tools;

public class StringUtil {

	/**
	 * 字符串不为null且不为空
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
