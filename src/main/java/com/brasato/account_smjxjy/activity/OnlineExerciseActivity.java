/*
 * Shows the online exercise list screen with a back button that closes it. Tapping a row opens
 * TestActivity and passes the tapped position as the int extra "item". The list view and click
 * handling are set up in onCreate.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.OnlineListAdapter;

public class OnlineExerciseActivity extends Activity {
	private OnlineListAdapter mAdapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_onlineexercise);

		findViewById(R.id.onlineexercise_top_back).setOnClickListener(
				new View.OnClickListener() {// 返回

					@Override
					public void onClick(View v) {
						finish();
					}

				});

		Thread thread_getExercise = new Thread();
		thread_getExercise.start();
		
		lv = (ListView) findViewById(R.id.onlineexercise_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(OnlineExerciseActivity.this,
						TestActivity.class);
				// The raw row position is the only data handed over; it is not mapped to any item
				// object here.
				intent.putExtra("item", arg2);
				startActivity(intent);
			}
		});
	}

}
