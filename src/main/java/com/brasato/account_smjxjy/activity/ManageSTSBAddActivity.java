/*
 * This activity collects a declaration and posts it to a server: a year taken from the distinct
 * years the local database returns, one of six fixed type labels, the unit name kept in
 * preferences, and free-text material. Spinner listeners copy each selection into string fields.
 * The submit listener checks those fields, shows a waiting popup and starts a background thread.
 * That thread encrypts every parameter with MyRSA, sends the request and posts the result to a
 * Handler on the main thread, which closes the popup and shows the server's message, ending the
 * activity on success.
 */
package com.brasato.account_smjxjy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.adapter.MyBaseSpinnerAdapter;
import com.brasato.account_smjxjy.bean.BaseNameIDBean;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.PcBean;
import com.brasato.account_smjxjy.db.BaseDao;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加申请
 */
public class ManageSTSBAddActivity extends Activity {
	//数据库
	private BaseDao baseDao;
	/**
	 * Preferences file "Shared" supplies userguid, zgdwname and zgdwbh; it is read on the UI
	 * thread and on the worker thread.
	 */
	private SharedPreferences share;
	//申报年度、申报类型、所属机构
	private Spinner spinner1, spinner2, spinner3;
	//申报材料
	private EditText etsbcl;
	//提交
	private TextView tvsubmitd;
	//进度框
	private PopupWindow popwindow = null;
	
	//申报年度、申报类型、所属机构
	private ArrayList<String> yearList = new ArrayList<String>(),
			typeList = new ArrayList<String>(),
			orgList = new ArrayList<String>();
	private ArrayList<BaseNameIDBean> orgBeanList = new ArrayList<BaseNameIDBean>();
	
