/*
 * Shows enrollment chapters from BMListBean items. Each row is inflated from list_enrollpay and
 * keeps its views in a ViewHolder tag. getView gives each row the chapter name, its class hours
 * and a flag that is shown only for items whose isbx is "1".
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.BMListBean;

import java.util.ArrayList;

public class EnrollListPayAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<BMListBean> bmListBeans;
	private ArrayList<Integer> selectedIds;

	public EnrollListPayAdapter(Activity activity,
			ArrayList<BMListBean> bmListBeans, ArrayList<Integer> selectedIds) {
		this.activity = activity;
		this.bmListBeans = bmListBeans;
		this.selectedIds = selectedIds;
	}

	@Override
	public int getCount() {
		return bmListBeans.size();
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
		View view;
		ViewHolder holders;
		// Only a new row is inflated and searched; a recycled row returns its holder from the tag.
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.list_enrollpay, null);
			holders = new ViewHolder();
			holders.tv = (TextView) view.findViewById(R.id.list_enrollpay_tv);
			holders.ks = (TextView) view.findViewById(R.id.list_enrollpay_ks);
			holders.select = (ImageView) view
					.findViewById(R.id.list_enrollpay_select);
			holders.flag = (TextView) view.findViewById(R.id.list_enrollpay_flag);
			view.setTag(holders);
		} else {
			view = convertView;
			holders = (ViewHolder) view.getTag();
		}

		holders.tv.setText(bmListBeans.get(position).getChapname());
		// The ks value is concatenated after the class-hour label exactly as the bean returns it.
		holders.ks.setText("课时:" + bmListBeans.get(position).getKs());
		// Writing "1".equals means a null isbx simply hides the flag. Visibility is set in both
		// branches, so a recycled row never shows an earlier row's flag.
		if ("1".equals(bmListBeans.get(position).getIsbx())) {
			holders.flag.setVisibility(View.VISIBLE);
		} else {
			holders.flag.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {
		public TextView tv, ks,flag;
		public ImageView select;
	}
}
