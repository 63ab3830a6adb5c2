/*
 * Home screen that lays out a ring of menu entries around a central image, sized from the screen
 * metrics, and sends taps to feature screens, routing most of them to the login screen while no
 * user id is saved. On creation it also refreshes a local store. After the DAO's delete call, a
 * background thread waits 500 ms and posts message 10 to mHandler_getPc, which shows a wait popup
 * and starts run_getPc on another thread. run_getPc posts the request's what code and text back to
 * the same handler. The handler then dismisses the popup and either toasts the failure text (0) or
 * parses a JSON list of PcBean and hands it to the DAO (1).
 */
package com.brasato.account_smjxjy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.DisplayUtil;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.PcBean;
import com.brasato.account_smjxjy.db.BaseDao;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class MainActivity extends Activity implements OnClickListener{

	private TextView tv_about;
	private LinearLayout tv_personal;
	private LinearLayout tv_BMZX;
	private LinearLayout tv_XXZX;
	private LinearLayout tv_XXDA;
	private LinearLayout tv_JYDA;
	private LinearLayout tv_GLZX;
	private LinearLayout tv_XFYZ;
	private RelativeLayout top;
	private ImageView img;
	private DisplayMetrics dm;
	private BaseDao baseDao;
	/**
	 * Preferences file "Shared"; onClick treats an empty or missing "userguid" as not logged in.
	 */
	private SharedPreferences share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_main);
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		// init must run before setPage, which reads the views that init looks up.
		init();
		setPage();
		// baseDao is assigned before the fetch thread starts, so the success branch of the handler
		// always finds it set.
		baseDao = new BaseDao(this);
		baseDao.delete();
		Thread thread = new Thread(rundelay);
		thread.start();
	}
	
	/**
	 * Set in case 10 and cleared in cases 0 and 1; the null checks keep a reply from dismissing a
	 * popup that is already gone.
	 */
	private PopupWindow internetpop = null;//网络请求popupWindow
	
	Runnable rundelay = new Runnable(){
		@Override
		public void run() {
			try {
				// The wait runs off the main thread, so the popup in case 10 is shown after
				// onCreate has returned rather than inside it.
				Thread.sleep(500);
				mHandler_getPc.obtainMessage(10, "").sendToTarget();
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	};
	private Runnable run_getPc= new Runnable() {
		@Override
		public void run() {							
			// No parameters are sent. The request runs on this worker thread, and only its result
			// crosses to the main thread through the handler.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.account.example:8082/smjxjy/App/AppAction!getPc.xhtml", params);
			// The handler treats what 0 as failure and 1 as success; any other value matches no
			// case and leaves the popup showing.
			mHandler_getPc.obtainMessage(ir.getWhat(),ir.getReturns()).sendToTarget();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler_getPc = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every case runs on the main thread because the handler is created there; case 10
			// comes from rundelay, cases 0 and 1 from run_getPc.
			switch (msg.what) {
			case 10:
				// Once the activity is finishing, no popup is shown and no request is sent, so no
				// reply reaches the DAO.
				if (isFinishing()) break;
				internetpop = WaitPopWindowUtil.MyWaitPopWindow(MainActivity.this, R.layout.popinternetdoing);
				// The about view serves only as an anchor for the window; Gravity.CENTER with zero
				// offsets centres the popup on screen.
				internetpop.showAtLocation(tv_about, Gravity.CENTER, 0, 0);
				//弹出正在网络请求的界面
				Thread thread=new Thread(run_getPc);
				thread.start();
				//发送网络请求
				break;
			case 0:
				//失败
				if(internetpop != null){
		    		internetpop.dismiss();
		    		internetpop = null;
		    	}
				//网络请求失败
				Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				//成功
				if(internetpop != null){
					internetpop.dismiss();
					internetpop = null;
				}

				//网络请求成功
				String returns = msg.obj.toString();
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<PcBean>>(){}.getType();
				ArrayList<PcBean> alyb = new ArrayList<PcBean>();
				alyb = gson.fromJson(returns, listType);
				// The parsed list goes straight to the DAO, after the delete call made in onCreate
				// before this request began.
				baseDao.add(alyb);
				break;
			}
		}
	};
	
	private void init(){
		tv_about=(TextView)this.findViewById(R.id.main1_title_about);
		tv_personal=(LinearLayout)this.findViewById(R.id.main_personal);
		tv_BMZX=(LinearLayout)this.findViewById(R.id.main_BMZX);
		tv_XXZX=(LinearLayout)this.findViewById(R.id.main_XXZX);
		tv_XXDA=(LinearLayout)this.findViewById(R.id.main_XXDA);
		tv_JYDA=(LinearLayout)this.findViewById(R.id.main_JYDA);
		tv_GLZX=(LinearLayout)this.findViewById(R.id.main_GLZX);
		tv_XFYZ=(LinearLayout)this.findViewById(R.id.main_XFYZ);
		top=(RelativeLayout)this.findViewById(R.id.main_title_all);
		img=(ImageView)this.findViewById(R.id.main_img);
		tv_about.setOnClickListener(this);
		tv_personal.setOnClickListener(this);
		tv_BMZX.setOnClickListener(this);
		tv_XXZX.setOnClickListener(this);
		tv_XXDA.setOnClickListener(this);
		tv_JYDA.setOnClickListener(this);
		tv_GLZX.setOnClickListener(this);
		tv_XFYZ.setOnClickListener(this);
	}
	private void setPage(){
		// setPage places seven entries around the image in pixels. Available height is screen
		// height minus the status bar and a 45 dp title; for example, 1080 x 1920 at density 3
		// with a 72 px status bar gives 1920 - 72 - 135 = 1713.
		dm = getResources().getDisplayMetrics();
		int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);  
		int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);  
		top.measure(w, h);
		int height=dm.heightPixels-getStatusHeight(this)-DisplayUtil.diptopx(this, 45);
		int width=dm.widthPixels;
		// The image is a square 4/5 of the width, centred vertically and shifted left by 1/5
		// width; for width 1080 it spans x = -216 to 648, with its centre at x = 216.
		RelativeLayout.LayoutParams rlimg=new RelativeLayout.LayoutParams(width*4/5, width*4/5);
		rlimg.addRule(RelativeLayout.CENTER_VERTICAL);
		rlimg.setMargins(-width/5, 0, 0, 0);
		img.setLayoutParams(rlimg);
		RelativeLayout.LayoutParams rl1=(RelativeLayout.LayoutParams)tv_personal.getLayoutParams();
		// (height - 4/5 width) / 2 is the image's top edge: (1713 - 864) / 2 = 424, so this entry
		// sits at left 216, top 424 - 150 = 274.
		rl1.setMargins(width*1/5, (height-width*4/5)/2-DisplayUtil.diptopx(this, 50), 0, 0);
		tv_personal.setLayoutParams(rl1);
		RelativeLayout.LayoutParams rl2=(RelativeLayout.LayoutParams)tv_BMZX.getLayoutParams();
		rl2.setMargins((width*2/5), (height-width*4/5)/2+(int)(0.2680*width/5)-DisplayUtil.diptopx(this, 40), 0, 0);
		tv_BMZX.setLayoutParams(rl2);
		RelativeLayout.LayoutParams rl3=(RelativeLayout.LayoutParams)tv_XXZX.getLayoutParams();
		rl3.setMargins((int)(2.7320*width/5), (height-width*4/5)/2+width*1/5-DisplayUtil.diptopx(this, 40), 0, 0);
		tv_XXZX.setLayoutParams(rl3);
		RelativeLayout.LayoutParams rl4=(RelativeLayout.LayoutParams)tv_XXDA.getLayoutParams();
		rl4.addRule(RelativeLayout.CENTER_VERTICAL);
		// Centred vertically like the image, at x = 3/5 width plus 20 px (668 for width 1080).
		rl4.setMargins((width*3/5+20), 0, 0, 0);
		tv_XXDA.setLayoutParams(rl4);
		RelativeLayout.LayoutParams rl5=(RelativeLayout.LayoutParams)tv_JYDA.getLayoutParams();
		rl5.setMargins((int)(2.7320*width/5), (height-width*4/5)/2+(width*3/5), 0, 0);
		tv_JYDA.setLayoutParams(rl5);
		RelativeLayout.LayoutParams rl6=(RelativeLayout.LayoutParams)tv_GLZX.getLayoutParams();
		// height minus the image's top offset is its bottom edge (1713 - 424 = 1289), which places
		// this entry and the next near the bottom of the ring.
		rl6.setMargins((width*2/5), (height-(height-width*4/5)/2-(int)(0.2680*width/5)), 0, 0);
		tv_GLZX.setLayoutParams(rl6);
		RelativeLayout.LayoutParams rl7=(RelativeLayout.LayoutParams)tv_XFYZ.getLayoutParams();
		rl7.setMargins((width*1/5), (height-(height-width*4/5)/2)+DisplayUtil.diptopx(this, 10), 0, 0);
		tv_XFYZ.setLayoutParams(rl7);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main1_title_about:
			startActivity(new Intent(MainActivity.this,AboutActivity.class));
			break;
		case R.id.main_personal:
			// Every entry except the management and about ones opens the login screen while
			// userguid is empty or missing.
			if("".equals(share.getString("userguid", "")))
				startActivity(new Intent(MainActivity.this,LoginActivity.class));
			else
				startActivity(new Intent(MainActivity.this,PersonalActivity.class));
			break;
		case R.id.main_BMZX:
			if("".equals(share.getString("userguid", "")))
				startActivity(new Intent(MainActivity.this,LoginActivity.class));
			else
				startActivity(new Intent(MainActivity.this,EnrollCenterActivity.class));
			break;
		case R.id.main_XXZX:
			if("".equals(share.getString("userguid", "")))
				startActivity(new Intent(MainActivity.this,LoginActivity.class));
			else
				startActivity(new Intent(MainActivity.this,LearnCenterActivity.class));
			break;
		case R.id.main_XXDA:
			if("".equals(share.getString("userguid", "")))
				startActivity(new Intent(MainActivity.this,LoginActivity.class));
			else
				startActivity(new Intent(MainActivity.this,LearningFilesActivity.class));
			break;
		case R.id.main_JYDA:
			if("".equals(share.getString("userguid", "")))
				startActivity(new Intent(MainActivity.this,LoginActivity.class));
			else
				startActivity(new Intent(MainActivity.this,EducationArchivesActivity.class));
			break;
		case R.id.main_GLZX:
			// The management entry opens without any login check.
			startActivity(new Intent(MainActivity.this,ManageActivity.class));
			break;
		case R.id.main_XFYZ:
			if("".equals(share.getString("userguid", "")))
				startActivity(new Intent(MainActivity.this,LoginActivity.class));
			else
				startActivity(new Intent(MainActivity.this,CreditProvingActivity.class));
			break;
		}
	}

	/**
	 * 获取状态栏高度
	 * @param activity
	 * @return
	 */
	public int getStatusHeight(Activity activity){
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top equals the status bar height once the window is laid out; it is
		// 0 before that or when no status bar shows.
		int statusHeight = frame.top;
		if (0 == statusHeight){
		    Class<?> dimenClass;
			try {
				// The fallback reads the status_bar_height resource id from the platform's
				// internal dimension class by reflection; any failure is only logged, and 0 is
				// returned.
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimenInstance = dimenClass.newInstance();
			    int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height")
					    						.get(dimenInstance).toString());
			    statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		 return statusHeight;
	}
	
}