	//申报用：申报年度、申报类型、所属机构、申报材料
	private String sbyear = "", sbtype = "", sskjglbm = "", sbcl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_stsb_add);
		// Opened before the listeners are attached, because OISL3 and the request thread both read
		// it.
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		
		// 返回
		findViewById(R.id.STSB_Add_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 数据库后台
		baseDao = new BaseDao(this);
		
		//申报年度、申报类型、所属机构
		spinner1 = (Spinner) findViewById(R.id.STSB_Add_spinner1);
		spinner2 = (Spinner) findViewById(R.id.STSB_Add_spinner2);
		spinner3 = (Spinner) findViewById(R.id.STSB_Add_spinner3);
		// 申报材料
		etsbcl = (EditText) findViewById(R.id.STSB_Add_EditText_etsbcl);
		// 提交
		tvsubmitd = (TextView) findViewById(R.id.STSB_Add_Submit);
		tvsubmitd.setOnClickListener(new SubmitClickListener());

		// 申报年度参数，去重获取pc年度表中的年份
		ArrayList<PcBean> alpc = baseDao.selectYears();
		// 循环
		for (int i = 0; i < alpc.size(); i++) {
			// j reaches yearList.size() only when no equal year was found, so duplicates are
			// skipped and first-seen order is kept, e.g. 2019, 2019, 2020 gives [2019, 2020].
			int j = 0;
			// 年度列表
			for (; j < yearList.size(); j++) {
				if (yearList.get(j).equals(alpc.get(i).getYear())) {
					break;
				}
			}
			if (j == yearList.size()) {
				yearList.add(alpc.get(i).getYear());
			}
		}

		// 申报类型
		typeList.add("");
		typeList.add("高级会计人才培训（考试）");
		typeList.add("注册会计师培训");
		typeList.add("经济类专业技术资格（执业资格）考试");
		typeList.add("会计类的学历教育");
		typeList.add("会计类课题、论文、书籍");
		typeList.add("其他类");

		// 所属机构
		Log.e("???", share.getString("zgdwname", "") + "    " + share.getString("zgdwbh", ""));
		// The list holds a single entry, the unit name, while OISL3 stores the unit code instead
		// of this displayed text.
		orgList.add(share.getString("zgdwname", ""));

		//申报年度
		MyBaseSpinnerAdapter adapter1 = new MyBaseSpinnerAdapter(this, yearList);
		spinner1.setAdapter(adapter1);
		// Android delivers a selection callback for the initial item after layout, so sbyear takes
		// the first year without a user tap.
		spinner1.setOnItemSelectedListener(new OISL1());
		
		//申报类型
		MyBaseSpinnerAdapter adapter2 = new MyBaseSpinnerAdapter(this, typeList);
		spinner2.setAdapter(adapter2);
		spinner2.setOnItemSelectedListener(new OISL2());
		
		//所属机构
		MyBaseSpinnerAdapter adapter3 = new MyBaseSpinnerAdapter(this, orgList);
		spinner3.setAdapter(adapter3);
		spinner3.setOnItemSelectedListener(new OISL3());
		
	}
	
	/**
	 * 提交
	 */
	private class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 本地判断
			if (sbyear.length() == 0) {
				Toast.makeText(getApplicationContext(), "请选择申报年份", Toast.LENGTH_SHORT).show();
			} else if (sbtype.length() == 0) {
				Toast.makeText(getApplicationContext(), "请选择申报类型", Toast.LENGTH_SHORT).show();
			} else if (sskjglbm.length() == 0) {
				Toast.makeText(getApplicationContext(), "请选择所属会计主管部门", Toast.LENGTH_SHORT).show();
			} else {
			// Material is read once, at submit time, rather than tracked as the user types.
			sbcl = etsbcl.getText().toString();
				if (sbcl.length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入申报材料", Toast.LENGTH_SHORT).show();
				} else {
				// 进度框
				popwindow = WaitPopWindowUtil.MyWaitPopWindow(ManageSTSBAddActivity.this, R.layout.popinternetdoing);
				// The edit box serves only as the anchor for a window token; the popup is centred.
				popwindow.showAtLocation(etsbcl, Gravity.CENTER, 0, 0);
				// 提交
				Thread thread = new Thread(run);
				thread.start();
				}
			}
		}
	}
	
	/**
	 * One shared Runnable; each submit starts a new Thread with it, and it reads the field values
	 * current when it runs.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// 网络，参数经RSA公钥加密
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Each value is encrypted with the same public key string; a missing userguid becomes
			// "" before encryption.
			nvps.add(new BasicNameValuePair("userguid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", share.getString("userguid", ""))));
			nvps.add(new BasicNameValuePair("styear", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", sbyear)));
			nvps.add(new BasicNameValuePair("sbtype", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", sbtype)));
			nvps.add(new BasicNameValuePair("sskjzgbm", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", sskjglbm)));
			nvps.add(new BasicNameValuePair("sbcl", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB", sbcl)));
			
			InternetReturn ir = InternetRequest
					.MyInternetNew("http://www.training-portal.example:8082/smjxjy/App/AppAction!SBGLAdd.xhtml", nvps);
			// The result code is shifted by 2 to match the Handler cases: a what of 0 becomes case
			// 2 and 1 becomes case 3; any other value falls to default, which does nothing.
			mHandler.obtainMessage(ir.getWhat() + 2, ir.getReturns()).sendToTarget();
		}
	};

	/**
	 * Built without a Looper argument, the Handler binds to the thread that creates the activity,
	 * so handleMessage runs on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 2 shows the returned object's text directly as a toast.
			case 2:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				// Case 3 expects a reply of the form "status,message"; "1,OK" opens a dialog
				// saying OK whose button ends the activity, and any other status shows the message
				// part as a toast.
				if ("1".equals(msg.obj.toString().split(",")[0])) {
					new AlertDialog.Builder(ManageSTSBAddActivity.this)
							.setTitle("提示")
							.setMessage(msg.obj.toString().split(",")[1])
							.setPositiveButton("确定", new FinishOnClickListener())
							.show();
				} else {
					Toast.makeText(getApplicationContext(), msg.obj.toString()
							.split(",")[1], Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 结束
	 */
	private class FinishOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes the form once the user confirms the success dialog.
			finish();
		}
	}

	/**
	 *  申报年度
	 */
	private class OISL1 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// position indexes yearList directly, since adapter1 was built from that same list.
			sbyear = yearList.get(position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 *  申报类型
	 */
	private class OISL2 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			sbtype = typeList.get(position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 *  所属机构
	 */
	private class OISL3 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 所属会计主管部门编号
			sskjglbm = share.getString("zgdwbh", "");
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
}
