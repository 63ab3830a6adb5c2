/*
 * Management menu that lists named entries and, on tap, starts the activity whose class name sits
 * at the same index in a parallel list. MakeData fills both lists, the adapter shows only the
 * names, and the click listener resolves the class name by reflection.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.ManageMenuAdapter;

import java.util.ArrayList;

public class ManageActivity extends Activity{

	private ListView listview;
	private ArrayList<String> alsname = new ArrayList<String>();//活动名字
	/**
	 * Fully qualified class names, kept index-aligned with alsname.
	 */
	private ArrayList<String> alsactivity = new ArrayList<String>();//活动进入的地址，即类名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		
		findViewById(R.id.manage_top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview = (ListView)findViewById(R.id.manage_ListView_list);
		
		// MakeData must run before the adapter is built because it swaps in new list objects; an
		// adapter made earlier would keep the old empty list.
		MakeData();//填充数据
		
		ManageMenuAdapter adapter = new ManageMenuAdapter(alsname, ManageActivity.this);
		
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new OICL());
	}
	
	private void MakeData(){
		alsname = new ArrayList<String>();
		alsactivity = new ArrayList<String>();
		
		// Add each name together with its class name so the two lists stay aligned.
		alsname.add("视同申报");
		alsactivity.add("com.brasato.account_smjxjy.activity.ManageSTSBQueryActivity");
		
	}
	
	private class OICL implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			try {
				Intent intent = new Intent();
				// position indexes the class-name list directly, in the same order the adapter
				// shows the names. A class name that does not resolve is only logged, and no
				// screen opens.
				intent.setClass(ManageActivity.this, Class.forName(alsactivity.get(position)));
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
}
