/*
 * Sets a ListView's height to the sum of its items' measured heights plus dividers, so it can show
 * every row without scrolling, for example inside a scrolling parent.
 */
package com.brasato.account.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasato.account_smjxjy.adapter.ListOnlineLearnAdapter;

public class MyListViewHight {

	/**
	 * listview根据Adapter的内容调整高度
	 **/
	public static void setListViewHeightBasedOnChildrenSetTlement(
			ListView listView, ListOnlineLearnAdapter listAdapter) {
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Measuring with 0, 0 is UNSPECIFIED in both directions, so each item reports its
			// natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count - 1 dividers between count rows.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		Log.e("aaaaaaaaaaaaaaa",
				listView.getDividerHeight() + "");
		listView.setLayoutParams(params);
	}

}
