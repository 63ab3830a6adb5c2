/*
 * Builds RelativeLayout params that span the screen width, take their height from an aspect ratio,
 * and centre the view in its parent.
 */
package com.brasato.account.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * 播放器容器的尺寸
 */
public class VideoLayoutParams {

	/**
	 * 宽为屏幕宽度，高按给定的宽高比（如16:9）计算
	 * 
	 * @param context
	 * @param mWidth 比例的宽
	 * @param mHeight 比例的高
	 * @return
	 */
	public static RelativeLayout.LayoutParams computeContainerSize(
			Context context, int mWidth, int mHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Multiplies before dividing to keep precision, so 1080 px at 16:9 gives 9720 / 16 = 607.
		// mWidth must not be 0.
		int height = width * mHeight / mWidth;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}
}
