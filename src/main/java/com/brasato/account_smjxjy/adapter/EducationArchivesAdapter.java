/*
 * Fills education-archive rows from an ArrayList of EducationArchivesBean. Each row is inflated
 * from list_education, and its views are kept in a ViewHolder held in the row's tag. getView sets
 * an icon that cycles every five rows, the year, a pass label keyed on the state string and a
 * print label keyed on isprint. It also logs each row's year.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.EducationArchivesBean;

import java.util.ArrayList;

public class EducationArchivesAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<EducationArchivesBean> archiveBeans;
	private LayoutInflater mInflater;

	public EducationArchivesAdapter(Activity activity,ArrayList<EducationArchivesBean> archiveBeans ) {
		this.activity = activity;
		// The inflater is built once here and reused by every getView call.
		mInflater = LayoutInflater.from(activity); 
		this.archiveBeans = archiveBeans;
	}
	
	@Override
	public int getCount() {
		return archiveBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_education, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.education_list_img);
			viewHolder.eyear = (TextView) convertView.findViewById(R.id.education_list_year);
			viewHolder.estate = (TextView) convertView.findViewById(R.id.education_list_state);
			viewHolder.eprint = (TextView) convertView.findViewById(R.id.education_list_print);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The loop acts only when i equals position, so the icon is chosen by position % 5:
		// position 0 gives class5 and position 6 (6 % 5 = 1) gives class1.
		for (int i = 0; i < archiveBeans.size(); i++) {
			if (i== position) {
				switch (i%5) {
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
			}
		}
		// Writes each row's year to the log at error level every time the row is drawn.
		Log.e("??????????????", archiveBeans.get(position).getYear());
		viewHolder.eyear.setText(archiveBeans.get(position).getYear());
		// Only the exact string "0" counts as not passed and is shown in blue; any other state
		// text shows passed in red. Both branches set a color, so a recycled row does not keep an
		// old one.
		if(archiveBeans.get(position).getState().equals("0")){
			viewHolder.estate.setText("未通过");
			viewHolder.estate.setTextColor(Color.BLUE);
		}else{
			viewHolder.estate.setText("已通过");
			viewHolder.estate.setTextColor(Color.RED);
		}
		// The print label shows only when isprint is "1"; otherwise it is cleared, so a recycled row
		// does not keep the label of an earlier row.
		if(archiveBeans.get(position).getIsprint().equals("1")){
			viewHolder.eprint.setText("可打印证书");
			viewHolder.eprint.setTextColor(Color.RED);
		}else{
			viewHolder.eprint.setText("");
		}
		return convertView;
	}
	
	private class ViewHolder {
	    private ImageView img;
	    private TextView eyear; 
	    private TextView estate; 
	    private TextView eprint; 
	}
}
