/*
 * Hosts the question-practice screen: it guards leaving with a confirm dialog and builds a popup
 * grid for jumping between questions. onCreate posts run_init with a 500 ms delay, and run_init
 * sends message 4 to mHandler. While count is above zero, message 4 starts a thread running
 * run_for, which sends message 3, and message 3 inflates the grid popup that openPopWindow shows
 * later. With count at zero, message 4 instead shows a dialog that closes the screen. The public
 * static instance field lets other code reach the live activity.
 */
package com.brasato.account_smjxjy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.GridViewAdapter;

/**
 * HandlerLeak is suppressed because the handlers here are non-static inner classes that hold the
 * activity.
 */
@SuppressLint("HandlerLeak")
public class TestActivity extends Activity {

	private TextView tvback, tvquesionnumber;// 返回按钮，题目序号
	private ImageView btimgupquestion, btimgnextquestion;// 上一道/下一道
	private SharedPreferences share;
	private ViewPager viewpager;// 题目容器
	private PopupWindow popupWindow;
	private DisplayMetrics dm;
	private View parent;
	
	
	/**
	 * 共有的对象
	 */
	public static TestActivity instance = null;//当前activity实例
	
	/**
	 * Number of questions. It starts at 1, sizes the grid, decides in message 4 whether anything
	 * can be practised, and is the total in the "n/count" label.
	 */
	private int count = 1;

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Back is consumed so the activity does not close at once. The confirm dialog appears 500
		// ms later, posted through a new Handler on the main looper, and only its confirm button
		// calls finish. Other keys get the default handling.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Handler mHandler = new Handler();
			Runnable updateThread = new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this)
							.setMessage("确定停止答题并退出练习界面？")
							.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									"确定",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
					// Not cancelable, so back or an outside touch cannot dismiss the dialog; one
					// of the two buttons must be chosen.
					builder.setCancelable(false);
					builder.show();
				}
			};
			mHandler.postDelayed(updateThread, 500);
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this activity, so destroying an old instance does not
		// wipe out a newer one set by a later onCreate.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("??????????????????????????????????????????????????", "这是TestActivity！！！！！！！！！！！！！！！");
		// Set before the layout is built; onDestroy resets it.
		instance = this;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exercise);

		dm = getResources().getDisplayMetrics();
		// SharedPreferences
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);

		// 初始化界面
		tvback = (TextView) findViewById(R.id.exercise_back);
		btimgupquestion = (ImageView) findViewById(R.id.exercise_last);
		btimgnextquestion = (ImageView) findViewById(R.id.exercise_next);
		// Shows the same delayed confirm dialog as the back key.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler mHandler = new Handler();
				Runnable updateThread = new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								TestActivity.this)
								.setMessage("确定停止答题并退出练习界面？")
								.setNegativeButton(
										"取消",
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(
										"确定",
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});
						builder.setCancelable(false);
						builder.show();
					}
				};
				mHandler.postDelayed(updateThread, 500);
			}
		});

		tvquesionnumber = (TextView) findViewById(R.id.exercise_page);
		viewpager = (ViewPager) findViewById(R.id.exercise_viewPager);

		Handler mHandler_initTV = new Handler();
		// Waits 500 ms before the first step. run_init is posted on the main thread and only sends
		// message 4 to mHandler.
		mHandler_initTV.postDelayed(run_init, 500);//初始化界面
	}
	
	// 初始化页面的子线程
	Runnable run_init = new Runnable() {
		@Override
		public void run() 
		{
			mHandler.obtainMessage(4).sendToTarget();
		}
	};
	
	/**
	 * Runs on a background thread started from message 4. It only posts message 3 back, so the
	 * popup is still built on the main thread.
	 */
	Runnable run_for = new Runnable() {
		@Override
		public void run() {
			mHandler.obtainMessage(3).sendToTarget();
		}
	};
	
	// 主线程，用来更新UI
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// （3）初始化题目序列的视图(导航界面）
				View contentView = getLayoutInflater().inflate(
						R.layout.pop_select, null);
				GridView gridView = (GridView) contentView
						.findViewById(R.id.pop_gird);// 网格视图
				gridView.setVisibility(View.VISIBLE);
				// GridViewAdapter is given count, for example one cell when count is 1.
				gridView.setAdapter(new GridViewAdapter(TestActivity.this,count));// 设置显示的内容
				gridView.setOnItemClickListener(new ItemClickListener());// 点击事件
				// A background drawable is set so the popup closes on outside touch.
				popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// Anchor view used by showAtLocation in openPopWindow.
				parent = findViewById(R.id.exercise_foot);
				break;

			case 4:// 操作练习
				// With count 1 the grid is built through run_for. With 0, the empty-chapter dialog
				// appears after 1000 ms, and closing it finishes the activity.
				if (count > 0) {
					Thread thread = new Thread(run_for);
					thread.start();
				} else {
					Handler handler = new Handler();
					Runnable updateThread = new Runnable() {
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									TestActivity.this)
									.setMessage("该章节暂时没有题目")
									.setNegativeButton(
											"关闭",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													finish();
												}
											});
							builder.setCancelable(false);
							builder.show();
						}
					};
					handler.postDelayed(updateThread, 1000);
				}
				System.out.println("4");
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Does nothing until message 3 has created popupWindow, so a tap in the first moments after
	 * onCreate shows nothing.
	 */
	public void openPopWindow(View v)// 页脚处点击导航的响应事件
	{
		if (popupWindow != null) {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	// 监听Grid 点击事件
	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The label reads the index back from the pager rather than from position, so it shows
			// the page the pager actually selected; position 0 with count 1 gives "1/1".
			viewpager.setCurrentItem(position);
			tvquesionnumber.setText((viewpager.getCurrentItem() + 1)
					+ "/"
					+ count);
			// Closes the grid after a pick.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}
}
