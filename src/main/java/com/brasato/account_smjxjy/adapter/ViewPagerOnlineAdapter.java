/*
 * Sorts a flat list of video records into three ViewPager pages, with one list per page, and
 * reports a video flag to the server before it opens the player. The constructor takes the first
 * record of each consecutive run with the same cid, classifies that run as in progress, not
 * started or finished, and fills the three page lists in that order. instantiateItem builds a
 * ListView for a page, and tapping a row opens VideoMXListActivity for that course. run_setFlag
 * posts the encrypted ids and hands the reply to mHandler_setFlag, which reads those same fields
 * to launch PlayActivity.
 */
package com.brasato.account_smjxjy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasato.account.utils.InternetRequest;
import com.brasato.account_smjxjy.R;
import com.brasato.account_smjxjy.activity.PlayActivity;
import com.brasato.account_smjxjy.activity.VideoMXListActivity;
import com.brasato.account_smjxjy.bean.BaseNameIDBean;
import com.brasato.account_smjxjy.bean.InternetReturn;
import com.brasato.account_smjxjy.bean.VideoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewPagerOnlineAdapter extends PagerAdapter {
	private Activity activity;
	private ArrayList<VideoBean> alvb;
	private String userid;
	private int bting[][];
	private ArrayList<BaseNameIDBean> albnidb;
	/**
	 * Receives the nested list from each OnlineListAdapter created in instantiateItem.
	 */
	private ArrayList<ArrayList<ArrayList<VideoBean>>> alalalvb;
	/**
	 * Holds three lists, indexed by page: 0 is in progress, 1 is not started and 2 is finished.
	 */
	private ArrayList<ArrayList<VideoBean>> alalvb;
	/**
	 * The shared ids that run_setFlag sends, and that the handler later forwards to PlayActivity
	 * together with uu and vu.
	 */
	private String pcbh, cid, chapid, pyear, ysc, uu, vu;

	public ViewPagerOnlineAdapter(Activity activity, ArrayList<VideoBean> alvb, String userid) {
		this.activity = activity;
		this.alvb = alvb;
		this.albnidb = new ArrayList<BaseNameIDBean>();
		this.alalalvb = new ArrayList<ArrayList<ArrayList<VideoBean>>>();
		this.alalvb = new ArrayList<ArrayList<VideoBean>>();
		this.userid = userid;

		ArrayList<VideoBean> alvb1 = new ArrayList<VideoBean>();
		ArrayList<VideoBean> alvb2 = new ArrayList<VideoBean>();
		ArrayList<VideoBean> alvb3 = new ArrayList<VideoBean>();
		String tempcid = "";
		VideoBean tempv = null;
		// 0 = not started, 1 = finished, 2 = in progress
		int type = 0;
		Gson gson = new Gson();
		// Records with the same cid must be adjacent, because a cid that appears again later
		// starts a new run and produces a second entry. Each run's status is decided when the next
		// cid begins, and the last run is handled after the loop.
		for (int i = 0; i < alvb.size(); i++) {
			Log.e("???alvb", gson.toJson(alvb.get(i)));
			if (!tempcid.equals(alvb.get(i).getCid())) {
				tempcid = alvb.get(i).getCid();
				if (tempv != null) {
					if (type == 0) {
						alvb2.add(tempv);
					} else if (type == 1) {
						alvb3.add(tempv);
					} else if (type == 2) {
						alvb1.add(tempv);
					}
				}
				tempv = alvb.get(i);
				// For the first record of a run, ysc and zsc must be numeric strings or parseInt
				// throws. Example: ysc "30", zsc "60" and canover 1 give type 2, while ysc "60",
				// zsc "60" and canover 1 give type 1.
				if (!"".equals(alvb.get(i).getYsc()) && alvb.get(i).getYsc() != null && !"0".equals(alvb.get(i).getYsc())) {
					if (Integer.parseInt(alvb.get(i).getYsc()) > 0 && (Integer.parseInt(alvb.get(i).getYsc()) < Integer.parseInt(alvb.get(i).getZsc())	|| alvb.get(i).getCanover() != 1)) {
						type = 2;
					} else if (Integer.parseInt(alvb.get(i).getYsc()) >= Integer.parseInt(alvb.get(i).getZsc())	&& alvb.get(i).getCanover() == 1) {
						type = 1;
					}
				} else {
					type = 0;
				}
			} else {
				// A later record can only move the run to in progress. A not-started run changes
				// once any record has ysc > 0, and a finished run changes when a record is empty,
				// zero, below zsc or has canover other than 1.
				if (type == 0) {
					if (alvb.get(i).getYsc() != null && !"".equals(alvb.get(i).getYsc()) && Integer.parseInt(alvb.get(i).getYsc()) > 0) {
						type = 2;
					}
				} else if (type == 1) {
					if (!"".equals(alvb.get(i).getYsc()) && alvb.get(i).getYsc() != null && !"0".equals(alvb.get(i).getYsc())) {
						if (Integer.parseInt(alvb.get(i).getYsc()) > 0	&& (Integer.parseInt(alvb.get(i).getYsc()) < Integer.parseInt(alvb.get(i).getZsc()) || alvb.get(i).getCanover() != 1)) {
							type = 2;
						}
					} else {
						type = 2;
					}
				}
			}
		}
		// Flushes the last run's representative, which the loop never reaches because no new cid
		// follows it.
		if (tempv != null) {
			if (type == 0) {
				alvb2.add(tempv);
			} else if (type == 1) {
				alvb3.add(tempv);
			} else if (type == 2) {
				alvb1.add(tempv);
			}
		}

		this.alalvb.add(alvb1);
		this.alalvb.add(alvb2);
		this.alalvb.add(alvb3);

		bting = new int[3][];
	}

	@Override
	public int getCount() {
		return alalvb.size();
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object object) {
		collection.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.list_online, null);
		ListView lv = (ListView) view.findViewById(R.id.list_online_lv);
		// Each page gets its own OnlineListAdapter over that page's list from alalvb.
		OnlineListAdapter mAdapter = new OnlineListAdapter(activity, alalvb.get(position));
		lv.setAdapter(mAdapter);
		this.alalalvb.add(mAdapter.getAlalvb());
		bting[position] = new int[alalvb.get(position).size()];
		for (int i = 0; i < alalvb.get(position).size(); i++) {
			bting[position][i] = 0;
		}
		// The page index is stored on the ListView because the click handler recovers it from the
		// row's parent instead of the enclosing position.
		lv.setTag(position);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg1 is the clicked row, and its parent is the ListView that was tagged above,
				// so the value parsed here is the page index.
				final int position = Integer.valueOf(((View) arg1.getParent()).getTag().toString());
				Intent intent = new Intent(activity, VideoMXListActivity.class);
				intent.putExtra("cid", alalvb.get(position).get(arg2).getCid());
				intent.putExtra("pcbh", alalvb.get(position).get(arg2).getPcbh());
				intent.putExtra("pyear", alalvb.get(position).get(arg2).getYear());
				activity.startActivity(intent);
			}

		});
		container.addView(view);
		return view;
	}

	private Runnable run_setFlag = new Runnable() {

		@Override
		public void run() {
			ArrayList<NameValuePair> al = new ArrayList<NameValuePair>();
			final String rsa = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDq+xGRrtMlPg0B56cI3K2zME5EOAppVNOMWwQt9OKsdcwm0W417bSwixku1R+otNQpgwpE0Hihhn6H+xcvyUA5mjmAiw8sFqqpt1X1+kEA02omqsUyUBfoYFxQxQHq1o8gqAAy8lOWlXxF1fU2+K+jBOyIg1NYrbrUtoMvuwuiJwIDAQAB";
			// Every parameter is encrypted with MyRSA.MyEncode and the same embedded key string
			// before it is sent.
			al.add(new BasicNameValuePair("userid", MyRSA.MyEncode(rsa, userid)));
			al.add(new BasicNameValuePair("pcbh", MyRSA.MyEncode(rsa, pcbh)));
			al.add(new BasicNameValuePair("cid", MyRSA.MyEncode(rsa, cid)));
			al.add(new BasicNameValuePair("chapid", MyRSA.MyEncode(rsa, chapid)));
			al.add(new BasicNameValuePair("pyear", MyRSA.MyEncode(rsa, pyear)));
			// This call runs synchronously inside run, and its what and returns become the handler
			// message.
			InternetReturn iReturn = InternetRequest.MyInternetNew("http://www.edu-portal.example:8082/smjxjy/App/AppAction!setVideoFlag.xhtml", al);
			// The reply is dropped if the activity is finishing, so no toast or activity start
			// follows a closing screen.
			if (!activity.isFinishing()) {
				mHandler_setFlag.obtainMessage(iReturn.getWhat(), iReturn.getReturns()).sendToTarget();
			}
		}
	};

	/**
	 * Created without a Looper, this Handler handles messages on the thread that built the
	 * adapter.
	 */
	private Handler mHandler_setFlag = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// A reply that starts with "1," opens the player, and any other reply shows its second
			// comma field as a toast.
			case 1:
				Log.e("?????????", msg.obj.toString() + "  " + ("1".equals(msg.obj.toString().split(",")[0])));
				if ("1".equals(msg.obj.toString().split(",")[0])) {
					Intent intent = new Intent(activity, PlayActivity.class);
					Log.e("TAGTAG", "uu = " + uu + " vu = " + vu);
					Bundle mBundle = new Bundle();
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
					// Everything after the first comma is passed on. For "1,abc;[...]" the
					// playtagstr is "abc;[...]".
					intent.putExtra("playtagstr", msg.obj.toString().split(",", 2)[1]);
					Gson g = new Gson();
					Type t = new TypeToken<ArrayList<BaseNameIDBean>>() {
					}.getType();
					// The text after the first ';' is parsed as a JSON array of BaseNameIDBean and
					// re-serialized into the "unit" extra.
					albnidb = g.fromJson(msg.obj.toString().split(";", 2)[1], t);
					String s1 = g.toJson(albnidb);
					intent.putExtra("unit", s1);
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity, msg.obj.toString().split(",")[1], Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
}
