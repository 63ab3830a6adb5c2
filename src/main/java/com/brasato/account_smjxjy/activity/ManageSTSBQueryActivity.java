/*
 * Runs a filtered query of declaration records and shows the result in a list. Two spinners set
 * the type and status filters, and two date pickers set an optional start and end date. These four
 * fields are shared: UI listeners write them and the background Runnable reads them. Tapping
 * select, or calling ReloadData, shows a waiting popup and starts a thread. That thread encodes
 * each filter and the stored userguid with MyRSA.MyEncode, posts them, and passes the outcome to
 * mHandler. On the UI thread, mHandler dismisses the popup and either fills the list or shows a
 * toast.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.ManageAdapter;
import com.brasato.account_smjxjy.adapter.MyBaseSpinnerAdapter;
import com.brasato.account_smjxjy.bean.DeclareBean;
import com.brasato.account_smjxjy.bean.InternetReturn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 申报管理查询界面
 */
public class ManageSTSBQueryActivity extends Activity implements View.OnClickListener{
	/**
	 * Preferences file "Shared"; its "userguid" value is read both by the worker thread and when
	 * the result adapter is built, defaulting to an empty string.
	 */
	private SharedPreferences share;
	private ListView lv;
	private Spinner spinner1,spinner2;
	private TextView tvstarttime,tvendtime,select,add;
	private DatePickerDialog dialog;
	private Calendar calendar;
	/**
	 * Created just before each request and set back to null by both handler branches, so the next
	 * query always builds a new popup.
	 */
	private PopupWindow popwindow = null;//wait窗口
	/**
	 * Filled from sbtypeNames in onCreate; a spinner position is used directly as an index into
	 * this list.
	 */
	private ArrayList<String> sbtypeList = new ArrayList<String>();
	private ArrayList<String> spztList = new ArrayList<String>();
	/**
	 * Filter values are sent exactly as these strings, so "所有" must stay the first entry of both
	 * name arrays to match each spinner's initial position 0.
	 */
	private String sbtype = "所有";
	private String spzt = "所有";
	/**
	 * Both dates stay empty until a date is picked and are then sent as empty strings.
	 */
	private String starttime = "";
	private String endtime = "";
	private String[] sbtypeNames ={"所有","高级会计人才培训（考试）","注册会计师培训","经济类专业技术资格（执业资格）考试",
			"会计类的学历教育","会计类课题、论文、书籍","其他类"};
	private String[] spztNames ={"所有","待审核","通过","未通过"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stsb_query);
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		findViewById(R.id.manage_top_back).setOnClickListener(new View.OnClickListener(){//返回
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		lv = (ListView)findViewById(R.id.manage_lv);
		spinner1 = (Spinner) findViewById(R.id.manage_spinner1);
		spinner2 = (Spinner) findViewById(R.id.manage_spinner2);
		tvstarttime = (TextView)findViewById(R.id.manage_starttime);
		tvendtime = (TextView)findViewById(R.id.manage_endtime);
		select = (TextView)findViewById(R.id.manage_select);
		add = (TextView)findViewById(R.id.manage_add);
		tvstarttime.setOnClickListener(this);
		tvendtime.setOnClickListener(this);
		select.setOnClickListener(this);
		add.setOnClickListener(this);
		// Copy the fixed arrays into lists because MyBaseSpinnerAdapter and the selection
		// listeners both work on the lists.
		for(int i = 0;i<sbtypeNames.length;i++)
		{
			sbtypeList.add(sbtypeNames[i]);
		}
		for(int i = 0;i<spztNames.length;i++)
		{
			spztList.add(spztNames[i]);
		}
		// Reset both filters to position 0 so they agree with what the spinners show before the
		// user touches them.
		sbtype = sbtypeList.get(0);
		spzt = spztList.get(0);
		MyBaseSpinnerAdapter adapter1 = new MyBaseSpinnerAdapter(this,sbtypeList);
		spinner1.setAdapter(adapter1);
		spinner1.setOnItemSelectedListener(new OISL1());
		MyBaseSpinnerAdapter adapter2 = new MyBaseSpinnerAdapter(this,spztList);
		spinner2.setAdapter(adapter2);
		spinner2.setOnItemSelectedListener(new OISL2());
	}
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.manage_starttime:
				// A fresh Calendar makes the picker open on the current day each time.
				calendar = Calendar.getInstance();
				dialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
					 
		             @Override
		             public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) { 
		            	 // DatePicker months are zero-based, so one is added. Padding month and
		            	 // day to two digits gives yyyy-MM-dd; for example, month index 2 and day
		            	 // 5 become "-03-05".
		            	 monthOfYear = monthOfYear +1;
		            	 starttime = year +"";
		            	 if(monthOfYear < 10)
		            		 starttime = starttime+"-0"+monthOfYear;
		            	 else
		            		 starttime = starttime+"-"+monthOfYear;
		            	 if(dayOfMonth < 10)
		            		 starttime = starttime+"-0"+dayOfMonth;
		            	 else 
		            		 starttime = starttime+"-"+dayOfMonth;
		                 tvstarttime.setText(starttime);
		             }
		         }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		         dialog.show();
				break;
			case R.id.manage_endtime:
				// Same formatting as the start date, stored in endtime instead.
				calendar = Calendar.getInstance();
				dialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
					 
		             @Override
		             public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) { 
		            	 monthOfYear = monthOfYear +1;
		            	 endtime = year +"";
		            	 if(monthOfYear < 10)
		            		 endtime = endtime+"-0"+monthOfYear;
		            	 else
		            		 endtime = endtime+"-"+monthOfYear;
		            	 if(dayOfMonth < 10)
		            		 endtime = endtime+"-0"+dayOfMonth;
		            	 else 
		            		 endtime = endtime+"-"+dayOfMonth;
		                 tvendtime.setText(endtime);
		             }
		         }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		         dialog.show();      
				break;
			case R.id.manage_select:
				// The popup is anchored on the list and shown before the thread starts, so it is
				// visible for the whole request.
				popwindow = WaitPopWindowUtil.MyWaitPopWindow(this,R.layout.popinternetdoing);
				popwindow.showAtLocation(lv,Gravity.CENTER, 0, 0);
				// The network call runs off the main thread; each tap starts a new thread.
				Thread thread = new Thread(run);
				thread.start();
				break;
			case R.id.manage_add:
				Intent intent = new Intent(this,ManageSTSBAddActivity.class);
				startActivity(intent);
				break;
		}
	}
	/**
	 * Repeats the select sequence so the list can be refreshed with the current filters without a
	 * click.
	 */
	public void ReloadData()
	{
		popwindow = WaitPopWindowUtil.MyWaitPopWindow(this,R.layout.popinternetdoing);
		popwindow.showAtLocation(lv,Gravity.CENTER, 0, 0);
		Thread thread = new Thread(run);
		thread.start();
	}
	/**
	 * Reads sbtype, spzt, starttime and endtime when the thread runs, so it uses whatever the
	 * listeners last wrote.
	 */
	Runnable run = new Runnable(){
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();//参数队列
			// Every parameter, including each filter, is encoded with the same key string before
			// sending.
			params.add(new BasicNameValuePair("userguid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",share.getString("userguid", ""))));
			params.add(new BasicNameValuePair("sbtype",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",sbtype)));
			params.add(new BasicNameValuePair("spzt",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",spzt)));
			params.add(new BasicNameValuePair("starttime",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",starttime)));
			params.add(new BasicNameValuePair("endtime",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",endtime)));
			// The InternetReturn carries a status code from getWhat, which picks the handler
			// branch, and a payload from getReturns.
			InternetReturn ir =InternetRequest.MyInternetNew("http://www.edu-portal.example:8082/smjxjy/App/AppAction!SBGLQuery.xhtml", params);
			// The handler was created on the main thread, so handleMessage runs there and can
			// touch views safely.
			mHandler.obtainMessage(ir.getWhat(),ir.getReturns()).sendToTarget();
		}		
	};
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 1 carries a JSON array of records; code 0 carries a message to show the user.
			switch(msg.what){
				case 1:
					if(popwindow!=null){
						popwindow.dismiss();
						popwindow = null;
					}
					Gson gson = new Gson();
					// The TypeToken keeps the element type DeclareBean, which erasure would
					// otherwise lose, so Gson builds typed beans.
					Type listType = new TypeToken<ArrayList<DeclareBean>>(){}.getType();
					ArrayList<DeclareBean> aldb =gson.fromJson(msg.obj.toString(), listType);
					// An empty result removes the adapter, so rows from an earlier query disappear
					// instead of lingering.
					if(aldb.size()==0){
						lv.setAdapter(null);
						Toast.makeText(ManageSTSBQueryActivity.this, "暂无数据！",  Toast.LENGTH_SHORT).show();
					}else{
						ManageAdapter mAdapter = new ManageAdapter(ManageSTSBQueryActivity.this, aldb, share.getString("userguid", ""));
						lv.setAdapter(mAdapter);
					}
					break;
				case 0:
					if(popwindow!=null){
						popwindow.dismiss();
						popwindow = null;
					}
					// The payload text is shown as-is.
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	/**
	 * Stores the selected type by position, so the value sent is always one of sbtypeNames.
	 */
	private class OISL1 implements android.widget.AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
		{
			sbtype = sbtypeList.get(position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{}
	}
	/**
	 * Same pattern for the status filter, taken from spztNames.
	 */
	private class OISL2 implements android.widget.AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
		{
			spzt = spztList.get(position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{}
	}
}
