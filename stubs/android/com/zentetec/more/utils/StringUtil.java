// Stand-in for the payment platform SDK's string helper (a billing service, not rebuilt).
package com.zentetec.more.utils;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
