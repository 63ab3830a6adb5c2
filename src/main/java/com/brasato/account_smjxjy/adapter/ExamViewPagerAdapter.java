/*
 * Builds one ViewPager page per exam question, with the question HTML in a WebView, a type label
 * and a column of tappable option rows, and writes each tap back into the question beans. The
 * numeric type from getTxbh picks the layout: 1 and 2 get four rows A to D, 3 gets two rows for
 * true and false, and any other code gets no rows and no label text. Each option row is tagged
 * 1..4 in the order it is added, and the row column is tagged with the question's list index. One
 * click listener per page reads both tags, rewrites the bean's answer string, repaints the
 * affected icons and reports the new answer with the index to ExamActivity.setExamAnswer.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.activity.ExamActivity;
import com.brasato.account_smjxjy.bean.TMBean;

import java.util.ArrayList;

public class ExamViewPagerAdapter extends PagerAdapter {
	/**
	 * The caller's list itself, not a copy, so answers the listener writes into these beans are
	 * seen by anyone else holding the list; its size is the page count.
	 */
	private ArrayList<TMBean> altm;
	/**
	 * Kept as ExamActivity so clicks can call setExamAnswer; it also supplies the layout inflater
	 * for every page and option row.
	 */
	private ExamActivity activity;
	/**
	 * Question type codes, compared against Integer.valueOf of each bean's getTxbh value.
	 */
	private static final int danXuanTi = 1;
	private static final int duoXuanTi = 2;
	private static final int panDuanTi = 3;

	public ExamViewPagerAdapter(Activity ac, ArrayList<TMBean> altm) {
		// The cast throws ClassCastException unless the activity passed in is an ExamActivity.
		this.activity = (ExamActivity) ac;
		this.altm = altm;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object returned by instantiateItem is the page view itself, so it can be removed
		// from the container directly.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return altm.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison is enough because instantiateItem returns the inflated page view as
		// its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh page is inflated on every call and nothing is reused, so a rebuilt page always
		// shows icons from the bean's current answer.
		View view = activity.getLayoutInflater().inflate(
				R.layout.viewpager_item_exam, null);
		TextView tvtx = (TextView) view
				.findViewById(R.id.viewpager_item_exam_TextView_tx);
		WebView webtm = (WebView) view
				.findViewById(R.id.viewpager_item_exam_WebView_tm);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.viewpager_item_exam_LinearLayout_checklayout);

		// The question body is rendered as HTML; relative links or images inside it resolve
		// against the fixed base URL, and no history URL is given.
		webtm.loadDataWithBaseURL("http://www.exam-portal.example", altm.get(position).getContent(), "text/html", "UTF-8", null);

		// Starting from an empty column keeps child indexes 0..3 lined up with the row tags 1..4
		// that the listener depends on.
		layout.removeAllViews();
		// The listener finds the question through this tag on the rows' parent, so it must be the
		// index into altm.
		layout.setTag(position);
		// 创建一个选项点击监听
		OCL ocl = new OCL();
		// Single and multiple choice share the same four rows and differ only in label; a row
		// shows its selected icon when its letter occurs anywhere in the stored answer, so "AC"
		// lights rows A and C.
		if (danXuanTi == Integer.valueOf(altm.get(position).getTxbh())
				|| duoXuanTi == Integer.valueOf(altm.get(position).getTxbh())) {
			if (danXuanTi == Integer.valueOf(altm.get(position).getTxbh())) {
				tvtx.setText("单选题");
			} else if (duoXuanTi == Integer.valueOf(altm.get(position).getTxbh())) {
				tvtx.setText("多选题");
			}
			View view1 = activity.getLayoutInflater().inflate(
					R.layout.partview_exam_xuanxiang, null);
			ImageView img1 = (ImageView) view1
					.findViewById(R.id.partview_exam_xuanxiang_ImageView_img);
			TextView tv1 = (TextView) view1
					.findViewById(R.id.partview_exam_xuanxiang_TextView_tv);
			tv1.setText(altm.get(position).getXxa());
			if (altm.get(position).getStudentanswer().contains("A")) {
				img1.setImageResource(R.drawable.btn_radio_select_a);
			} else {
				img1.setImageResource(R.drawable.btn_radio_nomal_a);
			}
			// Tags 1..4 stand for options A..D; the listener maps them back to letters.
			view1.setTag(1);
			view1.setOnClickListener(ocl);

			View view2 = activity.getLayoutInflater().inflate(
					R.layout.partview_exam_xuanxiang, null);
			ImageView img2 = (ImageView) view2
					.findViewById(R.id.partview_exam_xuanxiang_ImageView_img);
			TextView tv2 = (TextView) view2
					.findViewById(R.id.partview_exam_xuanxiang_TextView_tv);
			tv2.setText(altm.get(position).getXxb());
			if (altm.get(position).getStudentanswer().contains("B")) {
				img2.setImageResource(R.drawable.btn_radio_select_b);
			} else {
				img2.setImageResource(R.drawable.btn_radio_nomal_b);
			}
			view2.setTag(2);
			view2.setOnClickListener(ocl);

			View view3 = activity.getLayoutInflater().inflate(
					R.layout.partview_exam_xuanxiang, null);
			ImageView img3 = (ImageView) view3
					.findViewById(R.id.partview_exam_xuanxiang_ImageView_img);
			TextView tv3 = (TextView) view3
					.findViewById(R.id.partview_exam_xuanxiang_TextView_tv);
			tv3.setText(altm.get(position).getXxc());
			if (altm.get(position).getStudentanswer().contains("C")) {
				img3.setImageResource(R.drawable.btn_radio_select_c);
			} else {
				img3.setImageResource(R.drawable.btn_radio_nomal_c);
			}
			view3.setTag(3);
			view3.setOnClickListener(ocl);

			View view4 = activity.getLayoutInflater().inflate(
					R.layout.partview_exam_xuanxiang, null);
			ImageView img4 = (ImageView) view4
					.findViewById(R.id.partview_exam_xuanxiang_ImageView_img);
			TextView tv4 = (TextView) view4
					.findViewById(R.id.partview_exam_xuanxiang_TextView_tv);
			tv4.setText(altm.get(position).getXxd());
			if (altm.get(position).getStudentanswer().contains("D")) {
				img4.setImageResource(R.drawable.btn_radio_select_d);
			} else {
				img4.setImageResource(R.drawable.btn_radio_nomal_d);
			}
			view4.setTag(4);
			view4.setOnClickListener(ocl);

			// Rows are added in A..D order, which is the order the listener reaches with
			// getChildAt(0..3).
			layout.addView(view1);
			layout.addView(view2);
			layout.addView(view3);
			layout.addView(view4);
		} else if (panDuanTi == Integer.valueOf(altm.get(position).getTxbh())) {
			tvtx.setText("判断题");
			View view1 = activity.getLayoutInflater().inflate(
					R.layout.partview_exam_xuanxiang, null);
			ImageView img1 = (ImageView) view1
					.findViewById(R.id.partview_exam_xuanxiang_ImageView_img);
			TextView tv1 = (TextView) view1
					.findViewById(R.id.partview_exam_xuanxiang_TextView_tv);
			tv1.setText("正确");
			if ("1".equals(altm.get(position).getStudentanswer())) {
				img1.setImageResource(R.drawable.btn_radio_select_a);
			} else {
				img1.setImageResource(R.drawable.btn_radio_nomal_a);
			}
			view1.setTag(1);
			view1.setOnClickListener(ocl);

			View view2 = activity.getLayoutInflater().inflate(
					R.layout.partview_exam_xuanxiang, null);
			ImageView img2 = (ImageView) view2
					.findViewById(R.id.partview_exam_xuanxiang_ImageView_img);
			TextView tv2 = (TextView) view2
					.findViewById(R.id.partview_exam_xuanxiang_TextView_tv);
			tv2.setText("错误");
			if ("0".equals(altm.get(position).getStudentanswer())) {
				img2.setImageResource(R.drawable.btn_radio_select_b);
			} else {
				img2.setImageResource(R.drawable.btn_radio_nomal_b);
			}
			view2.setTag(2);
			view2.setOnClickListener(ocl);

			layout.addView(view1);
			layout.addView(view2);
		}
		// The page is attached here and also returned as its key for isViewFromObject and
		// destroyItem.
		container.addView(view);

		return view;
	}

	/**
	 * 选项点击监听
	 */
	private class OCL implements View.OnClickListener {

		/**
		 * h is the tapped row's tag (1..4), xt is the question index read from the parent column's
		 * tag, and ll is that column, whose rows are reached by child position; the bean is
		 * updated before its new answer is passed to setExamAnswer.
		 */
		@Override
		public void onClick(View arg0) {
			int h = (Integer) arg0.getTag();
			int xt = (Integer) ((LinearLayout) arg0.getParent()).getTag();
			LinearLayout ll = (LinearLayout) arg0.getParent();

			// Only the icon whose letter equals the whole stored answer is reset before the tapped
			// row is selected, so the answer ends as one letter. Example: stored "B", tap row 4,
			// row B goes back to normal, row D is selected, answer becomes "D".
			if (danXuanTi == Integer.valueOf(altm.get(xt).getTxbh())) {// 单选题
				ImageView img1 = (ImageView) ll.getChildAt(0).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				ImageView img2 = (ImageView) ll.getChildAt(1).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				ImageView img3 = (ImageView) ll.getChildAt(2).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				ImageView img4 = (ImageView) ll.getChildAt(3).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				if ("A".equals(altm.get(xt).getStudentanswer())) {
					img1.setImageResource(R.drawable.btn_radio_nomal_a);
				}
				if ("B".equals(altm.get(xt).getStudentanswer())) {
					img2.setImageResource(R.drawable.btn_radio_nomal_b);
				}
				if ("C".equals(altm.get(xt).getStudentanswer())) {
					img3.setImageResource(R.drawable.btn_radio_nomal_c);
				}
				if ("D".equals(altm.get(xt).getStudentanswer())) {
					img4.setImageResource(R.drawable.btn_radio_nomal_d);
				}
				switch (h) {
				case 1:
					img1.setImageResource(R.drawable.btn_radio_select_a);
					altm.get(xt).setStudentanswer("A");
					break;
				case 2:
					img2.setImageResource(R.drawable.btn_radio_select_b);
					altm.get(xt).setStudentanswer("B");
					break;
				case 3:
					img3.setImageResource(R.drawable.btn_radio_select_c);
					altm.get(xt).setStudentanswer("C");
					break;
				case 4:
					img4.setImageResource(R.drawable.btn_radio_select_d);
					altm.get(xt).setStudentanswer("D");
					break;
				default:
					break;
				}
				activity.setExamAnswer(altm.get(xt).getStudentanswer(), xt);
			} else if (duoXuanTi == Integer.valueOf(altm.get(xt).getTxbh())) {// 多选题
				ImageView img1 = (ImageView) ll.getChildAt(0).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				ImageView img2 = (ImageView) ll.getChildAt(1).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				ImageView img3 = (ImageView) ll.getChildAt(2).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				ImageView img4 = (ImageView) ll.getChildAt(3).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				// Four slots in A..D order, each holding its letter or an empty string, filled by
				// containment so the toggle below works whatever order the stored letters are in.
				ArrayList<String> als = new ArrayList<String>();
				for (int i = 0; i < 4; i++) {
					als.add("");
				}
				if (altm.get(xt).getStudentanswer().contains("A")) {
					als.set(0, "A");
				}
				if (altm.get(xt).getStudentanswer().contains("B")) {
					als.set(1, "B");
				}
				if (altm.get(xt).getStudentanswer().contains("C")) {
					als.set(2, "C");
				}
				if (altm.get(xt).getStudentanswer().contains("D")) {
					als.set(3, "D");
				}
				// 判断点击那个选项
				switch (h) {
				case 1:
					// A tap toggles its slot: an empty slot becomes selected and filled, a filled
					// slot is cleared and its icon reset.
					if (als.get(h - 1).length() == 0) {
						img1.setImageResource(R.drawable.btn_radio_select_a);
						als.set(0, "A");
					} else {
						img1.setImageResource(R.drawable.btn_radio_nomal_a);
						als.set(0, "");
					}
					break;
				case 2:
					if (als.get(h - 1).length() == 0) {
						img2.setImageResource(R.drawable.btn_radio_select_b);
						als.set(1, "B");
					} else {
						img2.setImageResource(R.drawable.btn_radio_nomal_b);
						als.set(1, "");
					}
					break;
				case 3:
					if (als.get(h - 1).length() == 0) {
						img3.setImageResource(R.drawable.btn_radio_select_c);
						als.set(2, "C");
					} else {
						img3.setImageResource(R.drawable.btn_radio_nomal_c);
						als.set(2, "");
					}
					break;
				case 4:
					if (als.get(h - 1).length() == 0) {
						img4.setImageResource(R.drawable.btn_radio_select_d);
						als.set(3, "D");
					} else {
						img4.setImageResource(R.drawable.btn_radio_nomal_d);
						als.set(3, "");
					}
					break;
				default:
					break;
				}

				// Joining the slots rebuilds the answer in alphabetical order whatever the tap
				// order. Example: stored "AC", tap row 2, slots become A, B, C, empty, answer
				// "ABC"; tapping row 1 on "AC" instead gives "C". Clearing every row leaves an
				// empty string.
				String s = "";
				for (int i = 0; i < 4; i++) {
					s += als.get(i);
				}
				altm.get(xt).setStudentanswer(s);
				// 改变答案
				activity.setExamAnswer(altm.get(xt).getStudentanswer(), xt);
			} else if (panDuanTi == Integer.valueOf(altm.get(xt).getTxbh())) {// 判断题
				// Only the row matching a stored "1" or "0" is reset, then the tapped row is
				// selected and its code stored, so row 1 always yields "1" and row 2 always yields
				// "0".
				ImageView img1 = (ImageView) ll.getChildAt(0).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				ImageView img2 = (ImageView) ll.getChildAt(1).findViewById(
						R.id.partview_exam_xuanxiang_ImageView_img);
				if ("1".equals(altm.get(xt).getStudentanswer())) {
					img1.setImageResource(R.drawable.btn_radio_nomal_a);
				}
				if ("0".equals(altm.get(xt).getStudentanswer())) {
					img2.setImageResource(R.drawable.btn_radio_nomal_b);
				}
				switch (h) {
				case 1:
					img1.setImageResource(R.drawable.btn_radio_select_a);
					altm.get(xt).setStudentanswer("1");
					break;
				case 2:
					img2.setImageResource(R.drawable.btn_radio_select_b);
					altm.get(xt).setStudentanswer("0");
					break;
				default:
					break;
				}
				// The answer is reported after every tap, even when the tapped row was already the
				// chosen one.
				activity.setExamAnswer(altm.get(xt).getStudentanswer(), xt);
			}
		}

	}
}
