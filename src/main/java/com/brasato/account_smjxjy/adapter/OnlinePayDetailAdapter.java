/*
 * Shows a list of continuing-education fee records and runs a two-step online payment for rows not
 * yet paid. A tap on a row's pay button saves the row index in flag, shows a waiting popup and
 * fetches pickup locations on a worker thread. The handler then builds a full-screen invoice form
 * with a receive-type radio group and a location spinner. Submit checks the inputs for the chosen
 * type, closes the form and posts the encrypted fields on a second thread; a success reply opens
 * EPayWebActivity with the returned payment page. Worker threads report to mHandler_BM with codes
 * 6 to 9, and the steps share the fields flag, radiovalue, fpdw, popwindow, address and phone.
 */
package com.brasato.account_smjxjy.adapter;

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
import android.widget.ImageView;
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
 * One payment flow is active at a time: flag, radiovalue, fpdw and the popup views are overwritten
 * by each tap, so only the form for the most recently tapped row is live.
 */
@SuppressWarnings("deprecation")
public class OnlinePayDetailAdapter extends BaseAdapter{
	
	private Activity activity;
	private ArrayList<WaitPayBean> alwb;
	private SharedPreferences share;
	/**
	 * Holds whichever popup is showing, either the waiting indicator or the invoice form; every
	 * closing path dismisses it and sets it to null, so later null checks skip a second dismiss.
	 */
	private PopupWindow popwindow;
	private Spinner spinner;
	private View pop;
	private TextView tv;
	private EditText address;
	private EditText phone;
	/**
	 * Location ID from the spinner, set only by OISL; it stays null until a selection is reported,
	 * which the on-site submit case checks before sending.
	 */
	private String fpdw;
	/**
	 * Replaced by the parsed server list in message case 9; spinner positions index straight into
	 * it.
	 */
	private ArrayList<BaseNameIDBean> albn=new ArrayList<BaseNameIDBean>();
	/**
	 * Receive type sent as receivetype: 1 on-site pickup, 2 courier, 3 post, 0 no invoice; it is
	 * reset to 1 each time the form is built.
	 */
	private int radiovalue=1;
	/**
	 * Index into alwb of the row whose pay button was tapped last; send, run_BMsend and message
	 * case 9 all read it.
	 */
	private int flag;



	/**
	 * Keeps the caller's list reference as-is, so the adapter shows whatever that list holds when
	 * the view refreshes.
	 */
	public OnlinePayDetailAdapter(Activity activity,ArrayList<WaitPayBean> alwb,SharedPreferences share) {
		this.activity=activity;
		this.alwb=alwb;
		this.share=share;
	}
	
