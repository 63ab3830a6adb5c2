/*
 * Builds education file rows from EducationFileBean items using the list_education layout. Each
 * inflated row keeps its views in a ViewHolder tag. getView sets an icon that cycles every five
 * rows and the year. It also sets a pass label from the numeric state and a certificate label from
 * canhgz.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.EducationFileBean;

import java.util.ArrayList;

/**
 * 继续教育档案
 */
public class EducationFileAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<EducationFileBean> fileBeans;

	public EducationFileAdapter(Activity activity,
			ArrayList<EducationFileBean> fileBeans) {
		this.activity = activity;
		this.fileBeans = fileBeans;
	}

	@Override
	public int getCount() {
		return fileBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, so a click listener gets the
		// index into fileBeans as both item and id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.list_education, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) view
					.findViewById(R.id.education_list_img);
			viewHolder.eyear = (TextView) view
					.findViewById(R.id.education_list_year);
			viewHolder.estate = (TextView) view
					.findViewById(R.id.education_list_state);
			viewHolder.eprint = (TextView) view
					.findViewById(R.id.education_list_print);
			view.setTag(viewHolder);
		} else {
			// A recycled row reuses the holder from its tag instead of searching the view tree
			// again.
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The same five-step icon cycle starts at class5; for example, position 9 gives 9 % 5 = 4
		// and so class4.
		switch (position % 5) {
		case 0:
			viewHolder.img.setImageResource(R.drawable.class5);
			break;
		case 1:
			viewHolder.img.setImageResource(R.drawable.class1);
			break;
		case 2:
			viewHolder.img.setImageResource(R.drawable.class2);
			break;
		case 3:
			viewHolder.img.setImageResource(R.drawable.class3);
			break;
		case 4:
			viewHolder.img.setImageResource(R.drawable.class4);
			break;

		default:
			break;
		}
		viewHolder.eyear.setText(fileBeans.get(position).getPyear());
		// A state of 0 means not passed and is shown in blue; every other value means passed and
		// is shown in red.
		if (fileBeans.get(position).getState() == 0) {
			viewHolder.estate.setText("未通过");
			viewHolder.estate.setTextColor(Color.BLUE);
		} else {
			viewHolder.estate.setText("已通过");
			viewHolder.estate.setTextColor(Color.RED);
		}
		// A canhgz of 1 offers a printable certificate, and any other value shows the
		// no-certificate text. Both texts are red, and both branches write the label, so recycled
		// rows are fully overwritten.
		if (1 == fileBeans.get(position).getCanhgz()) {
			viewHolder.eprint.setText("可打印证书");
			viewHolder.eprint.setTextColor(Color.RED);
		} else {
			viewHolder.eprint.setText("暂无暂无证书");
			viewHolder.eprint.setTextColor(Color.RED);
		}
		return view;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView eyear;
		private TextView estate;
		private TextView eprint;
	}
}
