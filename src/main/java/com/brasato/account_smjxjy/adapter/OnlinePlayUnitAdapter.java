/*
 * Shows one row per unit bean, with the unit's name prefixed by a bullet character. The list is
 * kept by reference, so changes to the caller's list appear once the adapter is told to refresh.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.BaseNameIDBean;

import java.util.ArrayList;

public class OnlinePlayUnitAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity activity;
	private ArrayList<BaseNameIDBean> unitList;

	public OnlinePlayUnitAdapter(Activity activity,
			ArrayList<BaseNameIDBean> albnidb) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(this.activity);
		this.unitList = albnidb;
	}

	public int getCount() {
		return this.unitList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.list_play_unit, null);
			viewHolder = new ViewHolder();
			viewHolder.unitname = (TextView) convertView
					.findViewById(R.id.play_unit_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The bullet is prepended in code, not in the layout, so every row's text starts with it.
		viewHolder.unitname.setText("●" + unitList.get(position).getThename());
		return convertView;
	}

	private class ViewHolder {
		private TextView unitname;
	}

}
