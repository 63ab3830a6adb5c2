/*
 * Lists menu entry names one per row, in list order. It reuses the single-line select row layout
 * and a holder cached in each view's tag.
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
 * 管理中心的菜单，每行显示一个功能名称
 */
public class ManageMenuAdapter extends BaseAdapter {
	private ArrayList<String> alsname;
	private Activity activity;

	public ManageMenuAdapter(ArrayList<String> alsname, Activity activity) {
		this.alsname = alsname;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return alsname == null ? 0 : alsname.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the entry's name string, and the position also serves as its id.
		return alsname.get(position);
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
			// 与选择列表同样的单行样式
			view = activity.getLayoutInflater().inflate(R.layout.list_item_select, null);
			holders = new ViewHolder();
			holders.tv = (TextView) view.findViewById(R.id.list_item_select_TextView_tv);
			view.setTag(holders);
		} else {
			view = convertView;
			holders = (ViewHolder) view.getTag();
		}
		// The row shows the string at the same index, so the list order is the on-screen order.
		holders.tv.setText(alsname.get(position));
		return view;
	}

	private class ViewHolder {
		public TextView tv;
	}
}
