/*
 * Draws numbered cells for an exam answer card in a grid, one cell per entry of cardStates. Each
 * cell's number and tag are offset by basecount. Each cell is colored by its state string, and its
 * height is forced to the width value given at construction.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;

import java.util.ArrayList;

/**
 * Description 练习状态
 */
public class ExamCardGridViewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> cardStates;
	/**
	 * Number of cells that come before this adapter's first cell; it is added to every position
	 * for the label and the tag.
	 */
	private int basecount;
	/**
	 * Height in pixels given to every cell's TextView.
	 */
	private int width;

	public ExamCardGridViewAdapter(Activity activity,
			ArrayList<String> cardStates, int basecount, int width) {
		this.activity = activity;
		this.cardStates = cardStates;
		this.basecount = basecount;
		this.width = width;
	}

	@Override
	public int getCount() {
		return cardStates.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.view_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.tvnum = (TextView) view
					.findViewById(R.id.view_gridview_item);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The cast requires tvnum's parent in view_gridview to be a LinearLayout; any other parent
		// type would throw ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.tvnum
				.getLayoutParams();
		// 修改当前View中的属性
		params.height = width;
		// 把修改之后的属性值，重新设置给当前的view
		viewHolder.tvnum.setLayoutParams(params);
		// The label is 1-based and the tag is 0-based: with basecount 20, position 3 shows "24"
		// and tags the cell with 23.
		viewHolder.tvnum.setText((basecount + position + 1) + "");
		viewHolder.tvnum.setTag(basecount + position);
		// State "2" paints the cell blue, "1" paints it green, and anything else, null included,
		// paints it light gray. Every branch sets a color, so recycled cells are always repainted.
		if ("2".equals(cardStates.get(position))) {
			viewHolder.tvnum.setBackgroundColor(Color.BLUE);
		}else if ("1".equals(cardStates.get(position))) {
			viewHolder.tvnum.setBackgroundColor(Color.GREEN);
		} else {
			viewHolder.tvnum.setBackgroundColor(Color.LTGRAY);
		} 

		return view;
	}

	private class ViewHolder {
		private TextView tvnum;
	}
}
