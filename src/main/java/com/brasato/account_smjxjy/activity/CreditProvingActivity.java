/*
 * Loads and lists the user's credit records. onCreate starts a thread that sleeps 100 ms and sends
 * message 10; the handler then shows a wait popup and starts runinternet, which sends the
 * encrypted "userguid" to the server and posts the result back. On code 1 the handler parses the
 * JSON into EducationFileBean objects and binds them, with the stored "name", to a
 * CreditProvingAdapter. A null or empty list instead shows a "no data" dialog after one second,
 * and closing it closes the screen.
 */
package com.brasato.account_smjxjy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.CreditProvingAdapter;
import com.brasato.account_smjxjy.bean.EducationFileBean;
import com.brasato.account_smjxjy.bean.InternetReturn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 学分证明
 */
public class CreditProvingActivity extends Activity
{
	private ListView lv;
	/**
	 * Replaced as a whole by the list parsed from the server reply.
	 */
	private ArrayList <EducationFileBean> alefb = new ArrayList <EducationFileBean>();
	private PopupWindow internetpop = null;
	private SharedPreferences share;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditproving);
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		findViewById(R.id.creditproving_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
		    	CreditProvingActivity.this.finish();//关闭当前Activity
			}
		});
		lv = (ListView)findViewById(R.id.creditproving_list);
		// The popup is not shown here but from the handler after a short delay, since
		// showAtLocation needs the anchor view attached to a window.
		Thread rundelay_thread = new Thread(rundelay);
		rundelay_thread.start();
	}
	Runnable rundelay = new Runnable()
	{
		@Override
		public void run() 
		{
			try
			{
				Thread.sleep(100);
				// Code 10 tells the handler to begin loading; the empty-string object is not read.
				mHandle.obtainMessage(10, "").sendToTarget();
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

	};
	Runnable runinternet = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> paramslist = new ArrayList<NameValuePair>(); 
			paramslist.add(new BasicNameValuePair("userguid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", ""))));
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.service.example:8082/smjxjy/App/AppAction!CreditVerification.xhtml",paramslist);
			// A code of 0 carries error text and 1 carries JSON; any other value matches no case
			// and the popup stays shown.
			mHandle.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
			case 0://网络访问失败
				if (internetpop != null){internetpop.dismiss(); internetpop = null;}//关闭加载提示
			    Toast.makeText(CreditProvingActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1://网络返回数据
				if (internetpop != null){internetpop.dismiss(); internetpop = null;}//关闭加载提示
				try
				{
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList <EducationFileBean>>(){}.getType();
					
					//解析json成对象集合
					alefb = gson.fromJson(msg.obj.toString(), type);
					// Both a null result and an empty array lead to the no-data dialog.
					if (alefb == null || alefb.size() == 0) 
					{
						Handler nhandler = new Handler();
						Runnable updateThread = new Runnable() //匿名内部类
						{  
				            @Override  
				            public void run() 
				            {  
				                // Checked when the delayed task runs, because the user may have
				                // left during the one-second wait.
				                if (isFinishing()) return;
				                AlertDialog.Builder tipdialog = new AlertDialog.Builder(CreditProvingActivity.this).setMessage("暂无数据").setNegativeButton("关闭", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										CreditProvingActivity.this.finish();
									}
								});
								// 设置禁止响应back按钮
								tipdialog.setCancelable(false);
								tipdialog.show();
				            }
				        };
				        //延时显示
						nhandler.postDelayed(updateThread, 1000); 
					}
					else
					{
						CreditProvingAdapter adapater = new CreditProvingAdapter(CreditProvingActivity.this,alefb,share.getString("name", ""));
						lv.setAdapter(adapater);
					}
				}
				catch(Exception e){}
				break;
			case 10:
				// Does not show a popup on an Activity that is already finishing.
				if (isFinishing()) break;
				internetpop = WaitPopWindowUtil.MyWaitPopWindow(CreditProvingActivity.this,R.layout.popinternetdoing);//添加网络加载提示
				internetpop.showAtLocation(lv, Gravity.CENTER, 0, 0);
				Thread threadinternet = new Thread(runinternet);
				threadinternet.start();
				break;
			}
		};
	};
}
