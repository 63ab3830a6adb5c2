/*
 * Lists a user's pending continuing-education fees and runs the online payment of one of them.
 * Each unpaid row's button records the row index, shows a waiting popup and fetches the invoice
 * pickup locations on a worker thread. The handler turns that reply into a form popup where the
 * user picks how the invoice is received. Submitting checks the form, then another worker thread
 * sends the encrypted request, and the handler either opens the payment web page or shows the
 * server's message. The worker threads share flag, radiovalue, fpdw and the form views with the
 * handler, which does all the UI work on its looper's thread.
 */
package com.brasato.account_smjxjy.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.brasato.account_smjxjy.activity.EPayWebActivity;
import com.brasato.account_smjxjy.bean.BaseNameIDBean;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.WaitPayBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Adapter over the pending-fee list that also owns the payment popups and their network calls.
 */
public class OnlinePayAdapter extends BaseAdapter {
	public static final int PLUGIN_NOT_INSTALLED = -1;

	public static final int PLUGIN_NEED_UPGRADE = 2;

	// Public key used to encrypt every request parameter
	private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB";

	/**
	 * Inputs of the form popup; they stay null until the location list has arrived and the form is
	 * built, and both the submit check and the send thread read them.
	 */
	private EditText address, phone;
	private Activity activity;
	/**
	 * Holds whichever popup is showing, first the waiting indicator and later the form, so each
	 * dismissal closes the current one.
	 */
	private PopupWindow popwindow;
	private View pop;
	/**
	 * Pickup locations parsed from the server reply; spinner positions index into this list.
	 */
	private ArrayList<BaseNameIDBean> albn;
	private ArrayList<WaitPayBean> alwb;
	private TextView tv;
	private SharedPreferences share;
	/**
	 * Receive type sent to the server: 1 on-site pickup, 2 courier at own cost, 3 free mailing, 0
	 * no invoice.
	 */
	private int radiovalue = 1;
	private Spinner spinner;
	/**
	 * Index in alwb of the fee the user clicked to pay; every later step reads that row from here.
	 */
	private int flag;
	/**
	 * Id of the pickup location chosen in the spinner; it is only sent when radiovalue is 1.
	 */
	private String fpdw;
	
	public OnlinePayAdapter(Activity activity, ArrayList<WaitPayBean> alwb,SharedPreferences share) {
		this.albn = new ArrayList<BaseNameIDBean>();
		this.activity = activity;
		this.alwb = alwb;
		this.share = share;
	}

