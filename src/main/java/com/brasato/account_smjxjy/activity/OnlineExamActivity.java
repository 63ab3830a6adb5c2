/*
 * Lists the user's exams and lets them enter one. onCreate starts a thread that waits half a
 * second and then posts message 10. The handler responds by showing a waiting popup and starting a
 * second thread, which sends the encoded userguid to the server. The reply comes back as message 1
 * or 0. Message 1 parses a PcBean list into alpb and attaches the adapter and click listener.
 * Message 0 shows the error text. A row click checks the remaining attempts and the pcje state.
 * When both allow it, a confirmation dialog opens, and confirming starts ExamActivity with that
 * row's year and pcbh.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.EnrollListAdapter;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.PcBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在线考试界面
 */
public class OnlineExamActivity extends Activity{
	private SharedPreferences share;
	private ListView lv;//考试列表
	/**
	 * Replaced on each successful parse and read later by both click listeners.
	 */
	private ArrayList<PcBean> alpb = new ArrayList<PcBean>();
	private PopupWindow internetpop = null;//wait窗口
	/**
	 * Records the clicked row, because the dialog callback is not given a list position.
	 */
	private int positiont = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_onlineexam);
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		findViewById(R.id.onlineexam_top_back).setOnClickListener(new View.OnClickListener(){//返回
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		lv = (ListView)findViewById(R.id.onlineexam_list);//进入页面延时0.5s
		Thread thread = new Thread(rundelay);
		thread.start();
	}
	Runnable rundelay = new Runnable(){//延时
		public void run() {
			try{
				Thread.sleep(500);
				mHandler.obtainMessage(10,"").sendToTarget();
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	};
	Runnable runinternet = new Runnable(){
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//参数队列
			params.add(new BasicNameValuePair("userguid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",share.getString("userguid", ""))));
			InternetReturn ir =InternetRequest.MyInternetNew("http://www.edu-portal.example:8082/smjxjy/App/AppAction!OnlineExamList.xhtml", params);//获取数据
			mHandler.obtainMessage(ir.getWhat(),ir.getReturns()).sendToTarget();
		}		
	};
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 10:
					// If the user left during the delay, skip showing the popup and starting the
					// request on a closing activity.
					if (isFinishing()) break;
					internetpop = WaitPopWindowUtil.MyWaitPopWindow(OnlineExamActivity.this,R.layout.popinternetdoing);
					internetpop.showAtLocation(lv,Gravity.CENTER, 0, 0);
					Thread threadinternet = new Thread(runinternet);
					threadinternet.start();
					break;
				case 0:
					if(internetpop!=null){
						internetpop.dismiss();
						internetpop = null;
					}
					Toast.makeText(OnlineExamActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if(internetpop!=null){
						internetpop.dismiss();
						internetpop = null;
					}
					// A parse failure is ignored, and alpb keeps its earlier value. A null or
					// empty result both lead to the "not enrolled" toast below.
					try{
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<PcBean>>(){}.getType();
						alpb = gson.fromJson(msg.obj.toString(), listType);
					}catch (Exception e){
						
					}
					if(alpb!=null&&alpb.size()>0){
						EnrollListAdapter adapter = new EnrollListAdapter(OnlineExamActivity.this,alpb,true);
						lv.setAdapter(adapter);
						// The click listener is only attached once rows exist, so positions always
						// index into alpb.
						lv.setOnItemClickListener(new OICL());
					}else{
						Toast.makeText(OnlineExamActivity.this, "您还未报名继续教育，请先报名并完成学习，再进行考试",  Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};
	//监听器
	private class OICL implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Attempts are checked first. Then pcje "1" allows entry, "2" means already passed,
			// and any other value means the required study is not complete.
			if(alpb.get(position).getHavenum()>0){//次数大于0
				if("1".equals(alpb.get(position).getPcje())){//可进入考试
					positiont = position;
					// The confirming SureInto is attached to the negative button labelled 确定. The
					// positive button, labelled 取消, has no listener and only closes the dialog.
					new AlertDialog.Builder(OnlineExamActivity.this).setTitle("提示").setMessage("每次进入考试会减少您的考试次数1，当考试次数为0时将无法进入考试，是否确认进入考试？")
					.setPositiveButton("取消", null).setNegativeButton("确定", new SureInto()).show();
				}else if("2".equals(alpb.get(position).getPcje())){
					Toast.makeText(OnlineExamActivity.this, "您已通过考核，无需再次进行考试",  Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(OnlineExamActivity.this, "课时未修满24学时或有必修课未完成学习，无法进入考试!",  Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(OnlineExamActivity.this, "剩余考试次数不足，无法进入考试!",  Toast.LENGTH_SHORT).show();
			}
		}
	}
	private class SureInto implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {//进入考试
			Intent intent=new Intent();
			intent.setClass(OnlineExamActivity.this,ExamActivity.class);
			// Uses positiont saved at click time to pass the exam year and pcbh to ExamActivity.
			intent.putExtra("pyear", alpb.get(positiont).getYear());
			intent.putExtra("pcbh", alpb.get(positiont).getPcbh());
			startActivity(intent);
		}
	}
}
