/*
 * Menu for the learning archive: three rows open the video, exam and education detail screens, and
 * the back control finishes this screen. The activity itself is the click listener for the rows,
 * and onClick picks the screen to open from the clicked view's id.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brasato.account_smjxjy.R;

/**学习档案的详情**/
public class LearnArchivesActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView; Android rejects it once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learnarchives);
		
		findViewById(R.id.learnarchives_top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
	}
	
	/**
	 * All three rows share this activity as their listener, so onClick tells them apart only by
	 * view id.
	 */
	private void init(){
		layout1=(RelativeLayout)findViewById(R.id.learnarchives_rr1);
		layout2=(RelativeLayout)findViewById(R.id.learnarchives_rr2);
		layout3=(RelativeLayout)findViewById(R.id.learnarchives_rr3);
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each row starts its screen on top of this one, which stays in the back stack; an unknown
		// id does nothing.
		switch (v.getId()) {
		case R.id.learnarchives_rr1:
			startActivity(new Intent(this,LearnArchivesVideoActivity.class));
			break;
		case R.id.learnarchives_rr2:
			startActivity(new Intent(this,LearnArchivesExamActivity.class));
			break;
		case R.id.learnarchives_rr3:
			startActivity(new Intent(this,LearnArchivesEduActivity.class));
			break;
		default:
			break;
		}
	}
}
