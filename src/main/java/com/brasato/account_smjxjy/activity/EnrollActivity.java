/*
 * Shows stored records grouped by year. All rows are loaded once through selectYears, and their
 * distinct years fill the spinner. Each spinner selection filters those rows into a new list
 * adapter. Tapping a list item serializes that bean to JSON with Gson and sends it as the "msg"
 * extra to EnrollPayActivity. A static instance field exposes the live activity and is cleared on
 * destroy.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.EnrollListAdapter;
import com.brasato.account_smjxjy.bean.PcBean;
import com.brasato.account_smjxjy.db.BaseDao;

import java.util.ArrayList;

public class EnrollActivity extends Activity{
	
	public static EnrollActivity instance = null; 
	private Spinner spinner;
	private ListView lv;
	private BaseDao baseDao;
	private ArrayList<PcBean> alyb;
	private ArrayList<String> dates;
	private ArrayList<PcBean> alyb_year;
	private EnrollListAdapter mAdapter;
	private String typeid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enroll);
		// Publishes this activity so other screens can reach it; onDestroy clears it.
		instance = this;
		baseDao = new BaseDao(this);
		
		findViewById(R.id.myenroll_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		lv = (ListView) findViewById(R.id.myenroll_list);
		
		setSpinner();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here, so an older instance being destroyed
		// after a newer one was created does not wipe the newer reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void setSpinner() {
		// Rows are read once here; the selection listener filters this same list instead of
		// querying again.
		alyb = baseDao.selectYears();
		dates = new ArrayList<String>();
		for (int i = 0; i < alyb.size(); i++) {
			// The contains check keeps years distinct, in order of first appearance: rows with
			// years 2019, 2020, 2019 give [2019, 2020].
			if (!dates.contains(alyb.get(i).getYear())) {
				dates.add(alyb.get(i).getYear());
			}
		}
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dates);
		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = (Spinner) findViewById(R.id.myenroll_spinner);
		spinner.setAdapter(yearAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilt on each selection; the item click reads this list, so its indexes match
				// the adapter built from it.
				alyb_year = new ArrayList<PcBean>();
				for (int i = 0; i < alyb.size(); i++) {
					if (dates.get(position).equals(alyb.get(i).getYear())) {
						alyb_year.add(alyb.get(i));
					}
				}
				mAdapter = new EnrollListAdapter(EnrollActivity.this,
						alyb_year);
				lv.setAdapter(mAdapter);
				lv.setTag(position);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(EnrollActivity.this, EnrollPayActivity.class);
						Gson gson = new Gson();
						// This position is the inner parameter, which shadows the spinner's one,
						// so it indexes alyb_year.
						intent.putExtra("msg", gson.toJson(alyb_year.get(position)));
						EnrollActivity.this.startActivity(intent);
					}
				});
			}
			// With nothing selected, the current list stays as it was.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