	@Override
	public int getCount() {
		return alwb.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when none is passed in, and its child views
		// are cached in a ViewHolder tag.
		ViewHolder holders = null;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.list_onlinepay, null);
			holders = new ViewHolder();
			holders.style = (TextView) view
					.findViewById(R.id.list_onlinepay_jfstyle);
			holders.name = (TextView) view
					.findViewById(R.id.list_onlinepay_name);
			holders.price = (TextView) view
					.findViewById(R.id.list_onlinepay_jfje);
			holders.btn = (TextView) view
					.findViewById(R.id.list_onlinepay_btn);
			view.setTag(holders);
		} else {
			holders = (ViewHolder) view.getTag();
		}

		// A jffs of "1" shows online payment; any other value, including null, shows offline
		// payment.
		if("1".equals(alwb.get(pos).getJffs())){
			holders.style.setText("缴费方式："+"在线缴费");
		}else{
			holders.style.setText("缴费方式："+"线下缴费");
		}
		
		holders.name.setText("继续教育名称："+alwb.get(pos).getPcname());
		holders.price.setText("金额："+alwb.get(pos).getJfje());
		// A jfbj of "1" marks the fee as paid, so the button's listener is removed; this matters
		// because a recycled view may still carry the listener of an unpaid row.
		if ("1".equals(alwb.get(pos).getJfbj())) {
			holders.btn.setText("已缴费");
			holders.btn.setTextColor(Color.BLACK);
			holders.btn.setOnClickListener(null);
		} else {
			holders.btn.setText("网上缴费");
			holders.btn.setTextColor(Color.RED);
			// The row position travels in the tag so one listener class can tell which fee was
			// clicked.
			holders.btn.setTag(pos);
			holders.btn.setOnClickListener(new btn_listener());
		}
		return view;
	}
	
	private class ItemSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen location's id becomes fpdw, and its detail text is shown as the pickup
			// address.
			fpdw = albn.get(position).getTheid();
			tv.setText("领取地址："+albn.get(position).getThedetail());
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	private class btn_listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// flag is set before the fetch starts because the handler reads it when it builds the
			// form.
			int position = Integer.parseInt(v.getTag().toString());
			flag = position;
			popwindow = WaitPopWindowUtil.MyWaitPopWindow(activity,
					R.layout.popinternetdoing);
			popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			// The location list is fetched off the UI thread, and its reply comes back through
			// mHandler_BM while the waiting popup stays up.
			Thread thread = new Thread(rundw);
			thread.start();
		}
	}

	private android.view.View.OnClickListener submit_listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String addr = address.getText().toString();
			String pho = phone.getText().toString();
			// Each receive type allows different fields: types 0 and 1 need both inputs empty,
			// type 1 also needs a chosen location, and types 2 and 3 need a non-blank address and
			// a phone that RegularUtil.isMobileNO accepts. For example, type 2 with an address
			// filled in and phone "123" shows the invalid-number toast and sends nothing. Types 0
			// and 1 check the raw length, so spaces alone refuse the form, while types 2 and 3
			// trim first.
			switch (radiovalue) {
			case 0:
				if (addr.length() != 0) {
					Toast.makeText(activity, "无需发票,不需要邮寄地址！", Toast.LENGTH_SHORT)
							.show();
				} else if (pho.length() != 0) {
					Toast.makeText(activity, "无需发票,不需要联系电话！", Toast.LENGTH_SHORT)
							.show();
				} else {
					send();
				}
				break;
			case 1:
				if (addr.length() != 0) {
					Toast.makeText(activity, "现场领取,不需要邮寄地址！", Toast.LENGTH_SHORT)
							.show();
				} else if (pho.length() != 0) {
					Toast.makeText(activity, "现场领取,不需要联系电话！", Toast.LENGTH_SHORT)
							.show();
				} else if (fpdw == null || "".equals(fpdw)) {
					Toast.makeText(activity.getApplicationContext(), "现场领取,请选择领取地区!！", Toast.LENGTH_SHORT).show();
				} else {
					send();
				}
				break;
			case 2:
				if (addr.trim().length() != 0) {
					if (pho.trim().length() != 0) {
						if (RegularUtil.isMobileNO(pho)) {
							send();
						}else{
							Toast.makeText(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "联系电话不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "地址不能为空！", Toast.LENGTH_SHORT).show();
				}

				break;
			case 3:
				if (addr.trim().length() != 0) {
					if (pho.trim().length() != 0) {
						if (RegularUtil.isMobileNO(pho)) {
							send();
						}else{
							Toast.makeText(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "联系电话不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "地址不能为空！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Closing the form sends nothing; flag, radiovalue and fpdw keep their values.
	 */
	private android.view.View.OnClickListener reset_listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
		}
	};

	private void send() {
		if (popwindow != null) {
			popwindow.dismiss();
			popwindow = null;
		}
		// The request needs the row's bmid; an empty one stops here with an error toast.
		if (!"".equals(alwb.get(flag).getBmid())) {
			Thread thread_send = new Thread(run_BMsend);
			thread_send.start();
		} else {
			Toast.makeText(activity, "操作异常，请退出重试!",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the request from the stored user id, the clicked row, the form inputs and the receive
	 * type. Each value is encrypted separately with the public key, and the reply is posted to the
	 * handler.
	 */
	private Runnable run_BMsend = new Runnable() {
		@Override
		public void run() {
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair(
					"userid", MyRSA.MyEncode(RSA_PUBLIC_KEY, share.getString("userguid", ""))));
			param.add(new BasicNameValuePair(
					"pcyear", MyRSA.MyEncode(RSA_PUBLIC_KEY, alwb.get(flag).getPyear())));
			param.add(new BasicNameValuePair(
					"pcbh", MyRSA.MyEncode(RSA_PUBLIC_KEY, alwb.get(flag).getPcbh())));
			param.add(new BasicNameValuePair(
					"receivetype", MyRSA.MyEncode(RSA_PUBLIC_KEY, radiovalue+"")));
			param.add(new BasicNameValuePair(
					"address", MyRSA.MyEncode(RSA_PUBLIC_KEY, address.getText().toString())));
			param.add(new BasicNameValuePair(
					"phone", MyRSA.MyEncode(RSA_PUBLIC_KEY, phone.getText().toString())));
			param.add(new BasicNameValuePair(
					"bmid", MyRSA.MyEncode(RSA_PUBLIC_KEY, alwb.get(flag).getBmid())));
			// fpdw only counts for on-site pickup; any other type sends an encrypted empty string,
			// so a location picked before switching type is not sent.
			if(1 == radiovalue){
				param.add(new BasicNameValuePair(
						"fpdw", MyRSA.MyEncode(RSA_PUBLIC_KEY, fpdw)));
			}else{
				param.add(new BasicNameValuePair(
						"fpdw", MyRSA.MyEncode(RSA_PUBLIC_KEY, "")));
			}
			
			InternetReturn res = InternetRequest.MyInternetNew(
					"http://www.edu-portal.example:8082/smjxjy/App/AppAction!BMsend.xhtml", param);
			// Adding 6 maps a result code of 0 to case 6 and 1 to case 7, which keeps this reply
			// apart from the location fetch, which adds 8.
			mHandler_BM.obtainMessage(res.getWhat() + 6, res.getReturns())
					.sendToTarget();
		}
	};
	

	/**
	 * Fetches the pickup locations with an empty parameter list; a code of 0 lands on case 8 and 1
	 * on case 9.
	 */
	private Runnable rundw = new Runnable() {
		@Override
		public void run() {
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			InternetReturn res = InternetRequest.MyInternetNew(
					"http://www.edu-portal.example:8082/smjxjy/App/AppAction!BMFPDW.xhtml", param);
			mHandler_BM.obtainMessage(res.getWhat() + 8, res.getReturns())
					.sendToTarget();
		}
	};

	/**
	 * Created without a looper argument, so it runs on the thread that constructs the adapter;
	 * that must be the UI thread, since every case touches views.
	 */
	private Handler mHandler_BM = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failed send: only the message text is shown.
			case 6:
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 7:
				String s = msg.obj.toString();
				Log.e("--------", "s="+s);
				// A successful reply is a comma-separated string. A first field of "1" means pay
				// online, and the second field goes to EPayWebActivity as the page content;
				// otherwise the second field is shown as a message. For "1,page" the web page
				// opens; for "0,text" a toast shows text.
				if("1".equals(s.split(",")[0])){//在线支付
					Intent intent = new Intent();
					intent.setClass(activity, EPayWebActivity.class);
					intent.putExtra("EPay_HTML5", s.split(",")[1]);
					activity.startActivity(intent);
				}else{
					Toast.makeText(activity, s.split(",")[1], Toast.LENGTH_SHORT).show();
				}
				break;
			// Failed location fetch: the waiting popup is closed and the error is shown.
			case 8:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;

			// The waiting popup is closed before the form replaces it in popwindow.
			case 9:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				try {
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<BaseNameIDBean>>() {
					}.getType();
					// The reply must be a JSON array of location objects; any parse or view error
					// is caught below and only logged, leaving no popup open.
					albn = gson.fromJson(msg.obj.toString(), listType);
					final ArrayList<String> tempals = new ArrayList<String>();
					for (int i = 0; i < albn.size(); i++) {
						tempals.add(albn.get(i).getThename());
					}
					// Reset so each new form starts as on-site pickup, whatever was chosen in an
					// earlier one.
					radiovalue = 1;
					LayoutInflater inflater = LayoutInflater.from(activity);
					pop = inflater.inflate(R.layout.pop_bm_pay, null);
					TextView pop_pay_pcm = (TextView) pop.findViewById(R.id.pop_bm_pay_pcm);
					TextView pop_pay_username = (TextView) pop.findViewById(R.id.pop_bm_pay_username);
					TextView pop_pay_userid = (TextView) pop.findViewById(R.id.pop_bm_pay_userid);
					TextView pop_pay_je = (TextView) pop.findViewById(R.id.pop_bm_pay_je);
					TextView pop_pay_select = (TextView)pop.findViewById(R.id.pop_bm_pay_select_tv);
					RadioGroup group = (RadioGroup)pop.findViewById(R.id.pop_bm_pay_group);
					// The hint view is kept in the group's tag so the change listener can reach it
					// without another field.
					group.setTag(pop_pay_select);
					spinner = (Spinner)pop.findViewById(R.id.pop_bm_pay_spinner);
					tv = (TextView)pop.findViewById(R.id.pop_bm_pay_tv_addr);
					address = (EditText)pop.findViewById(R.id.pop_bm_pay_address);
					phone = (EditText)pop.findViewById(R.id.pop_bm_pay_phone);
					TextView pop_pay_submit = (TextView)pop.findViewById(R.id.pop_bm_pay_submit);
					TextView pop_pay_reset = (TextView)pop.findViewById(R.id.pop_bm_pay_reset);
					
					pop_pay_pcm.setText(alwb.get(flag).getPcname());
					pop_pay_username.setText(share.getString("name", ""));
					pop_pay_userid.setText(share.getString("cardid", ""));
					String ss = alwb.get(flag).getJfje()+"";
					pop_pay_je.setText("￥"+ss);
					pop_pay_je.setTextColor(Color.RED);
					
					// Each radio button sets radiovalue and shows either the location spinner with
					// its address line or a hint text for the other types.
					group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checked) {
							TextView select = (TextView)group.getTag();
							switch(checked){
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
							}
						}
					});
					pop_pay_submit.setOnClickListener(submit_listener);
					pop_pay_reset.setOnClickListener(reset_listener);

					// Full screen and focusable so the EditTexts can take input.
					popwindow = new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
					popwindow.setHeight(LayoutParams.MATCH_PARENT);
					popwindow.setFocusable(true);
					popwindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
					
					// The spinner lists location names in the same order as albn, so a selected
					// position maps straight back to its id and detail.
					MyBaseSpinnerAdapter adapter = new MyBaseSpinnerAdapter(activity,tempals);
					spinner.setAdapter(adapter);;
					spinner.setOnItemSelectedListener(new ItemSelectedListener());
					
				} catch (Exception e) {
					Log.e("--------------------", e.toString());
				}
				break;
			}
		}
	};

	/**
	 * Caches the four row views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView name, price, btn,style;
	}

}
