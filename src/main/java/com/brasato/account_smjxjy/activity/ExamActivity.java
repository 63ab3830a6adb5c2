/*
 * Runs a timed exam screen. After a short delay it fetches the question list with RSA-encoded
 * parameters and shows one question per ViewPager page. The user can flip pages, mark questions
 * and open an answer-card grid. On submit or time-out it computes the score locally and uploads
 * it. Background threads do the network calls, delays and countdown and post numbered messages to
 * mHandle, which does all view work on the main thread. altm and albj are parallel per-page lists
 * that are filled only when message 1 reports a successful fetch.
 */
package com.brasato.account_smjxjy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.DisplayUtil;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.ExamCardGridViewAdapter;
import com.brasato.account_smjxjy.adapter.ExamViewPagerAdapter;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.TMBean;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class ExamActivity extends Activity {

	//请求参数加密用的RSA公钥
	private static final String PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB";
	//服务器地址
	private static final String HTTP_URL="http://www.exam-service.example:8082/smjxjy/";

	//保存传过来的考试批次
	private String pyear;
	private String pcbh;
	
	//保存程序共享数据
	private SharedPreferences share;
	
	//返回按钮,倒计时,题目计数,题目viewpager,四个题目操作按钮
	private TextView tvback,tvdowncount,tvtmcoount;
	private ViewPager viewpager;
	private ImageButton rbup,rbbj,rbcard,rbdown;
	
	/**
	 * Wait popup shown while the fetch (message 10) or the upload (message 12) runs; handler cases
	 * 0 to 3 dismiss it and reset it to null.
	 */
	private PopupWindow popwindow=null;
	
	/**
	 * Answer-card popup. Both its close button and message 13 null it after dismissing, so later
	 * checks skip an already closed card.
	 */
	private PopupWindow popcard=null;
	
	//保存考试题目
	private ArrayList<TMBean> altm;
	//保存考试题目标记
	private ArrayList<String> albj;
	
	//保存当前viewpager页
	private int nowpage=0;
	
	//记录考试时间(秒)
	private int time=60*60;
	//倒计时
	private Thread countDownThread;
	
	//记录倒计时是否需要进行
	private boolean needCountDown;
	

	/**
	 * Listeners are attached here, but questions are loaded later through rundelay, message 10 and
	 * run_getExam.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		
		//获取主界面传过来的考试批次
		pyear=getIntent().getStringExtra("pyear");
		pcbh=getIntent().getStringExtra("pcbh");
		
		//获取程序共享数据
		share=super.getSharedPreferences("Shared", MODE_PRIVATE);
		
		//初始化控件
		tvback=(TextView)findViewById(R.id.Exam_TextView_back);
		tvback.setOnClickListener(new OCLBack());
		tvdowncount=(TextView)findViewById(R.id.exam_TextView_downcount);
		tvtmcoount=(TextView)findViewById(R.id.exam_TextView_tmcount);
		viewpager=(ViewPager)findViewById(R.id.Exam_ViewPager_exampage);
		rbup=(ImageButton)findViewById(R.id.exam_RadioButton_upexam);
		rbbj=(ImageButton)findViewById(R.id.exam_RadioButton_bjexam);
		rbcard=(ImageButton)findViewById(R.id.exam_RadioButton_cardexam);
		rbdown=(ImageButton)findViewById(R.id.exam_RadioButton_downexam);
		
		//添加事件监听
		rbup.setOnClickListener(new OCL());
		rbbj.setOnClickListener(new OCL());
		rbcard.setOnClickListener(new OCL());
		rbdown.setOnClickListener(new OCL());
		
		//设置延迟,展示网络操作
		Thread delaythread=new Thread(rundelay);
		delaythread.start();
	}
	
	@Override
	protected void onDestroy() {
		//停止倒计时
		needCountDown=false;
		// Clearing the flag ends runCountDown's loop at its next check, at most about one second
		// later, so it stops posting ticks.
		super.onDestroy();
	}
	
	//设置考试考试答案
	public void setExamAnswer(String answer,int xt){
		// Indexes beyond the loaded question list are ignored instead of throwing.
		if(altm.size()>xt){
			altm.get(xt).setStudentanswer(answer);	
		}
	}
	
	//计算分数
	private int JiaoJuan(){
		// Adds the fz value of each question whose student answer equals the correct answer
		// exactly, then truncates. For example, correct questions worth 2.5, 2.5 and 1.5 give 6.5,
		// which becomes 6.
		float fz=0.0f;
		for(int i=0;i<altm.size();i++){
			if(altm.get(i).getStudentanswer().equals(altm.get(i).getAnswer())){
				fz=fz+altm.get(i).getFz();
			}
		}
		return (int)fz;
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		
		// Back and Menu both return false without calling the superclass. Back only opens the
		// submit confirmation, and Menu is swallowed.
		boolean flag=false;

		//菜单键 或者 返回键
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			//提示交卷
			new AlertDialog.Builder(ExamActivity.this)
				.setTitle("提示")
				.setMessage("是否确定交卷")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new OCLLK())
				.show();		
		}
		else if(keyCode ==KeyEvent.KEYCODE_MENU){
			//屏蔽菜单键
		}else{
			flag= super.onKeyDown(keyCode,event);//调用父类处理
		}
		
		return flag;
	}
	
	//交卷操作
	private class OCLLK implements DialogInterface.OnClickListener{

		/**
		 * Used by both submit confirmations and by the Retry button after a failed upload, so each
		 * press posts message 12 and starts another upload.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//停止倒计时
			needCountDown=false;
			//通知处理程序交卷
			mHandle.obtainMessage(12,"").sendToTarget();
		}	
	}
	
	//考试完成
	private class OCLSureDown implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ends the activity after a final result, a fetch error or a cancelled upload retry.
			finish();
		}	
	}
	
	//返回按钮操作
	private class OCLBack implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			//提示交卷
			new AlertDialog.Builder(ExamActivity.this)
				.setTitle("提示")
				.setMessage("是否确定交卷")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new OCLLK())
				.show();			
		}	
	}
	
	//按钮动作
	private class OCL implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			//上一页
			case R.id.exam_RadioButton_upexam:
				// nowpage is kept in step with the ViewPager here and in OPCL.onPageSelected,
				// which also fires for button-driven page changes.
				if(nowpage>0){
					nowpage--;
					viewpager.setCurrentItem(nowpage);
				}
				break;
			//标记
			case R.id.exam_RadioButton_bjexam:
				// albj holds "1" for a marked page and "0" otherwise. test_mark_1 is the marked
				// icon and test_mark_2 the unmarked one.
				if("1".equals(albj.get(nowpage))){
					albj.set(nowpage, "0");
					rbbj.setImageResource(R.drawable.test_mark_2);
				}else{
					albj.set(nowpage, "1");
					rbbj.setImageResource(R.drawable.test_mark_1);					
				}
				break;
			//答题卡
			case R.id.exam_RadioButton_cardexam:
				
				LayoutInflater inflater=LayoutInflater.from(ExamActivity.this);
				View mainview=inflater.inflate(R.layout.pop_examcard, null);
				ImageButton imb=(ImageButton)mainview.findViewById(R.id.pop_examcard_ImageVIew_close);
				imb.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(popcard!=null){
							popcard.dismiss();
							popcard=null;
						}
					}	
				});
				
				LinearLayout layout=(LinearLayout)mainview.findViewById(R.id.pop_examcard_main_layout);
				
				// alals holds one status list per question type and altitle holds the matching
				// txbh codes, in first-seen order.
				ArrayList<ArrayList<String>> alals=new ArrayList<ArrayList<String>>();
				ArrayList<String> altitle=new ArrayList<String>();
				
				ArrayList<String> tempals=new ArrayList<String>();
				
				int baseposition=0;
				
				//按题型分组,记录每题状态:0未答,1已答,2已标记
				for(baseposition=0;baseposition<altm.size();baseposition++){
					
					int i;
					// Linear search for the current question's type among the types already seen.
					for(i=0;i<altitle.size();i++){
						if(altitle.get(i).equals(altm.get(baseposition).getTxbh())){
							break;
						}
					}
					
					// A type not seen before closes the running group and starts a new one. A
					// known type is appended to the current group, so questions are expected to
					// arrive grouped by type.
					if(altitle.size()==i){
						altitle.add(altm.get(baseposition).getTxbh());
						
						if(tempals.size()>0){
							alals.add(tempals);
						}
						tempals=new ArrayList<String>();
					}
					
					// A mark wins over the answer state: a marked question shows as "2" even when
					// answered. Otherwise an empty student answer gives "0" and any other gives
					// "1".
					if("1".equals(albj.get(baseposition))){
						tempals.add("2");
					}else if(altm.get(baseposition).getStudentanswer().length()==0){
						tempals.add("0");
					}else{
						tempals.add("1");
					}
				}
				
				// Flushes the last group, which the loop only closes when a new type appears.
				if(tempals.size()>0){
					alals.add(tempals);
				}
				
				// basecount is the global index of each group's first question. For example, with
				// 10 single-choice then 5 multiple-choice questions, the second grid gets 10, so
				// its cells map to pages 10 to 14.
				int basecount=0;
				layout.removeAllViews();
				for(int i=0;i<alals.size();i++){
					View childview=inflater.inflate(R.layout.part_grid_title_item, null);
					
					TextView tvtitle=(TextView)childview.findViewById(R.id.part_grid_title_item_TextView_title);
					GridView gridview=(GridView)childview.findViewById(R.id.part_grid_title_item_GridView_gridview);

					if("01".equals(altitle.get(i))){
						tvtitle.setText("单选题");
					}else if("02".equals(altitle.get(i))){
						tvtitle.setText("多选题");
					}else if("03".equals(altitle.get(i))){
						tvtitle.setText("判断题");
					}
					// Cell size is a fifth of the screen width minus 22 dp, matching the
					// five-per-row layout used for the grid height below.
					int width=(getResources().getDisplayMetrics().widthPixels/5
							- DisplayUtil.diptopx(ExamActivity.this, 22));
					
					
					ExamCardGridViewAdapter examadapter=new ExamCardGridViewAdapter(ExamActivity.this,alals.get(i),basecount,width);
					basecount=basecount+alals.get(i).size();
					gridview.setAdapter(examadapter);
					//设置点击监听
					gridview.setOnItemClickListener(new OICL());
					LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)gridview.getLayoutParams();
					int diptopx=DisplayUtil.diptopx(ExamActivity.this, 50);
					// Rows are rounded up with (n+4)/5, so 12 cells give 16/5 = 3 rows. The height
					// is 3 cell widths plus 50 dp.
					params.height=((alals.get(i).size()+4)/5)*width+diptopx;
					gridview.setLayoutParams(params);
					
					layout.addView(childview);
				}
				
				// A fresh card is built on every press. Its statuses are a snapshot and do not
				// update while it is open.
				popcard=new PopupWindow(mainview);
				popcard.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				popcard.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
				
				popcard.showAtLocation(viewpager,Gravity.CENTER,0,0);
	
				break;
			//下一页
			case R.id.exam_RadioButton_downexam:
				// Stops at the last question, so nowpage stays within altm's indices.
				if(nowpage<altm.size()-1){
					nowpage++;
					viewpager.setCurrentItem(nowpage);
				}	
				break;
			}			
		}
	}
	
	//监听考试页面切换
	private class OPCL implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the counter and mark icon in line with whichever page is now showing, however
			// the page was reached.
			nowpage=position;
			tvtmcoount.setText(
				(nowpage+1) + "/" + altm.size()
			);
			if("1".equals(albj.get(nowpage))){
				rbbj.setImageResource(R.drawable.test_mark_1);
			}else{
				rbbj.setImageResource(R.drawable.test_mark_2);					
			}
		}		
	}
	
	private class OICL implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag on the cell's text view is read as the ViewPager page index to jump to.
			TextView tv=(TextView)view.findViewById(R.id.view_gridview_item);
			int current=(Integer)tv.getTag();
			
			//跳转页码
			viewpager.setCurrentItem(current);
			
			//关闭popwindow
			Thread thread=new Thread(run);
			thread.start();
		}	
	}
	
	//延迟后发起网络请求
	Runnable rundelay=new Runnable(){

		@Override
		public void run() {
			try {
				Thread.sleep(500);
				mHandle.obtainMessage(10,"").sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	};
	Runnable run_getExam=new Runnable(){

		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();       
	        
			// Each value is RSA-encoded with PUBLIC_KEY. The user id comes from shared preferences
			// and is empty when it was never stored.
			params.add(new BasicNameValuePair("userguid",MyRSA.MyEncode(PUBLIC_KEY,share.getString("userguid", ""))));
			params.add(new BasicNameValuePair("pyear",MyRSA.MyEncode(PUBLIC_KEY,pyear)));
			params.add(new BasicNameValuePair("pcbh",MyRSA.MyEncode(PUBLIC_KEY,pcbh)));
	        
	        InternetReturn ir=InternetRequest.MyInternetNew(HTTP_URL+"App/AppAction!getExam.xhtml", params);
	        
	        // The handler treats 0 as a failed request and 1 as a reply to parse.
	        mHandle.obtainMessage(ir.getWhat(),ir.getReturns()).sendToTarget();
			
		}		
	};
	
	
	//用来倒计时
	Runnable runCountDown=new Runnable(){

		@Override
		public void run() {
			try {
				while(needCountDown){
					// Splits the remaining seconds into hours, minutes and seconds. For example,
					// 3599 gives 0, 59 and 59, shown as "00:59:59".
					int hour=time/60/60;
					int min=time/60%60;
					int sec=time%60;
					
					// The "00" pattern pads each part to two digits.
					DecimalFormat df=new DecimalFormat("00");
					
					mHandle.obtainMessage(11, 
							df.format(hour) + ":" + df.format(min) + ":" + df.format(sec))
					.sendToTarget();
					
					// The current value is shown before decrementing, so "00:00:00" is displayed
					// and then message 12 submits automatically.
					if(time>0){
						time--;
						Thread.sleep(1000);
					}else{
						needCountDown=false;
						mHandle.obtainMessage(12,"").sendToTarget();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	};
	
	//用来上传答题情况
	Runnable runUpLoadCJ=new Runnable(){
		@Override
		public void run() {
	        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();       

	        params.add(new BasicNameValuePair("userguid",MyRSA.MyEncode(PUBLIC_KEY,share.getString("userguid", ""))));
			params.add(new BasicNameValuePair("pyear",MyRSA.MyEncode(PUBLIC_KEY,pyear)));
			params.add(new BasicNameValuePair("pcbh",MyRSA.MyEncode(PUBLIC_KEY,pcbh)));
			// The score is computed on this background thread from the current answers.
			params.add(new BasicNameValuePair("fz",MyRSA.MyEncode(PUBLIC_KEY,String.valueOf(JiaoJuan()))));
	        
	        InternetReturn ir=InternetRequest.MyInternetNew(HTTP_URL+"App/AppAction!updatefs.xhtml", params);
	        
	        // Adding 2 moves upload outcomes onto cases 2 and 3, so they are not confused with the
	        // fetch outcomes 0 and 1.
	        mHandle.obtainMessage(ir.getWhat()+2,ir.getReturns()).sendToTarget();
		}
		
	};
	
	Runnable run=new Runnable(){

		@Override
		public void run() {
			try {
				Thread.sleep(500);
				mHandle.obtainMessage(13,"").sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	};
	
	
	
	/**
	 * Created as a field while the activity is built on the main thread, so it handles messages
	 * there. Background runnables post to it instead of touching views.
	 */
	private Handler mHandle=new Handler(){
		//这里是处理信息的方法 msg是发送过来的信息
		@Override
		public void handleMessage(Message msg){
			
			switch(msg.what){
			case 13:
				if(popcard!=null){
					popcard.dismiss();
					popcard=null;
				}
				break;
			// Submit starts the wait popup and the upload thread. It can arrive from a
			// confirmation, a retry or the countdown reaching zero.
			case 12:
				popwindow=WaitPopWindowUtil.MyWaitPopWindow(ExamActivity.this,R.layout.popinternetdoing);
				popwindow.showAtLocation(viewpager,Gravity.CENTER,0,0);
				//信息上传
				Thread threadupload=new Thread(runUpLoadCJ);
				threadupload.start();
				break;
			case 11:
				tvdowncount.setText(msg.obj.toString());
				break;
			// Posted once by rundelay to begin loading questions.
			case 10:
				popwindow=WaitPopWindowUtil.MyWaitPopWindow(ExamActivity.this,R.layout.popinternetdoing);
				popwindow.showAtLocation(viewpager,Gravity.CENTER,0,0);

				Thread thread=new Thread(run_getExam);
				thread.start();
				break;
			// The reply's first comma field is "1" on success. Otherwise the second field is shown
			// as the error, with Retry posting 12 again.
			case 3:
				if(popwindow!=null){
					popwindow.dismiss();
					popwindow=null;
				}
				//根据上传结果弹出提示
				if("1".equals(msg.obj.toString().split(",")[0])){
					// The shown score is recomputed here, from the same answers that were
					// uploaded.
					new AlertDialog.Builder(ExamActivity.this)   
					.setTitle("考试结束")   
					.setMessage("您本次的考试成绩为"+JiaoJuan()+"分")   
					.setPositiveButton("确定", new OCLSureDown())   
					.show();    
					break;
				}else{
					new AlertDialog.Builder(ExamActivity.this)   
					.setTitle("错误")   
					.setMessage(msg.obj.toString().split(",")[1])   
					.setNeutralButton("取消", new OCLSureDown())   
					.setPositiveButton("重试", new OCLLK())   
					.show();   
				}
				break;
			// Upload request failure: the second comma field is shown as a toast and the exam
			// stays open, so the user can submit again.
			case 2:
				if(popwindow!=null){
					popwindow.dismiss();
					popwindow=null;
				}
				//上传请求失败,展示信息
				Toast.makeText(ExamActivity.this, msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT)
				.show();
				break;
			// The first character is the success flag, and the payload starts at index 2 after the
			// separator. For example, "1,[...]" yields the JSON list "[...]".
			case 1:
				if(popwindow!=null){
					popwindow.dismiss();
					popwindow=null;
				}
				//截取转换
				String bj=msg.obj.toString().substring(0, 1);
				if("1".equals(bj)){
					Gson gson=new Gson();
					Type listType=new TypeToken<ArrayList<TMBean>>(){}.getType();
					// Gson fills altm as a list of TMBean using the TypeToken's generic type.
					altm=gson.fromJson(msg.obj.toString().substring(2, msg.obj.toString().length()), listType);
										
					//初始化albj
					albj=new ArrayList<String>();
					// Every question starts unmarked, and albj's size matches altm's, so page
					// indexes are valid in both lists.
					for(int i=0;i<altm.size();i++){
						albj.add("0");
					}
					
					//开启adapter
					ExamViewPagerAdapter adapter=new ExamViewPagerAdapter(ExamActivity.this,altm);
					viewpager.setAdapter(adapter);
					
					//viewpager监听
					viewpager.setOnPageChangeListener(new OPCL());
					
					//初始化控件
					tvtmcoount.setText(
							(nowpage+1) + "/" + altm.size()
						);
					
					//开启计时器
					needCountDown=true;
			        // The countdown starts only after questions load, from the initial 3600
			        // seconds.
			        countDownThread = new Thread(runCountDown);
			        countDownThread.start();
			        
					break;
				}
				
				//如果失败,那么弹出提示!
				new AlertDialog.Builder(ExamActivity.this)
				.setTitle("提示")
				.setMessage(msg.obj.toString().substring(2, msg.obj.toString().length()))
				.setPositiveButton("确定", new OCLSureDown())
				.show();
				// A non-"1" reply shows its message text and closes the exam when confirmed.
				break;
			case 0:
				if(popwindow!=null){
					popwindow.dismiss();
					popwindow=null;
				}
				//请求失败,展示信息并关闭考试
				Toast.makeText(ExamActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
				.show();
				// A failed fetch leaves nothing to show, so the activity closes right after the
				// toast.
				finish();
				break;			
			}
		}
	};

}
