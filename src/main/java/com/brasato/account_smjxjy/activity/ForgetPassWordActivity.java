/*
 * Collects a card id, name and phone for a password reset and checks them on the UI thread. It
 * then sends them to the reset endpoint from a worker thread while a wait popup covers the screen.
 * The click handler writes the cardid, name and phone fields before starting that thread, which
 * then reads them. The thread hands the reply to mHandler as a message, with what set to getWhat()
 * and obj set to getReturns(). The handler dismisses the popup, shows a toast and may close the
 * screen.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.RegularUtil;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.InternetReturn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码界面
 */
public class ForgetPassWordActivity extends Activity {
	
	private EditText et_cardid;
	private EditText et_name;
	private EditText et_phone;
	private TextView tv_back;
	private Button btsubmit;
	
	private String cardid;
	private String name;
	private String phone;
	
	/**
	 * Holds the wait popup while a request is in flight; the handler dismisses it and sets it back
	 * to null, so the next submit creates a new one.
	 */
	private PopupWindow popwindow = null;

	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		
		share=super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit=share.edit();
		
		et_cardid=(EditText) findViewById(R.id.forgetpwd_et_cardid);
		et_name=(EditText) findViewById(R.id.forgetpwd_et_name);
		et_phone=(EditText) findViewById(R.id.forgetpwd_et_phone);
		tv_back=(TextView) findViewById(R.id.forgetpassword_top_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btsubmit=(Button) findViewById(R.id.forgetpwd_bt_submit);
		btsubmit.setOnClickListener(new OCLSubmit());
	}
	
	private class OCLSubmit implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The checks run in order: the card id must pass RegularUtil.isNumBer, then the name
			// must contain no space, then the phone must pass isMobileNO. The first failing check
			// shows its own toast and nothing is sent.
			cardid = et_cardid.getText().toString();
			name = et_name.getText().toString();
			phone = et_phone.getText().toString();
			if (RegularUtil.isNumBer(cardid)) {
				// Only the plain space character is rejected here; an empty name passes this
				// check.
				if (name.contains(" ")) {
					Toast.makeText(ForgetPassWordActivity.this, "姓名不能包含空格！", Toast.LENGTH_SHORT).show();
				} else{
					if (RegularUtil.isMobileNO(phone)) {
						popwindow = WaitPopWindowUtil.MyWaitPopWindow(ForgetPassWordActivity.this, R.layout.popinternetdoing);
						// The popup is shown before the thread starts, so it is already on screen
						// when the reply message arrives.
						popwindow.showAtLocation(et_cardid, Gravity.CENTER, 0, 0);
						Thread forgetpwd_thread=new Thread(runnable);
						forgetpwd_thread.start();
					}else {
						Toast.makeText(ForgetPassWordActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(ForgetPassWordActivity.this, "您输入的证书档案号错误，请重新输入！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Each field is passed through MyRSA.MyEncode with the same fixed key string used by the login
	 * in FirstActivity.
	 */
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			List<NameValuePair> params1=new ArrayList<>();
			params1.add(new BasicNameValuePair("cardid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", cardid)));
			params1.add(new BasicNameValuePair("name",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", name)));
			params1.add(new BasicNameValuePair("phone",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", phone)));

			try {
				InternetReturn ir=InternetRequest.MyInternetNew("http://www.learning-portal.example:8082/smjxjy/App/AppAction!ForgetPassword.xhtml", params1);
				// The reply's what code becomes the message code, and the handler acts only on 0
				// and 1. If an exception is thrown, it is only printed and no message is posted.
				mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	};
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 shows the returned text unchanged as the toast.
			case 0:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow  = null;
				}
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
	
			// Code 1 expects text of the form "status,message", split at every comma. For "1,sent"
			// the toast shows "sent" and, because the status is "1", the screen closes. For "0,no
			// match" it shows "no match" and stays open. For "1,a,b" only "a" is shown.
			case 1:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow  = null;
				}				
				Toast.makeText(getApplicationContext(), msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT).show();
				if ("1".equals(msg.obj.toString().split(",")[0])) {
					finish();
				}						
			break;
			}
		}
	};

}
