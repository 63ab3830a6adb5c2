/*
 * Shows one learning record's details for the year and batch passed in the launching Intent.
 * onCreate starts a thread that waits 500 ms and posts message 10; the handler then shows a wait
 * popup and starts runinternet, which sends the encoded user guid, pyear and pcbh and posts the
 * result back. Message 1 parses the JSON reply into the list adapter and the score and pass texts,
 * and message 0 shows the returned text as a toast. The popup field is shared by the handler and
 * onDestroy, and every path that dismisses it also sets it to null.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.LearningFilesMXAdapter;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.LearningFilesMXBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LearningFilesMXActivity extends Activity {

	/**
	 * Wait popup anchored to lv; it is non-null only between message 10 and the first handler case
	 * or onDestroy that dismisses it.
	 */
	private PopupWindow internetpop = null;
	private ListView lv;
	private TextView tvcj;
	private TextView tvallcj;
	private TextView tvexamresult;
	private TextView tvstilleducationresult;

	/**
	 * These come from the Intent extras and are null if the caller did not put them.
	 */
	private String pyear;
	private String pcbh;

	/**
	 * The "Shared" preferences file that LoginActivity fills; only the "userguid" entry is read
	 * here.
	 */
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learningfilesmx);
		pyear = this.getIntent().getStringExtra("pyear");
		pcbh = this.getIntent().getStringExtra("pcbh");
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);

		this.findViewById(R.id.learningfilesmx_TextView_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LearningFilesMXActivity.this.finish();
			}
		});

		lv = (ListView) findViewById(R.id.learningfilesmx_listview);
		tvcj = (TextView) findViewById(R.id.learningfilesmx_TextView_examcj);
		tvallcj = (TextView) findViewById(R.id.learningfilesmx_TextView_examallcj);
		tvexamresult = (TextView) findViewById(R.id.learningfilesmx_TextView_examresult);
		tvstilleducationresult = (TextView) findViewById(R.id.learningfilemx_TextView_tvstillEducationResult);

		// The request is not started directly from onCreate: the popup anchors to lv, so it is
		// shown from a later handler message.
		Thread thread = new Thread(rundelay);
		thread.start();
	}

	/**
	 * Sleeps 500 ms off the main thread, then asks the handler to open the popup and start the
	 * request; if interrupted, no message is sent and nothing loads.
	 */
	Runnable rundelay = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(500);
				mHandler.obtainMessage(10, "").sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on a background thread. Each parameter goes through MyRSA.MyEncode with the same
	 * constant first argument, and the guid falls back to "" when no login has been saved. The
	 * reply's what code and payload become the message fields, so the handler's switch decides how
	 * it is shown.
	 */
	Runnable runinternet = new Runnable() {// 网络请求
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userguid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",
					share.getString("userguid", ""))));
			params.add(new BasicNameValuePair("pyear", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", pyear)));
			params.add(new BasicNameValuePair("pcbh", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", pcbh)));
			InternetReturn ir = InternetRequest.MyInternetNew("http://www.training-portal.example:8082/smjxjy/App/AppAction!LearningFilesMX.xhtml", params);
			mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
	};

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, here the main
	 * thread, so the UI work below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Request failure: the payload text is shown as it arrives.
			case 0:
				if (null != internetpop) {
					internetpop.dismiss();
					internetpop = null;
				}
				Toast.makeText(LearningFilesMXActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (null != internetpop) {
					internetpop.dismiss();
					internetpop = null;
				}
				// Any parse or display error is swallowed, so the views keep whatever they showed
				// before.
				try {
					Gson gson = new Gson();
					Type listType = new TypeToken<LearningFilesMXBean>() {
					}.getType();
					LearningFilesMXBean lfmxb = gson.fromJson(msg.obj.toString(), listType);
					LearningFilesMXAdapter adapter = new LearningFilesMXAdapter(
							LearningFilesMXActivity.this, lfmxb.getAlvsb());
					lv.setAdapter(adapter);

					tvcj.setText("考试成绩：" + lfmxb.getCj() + "分");
					// The total is displayed as the server sends it and is not computed here, e.g.
					// spcj 30, cj 45, allcj 75 gives "总成绩：75分=(30分+45分)".
					tvallcj.setText("总成绩：" + lfmxb.getAllcj() + "分=(" + lfmxb.getSpcj() + "分+" + lfmxb.getCj() + "分)");
					try {
						// For example, an allcj of "75" sets the pass text. Below 60, or a value
						// that is not a number, leaves the layout's default text.
						if (Float.valueOf(lfmxb.getAllcj())>=60) {
							tvexamresult.setText("恭喜您，考试成绩合格！");
						}
					} catch (Exception e) {
					}

					// Only canhgz equal to 1 counts as passed; any other value shows the
					// not-yet-issued text.
					if (1 == lfmxb.getCanhgz()) {
						tvstilleducationresult.setText("继续教育结果：通过\n请在网页版打印证书");
					} else {
						tvstilleducationresult.setText("尚未生成合格证");
					}
				} catch (Exception e) {

				}

				break;
			case 10:// 网络请求封装方法
				// Skips the popup and the request if the activity is already closing, for example
				// after back was pressed during the 500 ms wait.
				if (isFinishing()) break;
				internetpop = WaitPopWindowUtil.MyWaitPopWindow(LearningFilesMXActivity.this,
						R.layout.popinternetdoing);
				internetpop.showAtLocation(lv, Gravity.CENTER, 0, 0);
				Thread threadinternet = new Thread(runinternet);
				threadinternet.start();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// A popup still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (null != internetpop) {
			internetpop.dismiss();
			internetpop = null;
		}
		super.onDestroy();
	}
}
