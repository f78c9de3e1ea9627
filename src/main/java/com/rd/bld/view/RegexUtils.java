/*
 * Accepts 11 digits that start with 1 and have 3 to 9 as the second digit.
 */
package com.rd.bld.view;

public class RegexUtils {

	/**
	 * 校验手机号：1开头的11位数字
	 */
	public static boolean checkMobile(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
