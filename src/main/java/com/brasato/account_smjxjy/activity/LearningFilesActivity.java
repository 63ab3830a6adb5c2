/*
 * Lists the user's enrolment batches and opens a detail screen for the tapped one. onCreate starts
 * a thread that sleeps 500 ms and posts message 10. The handler then shows a wait popup anchored
 * to the list and starts a second thread, which posts the stored userguid to the exam-list
 * endpoint. That reply returns as message 1, a JSON list of PcBean, or message 0, a text shown as
 * a toast. The parsed list alpb is shared by the handler and the item listener.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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
 * 学习档案
 */
public class LearningFilesActivity extends Activity {
	private ListView lv;
	private SharedPreferences share;
	private PopupWindow internetpop = null;
	/**
	 * Starts empty and is replaced by the parse result. Gson returns null for empty input, so
	 * later code must allow for null.
	 */
	private ArrayList<PcBean>alpb=new ArrayList<PcBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learningfiles);
		share=super.getSharedPreferences("Shared", MODE_PRIVATE);	
		
		findViewById(R.id.learningfiles_top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv=(ListView)findViewById(R.id.learningfiles_list);
		
		Thread thread=new Thread(rundelay);
		thread.start();
				
	}
	/**
	 * showAtLocation needs its anchor view attached to a window, which does not happen during
	 * onCreate. The wait here plus the trip through the handler moves popup creation past
	 * onCreate.
	 */
	Runnable rundelay=new Runnable(){

		@Override
		public void run() {
			try {
				Thread.sleep(500);
				mHandler.obtainMessage(10, "").sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	};
	Runnable runinternet=new Runnable(){

		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The userguid comes from the "Shared" preferences that FirstActivity fills after a
			// successful auto-login, and is empty otherwise. It is encoded with the same fixed key
			// string as the other requests.
			params.add(new BasicNameValuePair("userguid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",share.getString("userguid", ""))));	
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.learning-portal.example:8082/smjxjy/App/AppAction!OnlineExamList.xhtml", params);
			// The reply's what code and text are forwarded to the handler on the main thread.
			mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
		
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (internetpop != null) {
					internetpop.dismiss();
					internetpop = null;
				}
				// A parse failure is ignored and leaves alpb as it was, either the empty starting
				// list or an earlier result.
				try {
				Gson gson=new Gson();
				Type listType = new TypeToken<ArrayList<PcBean>>() {
				}.getType();
				alpb = gson.fromJson(msg.obj.toString(), listType);
				} catch (Exception e) {}
				// A null or empty list shows the not-enrolled toast. Otherwise the adapter gets
				// the list with the tag "LearningFiles", and taps become active.
				if (alpb != null && alpb.size() > 0) {
					EnrollListAdapter adapter = new EnrollListAdapter(LearningFilesActivity.this, alpb,"LearningFiles");
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new OICL());
				} else {
					Toast.makeText(LearningFilesActivity.this, "您还未报名继续教育，请先报名并完成学习，再进行考试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				if (internetpop != null) {
					internetpop.dismiss();
					internetpop = null;
				}
				Toast.makeText(LearningFilesActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
				
			case 10:
				// If the screen is closing by the time the delay ends, no popup is shown and no
				// request is sent.
				if (isFinishing()) break;
				internetpop = WaitPopWindowUtil.MyWaitPopWindow(LearningFilesActivity.this, R.layout.popinternetdoing);
				internetpop.showAtLocation(lv, Gravity.CENTER, 0, 0);
				Thread threadinternet=new Thread(runinternet);
				threadinternet.start();
				
				break;
			}
		}
	};
	/**
	 * The tapped position indexes straight into alpb, which backs the adapter. The item's year
	 * goes as the "pyear" extra and its batch number as "pcbh" to LearningFilesMXActivity.
	 */
	private class OICL implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(LearningFilesActivity.this, LearningFilesMXActivity.class);
			intent.putExtra("pyear", alpb.get(position).getYear());
			intent.putExtra("pcbh", alpb.get(position).getPcbh());
			startActivity(intent);
		}
	}

}
