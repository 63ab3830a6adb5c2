/*
 * Runs the enrollment-and-payment screen for one batch, received in the "msg" extra as PcBean
 * JSON. Every server call runs on a plain background thread and posts its result to mHandler_BM,
 * which updates the UI on the main thread. The message code is the request's base what plus an
 * offset (0 for load, 2 for submit, 4 for delete, 6 for send, 8 for the pickup list), and 10
 * starts the first load. The loaded BMBean sets bmtype, which enables btn1 (enroll), btn2 (cancel)
 * and btn3 (pay). Popups share the single popwindow field, so opening one replaces the reference
 * to any other.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.RegularUtil;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.EnrollListPayAdapter;
import com.brasato.account_smjxjy.adapter.MyBaseSpinnerAdapter;
import com.brasato.account_smjxjy.bean.BMBean;
import com.brasato.account_smjxjy.bean.BMListBean;
import com.brasato.account_smjxjy.bean.BaseNameIDBean;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.PcBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollPayActivity extends Activity implements View.OnClickListener{
	/**
	 * Preferences file "Shared"; supplies userguid, BMLX, name and cardid for requests and the
	 * payment popup.
	 */
	private SharedPreferences share;
	private String bmlx;
	
	/**
	 * plugin not installed
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;

	/**
	 * plugin need upgrade
	 */
	public static final int PLUGIN_NEED_UPGRADE = 2;
	
	private ListView lv;
	private EnrollListPayAdapter mAdapter;
	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	/**
	 * Batch parsed from the launching intent; its year, number, name and amount feed every request
	 * and popup, so a missing or malformed "msg" extra leaves later calls without data.
	 */
	private PcBean bean;
	private Gson gson = new Gson();
	private View pop;
	private PopupWindow popwindow;
	/**
	 * Enrollment state from the server. 0 enables only btn1, 1 enables btn2 and btn3, and 2
	 * disables all three. It is also set locally after a submit or delete succeeds.
	 */
	private int bmtype ;
	private ArrayList<BMListBean> bmListBeans;
	/**
	 * One entry per course, in the same order as bmListBeans: 1 means selected, 0 means not. It is
	 * rebuilt all-ones on each load, and indexes are shared with bmListBeans, so both lists must
	 * keep the same size.
	 */
	private ArrayList<Integer> selectedIds;
	/**
	 * Invoice choice from the payment popup's radio group: 1 is on-site pickup (the default, with
	 * the spinner shown), 2 and 3 are mailed, and 0 is no invoice. It decides both validation and
	 * whether fpdw is sent.
	 */
	private int radiovalue = 1;
	/**
	 * Id of the pickup location chosen in the spinner; null until OISL fires.
	 */
	private String fpdw;
	private Spinner spinner;
	private TextView tv;
	private EditText address;
	private EditText phone;
	private BMBean bmb = new BMBean();
	private ArrayList<BaseNameIDBean> albn = new ArrayList<BaseNameIDBean>();
	/**
	 * Wait popup for the initial load only; cases 0 and 1 dismiss it and clear it to null.
	 */
	private PopupWindow internetpop = null;
	/**
	 * Defers the first load by posting code 10 after 100 ms, so showing the wait popup and
	 * starting run_BM happen on the main thread after onCreate has returned.
	 */
	Runnable rundelay = new Runnable(){
		public void run(){
			try {
				Thread.sleep(100);
				mHandler_BM.obtainMessage(10, "").sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			};
		}
	}; 
	/**
	 * Loads the enrollment record for this user, batch and BMLX type. The result arrives as code 0
	 * or 1: 1 carries BMBean JSON, and 0 carries text to show.
	 */
	private Runnable run_BM = new Runnable(){
		public void run(){
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Each parameter value goes through MyRSA.MyEncode with the same embedded key string,
			// and a missing preference is sent as an empty string.
			params.add(new BasicNameValuePair("userid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",share.getString("userguid",""))));			
			params.add(new BasicNameValuePair("pcyear",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bean.getYear())));
			params.add(new BasicNameValuePair("pcbh",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bean.getPcbh())));
			params.add(new BasicNameValuePair("bmlx",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",share.getString("BMLX",""))));
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.training-center.example:8082/smjxjy/App/AppAction!BM.xhtml",params);
			mHandler_BM.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
	};
	/**
	 * Submits the chosen courses as two parallel JSON arrays of ids and names, taken in list
	 * order.
	 */
	private Runnable run_BMsubmit = new Runnable(){
		public void run(){
			ArrayList<String> alscid = new ArrayList<String>();
			ArrayList<String> alscname = new ArrayList<String>();
			// When the record is already enrolled (bmtype 1), selection comes from each bean's own
			// flag; otherwise it comes from selectedIds as toggled in the list.
			if (bmtype == 1) {
				for (int i = 0; i < bmListBeans.size(); i++) {
					if (bmListBeans.get(i).getIsSelected() == 1) {
						alscid.add(bmListBeans.get(i).getChapid());
						alscname.add(bmListBeans.get(i).getChapname());
					}
				}
			}else {
				for (int i = 0; i < bmListBeans.size(); i++) {
					if (selectedIds.get(i) == 1) {
						alscid.add(bmListBeans.get(i).getChapid());
						alscname.add(bmListBeans.get(i).getChapname());
					}
				}
			}
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",share.getString("userguid",""))));			
			params.add(new BasicNameValuePair("pcyear",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bean.getYear())));
			params.add(new BasicNameValuePair("pcbh",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bean.getPcbh())));
			params.add(new BasicNameValuePair("cids",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",gson.toJson(alscid))));
			params.add(new BasicNameValuePair("cnames",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",gson.toJson(alscname))));
			
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.training-center.example:8082/smjxjy/App/AppAction!BMsubmit.xhtml",params);
			// Shifts the result by 2 so the handler sees 2 for a shown message or 3 for a reply to
			// parse.
			mHandler_BM.obtainMessage(ir.getWhat()+2, ir.getReturns()).sendToTarget();
		}
	};
	/**
	 * Cancels the enrollment for this user and batch. Its result arrives as 4 (message) or 5
	 * (comma-separated reply).
	 */
	private Runnable run_BMdelete = new Runnable(){
		public void run(){
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",share.getString("userguid",""))));
			params.add(new BasicNameValuePair("pcyear", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bean.getYear())));
			params.add(new BasicNameValuePair("pcbh", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bean.getPcbh())));
			
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.training-center.example:8082/smjxjy/App/AppAction!BMdelete.xhtml",params);
			mHandler_BM.obtainMessage(ir.getWhat()+4, ir.getReturns()).sendToTarget();
			
			
		}
	};
	/**
	 * Sends the invoice and delivery choice for the enrollment identified by bmb's bmid. It reads
	 * the popup's address and phone fields, so the payment popup must have been built in case 9
	 * first.
	 */
	private Runnable run_BMsend = new Runnable(){
		public void run(){
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",share.getString("userguid",""))));			
			params.add(new BasicNameValuePair("pcyear",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bean.getYear())));
			params.add(new BasicNameValuePair("pcbh",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bean.getPcbh())));
			params.add(new BasicNameValuePair("receivetype",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",radiovalue + "")));
			params.add(new BasicNameValuePair("address",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",address.getText().toString())));
			params.add(new BasicNameValuePair("phone",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",phone.getText().toString())));
			params.add(new BasicNameValuePair("bmid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",bmb.getBmid())));
			// A location id is only meaningful for on-site pickup; every other choice sends an
			// empty fpdw.
			if (1 == radiovalue ) {
				params.add(new BasicNameValuePair("fpdw",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",fpdw)));
			}else {
				params.add(new BasicNameValuePair("fpdw",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB","")));
			}
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.training-center.example:8082/smjxjy/App/AppAction!BMsend.xhtml",params);
			mHandler_BM.obtainMessage(ir.getWhat()+6, ir.getReturns()).sendToTarget();
		}
	};
	/**
	 * Fetches the list of pickup locations with no parameters. Its result arrives as 8 (message)
	 * or 9 (JSON list).
	 */
	private Runnable rundw = new Runnable(){
		public void run(){
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.training-center.example:8082/smjxjy/App/AppAction!BMFPDW.xhtml",params);
			mHandler_BM.obtainMessage(ir.getWhat()+8, ir.getReturns()).sendToTarget();
		}
	};
	/**
	 * A Handler created with the field initializer binds to the main thread's looper, so every
	 * case here may touch views. A code outside 0–10 is ignored.
	 */
	private Handler mHandler_BM = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Load failed: close the wait popup and show the server's text.
			case 0:
				if (internetpop !=null) {
					internetpop.dismiss();
					internetpop = null;
				}
				Toast.makeText(EnrollPayActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// Load succeeded. The JSON replaces bmb, the course list and bmtype, and the button
			// states follow bmtype.
			case 1:
				if (internetpop !=null) {
					internetpop.dismiss();
					internetpop = null;
				}
				String returns = msg.obj.toString();
				Log.e("2016-7-7", "returns = "+returns);
				Type listType = new TypeToken<BMBean>() {}.getType();
				bmb = gson.fromJson(returns, listType);
				bmListBeans = bmb.getAlbmlb();
				bmtype = bmb.getBmtype();
				
				switch (bmtype) {
				case 0:
					btn1.setEnabled(true);
					btn2.setEnabled(false);
					btn3.setEnabled(false);
					btn1.setTextColor(Color.BLACK);
					btn2.setTextColor(Color.GRAY);
					btn3.setTextColor(Color.GRAY);
					break;
				case 1:
					btn1.setEnabled(false);
					btn2.setEnabled(true);
					btn3.setEnabled(true);
					btn1.setTextColor(Color.GRAY);
					btn2.setTextColor(Color.BLACK);
					btn3.setTextColor(Color.BLACK);
					break;
				case 2:
					btn1.setEnabled(false);
					btn2.setEnabled(false);
					btn3.setEnabled(false);
					btn1.setTextColor(Color.GRAY);
					btn2.setTextColor(Color.GRAY);
					btn3.setTextColor(Color.GRAY);
					break;

				default:
					break;
				}
				
				// Every course starts selected; for example, three courses give [1, 1, 1].
				selectedIds = new ArrayList<Integer>();
				for (int i = 0; i < bmListBeans.size(); i++) {
					selectedIds.add(1);
				}
				
				mAdapter = new EnrollListPayAdapter(EnrollPayActivity.this,bmListBeans,selectedIds);
				lv.setAdapter(mAdapter);
				// Toggling is only offered while not enrolled. A tap flips selectedIds at that
				// position and swaps the row's icon between select_1 (0) and select_2 (1).
				if (bmtype == 0) {
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ImageView img = (ImageView) view.findViewById(R.id.list_enrollpay_select);
							if (selectedIds.get(position) == 0) {
								img.setImageResource(R.drawable.select_2);
								selectedIds.set(position, 1);
							}else {
								img.setImageResource(R.drawable.select_1);
								selectedIds.set(position,0);
							}
						}
					});
				}
				
				break;
			case 2://bmsubmit
				Toast.makeText(EnrollPayActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// Reply is "flag,detail". On flag "1", the detail is the new bmid, which send() later
			// requires. The item listener is replaced with one that does nothing, so selections
			// can no longer change.
			case 3:
				if (msg.obj.toString().split(",")[0].equals("1")) {
					bmtype = 1;
					btn1.setEnabled(false);
					btn2.setEnabled(true);
					btn3.setEnabled(true);
					btn1.setTextColor(Color.GRAY);
					btn2.setTextColor(Color.BLACK);
					btn3.setTextColor(Color.BLACK);
					bmb.setBmid(msg.obj.toString().split(",")[1]);
					Toast.makeText(EnrollPayActivity.this, "报名成功!", Toast.LENGTH_SHORT).show();
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
						}
					});
	    		}else {
	    			// A reply with no comma makes split(",")[1] throw
	    			// ArrayIndexOutOfBoundsException here and in cases 5 and 7.
	    			Toast.makeText(EnrollPayActivity.this, msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT).show();
				}
				break;
			case 4://bmdelete
				Toast.makeText(EnrollPayActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// On flag "1", the record goes back to bmtype 0 and only btn1 is enabled; the second
			// field is shown either way.
			case 5:
				if (msg.obj.toString().split(",")[0].equals("1")) {
					bmtype = 0;
					btn1.setEnabled(true);
					btn2.setEnabled(false);
					btn3.setEnabled(false);
					btn1.setTextColor(Color.BLACK);
					btn2.setTextColor(Color.GRAY);
					btn3.setTextColor(Color.GRAY);
				}
				Toast.makeText(EnrollPayActivity.this, msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT).show();
				break;
			case 6://BMSEND
				
				Toast.makeText(EnrollPayActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// On flag "1", the second field is handed to EPayWebActivity as "EPay_HTML5";
			// otherwise it is shown as an error.
			case 7:
				String s = msg.obj.toString();
	    		Log.e("--------", "s="+s);
	    		if ("1".equals(s.split(",")[0])) {
	    			Intent intent = new Intent();
	    			intent.setClass(EnrollPayActivity.this, EPayWebActivity.class);
	    			intent.putExtra("EPay_HTML5", s.split(",")[1]);
	    			startActivity(intent);
	    		}else {
	    			Toast.makeText(EnrollPayActivity.this, s.split(",")[1], Toast.LENGTH_SHORT).show();
				}
				break;
			// Closes the wait popup that btn3 stored in popwindow before showing the error.
			case 8://BMFPDW
				if (popwindow !=null) {
					popwindow.dismiss();
					popwindow = null;
				}
				Toast.makeText(EnrollPayActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// Replaces the btn3 wait popup with the payment popup built from the returned location
			// list. Any exception while building it is only logged, and no popup appears.
			case 9://BMFPDW
				if (popwindow !=null) {
					popwindow.dismiss();
					popwindow = null;
				}
				try {
					//初始化数据
					Type albnType = new TypeToken<ArrayList<BaseNameIDBean>>() {}.getType();
					albn = gson.fromJson(msg.obj.toString(), albnType);
					Log.e("TAG", "albn = "+msg.obj.toString());
					ArrayList<String> tempals = new ArrayList<String>();
					// Spinner labels are the location names, in the same order as albn, so OISL
					// can map a position back to an id.
					for (int i = 0; i < albn.size(); i++) {
						tempals.add(albn.get(i).getThename());
					}
					LayoutInflater popInflater = LayoutInflater.from(EnrollPayActivity.this);
					pop = popInflater.inflate(R.layout.pop_bm_pay, null);
					TextView pop_pay_pcm = (TextView) pop.findViewById(R.id.pop_bm_pay_pcm);
					TextView pop_pay_username = (TextView) pop.findViewById(R.id.pop_bm_pay_username);
					TextView pop_pay_userid = (TextView) pop.findViewById(R.id.pop_bm_pay_userid);
					TextView pop_pay_je = (TextView) pop.findViewById(R.id.pop_bm_pay_je);
					
					final TextView pop_pay_select = (TextView) pop.findViewById(R.id.pop_bm_pay_select_tv);
					RadioGroup group = (RadioGroup) pop.findViewById(R.id.pop_bm_pay_group);
					group.setTag(pop_pay_select);
					
					spinner = (Spinner) pop.findViewById(R.id.pop_bm_pay_spinner);
					tv = (TextView)	pop.findViewById(R.id.pop_bm_pay_tv_addr);
					address = (EditText) pop.findViewById(R.id.pop_bm_pay_address);
					phone = (EditText) pop.findViewById(R.id.pop_bm_pay_phone);
					TextView pop_pay_submit = (TextView) pop.findViewById(R.id.pop_bm_pay_submit);
					TextView pop_pay_reset = (TextView) pop.findViewById(R.id.pop_bm_pay_reset);
					pop_pay_pcm.setText(bean.getPcname());
					pop_pay_username.setText(share.getString("name", ""));
					pop_pay_userid.setText(share.getString("cardid", ""));
					String ss ;
					// Prefixes a leading-dot amount with 0, for example ".5" becomes "0.5" and
					// "12.00" stays as it is; an empty amount makes substring throw.
					if (bean.getPcje().substring(0, 1).equals(".")) {
						ss = "0" + bean.getPcje();
					}else {
						ss = bean.getPcje();
					}
					
					pop_pay_je.setText("￥"+ss);
					pop_pay_je.setTextColor(Color.RED);
					
					// Group tag holds the hint TextView. Choosing pickup shows the spinner and
					// address label; the other choices hide them and show a fixed hint instead.
					group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							TextView select = (TextView) group.getTag();
							switch (checkedId) {
							case R.id.pop_bm_pay_groupbtn1:
								radiovalue = 1;
								select.setVisibility(View.GONE);
								spinner.setVisibility(View.VISIBLE);
								tv.setVisibility(View.VISIBLE);
								break;
							case R.id.pop_bm_pay_groupbtn2:
								radiovalue = 2;
								select.setVisibility(View.VISIBLE);
								select.setText("快递费需本人自理");
								spinner.setVisibility(View.GONE);
								tv.setVisibility(View.GONE);
								
								break;
							case R.id.pop_bm_pay_groupbtn3:
								radiovalue = 3;
								select.setVisibility(View.VISIBLE);
								
								select.setText("免费邮寄");
								spinner.setVisibility(View.GONE);
								tv.setVisibility(View.GONE);
								break;
							case R.id.pop_bm_pay_groupbtn4:
								radiovalue = 0;
								select.setVisibility(View.VISIBLE);
								select.setText("无需发票");
								spinner.setVisibility(View.GONE);
								tv.setVisibility(View.GONE);
								break;

							default:
								break;
							}
						}
					});
					// Both buttons route to onClick, which tells them apart by view id.
					pop_pay_submit.setOnClickListener(EnrollPayActivity.this);
					pop_pay_reset.setOnClickListener(EnrollPayActivity.this);
					
					MyBaseSpinnerAdapter adapter = new MyBaseSpinnerAdapter(EnrollPayActivity.this, tempals);
					spinner.setAdapter(adapter);
					spinner.setOnItemSelectedListener(new OISL());
					
					// Full-screen focusable popup, anchored to its own root view and centered.
					popwindow = new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
		        	popwindow.setHeight(LayoutParams.MATCH_PARENT);
		        	popwindow.setFocusable(true);
		        	popwindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
					
				} catch (Exception e) {
					Log.e("--------------------", e.toString());
				}
				break;
			// Skips the load entirely if the activity is already closing; otherwise shows the wait
			// popup over the list and starts run_BM.
			case 10:
				if (isFinishing()) break;
				internetpop = WaitPopWindowUtil.MyWaitPopWindow(EnrollPayActivity.this,R.layout.popinternetdoing);
				internetpop.showAtLocation(lv, Gravity.CENTER, 0, 0);
				 
				Thread thread_BM = new	Thread(run_BM);
				thread_BM.start();

				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Records the chosen location's id in fpdw and shows its detail as the pickup address;
	 * position indexes albn.
	 */
	private class OISL implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			fpdw = albn.get(position).getTheid();
			tv.setText("领取地址："+albn.get(position).getThedetail());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	/**
	 * Sets up views and listeners, parses the batch, and only then starts the delayed load, so
	 * bean is set before any request reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enrollpay);
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		bmlx = share.getString("BMLX", "");
		
		findViewById(R.id.myenrollpay_top_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.myenrollpay_lv);
		btn1 = (TextView) findViewById(R.id.myenroll_btn1);
		btn2 = (TextView) findViewById(R.id.myenroll_btn2);
		btn3 = (TextView) findViewById(R.id.myenroll_btn3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		Type listType = new TypeToken<PcBean>() {
	    }.getType();
		bean = gson.fromJson(msg, listType);
		
		Thread thread = new Thread(rundelay);
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myenroll_btn1:
			// b ends false if any required course (isbx "1") is unselected, which also stops the
			// loop. It also stays false for an empty list, so an empty list shows the same toast.
			boolean b = false;
			Log.e("???",bmListBeans.size()+"");
			for (int i = 0; i < bmListBeans.size(); i++) {
				if ("1".equals(bmListBeans.get(i).getIsbx())) {
					if (selectedIds.get(i) == 1) {
						b = true;
					}else {
						b = false;
						break;
					}
				}else {
					b = true;
				}
				Log.e("???2  "+i,b+"");
			}
			if (b) {
				int time = 0;
				// Totals ks over selected courses with Integer.parseInt, which throws on a
				// non-numeric value; for example, 8 + 8 + 6 = 22 is rejected and 8 + 8 + 8 = 24 is
				// accepted.
				for (int i = 0; i < bmListBeans.size(); i++) {
					if (selectedIds.get(i) == 1) {
						time += Integer.parseInt(bmListBeans.get(i).getKs());
					}
				}
				if (time < 24) {
					Toast.makeText(EnrollPayActivity.this, "您选择的课程课时不足24课时！", Toast.LENGTH_SHORT).show();
				}else {
					LayoutInflater inflater = LayoutInflater.from(EnrollPayActivity.this);
					pop = inflater.inflate(R.layout.pop_bmsubmit, null);
					TextView pop_pcm = (TextView) pop.findViewById(R.id.pop_bm_pcm);
					TextView pop_price = (TextView) pop.findViewById(R.id.pop_bm_je);
					TextView pop_submit = (TextView) pop.findViewById(R.id.pop_bm_submit);
					TextView pop_reset = (TextView) pop.findViewById(R.id.pop_bm_reset);
					pop_pcm.setText(bean.getPcname());
					String s;
					if (bean.getPcje().subSequence(0, 1).equals(".")) {
						s = "0" + bean.getPcje();
					}else {
						s =bean.getPcje();
					}
					pop_price.setText(s);
					pop_submit.setOnClickListener(this);
					pop_reset.setOnClickListener(this);
					popwindow = new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
		        	popwindow.setHeight(LayoutParams.MATCH_PARENT);
		        	popwindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
				}
			}else {
				Toast.makeText(EnrollPayActivity.this, "您有必选项未选择！", Toast.LENGTH_SHORT).show();
			}
			break;
		// Shows the cancel confirmation; its submit starts run_BMdelete.
		case R.id.myenroll_btn2:
			LayoutInflater inflater = LayoutInflater.from(EnrollPayActivity.this);
			pop = inflater.inflate(R.layout.pop_bm_delete, null);
			TextView pop_submit = (TextView) pop.findViewById(R.id.pop_bmdelete_submit);
			TextView pop_reset = (TextView) pop.findViewById(R.id.pop_bmdelete_reset);
			pop_submit.setOnClickListener(this);
			pop_reset.setOnClickListener(this);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(LayoutParams.MATCH_PARENT);
        	popwindow.setHeight(LayoutParams.MATCH_PARENT);
        	popwindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
			break;
		// Shows a wait popup in popwindow and fetches pickup locations; the payment popup follows
		// in case 9.
		case R.id.myenroll_btn3:
			popwindow = WaitPopWindowUtil.MyWaitPopWindow(EnrollPayActivity.this,R.layout.popinternetdoing);
			popwindow.showAtLocation(lv, Gravity.CENTER, 0, 0);
			
			Thread thread = 	new Thread(rundw);
			thread.start();
			
			break;
		// Starts the request before closing the popup; the result arrives later as code 4 or 5.
		case R.id.pop_bmdelete_submit:
			Thread thread_BMdelete = new Thread(run_BMdelete);
			thread_BMdelete.start();
			
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			break;
		case R.id.pop_bmdelete_reset:
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			break;
		// Validation depends on radiovalue. No invoice needs both fields empty; pickup needs no
		// address, a phone and a location; the two mailed options need a non-blank address and a
		// phone accepted by RegularUtil.isMobileNO.
		case R.id.pop_bm_pay_submit:
			Log.e("TAGTAG  2016-7-11", radiovalue+"????");
			String addr = address.getText().toString();
			String pho = phone.getText().toString();
			switch (radiovalue) {
			case 0://无需发票
				if (addr.length() != 0) {
					Toast.makeText(EnrollPayActivity.this, "无需发票,不需要邮寄地址！", Toast.LENGTH_SHORT).show();
				}else if (pho.length() != 0) {
					Toast.makeText(EnrollPayActivity.this, "无需发票,不需要联系电话！", Toast.LENGTH_SHORT).show();
				}else {
					send();
				}
				break;
			case 1://现场领取
				if (addr.length() != 0) {
					// Pickup checks raw lengths, so an address of only spaces is still rejected,
					// while the mailed options trim before testing.
					Toast.makeText(EnrollPayActivity.this, "现场领取,不需要邮寄地址！", Toast.LENGTH_SHORT).show();
				}else if (pho.length() == 0) {
					Toast.makeText(EnrollPayActivity.this, "现场领取,请填写联系电话！", Toast.LENGTH_SHORT).show();
				}else if (fpdw == null || "".equals(fpdw)) {
					Toast.makeText(getApplicationContext(), "现场领取,请选择领取地区!！", Toast.LENGTH_SHORT).show();
				}else {
					send();
				}
				break;
			case 2://快递费需本人自理
				if ( addr.trim().length() == 0) {
					Toast.makeText(EnrollPayActivity.this, "地址不能为空！", Toast.LENGTH_SHORT).show();
				}else if (pho.trim().length() == 0) {
					Toast.makeText(EnrollPayActivity.this, "联系电话不能为空！", Toast.LENGTH_SHORT).show();
				}else if (!RegularUtil.isMobileNO(pho)) {
					Toast.makeText(EnrollPayActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}else  {
					send();
				}
				break;
			case 3://免费邮寄
				if (addr.trim().length() == 0) {
					Toast.makeText(EnrollPayActivity.this, "地址不能为空！", Toast.LENGTH_SHORT).show();
				}else if (pho.trim().length() == 0) {
					Toast.makeText(EnrollPayActivity.this, "联系电话不能为空！", Toast.LENGTH_SHORT).show();
				}else if (!RegularUtil.isMobileNO(pho)) {
					Toast.makeText(EnrollPayActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}else {
					send();
				}
				break;
			default:
				break;
			}
			
			break;
		case R.id.pop_bm_pay_reset:
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			break;
		case R.id.pop_bm_submit:
			// The submit confirmation starts run_BMsubmit, whose result arrives as 2 or 3.
			Thread thread_BMsubmit = new Thread(run_BMsubmit);
			thread_BMsubmit.start();
			
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			break;
			
		case R.id.pop_bm_reset:
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Closes the payment popup, then sends only when bmb holds a non-empty bmid, which is set by a
	 * load or by a successful submit in case 3.
	 */
	private void send() {
		if (popwindow != null) {
			popwindow.dismiss();
			popwindow = null;
		}
		if (!"".equals(bmb.getBmid())) {
			Thread thread_send = new Thread(run_BMsend);
			thread_send.start();
		}else {
			Toast.makeText(EnrollPayActivity.this, "操作异常，请退出重试!", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	
	/**
	 * Handles a result returned to this activity. Any non-null data triggers a reload, whatever
	 * pay_result says. A missing pay_result makes equalsIgnoreCase throw.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
		    String str = data.getExtras().getString("pay_result");
		    if (str.equalsIgnoreCase("success")) {
		    	// 支付成功后，解析result_data中的签名和数据
		    	if (data.hasExtra("result_data")) {
		    		String result = data.getExtras().getString("result_data");
		    		try {
		    			// Reading "sign" and "data" throws JSONException when either key is
		    			// missing; the catch swallows it, and the reload still happens.
		    			JSONObject resultJson = new JSONObject(result);
		    			resultJson.getString("sign");
		    			resultJson.getString("data");
		    		} catch (JSONException e) {
		    		}
		    	} 
		    }
		    // 重新加载报名信息
		    Thread mThread = new Thread(run_BM);
		    // This reload shows no wait popup, so the result only surfaces as a toast (code 0) or
		    // refreshed buttons and list (code 1).
		    mThread.start();
		}
	}
	
}
