/*
 * Lets the user change their password: onClick checks the three fields, compares the old password
 * with the one stored under "pwd" in the "Shared" preferences, then shows a wait popup and starts
 * a worker thread running runnable_changepwd. That runnable encrypts the stored "userguid" and
 * both passwords with MyRSA.MyEncode, posts them to the server and passes the result to
 * mHandler_changepwd. The handler dismisses the popup, shows the server's text, and on success
 * saves the new password locally and closes the screen. The oldpwd and newpwd fields are shared
 * between the click and the worker thread, so they must be set before the thread starts.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.InternetReturn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码界面
 */
public class ChangePwdActivity extends Activity implements OnClickListener {
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	private TextView tv_znum,tv_btn;
	private EditText ed_oldpwd,ed_newpwd,ed_renewpwd;
	/**
	 * Filled in onClick just before the worker thread starts; the runnable and the handler read
	 * the passwords from here, not from the EditText views.
	 */
	private String oldpwd = "",newpwd = "",renewpwd = "";
	/**
	 * Kept as a field so each handler branch and onDestroy can dismiss it; set back to null after
	 * dismissing so it is not dismissed twice.
	 */
	private PopupWindow popwindow = null;
	private Runnable runnable_changepwd = new Runnable()
	{
		@Override
		public void run() 
		{
			List <NameValuePair> params = new ArrayList <NameValuePair>();
			// Runs on the background thread; all three values are encrypted with the same public
			// key before they are sent.
			params.add (new BasicNameValuePair ("user" ,MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", ""))));
			params.add (new BasicNameValuePair ("pwd" ,MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", oldpwd)));
			params.add (new BasicNameValuePair ("newpwd" ,MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", newpwd)));
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.service.example:8082/smjxjy/App/AppAction!ModifyPassword.xhtml", params);
			// Skips posting once the Activity is finishing, so no Toast or finish() runs for a
			// closed screen; the message code (0 or 1 below) and object come straight from
			// InternetReturn.
			if(!ChangePwdActivity.this.isFinishing())
				mHandler_changepwd.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
	};
	/**
	 * Created while the Activity is being constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler mHandler_changepwd = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case 0://操作失败
				if(popwindow != null){popwindow.dismiss();popwindow = null;}//关闭加载提示
				Toast.makeText(ChangePwdActivity.this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1://操作成功
				if(popwindow != null){popwindow.dismiss();popwindow = null;}//关闭加载提示
				// A success reply is read as "status,message": for "1,OK" the text "OK" is shown
				// and, because the status is "1", the new password is saved and the screen closes;
				// any other status only shows the message; the reply needs at least one comma.
				Toast.makeText(ChangePwdActivity.this,msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT).show();
				if("1".equals(msg.obj.toString().split(",")[0]))
				{
					// Keeps the stored password in step with the server, because the next change
					// is checked locally against this "pwd" value.
					edit.putString("pwd", newpwd);
					edit.commit();
					finish();
				}
				break;	
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.activity_changepwd);
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit = share.edit();
		findViewById(R.id.changepwd_top_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		init();
	}
	/**
	 * 初始化控件
	 */
	private void init()
	{
		/*初始化控件*/
		tv_znum = (TextView)findViewById(R.id.changepwd_znum);
		ed_oldpwd = (EditText)findViewById(R.id.changepwd_oldpwd);
		ed_newpwd = (EditText)findViewById(R.id.changepwd_newpwd);
		ed_renewpwd = (EditText)findViewById(R.id.changepwd_surepwd);
		// Shows the stored "cardid", or an empty string if none was saved.
		tv_znum.setText(share.getString("cardid", ""));
		tv_btn = (TextView)findViewById(R.id.changepwd_btn);
		tv_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.changepwd_btn:
			oldpwd = ed_oldpwd.getText().toString();
			newpwd = ed_newpwd.getText().toString();
			renewpwd = ed_renewpwd.getText().toString();
			// Checks run in order and only the first failure is reported.
			if(oldpwd == null||"".equals(oldpwd))
				Toast.makeText(ChangePwdActivity.this,"旧密码不能为空！",Toast.LENGTH_SHORT).show();
			else if(newpwd == null||"".equals(newpwd))
				Toast.makeText(ChangePwdActivity.this,"新密码不能为空！",Toast.LENGTH_SHORT).show();
			else if(!newpwd.equals(renewpwd))
				Toast.makeText(ChangePwdActivity.this,"新密码和确认密码不一致！",Toast.LENGTH_SHORT).show();
			else if(oldpwd.equals(share.getString("pwd", "")))//本地先确认密码是否一致
			{
				popwindow = WaitPopWindowUtil.MyWaitPopWindow(ChangePwdActivity.this,R.layout.popinternetdoing);//添加网络加载提示
				popwindow.showAtLocation(ed_newpwd,Gravity.CENTER, 0, 0);
				Thread thread_change = new Thread(runnable_changepwd);
				thread_change.start();
			}
			else
				Toast.makeText(ChangePwdActivity.this,"旧密码错误",Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Dismisses a popup still showing when the screen closes mid-request, since the handler
		// gets no result once isFinishing() is true.
		if(popwindow != null){popwindow.dismiss();popwindow = null;}//关闭加载提示
		super.onDestroy();
	}
}
