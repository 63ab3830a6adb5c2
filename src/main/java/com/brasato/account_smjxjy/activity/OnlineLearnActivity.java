/*
 * Shows a user's online study videos by year, under three tabs over a ViewPager. Each resume
 * starts a thread that waits 100 ms and posts message 10. The handler then shows a wait popup and
 * starts run_getVideo, which sends the encrypted user id and posts back message 0 with failure
 * text or message 1 with the list. A non-empty list fills alvb and the year spinner. Choosing a
 * year filters alvb, totals the study hours and watched time, and builds a new pager adapter. Tab
 * colours follow both tab clicks and page swipes.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.ViewPagerOnlineAdapter;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.VideoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnlineLearnActivity extends Activity implements OnClickListener{
	private SharedPreferences share;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private View view1;
	private View view2;
	private View view3;
	private TextView tv_xs;//学时
	private TextView tv_hour;//小时
	private TextView tv_minute;//分钟
	
	private ViewPagerOnlineAdapter mAdapter;
	
	private ViewPager viewPager;
	private ArrayList<VideoBean> alvb;
	private ArrayList<String> dates;
	private Spinner spinner;
	private PopupWindow popwindow;
	private View pop;
	private PopupWindow internetpop = null;
	/**
	 * Runs off the main thread and only posts message 10, so the popup and the request thread are
	 * started on the UI thread. If the sleep is interrupted, no message is sent and nothing loads
	 * on that resume.
	 */
	Runnable rundelay = new Runnable() {
		public void run() {
			try {
				Thread.sleep(100);
				mHandler_getVideo.obtainMessage(10, "").sendToTarget();// 使用obtainMessage（）从消息池取消息，避免重复创建消息对象。
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_onlinelearn);
		share = super.getSharedPreferences("Shared", Activity.MODE_PRIVATE);
		
		//返回
		findViewById(R.id.onlinelearn_top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineLearnActivity.this.finish();
			}
		});
		//要求
		findViewById(R.id.onlinelearn_top_yaoqiu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inflates a new pop_khyq view and a new PopupWindow, replacing the
				// reference in popwindow; the reset button inside dismisses it and clears the
				// field.
				LayoutInflater inflater=LayoutInflater.from(OnlineLearnActivity.this);  
				pop=inflater.inflate(R.layout.pop_khyq, null);
				TextView btn=(TextView) pop.findViewById(R.id.pop_khyq_reset);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popwindow!=null){
							popwindow.dismiss();
							popwindow=null;
						}
					}
				});
				popwindow=new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.FILL_PARENT);  
				popwindow.setHeight(LayoutParams.FILL_PARENT); 
				popwindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
			
			}
		});
		//linelayout
		layout1=(LinearLayout) findViewById(R.id.onlinelearn_ll1);
		layout2=(LinearLayout) findViewById(R.id.onlinelearn_ll2);
		layout3=(LinearLayout) findViewById(R.id.onlinelearn_ll3);
		tv1=(TextView) findViewById(R.id.onlinelearn_ll1_tv);
		tv2=(TextView) findViewById(R.id.onlinelearn_ll2_tv);
		tv3=(TextView) findViewById(R.id.onlinelearn_ll3_tv);
		view1=findViewById(R.id.onlinelearn_ll1_view);
		view2=findViewById(R.id.onlinelearn_ll2_view);
		view3=findViewById(R.id.onlinelearn_ll3_view);
		tv_xs=(TextView) findViewById(R.id.onlinelearn_time_xs);
		tv_hour=(TextView) findViewById(R.id.onlinelearn_time_hour);
		tv_minute=(TextView) findViewById(R.id.onlinelearn_time_minute);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		
		viewPager=(ViewPager)findViewById(R.id.online_learn_pager);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on every resume, so coming back to this screen always fetches the
		// list again.
		Thread thread = new Thread(rundelay);
		thread.start();
	}
	@Override
	public void onClick(View v) {
		// Each tab colours its own title blue and its underline red, sets the others to black and
		// white, then turns the pager to that tab's index, 0 to 2.
		switch(v.getId()){
		case R.id.onlinelearn_ll1:
			tv1.setTextColor(Color.BLUE);
			tv2.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLACK);
			view1.setBackgroundColor(Color.RED);
			view2.setBackgroundColor(Color.WHITE);
			view3.setBackgroundColor(Color.WHITE);
			viewPager.setCurrentItem(0);
			break;
		case R.id.onlinelearn_ll2:
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLUE);
			tv3.setTextColor(Color.BLACK);
			view1.setBackgroundColor(Color.WHITE);
			view2.setBackgroundColor(Color.RED);
			view3.setBackgroundColor(Color.WHITE);
			viewPager.setCurrentItem(1);
			break;
		case R.id.onlinelearn_ll3:
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLUE);
			view1.setBackgroundColor(Color.WHITE);
			view2.setBackgroundColor(Color.WHITE);
			view3.setBackgroundColor(Color.RED);
			viewPager.setCurrentItem(2);
			break;
		default:break;
		}		
	}
	//按年份填充下拉列表，选中后刷新ViewPager数据
	private void setSpinner(){
		// Rebuilt on each load. Years keep their first-seen order and repeats are skipped, so
		// years 2016, 2015, 2016 give [2016, 2015]. A spinner position is an index into this list.
		dates=new ArrayList<String>();
		for(int i=0;i<alvb.size();i++){
			if(!dates.contains(alvb.get(i).getYear())){
				dates.add(alvb.get(i).getYear());
			}
		}
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, dates);
		// 设置下拉列表的风格  
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner=(Spinner) findViewById(R.id.onlinelearn_spinner);
		// A Spinner normally reports its first selection once laid out, so the first year's data
		// shows without a tap.
		spinner.setAdapter(yearAdapter);
		//添加事件Spinner事件监听     
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){    
              
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				 // Keeps only the videos whose year equals the chosen entry in dates.
				 ArrayList<VideoBean> alvb_flag = new ArrayList<VideoBean>();
				 for(int i=0;i<alvb.size();i++){
					 if(alvb.get(i).getYear().equals(dates.get(position))){
						 alvb_flag.add(alvb.get(i));
					 }
				 }
				 // xs sums the xs of videos whose watched value ysc is at least the total zsc.
				 // time sums ysc for every video, finished or not. Videos with null or empty ysc
				 // add to neither. ysc and zsc must parse as integers.
				 float xs=0;
				 int time=0;
				 for(int i=0;i<alvb_flag.size();i++){
					 if(!"".equals(alvb_flag.get(i).getYsc())&&alvb_flag.get(i).getYsc()!=null){
						 if(Integer.parseInt(alvb_flag.get(i).getYsc())>=Integer.parseInt(alvb_flag.get(i).getZsc())){
							 xs+=Float.parseFloat(alvb_flag.get(i).getXs());
						 }

						 time+=Integer.parseInt(alvb_flag.get(i).getYsc());
					 }
				 }

			//动态获取学时和时间	
				 tv_xs.setText(xs+"学时");
				 // time is treated as seconds. For 5430, 5430/3600 gives 1 hour and 5430/60 % 60 =
				 // 90 % 60 gives 30 minutes.
				 tv_hour.setText(time/3600+"小时");
				 tv_minute.setText(time/60%60+"分钟");
				 
				 // A fresh adapter is built for each selection from the filtered list and the
				 // stored userguid, with "" when none is saved. The tabs and the pager are then
				 // reset to the first page.
				 mAdapter=new ViewPagerOnlineAdapter(OnlineLearnActivity.this, alvb_flag,share.getString("userguid", ""));
					viewPager.setAdapter(mAdapter);
					viewPager.setOnPageChangeListener(listener);
					tv1.setTextColor(Color.BLUE);
					tv2.setTextColor(Color.BLACK);
					tv3.setTextColor(Color.BLACK);
					view1.setBackgroundColor(Color.RED);
					view2.setBackgroundColor(Color.WHITE);
					view3.setBackgroundColor(Color.WHITE);
					viewPager.setCurrentItem(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				 
			}
       });
	}
	/**
	 * Attached in setSpinner, so swipes recolour the tabs with the same scheme as onClick.
	 * Positions other than 0 to 2 leave the colours unchanged.
	 */
	private OnPageChangeListener listener = new OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			switch(position){
			case 0:
				tv1.setTextColor(Color.BLUE);
				tv2.setTextColor(Color.BLACK);
				tv3.setTextColor(Color.BLACK);
				view1.setBackgroundColor(Color.RED);
				view2.setBackgroundColor(Color.WHITE);
				view3.setBackgroundColor(Color.WHITE);
				break;
			case 1:
				tv1.setTextColor(Color.BLACK);
				tv2.setTextColor(Color.BLUE);
				tv3.setTextColor(Color.BLACK);
				view1.setBackgroundColor(Color.WHITE);
				view2.setBackgroundColor(Color.RED);
				view3.setBackgroundColor(Color.WHITE);
				break;
			case 2:
				tv1.setTextColor(Color.BLACK);
				tv2.setTextColor(Color.BLACK);
				tv3.setTextColor(Color.BLUE);
				view1.setBackgroundColor(Color.WHITE);
				view2.setBackgroundColor(Color.WHITE);
				view3.setBackgroundColor(Color.RED);
				break;
			}
		}		
	};
	/**
	 * Runs on a worker thread. The stored userguid is encoded by MyRSA.MyEncode with the fixed key
	 * string and sent as "userid". The InternetReturn's what and returns become the message's what
	 * and obj. Nothing is posted once the activity is finishing.
	 */
	private Runnable run_getVideo=new Runnable(){
		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", "")))); 
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.app-host.example:8082/smjxjy/App/AppAction!getVideo.xhtml", params);	
			if (!isFinishing()) {// 如果活动没有结束就发消息
				mHandler_getVideo.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
			}
		}
	};
	/**
	 * Created with the activity, so it handles messages on the main thread. Message 10 starts a
	 * load, 0 carries failure text, and 1 carries the server reply.
	 */
	private Handler mHandler_getVideo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: {
				// Each pass first dismisses a popup still shown by an earlier pass, so cases 0 and 1
				// dismiss the only one left.
				if (internetpop != null) {
					internetpop.dismiss();
				}
				internetpop = WaitPopWindowUtil.MyWaitPopWindow(OnlineLearnActivity.this, R.layout.popinternetdoing);
				internetpop.showAtLocation(layout1, Gravity.CENTER, 0, 0);
				// 联网获取
				Thread thread_getVideo = new Thread(run_getVideo);
				thread_getVideo.start();
				break;
			}
			case 0: {// 请求失败，显示返回的信息
					if (internetpop != null) {
						internetpop.dismiss();
						internetpop = null;
					}
					// Shows the text returned with the failure.
					Toast.makeText(getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				}				
			case 1: {
				if (internetpop != null) {
					internetpop.dismiss();
					internetpop = null;
				}
				Log.e("-----------------------", msg.obj.toString());
				// Only the text after the first comma is used, and split(",", 2) keeps the commas
				// inside the JSON, so "abc,[{...},{...}]" yields "[{...},{...}]". The reply must
				// contain a comma.
				String s=msg.obj.toString();
				Gson gson=new Gson();
				Type listType = new TypeToken<ArrayList<VideoBean>>() {}.getType();
				// Reset before parsing so a reply with no data leaves alvb empty rather than
				// holding the previous list.
				alvb=new ArrayList<VideoBean>();
				// A remainder that is the literal "null" or empty means no data, so only a toast
				// is shown and the spinner is not rebuilt.
				if("null".equals((s.split(",", 2)[1]))||"".equals(s.split(",", 2)[1])||s.split(",", 2)[1]==null){
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				}else{
					alvb= gson.fromJson(msg.obj.toString().split(",", 2)[1], listType); 
					if(alvb.size()==0){
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}else{	
						setSpinner();//请求成功执行此步骤
					}
				}
				break;
			}
		} 
			
		}
	};
	//四舍五入取整
	int floatToInt(float value){
		// Rounds half away from zero, since (value*10+5)/10 equals value+0.5 and the int cast
		// truncates toward zero. 2.5 gives 3, 2.4 gives 2, -2.5 gives -3, and 0 stays 0.
		int result = 0;
		if(value>0){
			result=(int) ((value*10+5)/10);
		}else if(value<0){
			result=(int) ((value*10-5)/10);
		}
		return result;
	}
}
