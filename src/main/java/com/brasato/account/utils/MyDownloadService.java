/*
 * Downloads an APK from the URL in the "Key_Down_Url" extra to a fixed folder on external storage,
 * names the file from the "Key_App_Name" extra, and shows progress in a custom notification.
 * mycreateNotification runs first because it sets up the notification, its RemoteViews and the
 * manager fields that the read loop then updates. When the transfer ends, the file may be offered
 * for install. It is offered only if the byte count matches the reported length, or the length is
 * unknown, and if the archive's signatures equal this app's. In that case the notification becomes
 * a tap-to-install entry and the installer activity is also started.
 */
package com.brasato.account.utils;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brasato.account_smjxjy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

@SuppressLint("SdCardPath")
public class MyDownloadService extends IntentService {

	private String appname;// 下载的应用名
	private String appurl;// 应用下载地址
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 * 
	 */
	public MyDownloadService() {
		super("CustomIntentService");

	}

	@Override
	protected void onHandleIntent(Intent myintent) {
		// Missing extras come back as null, and string concatenation then yields a file name of
		// "null.apk".
		appname = myintent.getStringExtra("Key_App_Name");
		appurl = myintent.getStringExtra("Key_Down_Url");
		int apksize = 0;
		int downloadsize = 0;
		int downloadpercentage = 0;// 下载百分比
		String fileName = appname + ".apk";

		mycreateNotification(fileName);

		// mkdir creates only this last directory level; the file below is written straight into
		// it.
		File tmpFile = new File("/sdcard/AccountDownload");
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File("/sdcard/AccountDownload/" + fileName);
		try {
			URL url = new URL(appurl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Asking for identity encoding stops the server from compressing the body, so
				// getContentLength reports the raw byte count that the progress math and the
				// completeness check compare against.
				conn.setRequestProperty("Accept-Encoding", "identity");
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[256];
				conn.connect();
				double count = 0;
				if (conn.getResponseCode() >= 400) {
					Toast.makeText(getApplicationContext(), "\u6769\u70b4\u5e34\u74d2\u546e\u6902", Toast.LENGTH_SHORT)
							.show();
				} else {
					// getContentLength is -1 when the server sends no length. The loop still runs
					// then, but the percentage test below never passes, so the bar stays at 0%.
					apksize = conn.getContentLength();
					if (apksize != 0) {
						while (count <= 100) {
							if (is != null) {
								int numRead = is.read(buf);
								// read returns -1 at end of stream, which ends the loop.
								if (numRead <= 0) {
									break;
								} else {
									fos.write(buf, 0, numRead);
								}
								downloadsize = downloadsize + numRead;
								// The long cast keeps downloadsize * 100 from overflowing int on
								// files over about 21 MB. Subtracting 1 means the notification is
								// refreshed only when the whole-number percentage rises. For
								// example, with apksize 1000, 256 bytes gives 25, and 24 >= 0
								// updates to 25%; at 512 bytes, 51 - 1 >= 25 updates to 51%.
								if ((long) downloadsize * 100 / apksize - 1 >= downloadpercentage) {
									downloadpercentage = (int) ((long) downloadsize * 100
											/ apksize);
									contentView.setTextViewText(
											R.id.notification_item_TextView_percentage,
											downloadpercentage + "%");
									contentView
											.setProgressBar(
													R.id.notification_item_ProgressBar_percentage,
													100, downloadpercentage,
													false);
									notification.contentView = contentView;
									// The layout resource id doubles as the notification id, so
									// each notify replaces the same entry and the cancel below
									// removes it.
									notificationManager.notify(
											R.layout.notification_item,
											notification);
								}
							} else {
								break;
							}
						}
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				notificationManager.cancel(R.layout.notification_item);
				Toast.makeText(getApplicationContext(), "\u6769\u70b4\u5e34\u74d2\u546e\u6902", Toast.LENGTH_SHORT)
						.show();
				this.stopSelf();
			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
			this.stopSelf();
		}
		this.stopSelf();
		// Replaces the ongoing flag so the finished notification is dismissed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// If the URL was malformed or the connection failed, both counters are still 0 and compare
		// equal, so the signature check is what decides whether an install is offered.
		if ((downloadsize == apksize || apksize < 0)
				&& isSignedLikeThisApp(file)) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			notification
					.setLatestEventInfo(this, appname, "\u6d93\u5b2d\u6d47\u7039\u5c7e\u579a", pendingIntent);
			notificationManager.notify(R.layout.notification_item, notification);
			startActivity(intent);
		}
	}

	/**
	 * Returns false when the archive cannot be parsed or carries no signatures. Otherwise
	 * Arrays.equals compares this app's signature array with the archive's, element by element and
	 * in order.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 通知栏提示
	 * 
	 * @param apkname
	 *            下载的apk名称
	 */
	public void mycreateNotification(String apkname) {
		// The ongoing flag keeps the user from swiping the notification away while the download
		// runs.
		notification = new Notification(com.lecloud.skin.R.drawable.ic_launcher, apkname,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		contentView = new RemoteViews(getPackageName(),
				R.layout.notification_item);
		contentView.setTextViewText(R.id.notification_item_TextView_apkname,
				apkname + "\u59dd\uff45\u6e6a\u6d93\u5b2d\u6d47\u6d93\ufffd");
		contentView.setTextViewText(
				R.id.notification_item_TextView_percentage, "0%");
		contentView.setProgressBar(
				R.id.notification_item_ProgressBar_percentage, 100, 0, false);
		notification.contentView = contentView;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.layout.notification_item, notification);
	}

}
