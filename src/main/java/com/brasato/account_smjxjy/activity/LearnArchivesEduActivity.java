/*
 * Shows the continuing-education result layout without a title bar, and its back control closes
 * the screen.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brasato.account_smjxjy.R;

/**
 * 继续教育结果
 */
public class LearnArchivesEduActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the request throws once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learnarchives_edu);
		
		findViewById(R.id.learnarchivesedu_top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
