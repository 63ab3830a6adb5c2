/*
 * Shows a splash image that fades in over three seconds, then opens MainActivity and finishes
 * itself. On every start it blanks the cached profile entries in the "Shared" preferences. When a
 * stored card id and password are both non-empty, it also posts them from a background thread to
 * the login endpoint. A reply whose user has a login flag of 1 refills those same entries. The
 * animation and the login thread run independently, and nothing ties the switch to MainActivity to
 * the login reply.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FirstActivity extends Activity {
	private ImageView img;
	
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	private String cardid;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		img = (ImageView) findViewById(R.id.Img);
		
		// The "Shared" preferences file holds the saved credentials under "cardid" and "pwd" and
		// the profile keys reset below; other screens read the same file, for example
		// LearningFilesActivity reads "userguid".
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit = share.edit();
		cardid=share.getString("cardid", "");
		password=share.getString("pwd", "");

		
		// The profile entries are emptied before any login attempt. If auto-login is skipped or
		// fails, readers of these keys then see empty strings rather than a previous session's
		// values.
		edit.putString("userguid", "");
		edit.putString("name", "");
		edit.putString("sex", "");
		edit.putString("phone", "");
		edit.putString("telphone", "");
		edit.putString("email", "");
		edit.putString("qq", "");
		edit.putString("postcode", "");
		edit.putString("address", "");
		edit.putString("zgdwname", "");
		edit.putString("zgdwbh", "");
		edit.commit();
		
		// Auto-login runs only when both stored values are non-empty, so the empty default
		// returned by getString for a missing key skips it.
		if (cardid.length() > 0 && password.length() > 0) {
			Thread thread_autologin = new Thread(runnable_autologin);
			thread_autologin.start();
		}

		// 设置动画
		AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
		// Opacity goes from 0.3 to 1.0 over 3000 ms; the end of this fade is what moves the app
		// on.
		anima.setDuration(3000);// 设置动画显示时间
		img.startAnimation(anima);

		anima.setAnimationListener(new AnimationImpl());
	}

	/**
	 * Only onAnimationEnd does any work; the start and repeat callbacks are empty.
	 */
	private class AnimationImpl implements
			Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 动画结束时，页面跳转
			Intent intent = new Intent();
			intent.setClass(FirstActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing here takes the splash out of the back stack, so Back from MainActivity
			// does not return to it.
			FirstActivity.this.finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	
	/**
	 * Builds "user" and "pwd" parameters, each passed through MyRSA.MyEncode with the same fixed
	 * key string, and sends them with InternetRequest.MyInternetNew. A getWhat() of 1 is treated
	 * as a reply whose getReturns() text is a User in JSON.
	 */
	private Runnable runnable_autologin=new Runnable() {
		
		@Override
		public void run() {
			List<NameValuePair> params1=new ArrayList<>();
			params1.add(new BasicNameValuePair("user",MyRSA.MyEncode("MIGfMA0GCSoBKKv0AGSDNVTZP2IOQTNTlNWHtHGk+uGVttPzLp0B08sE7W2qRZ6CRQiqOLYQObUy2BStiaat2B167oAhgieu5X+thQWiircI0Mmuav5M+gehlBH0spaOce9vQqncu8Q9+bEH92fokbZdEIplOPyHnDUd6x5pwVIp6kNVnUvA8qI5+Y+hFVqIa2WYyvlHvmJbroftQlBGZXPE", cardid)));
			params1.add(new BasicNameValuePair("pwd",MyRSA.MyEncode("MIGfMA0GCSoBKKv0AGSDNVTZP2IOQTNTlNWHtHGk+uGVttPzLp0B08sE7W2qRZ6CRQiqOLYQObUy2BStiaat2B167oAhgieu5X+thQWiircI0Mmuav5M+gehlBH0spaOce9vQqncu8Q9+bEH92fokbZdEIplOPyHnDUd6x5pwVIp6kNVnUvA8qI5+Y+hFVqIa2WYyvlHvmJbroftQlBGZXPE", password)));
			try {
				InternetReturn ir=InternetRequest.MyInternetNew("http://www.learning-portal.example:8082/smjxjy/App/AppAction!Login.xhtml", params1);			
				if (ir.getWhat()==1) {
					Gson gson=new Gson();
					Type listType=new TypeToken<User>(){}.getType();
					User user=gson.fromJson(ir.getReturns(),listType);
					// Fields are stored only when the user's login flag is 1; any other value
					// leaves the entries as emptied in onCreate. The editor is the one created in
					// onCreate, committed here from the worker thread.
					if (user.getIsLogin()==1) {
						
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
						edit.commit();
					}
				}
			} catch (Exception e) {
				// Any exception, whether from the request or from parsing, is only printed, and
				// the profile entries stay empty.
				e.printStackTrace();
			}
		
		}
	};


}
