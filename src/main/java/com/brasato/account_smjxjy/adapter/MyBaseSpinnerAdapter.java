/*
 * Backs a spinner with a list of strings. There is no separate dropdown view, so BaseAdapter's
 * default getDropDownView falls back to getView and both use the same row layout.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;

import java.util.ArrayList;

/**
 * 通用的下拉框适配器，显示字符串列表；下拉项与选中项使用同一样式
 */
public class MyBaseSpinnerAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> als;

	public MyBaseSpinnerAdapter(Activity activity, ArrayList<String> als) {
		this.activity = activity;
		this.als = als;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return als == null ? 0 : als.size();
	}

	@Override
	public Object getItem(int position) {
		return als.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holders;
		if (convertView == null) {
			// Recycled views skip inflation and reuse the holder stored in their tag.
			view = activity.getLayoutInflater().inflate(R.layout.spinner_item_base, null);
			holders = new ViewHolder();
			holders.tv = (TextView) view.findViewById(R.id.Spinner_Item_Base_TextView_tv);
			view.setTag(holders);
		} else {
			view = convertView;
			holders = (ViewHolder) view.getTag();
		}
		// Shows the string at this position, and the position doubles as the item id.
		holders.tv.setText(als.get(position));
		return view;
	}

	private class ViewHolder {
		public TextView tv;
	}
}
