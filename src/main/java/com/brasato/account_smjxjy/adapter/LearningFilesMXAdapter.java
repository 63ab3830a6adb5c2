/*
 * Fills a list with one row per video study record: the course name, the required and the studied
 * time as labelled text, and a progress bar driven by studied time against required time. Rows are
 * recycled through a ViewHolder kept in the view's tag, so each call only rebinds the text and the
 * progress.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.MyView.MyVipProgressBar;
import com.brasato.account.utils.MyFormat;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.VideoStudyBean;

import java.util.ArrayList;

public class LearningFilesMXAdapter extends BaseAdapter {
	private ArrayList<VideoStudyBean> alvsb;
	private Activity activity;

	public LearningFilesMXAdapter(Activity activity,
			ArrayList<VideoStudyBean> alvsb) {
		this.activity = activity;
		this.alvsb = alvsb;
	}

	@Override
	public int getCount() {
		return alvsb.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; a caller needing the record must index the list
		// itself.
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
		// Views are looked up only when a row is first inflated; a recycled row brings its holder
		// in the tag, which is why every displayed field is set again below on each call.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.list_item_learningfilesmx_video, null);
			holders = new ViewHolder();
			// 课程名称
			holders.tvcname = (TextView) view
					.findViewById(R.id.list_item_learningfilesmx_video_TextView_tvcname);
			// 时长
			holders.tvsc = (TextView) view
					.findViewById(R.id.list_item_learningfilesmx_video_TextView_tvsc);
			// 已学时长
			holders.tvyxsc = (TextView) view
					.findViewById(R.id.list_item_learningfilesmx_video_TextView_tvyxsc);
			// 进度条
			holders.progress = (MyVipProgressBar) view
					.findViewById(R.id.list_item_learningfilesmx__MyVipProgressBar_ProgressBar);
			// 提示
			holders.tvtishi = (TextView) view
					.findViewById(R.id.list_item_learningfilesmx_video_TextView_tvtishi);
			view.setTag(holders);
		} else {
			holders = (ViewHolder) view.getTag();
		}
		holders.tvcname.setText("课程名称：" + alvsb.get(position).getCname());
		holders.tvsc.setText("应学时长："
				+ MyFormat.SecondsToTime(alvsb.get(position).getSc()));
		holders.tvyxsc.setText("已学时长："
				+ MyFormat.SecondsToTime(alvsb.get(position).getYxsc()));

		// Studied time goes first and required time second; Float.valueOf converts each value
		// before the bar receives them.
		holders.progress.setProgressFloat(Float.valueOf(alvsb.get(position).getYxsc()),
				Float.valueOf(alvsb.get(position).getSc()));
		return view;
	}

	private class ViewHolder {
		// 课程名称
		public TextView tvcname;
		// 时长
		public TextView tvsc;
		// 已学时长
		public TextView tvyxsc;
		// 进度条
		public MyVipProgressBar progress;
		// 提示
		public TextView tvtishi;
	}

}
