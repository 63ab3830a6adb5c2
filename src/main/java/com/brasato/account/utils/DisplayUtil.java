package com.brasato.account.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	/**
	 * dip转为px
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int diptopx(Context context, float dipValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5px.
		return (int) (dipValue * density + 0.5f);
	}
}
