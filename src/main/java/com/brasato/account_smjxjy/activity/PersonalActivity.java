/*
 * Shows the signed-in user's profile from the "Shared" preferences and lets the user edit contact
 * details, change the password or log off. onCreate opens the preferences, and init fills the
 * views from them, keeping the loaded contact values in the *flag fields. Confirming the edit
 * dialog runs ChangData, which copies the inputs into the six plain fields, validates them and
 * starts a thread running runnable_personalchange. That runnable posts the server's reply to
 * mHandler_personalchange, which shows it on the UI thread and writes the plain fields back to
 * preferences only when the server reports success.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.RegularUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.InternetReturn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalActivity extends Activity{

	private TextView tv_zsnum;
	private TextView tv_username;
	private TextView tv_sex;
	private EditText ed_mail;
	private EditText ed_telphone;
	private EditText ed_phone;
	private EditText ed_qq;
	private EditText ed_postcode;
	private EditText ed_address;
	private TextView tv_btn;
	private TextView btn_changepwd;
	private TextView btn_logoff;
	/**
	 * Holds the same keys the login side is expected to fill: cardid, name, sex, userguid and the
	 * six contact entries.
	 */
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	/**
	 * The six fields from here to address hold the values submitted last, shared by ChangData, the
	 * worker thread and the handler.
	 */
	private String email="";
	private String tel="";
	private String phone="";
	private String qq="";
	private String postcode="";
	private String address="";
	/**
	 * The *flag fields hold the contact values as loaded in init and are set only there, so
	 * emailflag reflects what was stored when the screen opened, not after a later successful
	 * save.
	 */
	private String emailflag="";
	private String telflag="";
	private String phoneflag="";
	private String qqflag="";
	private String postcodeflag="";
	private String addressflag="";
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal);
		// The editor is kept for the whole activity and reused by the handler and the log-off
		// branch, each ending with commit().
		share=super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit=share.edit();
		init();
	}

	private void init(){
		//获取相应资源
		tv_zsnum=(TextView)findViewById(R.id.personal_znum);
		// Gives initial focus to the read-only card number view rather than the first EditText.
		tv_zsnum.requestFocus();
		tv_username=(TextView)findViewById(R.id.personal_username);
		tv_sex=(TextView)findViewById(R.id.personal_sex);
		ed_mail=(EditText)findViewById(R.id.personal_mail);
		ed_telphone=(EditText)findViewById(R.id.personal_telphone);
		ed_phone=(EditText)findViewById(R.id.personal_phone);
		ed_qq=(EditText)findViewById(R.id.personal_qqnumber);
		ed_postcode=(EditText)findViewById(R.id.personal_postcode);
		ed_address=(EditText)findViewById(R.id.personal_address);
		tv_btn=(TextView)findViewById(R.id.personal_btn);
		tv_btn.setOnClickListener(new listener());
		btn_changepwd=(TextView)findViewById(R.id.personal_btn_tv_changepwd);
		btn_changepwd.setOnClickListener(new listener());
		btn_logoff=(TextView)findViewById(R.id.main_personal_top_logoff);
		btn_logoff.setOnClickListener(new listener());
		findViewById(R.id.personal_top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//赋值
		tv_zsnum.setText(share.getString("cardid", ""));
		tv_username.setText(share.getString("name", ""));
		String sex=share.getString("sex", "");
		// The stored sex code maps "1" to 男 and "2" to 女; any other value, including a missing
		// key, shows blank.
		if("1".equals(sex)){
			tv_sex.setText("男");
		}else if("2".equals(sex)){
			tv_sex.setText("女");
		}else{
			tv_sex.setText("");
		}
		emailflag=share.getString("email", "");
		telflag=share.getString("telphone", "");
		phoneflag=share.getString("phone", "");
		qqflag=share.getString("qq", "");
		postcodeflag=share.getString("postcode", "");
		addressflag=share.getString("address", "");
		ed_phone.setText(phoneflag);
		ed_telphone.setText(telflag);
		ed_mail.setText(emailflag);
		ed_qq.setText(qqflag);
		ed_postcode.setText(postcodeflag);
		ed_address.setText(addressflag);
	}
	/**
	 * Runs off the UI thread because it makes a blocking network request. Every value, including
	 * the stored userguid, is passed through MyRSA.MyEncode with the same constant first argument
	 * before it is sent as a form field.
	 */
	private Runnable runnable_personalchange=new Runnable() {
		
		@Override
		public void run() {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", ""))));
			nameValuePairs.add(new BasicNameValuePair("email", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", email)));
			nameValuePairs.add(new BasicNameValuePair("tel", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", tel)));
			nameValuePairs.add(new BasicNameValuePair("phone", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", phone)));
			nameValuePairs.add(new BasicNameValuePair("qq", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", qq)));
			nameValuePairs.add(new BasicNameValuePair("postcode", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", postcode)));
			nameValuePairs.add(new BasicNameValuePair("address", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", address)));
			
			InternetReturn ir=InternetRequest.MyInternetNew("http://www.service-host.example:8082/smjxjy/App/AppAction!ModifyBinding.xhtml", nameValuePairs);
			// Skips posting the reply if the user has already left the screen, so no Toast is
			// shown for a closed activity.
			if(!PersonalActivity.this.isFinishing()){
				mHandler_personalchange.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
			}
		}
	};
	/**
	 * Created on the main thread as a field, so handleMessage runs on the UI thread where Toasts
	 * and the preference writes happen.
	 */
	private Handler mHandler_personalchange=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://异常
				Toast.makeText(PersonalActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// A normal reply is read as text of the form "flag,message". For example, "1,ok" shows
			// "ok" and saves the six submitted values. "0,denied" shows "denied" and leaves
			// preferences unchanged.
			case 1://正常
				Toast.makeText(PersonalActivity.this, msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT).show();
				if("1".equals(msg.obj.toString().split(",")[0])){
					edit.putString("phone", phone);
					edit.putString("telphone", tel);
					edit.putString("email", email);
					edit.putString("qq", qq);
					edit.putString("postcode", postcode);
					edit.putString("address", address);
					edit.commit();
				}
				break;

			default:
				break;
			}
		}
		
	};
	private class listener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The confirm action 确定 sits on the negative button with ChangData, while the positive
			// button 取消 only dismisses the dialog.
			case R.id.personal_btn:
				//修改个人信息按钮
				AlertDialog.Builder ab=new AlertDialog.Builder(PersonalActivity.this);
				ab.setTitle("修改个人信息").setMessage("您正要修改个人信息").setPositiveButton("取消",null)
				.setNegativeButton("确定",  new ChangData()).show();
				break;
			case R.id.personal_btn_tv_changepwd:
				//修改密码按钮
				Intent intent2=new Intent(PersonalActivity.this,ChangePwdActivity.class);
				startActivity(intent2);
				break;
			case R.id.main_personal_top_logoff:
				//清除用户信息，关闭当前界面
				edit.putString("cardid", "");
				edit.putString("pwd", "");
				edit.putString("userguid", "");
				edit.putString("name", "");
				edit.putString("sex", "");
				edit.putString("phone", "");
				edit.putString("telphone", "");
				edit.putString("email", "");
				edit.putString("qq", "");
				edit.putString("postcode", "");
				edit.putString("address", "");
				edit.commit();
				finish();
				break;

			default:
				break;
			}
		}
		
	}
	
	private class ChangData implements android.content.DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Three pass flags, for email, phone and postcode; the request is sent only when all
			// three are 1, and each failing check shows its own Toast.
			int[] send={0,0,0};
			email=ed_mail.getText().toString();
			tel=ed_telphone.getText().toString();
			phone=ed_phone.getText().toString();
			qq=ed_qq.getText().toString();
			postcode=ed_postcode.getText().toString();
			address=ed_address.getText().toString();
			
			//手机号码不能为空
			if(!("".equals(phone))&&phone!=null){
				//先判断之前是否保存过邮箱
				if("".equals(emailflag)){
					//这次填写了则判断填写格式
					if(!("".equals(email))){
						if(RegularUtil.isEmail(email)){
							send[0]=1;//邮箱填写格式正确
						}else{
							send[0]=0;//邮箱填写格式不正确
							Toast.makeText(PersonalActivity.this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
						}
					}else{//未填写则可以赋空值进行修改
						send[0]=1;
					}
				}else{//如果之前填写过
					//则判断再次填写是否格式正确
					if(!(RegularUtil.isEmail(email))){
						send[0]=0;
						Toast.makeText(PersonalActivity.this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
					}else{
						send[0]=1;
					}
				}
				
				//邮政编码先验证是否符合要求
				if("".equals(postcode)){
					send[2]=1;
				}else if(postcode.matches("\\d{1,9}")&&(Integer.parseInt(postcode)>=100000)&&(Integer.parseInt(postcode)<=999999)){
					send[2]=1;
				}else{
					send[2]=0;
					Toast.makeText(PersonalActivity.this, "邮政编码错误！", Toast.LENGTH_SHORT).show();
				}
				//验证手机号码格式
				if(!("".equals(phone))){
					if(RegularUtil.isMobileNO(phone)){
						send[1]=1;
					}else{
						send[1]=0;
						Toast.makeText(PersonalActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
					}
				}
				Log.e("????????????", send[0]+"??"+send[1]);
				if(send[0]==1&&send[1]==1&&send[2]==1){
					//所有判断合格后，传至服务器，修改成功后修改本地保存的用户信息
					Thread thread_personalchange=new Thread(runnable_personalchange);
					thread_personalchange.start();
				}
				
			}else{//手机号码为空，不可进行修改
				// Nothing is validated or sent while the mobile number is empty.
				Toast.makeText(PersonalActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			}
		
			
		}
		
	}
}
