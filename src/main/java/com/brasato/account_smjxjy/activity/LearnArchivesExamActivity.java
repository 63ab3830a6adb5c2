/*
 * Shows the exam archive layout without a title bar, and its back control closes the screen.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brasato.account_smjxjy.R;

/**
 * 考试档案
 */
public class LearnArchivesExamActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learnarchives_exam);
		
		findViewById(R.id.learnarchivesexam_top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
