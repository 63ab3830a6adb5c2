/*
 * Builds full-screen PopupWindows from a layout, one version with a message and one without.
 * Callers must show and dismiss them themselves.
 */
package com.brasato.account.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;

/**
 * 等待窗口
 * 
 */
public class WaitPopWindowUtil {

	/**
	 * 无文字的等待对话框
	 * 
	 * @param activity
	 * @param layoutid
	 * @return
	 */
	public static PopupWindow MyWaitPopWindow(Activity activity, int layoutid) {
		// Inflating with a null root drops the layout root's own size parameters; width and height
		// are set on the window instead.
		View pop = LayoutInflater.from(activity).inflate(layoutid, null);
		PopupWindow popwindow = new PopupWindow(pop);
		popwindow.setWidth(LayoutParams.MATCH_PARENT);
		popwindow.setHeight(LayoutParams.MATCH_PARENT);
		return popwindow;
	}

	/**
	 * 带文字的等待对话框
	 * 
	 * @param activity
	 * @param layoutid
	 * @param text
	 * @return
	 */
	public static PopupWindow MyWaitPopWindow(Activity activity, int layoutid,
			String text) {
		View pop = LayoutInflater.from(activity).inflate(layoutid, null);
		// The layout passed in must contain this TextView id. Otherwise findViewById returns null
		// and setText throws.
		TextView tv = (TextView) pop
				.findViewById(R.id.popinternetdoing_TextView_tv);
		tv.setText(text);
		PopupWindow popwindow = new PopupWindow(pop);
		popwindow.setWidth(LayoutParams.MATCH_PARENT);
		popwindow.setHeight(LayoutParams.MATCH_PARENT);
		return popwindow;
	}

}
