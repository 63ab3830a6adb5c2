/*
 * Feeds a grid with count numbered cells. It reuses recycled cell views along with a holder that
 * caches the text view.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;

/**
 * 练习的题号导航：count个格子，依次显示1..count
 */
public class GridViewAdapter extends BaseAdapter {
	private Activity activity;
	private int count;

	public GridViewAdapter(Activity activity, int count) {
		this.activity = activity;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the zero-based position; there is no backing data.
		return position;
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
			// Inflated without a parent, so layout params declared on the XML root are not
			// applied.
			view = activity.getLayoutInflater().inflate(R.layout.grid_personal, null);
			holders = new ViewHolder();
			holders.tv = (TextView) view.findViewById(R.id.grid_personal_text);
			view.setTag(holders);
		} else {
			view = convertView;
			holders = (ViewHolder) view.getTag();
		}
		// Labels are one-based: position 0 shows "1" and the last position shows count.
		holders.tv.setText(String.valueOf(position + 1));
		return view;
	}

	private class ViewHolder {
		public TextView tv;
	}
}
