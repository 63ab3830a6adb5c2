/*
 * Shows one row per chapter video, with its name, total duration, studied duration and a hint.
 * Durations arrive as strings of seconds, are parsed with a fallback to 0, and are split into
 * hours, minutes and seconds. When the studied time reaches the total, the hint may list
 * one-minute windows around checkpoints in xs, chosen by the digits of canover.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.VideoBean;

import java.util.ArrayList;

public class VideoMXListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<VideoBean> alvb;

	public VideoMXListAdapter(Activity activity, ArrayList<VideoBean> alvb) {
		this.activity = activity;
		this.alvb = alvb;
	}

	public int getCount() {
		return this.alvb.size();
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
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.list_videomxlist, null);
			vh = new ViewHolder();
			vh.tvchapname = (TextView) convertView
					.findViewById(R.id.list_videomxlist_tvchapname);
			vh.tvzsc = (TextView) convertView
					.findViewById(R.id.list_videomxlist_tvzsc);
			vh.tvysc = (TextView) convertView
					.findViewById(R.id.list_videomxlist_tvysc);
			vh.tvtishi = (TextView) convertView
					.findViewById(R.id.list_videomxlist_tvtishi);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvchapname.setText("章节名称：" + alvb.get(position).getChapname());
		// A null or non-numeric total leaves t at 0, so the row shows zero duration and the
		// studied-time comparison below uses 0.
		int t = 0;
		try {
			t = Integer.valueOf(alvb.get(position).getZsc()).intValue();
		} catch (Exception e) {
		}
		int zsc = t;
		// Splits seconds in place, e.g. 3725 gives s=5, then t=62 and m=2, then t=1, so the text
		// reads 1小时2分钟5秒; after this t holds hours, not seconds.
		int s = t % 60;
		t /= 60;
		int m = t % 60;
		t /= 60;
		vh.tvzsc.setText("总时长：" + t + "小时" + m + "分钟" + s + "秒");
		// Cleared on every bind because a recycled row may still show a previous hint.
		vh.tvtishi.setText("");
		// Studied time is parsed with the same fallback to 0 as the total above.
		int ysc = 0;
		try {
			ysc = Integer.valueOf(alvb.get(position).getYsc()).intValue();
		} catch (Exception e) {
		}
		// The studied text reuses the total's hours, minutes and seconds here, so it never shows
		// more than the total.
		if (ysc >= zsc) {
			vh.tvysc.setText("已学时长：" + t + "小时" + m + "分钟" + s + "秒");
			if ((alvb.get(position).getXs() != null)
					&& (!"".equals(alvb.get(position).getXs()))) {
				String[] ss = alvb.get(position).getXs().split(",");
				if (ss.length == 3) {
					// canover is read as three decimal digits, one per checkpoint in xs; e.g. 101
					// gives 1,0,1, so only the second point is flagged as missed.
					int temp1 = alvb.get(position).getCanover() / 100;
					int temp2 = alvb.get(position).getCanover() % 100 / 10;
					int temp3 = alvb.get(position).getCanover() % 10;
					Log.e("???????", temp1 + " " + temp2 + " " + temp3);
					if ((temp1 == 0) || (temp2 == 0) || (temp3 == 0)) {
						String temps = "";
						if (temp1 == 0) {
							try {
								// Each missed point p yields a window from p-60 (not below 0) to p+60
								// seconds, e.g. 600 gives 0小时9分钟0秒 to 0小时11分钟0秒; if parsing fails t
								// keeps its previous value.
								t = Math.max(0, Integer.valueOf(ss[0]).intValue() - 60);
							} catch (Exception e) {
							}
							s = t % 60;
							t /= 60;
							m = t % 60;
							t /= 60;
							String ls1 = t + "小时" + m + "分钟" + s + "秒";
							try {
								t = Integer.valueOf(ss[0]).intValue() + 60;
							} catch (Exception e) {
							}
							s = t % 60;
							t /= 60;
							m = t % 60;
							t /= 60;
							String ls2 = t + "小时" + m + "分钟" + s + "秒";
							temps = "(" + ls1 + "到" + ls2 + ")";
						}
						if (temp2 == 0) {
							try {
								t = Math.max(0, Integer.valueOf(ss[1]).intValue() - 60);
							} catch (Exception e) {
							}
							s = t % 60;
							t /= 60;
							m = t % 60;
							t /= 60;
							String ls1 = t + "小时" + m + "分钟" + s + "秒";
							try {
								t = Integer.valueOf(ss[1]).intValue() + 60;
							} catch (Exception e) {
							}
							s = t % 60;
							t /= 60;
							m = t % 60;
							t /= 60;
							String ls2 = t + "小时" + m + "分钟" + s + "秒";
							// The first window stands alone and later ones are appended, joined
							// with 与.
							if (temps.length() == 0) {
								temps = "(" + ls1 + "到" + ls2 + ")";
							} else {
								temps = temps + "与(" + ls1 + "到" + ls2 + ")";
							}
						}
						if (temp3 == 0) {
							try {
								t = Math.max(0, Integer.valueOf(ss[2]).intValue() - 60);
							} catch (Exception e) {
							}
							s = t % 60;
							t /= 60;
							m = t % 60;
							t /= 60;
							String ls1 = t + "小时" + m + "分钟" + s + "秒";
							try {
								t = Integer.valueOf(ss[2]).intValue() + 60;
							} catch (Exception e) {
							}
							s = t % 60;
							t /= 60;
							m = t % 60;
							t /= 60;
							String ls2 = t + "小时" + m + "分钟" + s + "秒";
							if (temps.length() == 0) {
								temps = "(" + ls1 + "到" + ls2 + ")";
							} else {
								temps = temps + "与(" + ls1 + "到" + ls2 + ")";
							}
						}
						// Reached only when at least one digit is 0; otherwise the hint keeps the
						// empty text set above.
						vh.tvtishi.setText("您所学的视频不全，请您拖至" + temps
								+ "区域，进行学习");
					}
				}
			}
		} else {
			// Studied time is below the total here, so it is split into hours, minutes and seconds
			// on its own.
			try {
				t = Integer.valueOf(alvb.get(position).getYsc()).intValue();
			} catch (Exception e) {
			}
			s = t % 60;
			t /= 60;
			m = t % 60;
			t /= 60;
			vh.tvysc.setText("已学时长：" + t + "小时" + m + "分钟" + s + "秒");
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvchapname;
		private TextView tvysc;
		private TextView tvzsc;
		private TextView tvtishi;
	}

}
