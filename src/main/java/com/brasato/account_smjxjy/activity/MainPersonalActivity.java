/*
 * Personal menu screen. Back closes it, and log-off opens the login screen and closes this one.
 * Two rows open the profile and password-change screens on top of it.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brasato.account_smjxjy.R;

public class MainPersonalActivity extends Activity {

	private RelativeLayout layout1,layout2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_personal_main);
		this.findViewById(R.id.main_personal_top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.findViewById(R.id.main_personal_top_logoff).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen is started before finish, so the user lands on it and this menu
				// leaves the back stack.
				MainPersonalActivity.this.startActivity(new Intent(MainPersonalActivity.this,LoginActivity.class));
				finish();
			}
		});
		
		layout1=(RelativeLayout)findViewById(R.id.main_personal_rr1);
		layout2=(RelativeLayout)findViewById(R.id.main_personal_rr2);
		layout1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// These two rows leave this screen open, so back from them returns here.
				MainPersonalActivity.this.startActivity(new Intent(MainPersonalActivity.this,PersonalActivity.class));
				
			}});
		layout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainPersonalActivity.this.startActivity(new Intent(MainPersonalActivity.this,ChangePwdActivity.class));
				
			}
		});
	}
}
