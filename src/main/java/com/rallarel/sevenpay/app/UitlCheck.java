/*
 * Static input checks, each returning a yes or no, except IDCardValidate, which returns an empty
 * string when valid and otherwise a message naming the first rule that failed. The ID check runs
 * length, character pattern, region prefix, birth date and, for 18 characters only, a weighted
 * check character, in that order. The later steps rely on the earlier ones, since the date and
 * checksum code parse digits the pattern has already guaranteed.
 */
package com.rallarel.sevenpay.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 输入校验工具：手机号、登录密码、身份证号和网络状态。
 */
public class UitlCheck {
	/**
	 * Each code is fenced by commas, and the lookup searches for a comma, two characters and a
	 * comma, so only a whole entry can match.
	 */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	/**
	 * One weight for each of the first 17 digit positions, used together with CHECK_CODES.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**
	 * Indexed by the weighted sum mod 11: remainder 0 needs '1', 1 needs '0', 2 needs 'X', and so
	 * on along the string.
	 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		// matches() must cover the whole string, so a space, a leading plus or a twelfth digit
		// makes it fail; null gives false.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 密码：6-20位字母、数字、字符，至少两种组合
	 */
	public static boolean isCode(String pwd) {
		// 0x21 to 0x7E is printable ASCII without the space, so spaces, non-ASCII characters and
		// lengths outside 6 to 20 fail at once.
		if (pwd == null || !pwd.matches("[\\x21-\\x7E]{6,20}")) {
			return false;
		}
		int kinds = 0;
		if (pwd.matches(".*[A-Za-z].*")) kinds++;
		if (pwd.matches(".*\\d.*")) kinds++;
		// Anything that is neither a letter nor a digit counts as the third kind; after the first
		// check, that can only be ASCII punctuation.
		if (pwd.matches(".*[^A-Za-z\\d].*")) kinds++;
		// Example: "abc123" has two kinds and passes, while "abcdef" and "123456" have one each
		// and fail.
		return kinds >= 2;
	}

	/**
	 * 身份证号校验（15位或18位）
	 * @return 有效时返回""，否则返回提示信息
	 */
	public static String IDCardValidate(String idCard) {
		// Null becomes empty and fails on length; trimming and upper-casing let surrounding spaces
		// and a lowercase final x through.
		String id = idCard == null ? "" : idCard.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		if (!id.matches(id.length() == 15 ? "\\d{15}" : "\\d{17}[\\dX]")) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		if (PROVINCES.indexOf("," + id.substring(0, 2) + ",") < 0) {
			return "身份证地区编码错误。";
		}
		// A 15-digit number has a two-digit year that is read as 19xx, so "850101" at positions 6
		// to 11 becomes "19850101".
		String birthday = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 19850230 instead of rolling them into
		// March.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			// Birth dates after the current moment, and years before 1900, are rejected.
			if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
				return "身份证生日不在有效范围。";
			}
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		// 15-digit numbers have no check character, so they are valid once the date passes.
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Subtracting '0' is sound here because the pattern check already made the first
				// 17 characters digits.
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}

	/**
	 * 无网络时返回true
	 */
	public static boolean isNetworkUnavailable(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the absence of any active network is reported as unavailable.
		return conManager.getActiveNetworkInfo() == null;
	}
}
