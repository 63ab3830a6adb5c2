/*
 * Fills each row of a list from an ArrayList of EducationFileBean. getCount sizes the list by that
 * array, and getView inflates list_creditproving once per reusable row and keeps its six views in
 * a ViewHolder stored as the row's tag. It then writes an icon, the year, the course name, the
 * state and a pass label into the row. The name field is set once by the constructor and is the
 * same on every row.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.EducationFileBean;

import java.util.ArrayList;

/**
 * 学分证明验证
 */
public class CreditProvingAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<EducationFileBean> fileBeans;

    private String name = "";

    public CreditProvingAdapter(Activity activity, ArrayList<EducationFileBean> fileBeans, String name) {
        this.activity = activity;
        this.fileBeans = fileBeans;
        this.name = name;
    }

    @Override
    public int getCount() {
        return fileBeans.size();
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
        // A new row is inflated and its views are looked up once; a recycled row takes its holder
        // back from the tag and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_creditproving, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.creditproving_list_img);
            viewHolder.year = (TextView) convertView.findViewById(R.id.creditproving_list_year);
            viewHolder.name = (TextView) convertView.findViewById(R.id.creditproving_list_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.creditproving_list_content);
            viewHolder.score = (TextView) convertView.findViewById(R.id.creditproving_list_score);
            viewHolder.result = (TextView) convertView.findViewById(R.id.creditproving_list_result);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icons cycle every five rows starting with class5: position 0 gets class5, position 1
        // gets class1, and position 7 (7 % 5 = 2) gets class2. The default case is not reached for
        // the non-negative positions a list passes.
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

        viewHolder.year.setText(fileBeans.get(position).getPyear());
        viewHolder.name.setText(name);
        viewHolder.content.setText(fileBeans.get(position).getPcname());
        // Appending "" turns the numeric state into text; an int passed straight to setText would
        // be read as a string resource id.
        viewHolder.score.setText(fileBeans.get(position).getState() + "");
        // Only a canhgz of 1 shows the passed label, and any other value shows not passed. Both
        // branches set the text, so a recycled row never keeps an earlier row's result.
        if (1 == fileBeans.get(position).getCanhgz()) {
            viewHolder.result.setText("通过");
        } else {
            viewHolder.result.setText("未通过");
        }
        return convertView;
    }

    /**
     * Keeps a row's views so each inflated row is searched only once.
     */
    private class ViewHolder {
        private ImageView img;
        private TextView year;
        private TextView name;
        private TextView content;
        private TextView score;
        private TextView result;
    }

}
