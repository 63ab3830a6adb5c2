/*
 * Shows the list of video units for the cid, pcbh and pyear passed in the launching Intent, then
 * opens the player for a unit the server allows. Each resume waits 500 ms on a worker thread, then
 * mHandler shows a wait popup and runinternet fetches the list, whose JSON reply fills the
 * ListView through message 1. Clicking a row copies that row's IDs into fields and starts
 * run_setFlag, whose reply comes back as message 2 or 3. Message 3 checks the network type and
 * then calls play. All UI work happens in mHandler, because the network calls run on plain
 * threads.
 */
package com.brasato.account_smjxjy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.MyInternetUtil;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.VideoMXListAdapter;
import com.brasato.account_smjxjy.bean.BaseNameIDBean;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.VideoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//视频单元
@SuppressLint({ "HandlerLeak", "HandlerLeak", "HandlerLeak" })
public class VideoMXListActivity extends Activity{
	
	// The one wait popup on screen; every reply case dismisses it and sets it to null, so a later
	// message does not dismiss it twice.
	private PopupWindow popupWindow;
	private TextView tvback;
	private ListView listview;
	private Thread threadinternet;
	private SharedPreferences share;
	// cid, pcbh and pyear come from the launching Intent and are sent, encrypted, with both server
	// calls and passed on to the player.
	private String cid;
	private String pcbh;
	private String pyear;
	// chapid, ysc, zsc, uu and vu hold the last clicked row's values; run_setFlag and play read
	// them later from other threads and callbacks.
	private String chapid;
	private String ysc;
	private String zsc;
	private String uu;
	private String vu;
	// Keeps the reply of message 3 so the dialog's confirm callback can still reach it after
	// handleMessage has returned.
	private String flagReturns="";
	
