/*
 * Shows a list page whose title comes from the "Type" intent extra, and on the registration-type
 * page loads the list of registration types from the server on a worker thread. runnmtype fetches
 * the JSON and hands it to mHandler, which parses it into als, binds it through
 * ListViewSelectAdapter and only then installs the item click listener. Picking an item stores
 * that type's id under "BMLX" in the "Shared" preferences and opens EnrollActivity.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.ListViewSelectAdapter;
import com.brasato.account_smjxjy.bean.BMTypeListItemBean;
import com.brasato.account_smjxjy.bean.InternetReturn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SelectActivity extends Activity{
	private TextView btn_back;
	private ListView listview;
	private String type;
	private TextView tvtitle;
	private SharedPreferences share;
	/**
	 * Replaced by the parsed server list in mHandler; item positions from the ListView index
	 * straight into it.
	 */
	private ArrayList<BMTypeListItemBean> als = new ArrayList<BMTypeListItemBean>();

	private SharedPreferences.Editor edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select);
		//获取参数
		type = this.getIntent().getStringExtra("Type");

		// A private preferences file; EnrollActivity is opened after the chosen type id
		// has been stored in this same file.
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit = share.edit();
		
		tvtitle = (TextView)findViewById(R.id.select_TextView_Title);
		listview = (ListView)findViewById(R.id.select_ListView_listview);
		btn_back = (TextView)findViewById(R.id.select_top_back);	
		btn_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		// The title shows the raw extra value.
		tvtitle.setText(type);
		
		// endsWith is called on the literal, so the test passes whenever type is an ending of it.
		// "选择报名类型" and "报名类型" both load the list, an empty string also passes, and "选择" does not.
		if("选择报名类型".endsWith(type))//当为选择报名类型的分支时
		{
			Thread threadBMType = new Thread(runnmtype);
			threadBMType.start();
		}
	}

	//联网运行报名类型
	Runnable runnmtype = new Runnable(){
		// Sends no parameters. The what code and returns payload of InternetReturn become the
		// message, so mHandler handles the result on the main thread.
		public void run() {
			//封装参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			//开始联网
			InternetReturn ir =InternetRequest.MyInternetNoPNew("http://www.app-server.example:8082/smjxjy/App/AppAction!BMLXList.xhtml",params);
			mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
	};

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			// what 0 means the request failed, and obj holds the message text.
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<BMTypeListItemBean>>() {}.getType();
				// The TypeToken keeps the generic element type, so Gson builds BMTypeListItemBean
				// objects rather than plain maps.
				als=gson.fromJson(msg.obj.toString(), listType);
                ListViewSelectAdapter adapter = new ListViewSelectAdapter(als,SelectActivity.this);
                listview.setAdapter(adapter);
                // The listener is set only here, so the list cannot be clicked before its data has
                // arrived.
                listview.setOnItemClickListener(new OICLSelect());
				break;
			default:
				break;
			}
		}
	};	
		
	private class OICLSelect implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = new Intent();
			intent.setClass(SelectActivity.this, EnrollActivity.class);//设置调转页面
			// commit, unlike apply, finishes the write before it returns, so the id is saved by
			// the time startActivity runs.
			edit.putString("BMLX", als.get(position).getLxid());
			edit.commit();
			startActivity(intent);//启动activity
		}

	}
}