	@SuppressWarnings("null")
	@Override
	public int getCount() {
		// The row count is the size of alwb; a null list would throw here.
		return alwb.size();
	}
	@Override
	public Object getItem(int position) {
		// Rows are read from alwb by position inside getView, so no item object or ID is supplied.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view=null;
		if(convertView==null){
			view=activity.getLayoutInflater().inflate(R.layout.list_onlinepaydetail,null);
			holder=new ViewHolder();
			holder.img=(ImageView)view.findViewById(R.id.list_onlinepaydetail_iv);
			holder.style=(TextView)view.findViewById(R.id.list_onlinepaydetail_jfstyle);
			holder.name=(TextView)view.findViewById(R.id.list_onlinepaydetail_name);
			holder.price=(TextView)view.findViewById(R.id.list_onlinepaydetail_jfje);
			holder.btn=(TextView)view.findViewById(R.id.list_onlinepaydetail_btn);
			holder.jfdate=(TextView)view.findViewById(R.id.list_onlinepaydetail_jfdate);
			holder.isfp=(TextView)view.findViewById(R.id.list_onlinepaydetail_isfp);
			holder.lqfs=(TextView)view.findViewById(R.id.list_onlinepaydetail_lqfs);
			holder.yjdz=(TextView)view.findViewById(R.id.list_onlinepaydetail_yjdz);
			holder.tel=(TextView)view.findViewById(R.id.list_onlinepaydetail_tel);
			holder.lqdz=(TextView)view.findViewById(R.id.list_onlinepaydetail_lqdz);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(ViewHolder)view.getTag();
		}
		//根据position改变图片
		switch (position%4) {
		case 0:
			holder.img.setBackgroundResource(R.drawable.class1);
			break;
		case 1:
			holder.img.setBackgroundResource(R.drawable.class2);
			break;
		case 2:
			holder.img.setBackgroundResource(R.drawable.class3);
			break;
		case 3:
			holder.img.setBackgroundResource(R.drawable.class4);
			break;
		default:
			break;
		}
		//设置缴费方式(1:在线缴费 其他:线下缴费)
		if("1".equals(alwb.get(position).getJffs())){
			holder.style.setText("缴费方式：在线缴费");
		}else{
			holder.style.setText("缴费方式：线下缴费");
		}
		holder.name.setText("继续教育名称："+alwb.get(position).getPcname());
		holder.price.setText("金额："+alwb.get(position).getJfje());
		holder.jfdate.setText("缴费时间："+alwb.get(position).getJfdate());
		//设置是否需要发票(1需要发票 其他不需要发票)
		if("1".equals(alwb.get(position).getIsfp())){
			holder.isfp.setText("是否需要发票：需要发票");
		}else{
			holder.isfp.setText("是否需要发票：不需要发票");
		}
		//设置领取方式(1：现场领取 2：快递  3：平邮 4:无需发票)
		if("1".equals(alwb.get(position).getLqfs())){
			holder.lqfs.setText("领取方式：现场领取");
		}else if("2".equals(alwb.get(position).getLqfs())){
			holder.lqfs.setText("领取方式：快递");
		}else if("3".equals(alwb.get(position).getLqfs())){
			holder.lqfs.setText("领取方式：平邮");
		}else if("4".equals(alwb.get(position).getLqfs())){
			holder.lqfs.setText("领取方式：无需发票");
		}else{
			// An unknown code is shown raw after the label instead of being mapped.
			holder.lqfs.setText("领取方式："+alwb.get(position).getLqfs());
		}
		holder.yjdz.setText("邮寄地址："+alwb.get(position).getYjdz());
		holder.tel.setText("电话："+alwb.get(position).getTel());
		holder.lqdz.setText("领取地址："+alwb.get(position).getLqdz());
		//判断是否已缴费,1为已缴费
		if("1".equals(alwb.get(position).getJfbj())){
			holder.btn.setText("已缴费");
			holder.btn.setTextColor(Color.BLACK);
			// Paid rows clear the listener, so a view recycled from an unpaid row does not keep a
			// live pay button.
			holder.btn.setOnClickListener(null);
		}else{
			holder.btn.setText("网上缴费");
			holder.btn.setTextColor(Color.RED);
			// The position is stored as the tag; btn_listener reads it back with toString and
			// parseInt, so a single listener class serves every row.
			holder.btn.setTag(position);
			holder.btn.setOnClickListener(new btn_listener());
		}
		return view;
	}
	
	
	
	
	/**
	 * On selection, fpdw takes the chosen location's ID and tv shows its detail; the spinner's
	 * entries were built from albn in the same order, so position maps directly.
	 */
	private class OISL implements OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			fpdw=albn.get(position).getTheid();
			tv.setText("领取地址："+albn.get(position).getThedetail());
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	/**
	 * 提交发票
	 */
	private OnClickListener submit_listener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			String addr=address.getText().toString();
			String pho=phone.getText().toString();
			switch (radiovalue) {
			case 0:
				if(addr.length()!=0){
					Toast.makeText(activity, "无需发票,不需要邮寄地址！", Toast.LENGTH_SHORT).show();
				}else if(pho.length()!=0){
					Toast.makeText(activity, "无需发票,不需要联系电话！", Toast.LENGTH_SHORT).show();
				}else{
					send();
				}
				break;
			case 1:
				if(addr.length()!=0){
					Toast.makeText(activity, "现场领取,不需要邮寄地址！", Toast.LENGTH_SHORT).show();
				}else if(pho.length()!=0){
					Toast.makeText(activity, "现场领取,不需要联系电话！", Toast.LENGTH_SHORT).show();
				}else if(fpdw==null||"".equals(fpdw)){
					Toast.makeText(activity.getApplicationContext(), "现场领取,请选择领取地区!！", Toast.LENGTH_SHORT).show();
				}else{
					send();
				}
				break;
			case 2:
				if(addr.trim().length()!=0){
					if(pho.trim().length()!=0){
						if(RegularUtil.isMobileNO(pho)){
							send();
						}else{
							Toast.makeText(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(activity, "联系电话不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(activity, "地址不能为空！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if(addr.trim().length()!=0){
					if(pho.trim().length()!=0){
						if(RegularUtil.isMobileNO(pho)){
							send();
						}else{
							Toast.makeText(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(activity, "联系电话不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(activity, "地址不能为空！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 重置按钮
	 */
	private OnClickListener reset_listener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			//关闭弹窗
			if(popwindow!=null){
				popwindow.dismiss();
				popwindow=null;
			}
		}
	};
	
	/**
	 * 提交到服务器
	 */
	private void send(){
		// The form is dismissed before the request starts, so the user cannot submit twice from
		// the same popup.
		if(popwindow!=null){
			//关闭弹窗
			popwindow.dismiss();
			popwindow=null;
		}
		// Only an empty-string bmid stops the request; any other value starts run_BMsend for row
		// flag.
		if(!"".equals(alwb.get(flag).getBmid())){
			Thread thread_send=new Thread(run_BMsend);
			thread_send.start();
		}else{
			Toast.makeText(activity, "操作异常，请退出重试!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 线程-提交发票资料至服务器
	 */
	private Runnable run_BMsend=new Runnable() {
		public void run() {
			// Builds the form fields, each encrypted with MyRSA.MyEncode using the embedded key
			// string. The address and phone text is read from the form's EditTexts on this worker
			// thread.
			ArrayList<NameValuePair> alnvp=new ArrayList<NameValuePair>();
			alnvp.add(new BasicNameValuePair("userid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", ""))));
			alnvp.add(new BasicNameValuePair("pcyear",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", alwb.get(flag).getPyear())));
			alnvp.add(new BasicNameValuePair("pcbh", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", alwb.get(flag).getPcbh())));
			alnvp.add(new BasicNameValuePair("receivetype",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", radiovalue+"")));
			alnvp.add(new BasicNameValuePair("address",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", address.getText().toString())));
			alnvp.add(new BasicNameValuePair("phone",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", phone.getText().toString())));
			alnvp.add(new BasicNameValuePair("bmid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", alwb.get(flag).getBmid())));
			// A location ID is sent only for on-site pickup; every other type sends an encrypted
			// empty string for fpdw.
			if(1==radiovalue){
				alnvp.add(new BasicNameValuePair("fpdw",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", fpdw)));
			}else{
				alnvp.add(new BasicNameValuePair("fpdw",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", "")));
			}			
			// This blocking request runs on the worker thread; the reply goes back to mHandler_BM
			// as 6 plus the result code.
			InternetReturn ir=InternetRequest.MyInternetNew("http://www.edu-pay.example:8082/smjxjy/App/AppAction!BMsend.xhtml", alnvp);
			mHandler_BM.obtainMessage(6+ir.getWhat(),ir.getReturns()).sendToTarget(); //消息为6或7
		}
	};
	
	/**
	 * 缴费点击事件
	 */
	private class btn_listener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Records the row for the later steps, shows the waiting popup, then fetches the
			// locations off the UI thread.
			int position=Integer.parseInt(v.getTag().toString());
			flag=position;
			popwindow=WaitPopWindowUtil.MyWaitPopWindow(activity,R.layout.popinternetdoing);//点开弹窗
			popwindow.showAtLocation(v,Gravity.CENTER, 0, 0);
			Thread thread=new Thread(rundw);
			thread.start();
		}
	}
	
	/**
	 * 线程-请求服务器
	 * 获取所有的领取地址
	 */
	private Runnable rundw=new Runnable() {
		public void run() {
			ArrayList<NameValuePair> alnvp=new ArrayList<NameValuePair>();
			// The location request sends no parameters; its reply is passed on as 8 plus the
			// result code.
			InternetReturn ir=InternetRequest.MyInternetNew("http://www.edu-pay.example:8082/smjxjy/App/AppAction!BMFPDW.xhtml", alnvp); 
			mHandler_BM.obtainMessage(8+ir.getWhat(),ir.getReturns()).sendToTarget(); //消息为8或9
		}
	};
	
	/**
	 * 数据反馈回的处理
	 */
	private Handler mHandler_BM=new Handler(){
		// Handles messages on the looper of the thread that created the adapter, which is where
		// all popup and toast work here is done.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6: //提交发票--提示返回信息
				Toast.makeText(activity,msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 7:  //提交发票--处理返回结果
				// A reply is expected as "code,text": "1,page" opens EPayWebActivity with page as
				// EPay_HTML5, and "0,reason" shows the reason as a toast. A reply with no comma
				// throws when index 1 is read.
				String s=msg.obj.toString();
				Log.e("--------", "s="+s);
				if("1".equals(s.split(",")[0])){ //成功返回
					//startActivity去网页支付
					Intent intent=new Intent();
					intent.setClass(activity, EPayWebActivity.class);
					intent.putExtra("EPay_HTML5", s.split(",")[1]);
					activity.startActivity(intent);
				}else{ //失败返回
					Toast.makeText(activity, s.split(",")[1], Toast.LENGTH_SHORT).show();
				}
				break;
			case 8: //获取领取地址--提示返回信息
				// On a failed location request, the waiting popup is closed and the server's
				// message is shown instead of a form.
				if(popwindow!=null){
					//关闭弹窗
					popwindow.dismiss();
					popwindow=null;
				}
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 9: //获取领取地址--处理返回结果
				if(popwindow!=null){
					//关闭弹窗
					popwindow.dismiss();
					popwindow=null;
				}
				// Any parse or layout failure is only logged, which leaves no popup on screen.
				try {
					Gson gson=new Gson();
					Type listType=new TypeToken<ArrayList<BaseNameIDBean>>(){}.getType();
					// tempals copies the names in albn order, so spinner position i refers to albn
					// entry i.
					albn=gson.fromJson(msg.obj.toString(), listType);
					ArrayList<String> tempals=new ArrayList<String>();
					for(int i=0;i<albn.size();i++){
						tempals.add(albn.get(i).getThename());
					}
					radiovalue=1;
					//填写发票资料
					LayoutInflater inflater=LayoutInflater.from(activity);
					pop=inflater.inflate(R.layout.pop_bm_pay, null);
					TextView pop_pay_pcm=(TextView)pop.findViewById(R.id.pop_bm_pay_pcm);
					TextView pop_pay_username=(TextView)pop.findViewById(R.id.pop_bm_pay_username);
					TextView pop_pay_userid=(TextView)pop.findViewById(R.id.pop_bm_pay_userid);
					TextView pop_pay_je=(TextView)pop.findViewById(R.id.pop_bm_pay_je);
					TextView pop_pay_select=(TextView)pop.findViewById(R.id.pop_bm_pay_select_tv);
					RadioGroup group=(RadioGroup)pop.findViewById(R.id.pop_bm_pay_group);
					// The hint view travels as the group's tag, so the radio listener can reach it
					// without another field.
					group.setTag(pop_pay_select);
					spinner=(Spinner)pop.findViewById(R.id.pop_bm_pay_spinner);	
					tv=(TextView)pop.findViewById(R.id.pop_bm_pay_tv_addr);
					address=(EditText)pop.findViewById(R.id.pop_bm_pay_address);
					phone=(EditText)pop.findViewById(R.id.pop_bm_pay_phone);
					TextView pop_pay_submit=(TextView)pop.findViewById(R.id.pop_bm_pay_submit);
					TextView pop_pay_reset=(TextView)pop.findViewById(R.id.pop_bm_pay_reset);
					pop_pay_pcm.setText(alwb.get(flag).getPcname());
					pop_pay_username.setText(share.getString("name", ""));
					pop_pay_userid.setText(share.getString("cardid", ""));
					pop_pay_je.setText("￥" + alwb.get(flag).getJfje());
					pop_pay_je.setTextColor(Color.RED);
					// Maps each radio button to a radiovalue and shows the spinner and address
					// line only for on-site pickup; the other types show a hint text instead.
					group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							TextView select=(TextView)group.getTag();
							switch (checkedId) {
							case R.id.pop_bm_pay_groupbtn1:
								radiovalue=1;
								select.setVisibility(View.GONE);
								spinner.setVisibility(View.VISIBLE);
								tv.setVisibility(View.VISIBLE);
								break;
							case R.id.pop_bm_pay_groupbtn2:
								radiovalue=2;
								select.setVisibility(View.VISIBLE);
								select.setText("快递费需本人自理");
								spinner.setVisibility(View.GONE);
								tv.setVisibility(View.GONE);
								break;
							case R.id.pop_bm_pay_groupbtn3:
								radiovalue=3;
								select.setVisibility(View.VISIBLE);
								select.setText("免费邮寄");
								spinner.setVisibility(View.GONE);
								tv.setVisibility(View.GONE);
								break;
							case R.id.pop_bm_pay_groupbtn4:
								// No invoice maps to 0, the value submit_listener treats as
								// needing neither address nor phone.
								radiovalue=0;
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
					pop_pay_submit.setOnClickListener(submit_listener);
					pop_pay_reset.setOnClickListener(reset_listener);
					// Full-screen and focusable, so the form's EditTexts can take keyboard input.
					popwindow=new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
					popwindow.setHeight(LayoutParams.MATCH_PARENT);
					popwindow.setFocusable(true);
					popwindow.showAtLocation(pop,Gravity.CENTER, 0, 0);
					// The spinner is filled from tempals after the popup is shown, and OISL is
					// attached last.
					MyBaseSpinnerAdapter adapter=new MyBaseSpinnerAdapter(activity,tempals);
					spinner.setAdapter(adapter);
					spinner.setOnItemSelectedListener(new OISL());		
					
				} catch (Exception e) {
					Log.e("--------------------", e.toString());
				}
				
				break;
				
			}
		};
	};
	
	
	private class ViewHolder{ //一个ViewHolder不用每次进来都去找ID
		public ImageView img;
		public TextView style; //缴费方式
		public TextView name; //继续教育名称
		public TextView price; //金额
		public TextView btn; //缴费或已缴费按钮
		public TextView jfdate; //缴费时间
		public TextView isfp; //是否需要发票
		public TextView lqfs; //领取方式
		public TextView yjdz; //邮寄地址
		public TextView tel; //电话
		public TextView lqdz; //领取地址
	}
	public static final int PLUGIN_NOT_INSTALLED = -1; //-1标示没安装
	public static final int PLUGIN_NEED_UPGRADE = 2;
}
