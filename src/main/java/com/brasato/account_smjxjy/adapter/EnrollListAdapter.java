/*
 * Lists PcBean entries by name, with a second text line whose meaning depends on the constructor
 * used. With an empty type, pcje is read as a status code and shown as a study or exam state. With
 * other types, pcje is shown as a price, and the "LearningFiles" type blanks that line. getPrice
 * returns the same normalized price text that the row shows.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.PcBean;

import java.util.ArrayList;

public class EnrollListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<PcBean> pcBeans;
    private boolean isOnlineExam;
    /**
     * The isOnlineExam constructor leaves this initializer "" in place, so rows built by that
     * constructor take the status branch in getView.
     */
    private String type = "";

    /**
     * Sets type to a non-empty value, so rows built this way show prices rather than statuses.
     */
    public EnrollListAdapter(Activity activity, ArrayList<PcBean> pcBeans) {
        this.activity = activity;
        this.pcBeans = pcBeans;
        type = "??";
    }

    public EnrollListAdapter(Activity activity, ArrayList<PcBean> pcBeans, String type) {
        this.activity = activity;
        this.pcBeans = pcBeans;
        this.type = type;
    }

    public EnrollListAdapter(Activity activity, ArrayList<PcBean> pcBeans, boolean isOnlineExam) {
        this.activity = activity;
        this.pcBeans = pcBeans;
        this.isOnlineExam = isOnlineExam;
    }

    @Override
    public int getCount() {
        return pcBeans.size();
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
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_enroll,
                    null);
            holders = new ViewHolder();
            holders.tv = (TextView) view.findViewById(R.id.list_enroll_tv);
            holders.price = (TextView) view
                    .findViewById(R.id.list_enroll_price);
            view.setTag(holders);
        } else {
            view = convertView;
            holders = (ViewHolder) view.getTag();
        }
        // Shows the price, ".5" as "0.5"; an empty or null pcje leaves the price unset.
        try {
            String prices = pcBeans.get(position).getPcje();
            if (".".equals(prices.substring(0, 1))) {
                prices = "0" + prices;
            }
            holders.price.setText(prices);
        } catch (Exception e) {

        }

        holders.tv.setText(pcBeans.get(position).getPcname());
        // "".endsWith(type) is true only when type is empty, so this branch runs for the
        // isOnlineExam constructor or an empty type passed in.
        if ("".endsWith(type)) {
            // In this branch pcje is parsed as a status and the line's text is overwritten: 0 is
            // unfinished study, 1 allows the exam and adds the remaining attempts from havenum, 2
            // is passed and 3 is unfinished practice. Any other number leaves the price text set
            // above.
            switch (Integer.parseInt(pcBeans.get(position).getPcje())) {
                case 0:
                    holders.price.setText("未完成学习");
                    break;
                case 1:
                    holders.price.setText("可以考核，剩余考试次数：" + pcBeans.get(position).getHavenum());

                    break;
                case 2:
                    holders.price.setText("考核已通过");
                    break;
                case 3:
                    holders.price.setText("未完成练习");
                    break;
                default:
                    break;
            }

        } else if ("LearningFiles".equals(type)) {
            // LearningFiles rows hide the line by clearing the price text set above.
            holders.price.setText("");
        }
        return view;
    }

    private class ViewHolder {
        public TextView tv, price;
    }

    /**
     * Applies the same leading-zero rule as getView, so ".5" becomes "0.5". There is no try here,
     * so pcje must be non-null and non-empty or substring throws.
     */
    public String getPrice(int position) {
        String prices = pcBeans.get(position).getPcje();
        if (prices.substring(0, 1).equals(".")) {
            prices = "0" + prices;
        }
        return prices;
    }
}
