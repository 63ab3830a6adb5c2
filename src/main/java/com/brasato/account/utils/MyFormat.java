/*
 * Formats strings for display: a numeric string becomes a two-decimal value, and a second count
 * becomes a Chinese day, hour, minute and second phrase.
 */
package com.brasato.account.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MyFormat {

	/**
	 * 格式化数字字符串，保留两位小数
	 * 
	 * @param source
	 * @return
	 */
	public static String StringToTwoXS(String source) {
		DecimalFormat df = new DecimalFormat();
		String style = "##########0.00";
		df.applyPattern(style);
		// The pattern gives at least one integer digit, exactly two decimals and no grouping;
		// "3.14159" becomes "3.14". A non-numeric source makes new BigDecimal throw.
		String result = df.format(new BigDecimal(source));
		return result;
	}

	/**
	 * 秒转化为xx天xx小时xx分xx秒
	 * 
	 * @param time
	 * @return
	 */
	public static String SecondsToTime(String time) {
		int seconds = 0;
		try {
			// Input that is not an integer leaves seconds at 0. For example, 90061 gives d=1, h=1,
			// m=1, s=1, which formats as "1天01小时01分01秒".
			seconds = Integer.valueOf(time);
		} catch (Exception e) {

		}
		int s = seconds % 60;
		int m = seconds / 60 % 60;
		int h = seconds / 60 / 60 % 24;
		int d = seconds / 60 / 60 / 24;
		DecimalFormat df = new DecimalFormat();
		String style = "00";
		df.applyPattern(style);
		String str = "";
		if (d > 0) {
			str = d + "天" + df.format(h) + "小时" + df.format(m) + "分"
					+ df.format(s) + "秒";
		} else if (h > 0) {
			str = df.format(h) + "小时" + df.format(m) + "分" + df.format(s)
					+ "秒";
		} else if (m > 0) {
			str = df.format(m) + "分" + df.format(s) + "秒";
		} else {
			// The seconds-only case drops zero padding, so 5 becomes "5秒" rather than "05秒".
			style = "#0";
			df.applyPattern(style);
			str = df.format(s) + "秒";
		}
		return str;
	}

}
