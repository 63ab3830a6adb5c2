/*
 * Shows the video-learning layout without a title bar and wires its back control to finish the
 * screen, looking up the list view by id.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.brasato.account_smjxjy.R;

/**
 * 视频学习
 */
public class LearnArchivesVideoActivity extends Activity{
	private ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since the window feature cannot be changed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learnarchives_video);
		
		findViewById(R.id.learnarchivesvideo_top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv=(ListView)findViewById(R.id.learnarchives_list);
	}

}
