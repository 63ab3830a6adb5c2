/*
 * Plays a course video chapter, reports watch progress to a server every second while the player
 * is playing or complete, and shows notes HTML next to the video. onCreate reads chapter
 * identifiers, a tag list and a unit list from the launching Intent, builds the video view from
 * the "data" bundle, and starts two threads: run_time, which polls the player and spawns run_send
 * on each tick, and run_notes, which fetches the notes once. Both network runnables post to
 * mHandler_send, which resends progress on message 0 and shows notes on 11. The position is saved
 * in SharedPreferences under userid#cid#chapid in onPause and restored by seeking on player event
 * 208. Portrait shows the title bar and notes panels; landscape hides them and shows the notes in
 * a popup.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.DisplayUtil;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.VideoLayoutParams;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.OnlinePlayUnitAdapter;
import com.brasato.account_smjxjy.bean.BaseNameIDBean;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayActivity extends Activity implements View.OnClickListener {
	/**
	 * Key of the Intent Bundle extra holding the player settings read here: path, playMode,
	 * hasSkin and pano.
	 */
	public static final String DATA = "data";
	// 上报参数加密用的 RSA 公钥
	private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB";
	private RelativeLayout layout1;
	private LinearLayout layout2;
	private TextView change1, change2;

	private RelativeLayout relativelayout;
	private LinearLayout all;
	private TextView tvback;
	private TextView tvv;
	private WebView webview;
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	private String zsc;
	private String userid;
	/**
	 * Filled from the Intent in onCreate; with userid, cid and chapid also form the
	 * SharedPreferences key of the saved position.
	 */
	private String cid;
	private String chapid;
	private String pcbh;
	private String pyear;

	private String ysc;

	private String unit_json;
	private ListView lv;
	private LinearLayout listlayout;
	private ArrayList<BaseNameIDBean> unitList;

	private OnlinePlayUnitAdapter mAdapter;

	/**
	 * Comma-separated values from the Intent; run_time parses each as an int and compares it with
	 * the current whole second of playback.
	 */
	private String playtagstr[];
	private IMediaDataVideoView videoView;

	private Bundle mBundle;
	private boolean mHasSkin;
	private boolean mPano;
	private int mPlayMode;
	private String mPlayUrl;
	/**
	 * Sends every player state event to three handlers in turn; only handlePlayerEvent acts on any
	 * event.
	 */
	VideoViewListener mVideoViewListener = new VideoViewListener() {
		@Override
		public void onStateResult(int event, Bundle bundle) {

			handleVideoInfoEvent(event, bundle);
			handlePlayerEvent(event, bundle);
			handleLiveEvent(event, bundle);

		}
	};



	/**
	 * Keeps the run_time loop alive; onDestroy clears it so the loop ends after its current
	 * one-second sleep.
	 */
	private boolean flag = true;
	/**
	 * Last position read from the player, in milliseconds.
	 */
	private long time = 0;
	/**
	 * One-based index of the tag matching the current second, or 0 when none matches.
	 */
	private int sendflag = 0;
	/**
	 * Parsed ysc; stays 0 when ysc is missing or not a number.
	 */
	private int yscint = 0;
	/**
	 * Counts ticks in which the player was playing or complete; added to yscint for the reported
	 * videotime.
	 */
	private int timeadd = 0;
	private Gson gson = new Gson();
	private WebView web1;
	private View pop = null;
	private PopupWindow popwindow = null;
	/**
	 * Notes HTML; empty until run_notes returns, and copied into the landscape popup only at
	 * rotation time.
	 */
	private String jy = "";
	private int popJyShown = 0;
	/**
	 * 0 shows layout1, 1 shows layout2; onResume reapplies the choice.
	 */
	private int jyShown = 0;
    private long lasttime=0;
	/**
	 * Written by run_time each tick and saved in onPause.
	 */
	private long playPosition=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Format and keep-screen-on flag are set before super.onCreate and setContentView so the
		// window is built with them.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		relativelayout = (RelativeLayout) findViewById(R.id.play_title);
		tvback = (TextView) findViewById(R.id.play_back);
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.play_WebView_webview);

		lv = (ListView) findViewById(R.id.play_unit_list);
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit = share.edit();
		playtagstr = getIntent().getStringExtra("playtagstr").split(",");
		userid = share.getString("userguid", "");
		cid = getIntent().getStringExtra("cid");
		chapid = getIntent().getStringExtra("chapid");
		pcbh = getIntent().getStringExtra("pcbh");
		pyear = getIntent().getStringExtra("pyear");
		ysc = getIntent().getStringExtra("ysc");
		unit_json = getIntent().getStringExtra("unit");
		zsc = getIntent().getStringExtra("zsc");

		all = (LinearLayout) findViewById(R.id.play_alllayout);
		layout1 = (RelativeLayout) findViewById(R.id.play_layout1);
		layout2 = (LinearLayout) findViewById(R.id.play_layout2);

		listlayout = (LinearLayout) findViewById(R.id.play_list_layout);
		change1 = (TextView) findViewById(R.id.play_change1);
		change2 = (TextView) findViewById(R.id.play_change2);
		change1.setOnClickListener(this);
		change2.setOnClickListener(this);

		if (jyShown == 0){
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);

		}else {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}
		listlayout= (LinearLayout) findViewById(R.id.play_list_layout);
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// BaseNameIDBean objects instead of generic maps.
		Type listType = new TypeToken<ArrayList<BaseNameIDBean>>() {
		}.getType();
		unitList = gson.fromJson(unit_json, listType);
		mAdapter = new OnlinePlayUnitAdapter(PlayActivity.this, unitList);
		lv.setAdapter(mAdapter);

		try {
			yscint = Integer.valueOf(ysc);
		} catch (Exception e) {
		}
		// Must run before initView, which chooses the view class from mPlayMode and the source
		// from mPlayUrl or mBundle.
		initData();
		mHasSkin = getIntent().getBundleExtra(DATA).getBoolean("hasSkin");
		mPano = getIntent().getBundleExtra(DATA).getBoolean("pano");
		initView();

		// Both threads start only after videoView exists, since run_time reads it on its first
		// tick.
		Thread threadsend = new Thread(run_time);
		threadsend.start();

		Thread threadnotes = new Thread(run_notes);
		threadnotes.start();

		lv.setOnItemClickListener(listener);
	}

	/**
	 * When the bundle is missing it shows a toast and returns, leaving mPlayUrl null and mPlayMode
	 * 0; a missing playMode key gives -1; both reach the default case in initView.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mBundle = intent.getBundleExtra(DATA);
			if (mBundle == null) {
				Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
				return;
			}
			mPlayUrl = mBundle.getString("path");
			mPlayMode = mBundle.getInt("playMode", -1);
		}

	}

	private void initView() {
		// Mode 10000 builds the skinned VOD view; every other value builds the base view, which
		// run_time cannot poll.
		switch (mPlayMode) {
			case 10000:
			videoView = new UIVodVideoView(this);
			break;

			default:
			videoView = new BaseMediaDataVideoView(this);
			break;
		}
		videoView.setVideoViewListener(mVideoViewListener);
		RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
		// Container size is computed for a 16:9 aspect ratio.
		videoContainer.addView((View) videoView, VideoLayoutParams.computeContainerSize(this, 16, 9));

		// A non-empty path is used directly as the source; otherwise the whole bundle is handed to
		// the view.
		if (!TextUtils.isEmpty(mPlayUrl)) {
			videoView.setDataSource(mPlayUrl);

		} else {
			videoView.setDataSource(mBundle);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			videoView.onResume();
		}
		videoView.retry();
		if (jyShown == 0){
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);

		}else {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}

	}




	@Override
	protected void onPause() {
		super.onPause();
		if (videoView instanceof UIVodVideoView) {
			UIVodVideoView v=(UIVodVideoView)videoView;

			Log.e("???????????????????????????????","v.get = "+v.getjcp()+"！！！！！！！！！！！！！！！！！！！！！！！！！！！！");
		}
		// With userid "u1", cid "c2", chapid "3" the key is "u1#c2#3"; commit writes synchronously
		// before the pause finishes.
		edit.putLong(userid+"#"+cid+"#"+chapid, playPosition);
		edit.commit();
		if (videoView != null) {
			videoView.onPause();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops run_time; run_send and run_notes threads already started still finish, but post
		// nothing once the activity is finishing.
		flag = false;
		if (popwindow != null) {
			popwindow.dismiss();
			popwindow = null;
		}

		videoView.stopAndRelease();

		if (videoView != null) {
			videoView.onDestroy();
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// show title
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					DisplayUtil.diptopx(PlayActivity.this, 45));
			// Portrait restores a 45dp title bar, removes the notes popup and shows the lower
			// panels again.
			relativelayout.setLayoutParams(params);
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			all.setVisibility(View.VISIBLE);
		} else {
			// hide title
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			// A zero-height title bar hides it in landscape.
			relativelayout.setLayoutParams(params);
			// Dismisses any earlier popup before its reference is replaced by the new one.
			if (popwindow != null) {
				popwindow.dismiss();
			}

			pop = LayoutInflater.from(PlayActivity.this).inflate(
					R.layout.pop_video, null);
			TextView tv = (TextView) pop.findViewById(R.id.video_jy);
			tv.setVisibility(View.VISIBLE);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(LayoutParams.WRAP_CONTENT);
			popwindow.setHeight(LayoutParams.WRAP_CONTENT);
			popwindow.showAtLocation(pop, Gravity.RIGHT, 0, 0);
			tv.setOnClickListener(this);
			all.setVisibility(View.GONE);
			web1 = (WebView) pop.findViewById(R.id.video_pop_web);
			int screenHeight = PlayActivity.this.getWindowManager().getDefaultDisplay()
					.getHeight();
			// The notes web view is two thirds of the screen height, e.g. 720 px on a 1080 px high
			// screen, placed right of the video_jy toggle.
			RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, screenHeight * 2 / 3);
			webParams.addRule(RelativeLayout.RIGHT_OF, R.id.video_jy);
			web1.setLayoutParams(webParams);
			web1.loadDataWithBaseURL("about:blank", jy, "text/html", "UTF-8",
					null);
			web1.getSettings().setDefaultFontSize(10);
			// Alpha 0x55 makes the white background mostly transparent over the video.
			web1.setBackgroundColor(0x55ffffff);
		}
		if (videoView != null) {
			videoView.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.play_change1:
				// play_change1 and play_change2 swap the two panels and record the choice in
				// jyShown.
				jyShown = 1;
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
				break;
			case R.id.play_change2:
				jyShown = 0;
				layout2.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				break;

			case R.id.video_jy:
				tvv = (TextView) arg0;
				// Each tap on video_jy toggles the popup web view between visible and gone.
				if (popJyShown == 0) {
					popJyShown = 1;
					web1.setVisibility(View.VISIBLE);
				} else {
					popJyShown = 0;
					web1.setVisibility(View.GONE);
				}
				break;

			default:
				break;
		}
	}


	private void handlePlayerEvent(int state, Bundle bundle) {
		switch (state) {
			// Reads the saved millisecond position, 0 when none was stored, so a first viewing
			// starts at the beginning; then starts playback.
			case 208:// 跳到上次记录的播放位置
				lasttime= share.getLong(userid+"#"+cid+"#"+chapid, 0);

				Log.e("???????????????????????????????","lasttime = "+lasttime+"！！！！！！！！！！！！！！！！！！！！！！！！！！！！");
				videoView.seekTo(lasttime);
				if (videoView != null) {
					videoView.onStart();
				}
				break;

			default:
				break;
		}
	}

	private void handleLiveEvent(int state, Bundle bundle) {
	}

	private void handleVideoInfoEvent(int state, Bundle bundle) {
	}




	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			// Unit detail is seconds, converted to milliseconds: "90" seeks to 90000.
			videoView.seekTo(Integer.parseInt(unitList.get(position).getThedetail())* 1000);
		}
	};

	// 制定时间更新培训时间线程
	private Runnable run_time = new Runnable() {

		@Override
		public void run() {
			while (flag) {
                 



				try {
					Thread.sleep(1000);
					// When videoView is not a UIVodVideoView the cast throws; the catch logs it
					// and that tick reports nothing.
					UIVodVideoView v=(UIVodVideoView)videoView;
// A complete player reports getjd, a playing one getjcp; in any other state the tick neither
// counts nor reports.
if (v.isComplete()){
	time=v.getjd();
	playPosition=time;
	timeadd++;
	sendflag = 0;
	// With playtagstr "30,60,90" and time 60500 ms, 60500/1000 is 60, matching index 1, so
	// sendflag becomes 2.
	for (int i = 0; i < playtagstr.length; i++) {
		if (Integer.parseInt(playtagstr[i]) == (Integer
				.parseInt(time / 1000 + ""))) {
			sendflag = i + 1;
			break;
		}

	}


	// Each counted tick starts a separate thread for the upload.
	Thread internet = new Thread(run_send);
	internet.start();

}else if(v.isPlaying()){
	timeadd++;
	time=v.getjcp();
	playPosition=time;
	sendflag = 0;
	for (int i = 0; i < playtagstr.length; i++) {
		if (Integer.parseInt(playtagstr[i]) == (Integer
				.parseInt(time / 1000 + ""))) {
			sendflag = i + 1;
			break;
		}

	}
	Thread internet = new Thread(run_send);
	internet.start();
}




				} catch (Exception e) {
					// Parse failures in the tag list also land here, so the loop keeps running.
					Log.e("???", e.toString());
					continue;
				}
			}

		}
	};

	// 上报播放进度
	private Runnable run_send = new Runnable() {

		@Override
		public void run() {

			ArrayList<NameValuePair> vps = new ArrayList<NameValuePair>();

			// Each value is encrypted with the RSA public key before it is sent.
			vps.add(new BasicNameValuePair("userid", MyRSA.MyEncode(RSA_PUBLIC_KEY, userid)));
			vps.add(new BasicNameValuePair("cid", MyRSA.MyEncode(RSA_PUBLIC_KEY, cid)));
			vps.add(new BasicNameValuePair("chapid", MyRSA.MyEncode(RSA_PUBLIC_KEY, chapid)));
			vps.add(new BasicNameValuePair("pcbh", MyRSA.MyEncode(RSA_PUBLIC_KEY, pcbh)));
			vps.add(new BasicNameValuePair("pyear", MyRSA.MyEncode(RSA_PUBLIC_KEY, pyear)));
			Log.e("????", "yscint+add = " + (yscint + timeadd) + "   zsc = " + zsc);
			// videotime is capped at zsc: yscint 100, timeadd 5 and zsc "103" give 105 > 103, so
			// 103 is sent; with zsc "200" it sends 105.
			if (yscint + timeadd > Integer.parseInt(zsc)) {
				vps.add(new BasicNameValuePair("videotime", MyRSA.MyEncode(RSA_PUBLIC_KEY, zsc + "")));
				Log.e("llllll1", zsc + "");
			} else {
				vps.add(new BasicNameValuePair("videotime", MyRSA.MyEncode(RSA_PUBLIC_KEY,
						(yscint + timeadd) + "")));
				Log.e("llllll2", (yscint + timeadd) + "");
			}
			vps.add(new BasicNameValuePair("playtagstr", MyRSA.MyEncode(
					RSA_PUBLIC_KEY, sendflag + "")));
			Log.e("???", sendflag + "");

			InternetReturn ir = InternetRequest
					.MyInternetNew(
							"http://www.edu-platform.example:8082/smjxjy/App/AppAction!sendPlayTagStr.xhtml",
							vps);
			// Results are dropped once the activity is finishing.
			if (!PlayActivity.this.isFinishing())
				mHandler_send.obtainMessage(ir.getWhat(), ir.getReturns())
						.sendToTarget();
		}
	};

	//获取笔记
	private Runnable run_notes = new Runnable() {
		@Override
		public void run() {
			// The notes request carries no userid, only the chapter values.
			ArrayList<NameValuePair> vps = new ArrayList<NameValuePair>();
			vps.add(new BasicNameValuePair("cid", MyRSA.MyEncode(RSA_PUBLIC_KEY, cid)));
			vps.add(new BasicNameValuePair("chapid", MyRSA.MyEncode(RSA_PUBLIC_KEY, chapid)));
			vps.add(new BasicNameValuePair("pcbh", MyRSA.MyEncode(RSA_PUBLIC_KEY, pcbh)));
			vps.add(new BasicNameValuePair("pyear", MyRSA.MyEncode(RSA_PUBLIC_KEY, pyear)));
			InternetReturn ir = InternetRequest
					.MyInternetNoPNew(
							"http://www.edu-platform.example:8082/smjxjy/App/AppAction!VideoNotes.xhtml",
							vps);
			// Adding 10 keeps notes results apart from progress results in the shared handler, so
			// a notes result of 1 arrives as 11.
			if (!PlayActivity.this.isFinishing())
				mHandler_send.obtainMessage(ir.getWhat() + 10, ir.getReturns())
						.sendToTarget();
		}

	};

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mHandler_send = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// A progress result of 0 starts run_send again at once, repeating for as long
					// as 0 comes back.
					Thread internet = new Thread(run_send);
					internet.start();
					break;

				case 11:
					// Kept for the landscape popup; the portrait web view is loaded only when the
					// notes are non-empty.
					jy = msg.obj.toString();
					if (jy.length() > 0)
						webview.loadDataWithBaseURL("http://www.edu-platform.example:8082/smjxjy", jy, "text/html",
								"UTF-8", null);
					break;

				default:
					break;
			}
		}
	};
}
