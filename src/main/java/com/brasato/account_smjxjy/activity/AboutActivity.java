/*
 * Shows the installed version on an About screen. Tapping the first row starts a check on a
 * background thread, which sends the encoded version name and code to an update endpoint and
 * parses the JSON reply into UpdateForAndroid. If an update is needed, the network type decides
 * which prompt to show. Every result is posted to mHandler by message code, and mHandler shows a
 * toast or a confirm dialog on the main thread. Confirming starts MyDownloadService with the
 * stored update URL.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.MyDownloadService;
import com.brasato.account.utils.MyInternetUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.UpdateForAndroid;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AboutActivity extends Activity implements View.OnClickListener {

	private TextView version;
	private RelativeLayout layout1, layout2;
	private UpdateForAndroid ufa;
	private String updateurl;
	private int versioncode;
	private String versionname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		version = (TextView) findViewById(R.id.about_version);
		layout1 = (RelativeLayout) findViewById(R.id.about_layout1);
		layout2 = (RelativeLayout) findViewById(R.id.about_layout2);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// This local shadows the versionname field, so the field stays unset until run_getVer
			// fills it for the update dialog.
			String versionname = info.versionName;
			version.setText("当前版本号：" + versionname);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_layout1:
			// The check does network I/O, which Android does not allow on the main thread. Each
			// tap starts a new thread.
			Thread t = new Thread(run_getVer);
			t.start();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取版本号并检查更新
	 */
	private Runnable run_getVer = new Runnable() {

		@Override
		public void run() {
			try {
				PackageManager manager = getPackageManager();
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				versionname = info.versionName;
				versioncode = info.versionCode;

				Log.e("????/", versionname + "    " + versioncode);

				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// Both values go through MyRSA.MyEncode with the same key string; the version code
				// is turned into a string by concatenation.
				parameters.add(new BasicNameValuePair("VersionName", MyRSA
						.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", versionname)));
				parameters.add(new BasicNameValuePair("VersionCode", MyRSA
						.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", versioncode + "")));
				InternetReturn ir = InternetRequest
						.MyInternetNew(
								"http://www.training-portal.example:8082/smjxjy/App/AppAction!CheckUpdate.xhtml",
								parameters);
				Log.e("?????????/", ir.getReturns());
				// A what of 1 means getReturns holds the JSON reply. Any other value means it
				// holds a message, which code 9 shows as a toast.
				if (ir.getWhat() == 1) {
					Log.e("?????????/", ir.getReturns());
					Gson gson = new Gson();
					Type listType = new TypeToken<UpdateForAndroid>() {
					}.getType();
					ufa = new UpdateForAndroid();
					ufa = gson.fromJson(ir.getReturns(), listType);

					// The URL is kept in a field because StillDown reads it later, when the user
					// confirms.
					if (ufa.getNeedupdate() == 1) {
						// need update
						updateurl = ufa.getUpdateurl();
						Thread thread = new Thread(runupdate);
						thread.start();
					} else {
						// not update
						mHandler.obtainMessage(8).sendToTarget();
					}
				} else {
					mHandler.obtainMessage(9, ir.getReturns()).sendToTarget();
				}

				System.out.println("success!");

			} catch (Exception e) {
				System.out.println("failure!");
				e.printStackTrace();
			}
		}

	};

	/**
	 * 更新版本
	 */
	Runnable runupdate = new Runnable() {

		@Override
		public void run() {
			ToUpdate toupdate = new ToUpdate();
			toupdate.update();
		}
	};

	private class ToUpdate {
		public void update() {
			int nettype = MyInternetUtil.getNetWorkType(AboutActivity.this);
			Log.e("?????????", "nettype = " + nettype);
			// No network posts code 9 with a message, Wi-Fi posts 0, and any other type posts -1,
			// which reaches the handler's default branch and its mobile-data warning.
			switch (nettype) {
			// 无网络
			case MyInternetUtil.NETTYPE_NONE:
				mHandler.obtainMessage(9, "当前无网络，请检查网络状态").sendToTarget();
				break;
			case MyInternetUtil.NETTYPE_WIFI:
				try {
					// Skips posting when the activity is finishing, because showing a dialog for a
					// finishing activity can fail.
					if (!isFinishing()) {
						mHandler.obtainMessage(0, "").sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				try {
					if (!isFinishing()) {
						mHandler.obtainMessage(-1, "").sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 更新确定按钮
	 */
	private class StillDown implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			Intent myintent = new Intent(AboutActivity.this,
					MyDownloadService.class);
			// The fixed name makes the service save the file as lyjxjy.apk.
			myintent.putExtra("Key_App_Name", "lyjxjy");
			myintent.putExtra("Key_Down_Url", updateurl);
			Toast.makeText(AboutActivity.this, "开始下载", Toast.LENGTH_SHORT)
					.show();
			startService(myintent);
		}

	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there, where
	 * toasts and dialogs are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Reads ufa and versionname, which run_getVer set on the background thread before
				// it posted this message.
				new AlertDialog.Builder(AboutActivity.this)
						.setTitle("更新")
						.setMessage(
								"您当前的版本号是 " + versionname + "，最新的版本号是 "
										+ ufa.getVersionname() + "，是否下载？")
						.setPositiveButton(
								"确定",
								// 点击确定更新按钮的事件
								new StillDown()).setNegativeButton("取消", null)
						.show();
				break;
			case 8:
				Toast.makeText(AboutActivity.this, "您当前已经是最新版本！",
						Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(AboutActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				new AlertDialog.Builder(AboutActivity.this)
						.setTitle("更新")
						.setMessage("您当前使用的的是移动网络，是否继续下载？")
						.setPositiveButton(
								"确定",
								// 点击确定更新按钮的事件
								new StillDown()).setNegativeButton("取消", null)
						.show();
				break;
			}
		}
	};
}
