/*
 * Converts camel-case names to upper snake case.
 */
package com.rallarel.common;

/**
 * 字符串工具
 */
public class AppStringUtils {

	/**
	 * 驼峰转大写下划线，如 BankCardDel -> BANK_CARD_DEL，用于按请求名查找RequestPath常量。
	 */
	public static String transToUnderline(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (i > 0 && Character.isUpperCase(c)) {
				char p = s.charAt(i - 1);
				// An underscore goes only at a lower-to-upper or digit-to-upper boundary, so a run
				// of capitals stays joined: "URLPath" becomes "URLPATH".
				if (Character.isLowerCase(p) || Character.isDigit(p)) {
					sb.append('_');
				}
			}
			sb.append(Character.toUpperCase(c));
		}
		return sb.toString();
	}
}