	// Replaced, not appended to, by each list reply; row positions from the ListView index into
	// it, so it must match the adapter's data.
	private ArrayList<VideoBean> alvb=new ArrayList<VideoBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_videomxlist);
		// A missing "userguid" entry in this store is sent as an empty string to both server
		// calls.
		share=super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		cid=this.getIntent().getStringExtra("cid");
		pcbh=this.getIntent().getStringExtra("pcbh");
		pyear=this.getIntent().getStringExtra("pyear");
		
		share=super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		
		tvback=(TextView)findViewById(R.id.videomxlist_top_back);
		tvback.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		listview=(ListView)findViewById(R.id.videomxlist_list);
		// Row clicks are handled only after the list reply has set the adapter, so alvb always
		// holds the clicked position.
		listview.setOnItemClickListener(new OICL());
	}
	
	
	// Handles a row click by saving the row's values into the fields and asking the server whether
	// that unit may be played.
	private class OICL implements OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			chapid=alvb.get(position).getChapid();
			uu=alvb.get(position).getUu();
			vu=alvb.get(position).getVu();
			ysc=alvb.get(position).getYsc();
			zsc=alvb.get(position).getZsc();
			// Covers the screen while run_setFlag runs; message 2 or 3 dismisses it.
			popupWindow = WaitPopWindowUtil.MyWaitPopWindow(
					VideoMXListActivity.this, R.layout.popinternetdoing,
					"网络通讯中。。。");
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation(tvback, Gravity.CENTER, 0, 0);
			Thread thread_setFlag=new Thread(run_setFlag);
			thread_setFlag.start();
		}
		
	}
	private Thread threaddelay;
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so coming back from the player fetches the list again and replaces
		// alvb.
		threaddelay=new Thread(rundelay);
		threaddelay.start();//延迟加载
	}
	// Waits 500 ms off the UI thread, then posts message 10 so loading starts after the screen is
	// laid out.
	Runnable rundelay=new Runnable(){

		public void run() {
			try {
				Thread.sleep(500);
				mHandler.obtainMessage(10,"").sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	// Runs on the thread that created the activity, so it can touch views. Codes 0 and 1 come from
	// runinternet; 2 and 3 come from run_setFlag, which adds 2 to its result code.
	private Handler mHandler=new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// While the activity is finishing, no request is made; the wait is rescheduled
				// instead, unless the activity is already destroyed.
				if(!isFinishing()){
				popupWindow = WaitPopWindowUtil.MyWaitPopWindow(
						VideoMXListActivity.this, R.layout.popinternetdoing,
						"网络通讯中。。。");
				popupWindow.setWidth(LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(LayoutParams.MATCH_PARENT);
				popupWindow.showAtLocation(tvback, Gravity.CENTER, 0, 0);
				threadinternet = new Thread(runinternet);
				threadinternet.start();
				}
				else if(!isDestroyed()){
					threaddelay=new Thread(rundelay);
					threaddelay.start();//延迟加载
				}
				break;
			case 1:
				if(popupWindow!=null){
					popupWindow.dismiss();
					popupWindow=null;
				}
				try {
					Gson gson=new Gson();
					Type listType=new TypeToken<ArrayList<VideoBean>>() {
					}.getType();
					// The reply must be a JSON array of VideoBean. Any parse error, including a
					// null result failing on size(), reaches the catch below.
					alvb=gson.fromJson(msg.obj.toString(),listType);  
					
					// An empty list leaves nothing to pick, so the screen closes with a toast
					// instead of showing an empty list.
					if(alvb.size()>0){
						VideoMXListAdapter adapter=new VideoMXListAdapter(VideoMXListActivity.this,alvb);
						listview.setAdapter(adapter);
					}else{
						Toast.makeText(getApplicationContext(), "暂无数据！",Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "暂无数据！",Toast.LENGTH_SHORT).show();
					finish();
				}
				
				break;
			// A failed call from either thread shows the server's returned text as a toast.
			case 0:
			case 2:
				if(popupWindow!=null){
					popupWindow.dismiss();
					popupWindow=null;
				}
				Toast.makeText(getApplicationContext(), msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if(popupWindow!=null){
					popupWindow.dismiss();
					popupWindow=null;
				}	
				flagReturns="";
				flagReturns=msg.obj.toString();
				// The reply is comma-separated: "1" in the first field allows playing; any other
				// value shows the second field as the message.
				if("1".equals(msg.obj.toString().split(",")[0])){
					// Mobile data triggers a confirm dialog, wifi plays at once, and no network
					// only shows a toast.
					int nettype=MyInternetUtil.getNetWorkType(VideoMXListActivity.this);
					switch (nettype) {
					default:
						// any network other than none or wifi: ask before playing
						new AlertDialog.Builder(VideoMXListActivity.this)
								.setTitle("检查网络")
								.setMessage("您当前使用的的是移动网络，是否继续观看？")
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which) {
												play(flagReturns);
											}
										})
								.setNegativeButton("取消", null).show();
						break;
					case MyInternetUtil.NETTYPE_WIFI:
						play(flagReturns);
						break;
					case MyInternetUtil.NETTYPE_NONE:
						Toast.makeText(VideoMXListActivity.this,
								"当前无网络，请检查网络状态", Toast.LENGTH_SHORT).show();
						break;
					}
				}else{
					Toast.makeText(getApplicationContext(), msg.obj.toString().split(",")[1],Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	// Builds the player Intent from the fields of the last clicked row and the setFlag reply.
	// Example: mes "1,abc;[{...}]" gives playtagstr "abc" and unit "[{...}]".
	private void play(String mes) {
		Intent intent=new Intent(VideoMXListActivity.this,PlayActivity.class);
		Bundle mBundle=new Bundle();
		// These Bundle keys and values are passed unchanged to PlayActivity under the single extra
		// "data".
		mBundle.putInt("playMode", 10000);
		mBundle.putString("uuid", uu);
		mBundle.putString("vuid", vu);
		mBundle.putString("checkCode", "");
		mBundle.putString("payname", "0");
		mBundle.putString("userkey", "YOUR_USER_KEY");
		mBundle.putString("businessline", "101");
		mBundle.putString("pu", "0");
		mBundle.putBoolean("pano", false);
		mBundle.putBoolean("hasSkin", true);
		intent.putExtra("data", mBundle);
		intent.putExtra("cid", cid);
		intent.putExtra("chapid", chapid);
		intent.putExtra("pcbh", pcbh);
		intent.putExtra("pyear", pyear);
		intent.putExtra("ysc", ysc);
		// Takes the text after the first comma, cut at the first semicolon; a reply with no comma
		// throws here.
		intent.putExtra("playtagstr", mes.split(",", 2)[1].split(";")[0]);
		Log.e("?msg.obj.toString()?", mes);
		intent.putExtra("zsc", zsc);
		Gson gson=new Gson();
		Type listType=new TypeToken<ArrayList<BaseNameIDBean>>() {
		}.getType();
		// The JSON list after the first semicolon is parsed as BaseNameIDBean and written back to
		// JSON before it is passed on.
		ArrayList<BaseNameIDBean> albnidb=gson.fromJson(mes.split(";",2)[1],listType);  
		String json = gson.toJson(albnidb);
		intent.putExtra("unit",json);
		startActivity(intent);
	}
	// Sends the clicked unit's IDs, each encrypted with the same key, to the setVideoFlag endpoint
	// on a worker thread.
	private Runnable run_setFlag=new Runnable(){

		public void run() {
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", ""))));
			params.add(new BasicNameValuePair("pcbh", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", pcbh)));
			params.add(new BasicNameValuePair("cid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", cid)));
			params.add(new BasicNameValuePair("chapid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", chapid)));
			params.add(new BasicNameValuePair("pyear", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", pyear)));
			InternetReturn ir=InternetRequest.MyInternetNew("http://www.server.example:8082/smjxjy/App/AppAction!setVideoFlag.xhtml", params);
			if(!isFinishing()){
				// Shifts the result code by 2 so the handler can tell this reply from a list
				// reply: 0 becomes 2 and 1 becomes 3. No message is sent if the activity is
				// finishing.
				mHandler.obtainMessage(ir.getWhat()+2, ir.getReturns()).sendToTarget();
			}
		}
	};
	
	// Fetches the unit list for the current user, cid, pyear and pcbh; it is started only from
	// message 10.
	private Runnable runinternet=new Runnable(){

		public void run() {
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userguid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", ""))));
			params.add(new BasicNameValuePair("cid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", cid)));
			params.add(new BasicNameValuePair("pyear", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", pyear)));
			params.add(new BasicNameValuePair("pcbh", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", pcbh)));
			InternetReturn ir=InternetRequest.MyInternetNew("http://www.server.example:8082/smjxjy/App/AppAction!getVideoMXList.xhtml", params);
			Log.e("???what", ir.getReturns());
			// Sent even when the activity is finishing, unlike run_setFlag. Code 1 means the reply
			// is the list JSON; 0 or 2 means it is an error text.
			mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
	};
	
	
}
