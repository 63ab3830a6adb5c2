/*
 * Lists a user's payments: pending ones to pay when the "isjf" extra is "1", otherwise payment
 * details. onCreate starts run_delay, which waits 500 ms and posts message 10. The handler then
 * shows a wait popup and starts run, which posts message 0 with failure text or message 1 with a
 * JSON list of WaitPayBean. When a started activity returns data, onActivityResult runs the same
 * delayed load again. onDestroy dismisses any popup left showing.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.OnlinePayAdapter;
import com.brasato.account_smjxjy.adapter.OnlinePayDetailAdapter;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.WaitPayBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayActivity extends Activity {

	private SharedPreferences share;
	private TextView tvtitle;
	private ListView lv;
	private OnlinePayAdapter mAdapter1;
	private OnlinePayDetailAdapter mAdapter2;
	private PopupWindow popwindow=null;
	private String isjf="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_onlinepay);
		// May be null when the extra is absent; the "1".equals checks then treat it as the detail
		// view.
		isjf=getIntent().getStringExtra("isjf");
		share = super.getSharedPreferences("Shared", Activity.MODE_PRIVATE);
		//返回
		findViewById(R.id.ol_pay_top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlinePayActivity.this.finish();
			}
		});
		tvtitle=(TextView) findViewById(R.id.OnLinePay_TextView_Title);
		if("1".equals(isjf)){
			tvtitle.setText("在线缴费");
		}else{
			tvtitle.setText("缴费明细");

		}

		lv=(ListView) findViewById(R.id.ol_pay_lv);
		Thread thread = new Thread(run_delay);
		thread.start();
	}

	/**
	 * The message is posted even if the sleep is interrupted. The isFinishing check in case 10
	 * keeps a closing activity from showing the popup or starting a request.
	 */
	Runnable run_delay = new Runnable() {
		public void run() {
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.obtainMessage(10, "").sendToTarget();// 使用obtainMessage（）从消息池取消息，避免重复创建消息对象。
			

		}
	};
	/**
	 * Sends both userguid and the isjf flag, each encoded with MyRSA.MyEncode. The result is
	 * posted whether or not the activity is finishing.
	 */
	Runnable run=new Runnable() {
		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userguid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", "")))); 
			params.add(new BasicNameValuePair("IsJF", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", isjf))); 
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.app-host.example:8082/smjxjy/App/AppAction!WaitPay.xhtml", params);	
				mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
	};
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: {
				if (isFinishing()) break;
				//加载动画
				popwindow = WaitPopWindowUtil.MyWaitPopWindow(OnlinePayActivity.this, R.layout.popinternetdoing);
				popwindow.showAtLocation(lv, Gravity.CENTER, 0, 0);
				//联网
				Thread thread = new Thread(run);
				thread.start();
				break;
			}
			case 0: {// 请求失败，显示返回的信息
				if(popwindow!=null){
					popwindow.dismiss();
					popwindow=null;
				}
				Toast.makeText(OnlinePayActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			
			case 1: {
				if(popwindow!=null){
					popwindow.dismiss();
					popwindow=null;
				}
				Gson gson=new Gson();
				Type listType = new TypeToken<ArrayList<WaitPayBean>>() {}.getType();
				// Unlike the video reply, the whole message text is parsed as the JSON list, with
				// no prefix removed.
				ArrayList<WaitPayBean> alwb = gson.fromJson(msg.obj.toString(), listType); 
				// The same list type feeds either adapter, and isjf chooses which one. Each
				// adapter also gets the shared preferences.
				if("1".equals(isjf)){
					mAdapter1=new OnlinePayAdapter(OnlinePayActivity.this, alwb,share);
					lv.setAdapter(mAdapter1);
				}else{
					Log.e("2016-7-11", gson.toJson(alwb));
					mAdapter2=new OnlinePayDetailAdapter(OnlinePayActivity.this, alwb,share);
					lv.setAdapter(mAdapter2);
				}
				break;
						
			}
		} 
				
			}
		};	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returning activity that gives no Intent causes no reload.
		if (data == null) {
			return;
		}
		// Expects a "pay_result" extra. It is compared case-insensitively with "success", "fail"
		// and "cancel".
		String str = data.getExtras().getString("pay_result");

		if (str.equalsIgnoreCase("success")) {
			boolean isPaySuccess = true;
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				// A result_data string that is not valid JSON, or lacks "sign" or "data", raises a
				// JSONException, which is caught and ignored.
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
				} catch (JSONException e) {
				}
			}
		} else if (str.equalsIgnoreCase("fail")) {
			// 支付失败
		} else if (str.equalsIgnoreCase("cancel")) {
			// 用户取消了支付
		}
		// 无论支付结果如何都重新加载列表
		Thread thread = new Thread(run_delay);
		thread.start();
	}
	@Override
	protected void onDestroy() {
		// Dismisses the popup before the window goes away, so it does not outlive the activity.
		if(popwindow!=null){
			popwindow.dismiss();
			popwindow=null;
		}
		super.onDestroy();
	}
}
