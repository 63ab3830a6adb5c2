/*
 * Three null-safe format checks, each using a precompiled pattern that must match the whole
 * string.
 */
package com.brasato.account.utils;

import java.util.regex.Pattern;

/**
 * 常用的格式校验
 */
public class RegularUtil {

	/**
	 * "+" needs at least one digit, so "" fails while "007" passes.
	 */
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
	/**
	 * Requires "1" followed by exactly ten digits, so 11 digits starting with 1 pass and 10 or 12
	 * digits fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
	/**
	 * The last label must be two or more letters, so a domain ending in a single letter or in
	 * digits fails.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 是否全为数字（不能为空）
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumBer(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/**
	 * 是否为手机号码：1开头的11位数字
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 是否为邮箱地址
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
