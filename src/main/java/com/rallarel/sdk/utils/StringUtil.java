/*
 * True only for null or zero length; a string of spaces counts as non-empty.
 */
package com.rallarel.sdk.utils;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
