/*
 * Groups videos by their cid into one list per distinct cid, in the order each cid first appears,
 * and shows one row per group labelled with the group's cname. getAlalvb exposes the groups so
 * that a caller can map a clicked row position to that group's videos.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.VideoBean;

import java.util.ArrayList;

public class OnlineListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ArrayList<VideoBean>> alalvb;

	public OnlineListAdapter(Activity activity, ArrayList<VideoBean> alvb) {
		this.mInflater = LayoutInflater.from(activity);
		this.alalvb = new ArrayList<ArrayList<VideoBean>>();
		ArrayList<String> als = new ArrayList<String>();
		// Collects the distinct cids in first-seen order, e.g. cids A,B,A,C give [A,B,C]; the
		// empty-list branch adds the first cid just as the contains check would.
		for (int i = 0; i < alvb.size(); i++) {
			if (als.size() == 0) {
				als.add(alvb.get(i).getCid());
			} else {
				if (!als.contains(alvb.get(i).getCid())) {
					als.add(alvb.get(i).getCid());
				}
			}
		}
		for (int i = 0; i < als.size(); i++) {
			Log.e("2016-5-19", als.get(i));
		}
		// For each cid, scans all videos and keeps their original order, e.g. A1,B2,A3,C4 become
		// [[A1,A3],[B2],[C4]]; the cost grows with groups times videos.
		for (int i = 0; i < als.size(); i++) {
			ArrayList<VideoBean> alvb1 = new ArrayList<VideoBean>();
			for (int j = 0; j < alvb.size(); j++) {
				if (als.get(i).equals(alvb.get(j).getCid())) {
					alvb1.add(alvb.get(j));
				}
			}
			Log.e("2016-5-19---", "" + alvb1.size());
			alalvb.add(alvb1);
		}
	}

	public int getCount() {
		return this.alalvb.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_online_item, null);
			vh = new ViewHolder();
			vh.tv = (TextView) convertView
					.findViewById(R.id.list_online_item_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Each group holds at least one video, since its cid was taken from one, so get(0) always
		// has an element to read.
		vh.tv.setText(alalvb.get(position).get(0).getCname());
		vh.tv.setTextColor(Color.BLACK);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv;
	}

	/**
	 * Returns the adapter's own list, whose indices match the row positions in getView.
	 */
	public ArrayList<ArrayList<VideoBean>> getAlalvb() {
		return alalvb;
	}

}
