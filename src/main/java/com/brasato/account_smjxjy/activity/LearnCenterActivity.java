/*
 * Learning-centre menu: one row opens the online learning screen and another the online exam
 * screen, and the back control finishes this one. The activity is the click listener for both rows
 * and chooses the target by view id.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brasato.account_smjxjy.R;

/**学习中心**/
public class LearnCenterActivity extends Activity implements View.OnClickListener{

	private RelativeLayout layout1;
	private RelativeLayout layout3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learn);
		
		findViewById(R.id.learn_top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
	}
	
	/**
	 * Only the views with ids learn_rr1 and learn_rr3 get this listener, so those are the only ids
	 * onClick's switch receives.
	 */
	private void init(){
		layout1=(RelativeLayout)findViewById(R.id.learn_rr1);
		layout3=(RelativeLayout)findViewById(R.id.learn_rr3);
		
		layout1.setOnClickListener(this);
		layout3.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each match starts its screen on top of this menu; any other id falls through to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.learn_rr1:
			startActivity(new Intent(this,OnlineLearnActivity.class));
			break;
		case R.id.learn_rr3:
			startActivity(new Intent(this,OnlineExamActivity.class));
			break;
		default:
			break;
		}
	}
}
