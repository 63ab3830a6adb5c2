/*
 * Classifies the active network into one of five constants, so callers can tell apart no
 * connection, Wi-Fi-like links and mobile generations. getNetWorkType checks connectivity first.
 * It then maps Wi-Fi and Ethernet directly and passes the subtype of every other type to
 * mobileType.
 */
package com.brasato.account.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class MyInternetUtil {

	public static final int NETTYPE_NONE = 0;
	public static final int NETTYPE_2G = 1;
	public static final int NETTYPE_3G = 2;
	public static final int NETTYPE_4G = 3;
	public static final int NETTYPE_WIFI = 4;

	/**
	 * 当前网络类型：0-无网络，1-2G，2-3G，3-4G及以上，4-WiFi
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service there is nothing to ask, so the result is no network.
		if (cm == null) {
			return NETTYPE_NONE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected also counts as no network.
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
		case ConnectivityManager.TYPE_ETHERNET:
			// 有线网络同WiFi一样不计流量
			return NETTYPE_WIFI;
		default:
			// Any other connected type, mobile or not, is ranked only by its subtype code.
			return mobileType(info.getSubtype());
		}
	}

	/**
	 * Maps a TelephonyManager subtype to 2G, 3G or 4G. For example, HSPA gives NETTYPE_3G, and LTE
	 * or NR give NETTYPE_4G.
	 */
	private static int mobileType(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return NETTYPE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return NETTYPE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
		case TelephonyManager.NETWORK_TYPE_NR:
			return NETTYPE_4G;
		default:
			// 未知的移动网络按2G处理（最保守）
			return NETTYPE_2G;
		}
	}
}
