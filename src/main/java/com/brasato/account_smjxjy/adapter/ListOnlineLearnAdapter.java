/*
 * Shows one row per video chapter, with the chapter name as text and an end line drawn only under
 * the last row. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.VideoBean;

import java.util.ArrayList;

public class ListOnlineLearnAdapter extends BaseAdapter {

	private ArrayList<VideoBean> alvb;
	private Activity activity;

	public ListOnlineLearnAdapter(Activity activity, ArrayList<VideoBean> alvb) {
		this.activity = activity;
		this.alvb = alvb;
	}

	@Override
	public int getCount() {
		return alvb.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the chapter bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holders = null;
		// Lookup happens only for a freshly inflated row; a recycled row brings its holder in the
		// tag, so the text and background are set again on every call.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.listview_item_item, null);
			holders = new ViewHolder();
			holders.iv = (ImageView) view.findViewById(R.id.item_item_iv);
			holders.tv = (TextView) view.findViewById(R.id.item_item_tv);
			view.setTag(holders);
		} else {
			holders = (ViewHolder) view.getTag();
		}

		holders.tv.setText(alvb.get(position).getChapname());
		// Only the last row gets the end line; other rows clear it, so a recycled row that was once
		// last does not keep it.
		if (position == alvb.size() - 1) {
			holders.iv.setBackgroundResource(R.drawable.line_end);
		} else {
			holders.iv.setBackgroundResource(0);
		}

		return view;
	}

	private class ViewHolder {
		public TextView tv;
		public ImageView iv;
	}

}
