/*
 * Logs a user in with a numeric certificate number and a password, and saves the returned profile.
 * A click on login checks the input, shows a wait popup and starts run_login on a worker thread,
 * which posts the server's what code and payload to mHandler_login. On code 1 the JSON is parsed
 * into User; if isLogin is 1, the credentials and profile are written to the "Shared" preferences
 * and the screen closes, otherwise the error text is shown. Other screens read from these
 * preferences, for example the "userguid" that LearningFilesMXActivity sends.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.RegularUtil;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	private TextView tv_back;
	private TextView tv_login;
	private TextView tv_reg;
	private TextView tv_forgetpwd;
	private EditText ed_user;
	private EditText ed_pwd;
	/**
	 * Captured on the main thread when login is clicked, then read by the worker thread for the
	 * request and by the handler when saving.
	 */
	private String userid;
	private String pwd;
	private PopupWindow popwindow=null;
	
	private SharedPreferences share;
	/**
	 * A single editor shared across logins; nothing is written until commit on success.
	 */
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		edit = share.edit();

		init();
	}

	private void init() {
		tv_back = (TextView) findViewById(R.id.login_back);
		tv_login = (TextView) findViewById(R.id.login_login);
		tv_reg = (TextView) findViewById(R.id.login_register);
		tv_forgetpwd = (TextView) findViewById(R.id.login_forgetpwd);
		ed_user = (EditText) findViewById(R.id.login_user);
		ed_pwd = (EditText) findViewById(R.id.login_pwd);

		tv_back.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_reg.setOnClickListener(this);
		tv_forgetpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			LoginActivity.this.finish();
			break;
		case R.id.login_login:
			userid=ed_user.getText().toString();
			pwd=ed_pwd.getText().toString();
			// userid must pass RegularUtil.isNumBer and the password must be non-empty; otherwise
			// no request is made and a toast asks for valid input.
			if (RegularUtil.isNumBer(userid)&&pwd.length()>0) {
				popwindow = WaitPopWindowUtil.MyWaitPopWindow(LoginActivity.this, R.layout.popinternetdoing);
				popwindow.showAtLocation(ed_user, android.view.Gravity.CENTER,0,0);
				// The network call runs off the main thread, and the result returns through
				// mHandler_login.
				Thread login_thread=new Thread(run_login);
				login_thread.start();
			}else {
				Toast.makeText(LoginActivity.this, "请填写正确的证书档案号和密码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_register:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.login_forgetpwd:
			startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));
			break;
		}
	}

	/**
	 * Both fields are encoded with MyRSA.MyEncode and the same constant first argument before they
	 * are sent.
	 */
	private Runnable run_login=new Runnable() {
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", userid)));
			params.add(new BasicNameValuePair("pwd", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", pwd)));
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.training-portal.example:8082/smjxjy/App/AppAction!Login.xhtml", params);
			mHandler_login.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
	};
	
	/**
	 * Created on the main thread, so the popup, toasts and finish() run there. What codes other
	 * than 0 and 1 leave the popup on screen.
	 */
	private Handler mHandler_login=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Request failure: the payload text is shown as a toast.
			case 0:
				if (null != popwindow) {
					popwindow.dismiss();
					popwindow = null;
				}
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (null != popwindow) {
					popwindow.dismiss();
					popwindow = null;
				}
				Gson gson = new Gson();
				Type listType = new TypeToken<User>() {
				}.getType();
				User user = gson.fromJson(msg.obj.toString(), listType);
				// Only isLogin equal to 1 is a success; any other value shows errortext and keeps
				// the user on this screen.
				if (user.getIsLogin()==1) {
					edit.putString("cardid", userid);
					edit.putString("pwd", pwd);
					// userguid is the key other screens use to identify the user in their
					// requests.
					edit.putString("userguid", user.getUserguid());
					edit.putString("name", user.getName());
					edit.putString("sex", user.getSex());
					edit.putString("phone", user.getPhone());
					edit.putString("telphone", user.getTelphone());
					edit.putString("email", user.getEmail());
					edit.putString("qq", user.getQq());
					edit.putString("postcode", user.getPostcode());
					edit.putString("address", user.getAddress());
					edit.putString("zgdwname", user.getZgdwname());
					edit.putString("zgdwbh", user.getZgdwbh());
					// commit writes synchronously, so the values are stored before finish()
					// returns control to the previous screen.
					edit.commit();
					LoginActivity.this.finish();
				}else {
					Toast.makeText(LoginActivity.this, user.getErrortext(), Toast.LENGTH_SHORT).show();
				}
				
				break;
			default:
				break;
			}
		}
	};
}
