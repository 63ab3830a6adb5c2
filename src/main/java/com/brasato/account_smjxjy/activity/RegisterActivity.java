/*
 * Collects a certificate number and a name, checks them on the main thread, then sends them to the
 * server's register action on a worker thread and handles the reply back on the main thread. The
 * click handler shows a waiting popup and starts run_reg. run_reg encodes both fields, posts the
 * request and forwards the result through mHandler_run, which closes the popup and then either
 * finishes the activity or shows the server's message. cardid, name and popwindow are shared
 * across these steps.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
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
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.RegularUtil;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.InternetReturn;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private TextView tv_back, tv_commit;
	private EditText ed_user, ed_username;
	/**
	 * Filled from the inputs in onClick and read later by run_reg on the worker thread, so they
	 * hold the values from the latest commit click.
	 */
	private String cardid, name;
	/**
	 * Set when a request starts and cleared in mHandler_run, so a non-null value means a request
	 * is still waiting for its reply.
	 */
	private PopupWindow popwindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		init();
	}

	private void init() {
		tv_back = (TextView) findViewById(R.id.reg_back);
		tv_commit = (TextView) findViewById(R.id.reg_commit);
		ed_user = (EditText) findViewById(R.id.reg_user);
		ed_username = (EditText) findViewById(R.id.reg_username);
		tv_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_back:
			finish();
			break;
		case R.id.reg_commit:
			cardid = ed_user.getText().toString();
			name = ed_username.getText().toString();
			if (cardid == null || "".equals(cardid) || name == null
					|| "".equals(name))// 判断身份证号和姓名是否为空
			{
				Toast.makeText(RegisterActivity.this, "身份证号和姓名不能为空，请重新输入！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only a certificate number that RegularUtil.isNumBer accepts moves on; the name
				// is checked after it.
				if (RegularUtil.isNumBer(cardid)) {
					// contains(" ") rejects only the ordinary space character, so a name with an
					// inner space fails while one with a tab would pass.
					if (name.contains(" "))// 判断用户名是否有空格
					{
						Toast.makeText(RegisterActivity.this, "姓名不能包含空格！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 显示联网提示
						popwindow = WaitPopWindowUtil.MyWaitPopWindow(
								RegisterActivity.this, R.layout.popinternetdoing);
						// The popup is centered and anchored to ed_user; it stays up until
						// mHandler_run dismisses it.
						popwindow.showAtLocation(ed_user,
								android.view.Gravity.CENTER, 0, 0);
						// 开始联网
						Thread reg_thread = new Thread(run_reg);
						// The request runs off the main thread because Android rejects network
						// calls there; the reply returns through mHandler_run.
						reg_thread.start();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "您输入的证书档案号错误，请重新输入！",
							Toast.LENGTH_SHORT).show();

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the worker thread started in onClick. The what code and returns payload of
	 * InternetReturn become the message's what and obj, so mHandler_run gets 0 with an error text
	 * or 1 with the server reply.
	 */
	private Runnable run_reg = new Runnable() {
		@Override
		public void run() {
			// 封装请求参数
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Each field is passed to MyRSA.MyEncode with the same constant key string, and the
			// encoded result is what the server receives under userid and username.
			params.add(new BasicNameValuePair("userid", MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",
							 cardid)));
			params.add(new BasicNameValuePair("username", MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",name)));
			// 联网进行请求
			InternetReturn ir = InternetRequest.MyInternetNew(
					"http://www.app-server.example:8082/smjxjy/App/AppAction!Register.xhtml", params);
			// 向主线程更新视图
			mHandler_run.obtainMessage(ir.getWhat(), ir.getReturns())
					.sendToTarget();
		}
	};
	
	/**
	 * 主线程，用来更新UI
	 */
	private Handler mHandler_run = new Handler() {
		// Runs on the main thread, because the Handler takes the looper of the thread that creates
		// the activity. Both cases remove the waiting popup first.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 0 carries a failure text in obj, which is shown as is.
			case 0:// 联网失败的信息
				// 取消正在联网提示
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;// 释放popwindow
				}
				Toast.makeText(RegisterActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:// 连接成功
				// 取消正在联网提示
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;// 释放popwindow
				}
				// 对联网数据进行判断
				if (msg.obj.toString().split(",")[0].equals("1"))// 节点1对应是否成功
				{
					// The reply is comma-separated text whose first field is the success flag, so
					// a reply such as "1,done" closes the screen.
					finish();
				} else {
					// For a reply such as "0,already registered", the second field, "already
					// registered", is shown.
					Toast.makeText(RegisterActivity.this,
							msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		};
	};
}
