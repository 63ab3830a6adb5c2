/*
 * Shows a menu of three rows that each open another screen. The first row opens SelectActivity
 * with a fixed "Type" extra. The second and third both open OnlinePayActivity and differ only in
 * the "isjf" extra, "1" or "0". All row clicks are routed through the activity's own onClick.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brasato.account_smjxjy.R;

public class EnrollCenterActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rr1,rr2,rr3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enrollcenter);
		
		findViewById(R.id.enroll_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		init();

	}

	/**
	 * All three rows share this activity as their listener, so onClick has to tell them apart by
	 * view id.
	 */
	private void init() {
		rr1 = (RelativeLayout) findViewById(R.id.enroll_rr1);
		rr2 = (RelativeLayout) findViewById(R.id.enroll_rr2);
		rr3 = (RelativeLayout) findViewById(R.id.enroll_rr3);
		
		rr1.setOnClickListener(this);
		rr2.setOnClickListener(this);
		rr3.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Any id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.enroll_rr1:
			Intent intent1 = new Intent();
			intent1.setClass(EnrollCenterActivity.this,SelectActivity.class);
			intent1.putExtra("Type", "选择报名类型");
			startActivity(intent1);
			break;
		case R.id.enroll_rr2:
			Intent intent2 = new Intent();
			intent2.setClass(EnrollCenterActivity.this,OnlinePayActivity.class);
			// The flag is sent as the string "1" or "0", not as a boolean, so the receiving screen
			// must read it as a string extra.
			intent2.putExtra("isjf", "1");
			startActivity(intent2);
			break;
		case R.id.enroll_rr3:
			Intent intent3 = new Intent();
			intent3.setClass(EnrollCenterActivity.this,OnlinePayActivity.class);
			intent3.putExtra("isjf", "0");
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

}
