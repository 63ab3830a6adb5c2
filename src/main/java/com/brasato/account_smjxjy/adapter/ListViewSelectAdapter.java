/*
 * Shows one row per registration type with the type's name. The adapter holds the caller's list by
 * reference, so changes appear after notifyDataSetChanged.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.BMTypeListItemBean;

import java.util.ArrayList;

/**
 * 报名类型列表，每行显示类型名称
 */
public class ListViewSelectAdapter extends BaseAdapter {
	private ArrayList<BMTypeListItemBean> als;
	private Activity activity;

	public ListViewSelectAdapter(ArrayList<BMTypeListItemBean> als, Activity activity) {
		this.als = als;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return als == null ? 0 : als.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the BMTypeListItemBean itself, so a click handler can read its lxid as well as
		// its name.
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
			// Inflation happens only for a new view; recycled views reuse the holder stored in
			// their tag.
			view = activity.getLayoutInflater().inflate(R.layout.list_item_select, null);
			holders = new ViewHolder();
			holders.tv = (TextView) view.findViewById(R.id.list_item_select_TextView_tv);
			view.setTag(holders);
		} else {
			view = convertView;
			holders = (ViewHolder) view.getTag();
		}
		holders.tv.setText(als.get(position).getLxname());
		return view;
	}

	private class ViewHolder {
		public TextView tv;
	}
}
