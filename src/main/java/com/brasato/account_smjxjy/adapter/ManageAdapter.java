/*
 * Binds a list of declaration records to rows and lets the user delete a record from the server.
 * Each row shows an icon that cycles with position, the record's text fields, and a delete control
 * that is hidden for one state value. A click stores the row in clickedPosition, shows a waiting
 * popup and starts run on a new thread. run posts the RSA-encoded user id and record id, then
 * passes the reply to mHandler, which handles it on the main thread. The three members share
 * clickedPosition and popwindow, and the success path expects the activity to be a
 * ManageSTSBQueryActivity.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account.utils.WaitPopWindowUtil;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.activity.ManageSTSBQueryActivity;
import com.brasato.account_smjxjy.bean.DeclareBean;
import com.brasato.account_smjxjy.bean.InternetReturn;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ManageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<DeclareBean> aldb;
	private Activity activity;
	/**
	 * Set when a delete starts; the handler dismisses it and resets it to null on both reply
	 * paths.
	 */
	private PopupWindow popwindow = null;
	private String userguid;
	/**
	 * Handoff from the click listener on the UI thread to run on the worker thread, which reads it
	 * to pick the record's sbid.
	 */
	private int clickedPosition;

	public ManageAdapter(Activity activity, ArrayList<DeclareBean> aldb,
			String userguid) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(this.activity);
		this.aldb = aldb;
		this.userguid = userguid;
	}

	public int getCount() {
		return this.aldb.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.list_manage, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.manage_list_img);
			viewHolder.dtype = (TextView) convertView
					.findViewById(R.id.manage_list_type);
			viewHolder.dyear = (TextView) convertView
					.findViewById(R.id.manage_list_year);
			viewHolder.dtime = (TextView) convertView
					.findViewById(R.id.manage_list_time);
			viewHolder.dcompany = (TextView) convertView
					.findViewById(R.id.manage_list_company);
			viewHolder.dstate = (TextView) convertView
					.findViewById(R.id.manage_list_state);
			viewHolder.doperate = (TextView) convertView
					.findViewById(R.id.manage_list_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the pass where i equals position does anything, so the icon is chosen by position %
		// 5, e.g. position 7 gives 2 and class2, and positions 0 and 5 give class5.
		for (int i = 0; i < aldb.size(); ++i) {
			if (i == position) {
				switch (i % 5) {
				case 0:
					viewHolder.img.setImageResource(R.drawable.class5);
					break;
				case 1:
					viewHolder.img.setImageResource(R.drawable.class1);
					break;
				case 2:
					viewHolder.img.setImageResource(R.drawable.class2);
					break;
				case 3:
					viewHolder.img.setImageResource(R.drawable.class3);
					break;
				case 4:
					viewHolder.img.setImageResource(R.drawable.class4);
				}
			}
		}
		// Every field is set on each bind so that a recycled row never shows text from another
		// record.
		viewHolder.dtype.setText(this.aldb.get(position).getDtype());
		viewHolder.dyear.setText(this.aldb.get(position).getDyear());
		viewHolder.dtime.setText(this.aldb.get(position).getDtime());
		viewHolder.dcompany.setText(this.aldb.get(position).getDcompany());
		viewHolder.dstate.setText(this.aldb.get(position).getDstate());
		// Approved records hide the delete control; both
		// branches must set visibility because recycled rows keep the previous state.
		if ("已通过".equals(this.aldb.get(position).getDstate())) {
			viewHolder.doperate.setVisibility(View.GONE);
		} else {
			viewHolder.doperate.setVisibility(View.VISIBLE);
		}
		// The tag carries the row index to the listener, because one listener class serves all
		// rows and a fresh instance is attached on each bind.
		viewHolder.doperate.setTag(position);
		viewHolder.doperate.setOnClickListener(new DeleteClickListener());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView dcompany;
		private TextView doperate;
		private TextView dtime;
		private TextView dtype;
		private TextView dyear;
		private TextView dstate;
	}

	/**
	 * Runs off the UI thread, so it must not touch views; it only builds the request and forwards
	 * the reply through mHandler.
	 */
	Runnable run = new Runnable() {
		public void run() {
			ArrayList<NameValuePair> fParams = new ArrayList<NameValuePair>();
			// Both parameters are encoded with the same public key before they are sent.
			fParams.add(new BasicNameValuePair("userguid", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",
					userguid)));
			fParams.add(new BasicNameValuePair("sbid", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB",
					aldb.get(clickedPosition).getSbid())));
			InternetReturn ir = InternetRequest.MyInternetNew(
					"http://www.training-portal.example:8082/smjxjy/App/AppAction!SBGLDelete.xhtml",
					fParams);
			// The reply's what code selects the branch in handleMessage, and its returns value
			// travels as msg.obj.
			mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
					.sendToTarget();
		}
	};

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the adapter, and its messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 shows the returned text unchanged as a toast, after the popup is closed.
			case 0:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				Toast.makeText(activity.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				// The reply is read as comma-separated, first a status flag and then a message.
				// For example, "1,done" toasts "done" and reloads the list, and any other flag
				// only toasts the message.
				if ("1".equals(msg.obj.toString().split(",")[0])) {
					Toast.makeText(activity.getApplicationContext(), msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT).show();
					// This cast requires that the adapter was built with a
					// ManageSTSBQueryActivity; any other activity fails here on success.
					ManageSTSBQueryActivity mstsbq = (ManageSTSBQueryActivity) activity;
					mstsbq.ReloadData();
				} else {
					Toast.makeText(activity.getApplicationContext(), msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Shows a centred waiting popup and starts a new thread per click;
	 * nothing prevents overlapping requests.
	 */
	private class DeleteClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Reads back the index that getView stored in the tag before the popup and thread
			// start.
			clickedPosition = Integer.valueOf(v.getTag().toString());
			popwindow = WaitPopWindowUtil.MyWaitPopWindow(
					activity, R.layout.popinternetdoing);
			popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			Thread thread = new Thread(run);
			thread.start();
		}
	}
}
