/*
 * Drives the about screen, opened from the home screen under Robolectric, with PlatformServer
 * answering its requests. The tests cover the version line, the update check's toasts and
 * questions, and the downloaded file and notification. Helpers open the screen, set the active
 * network and wait for the dialog. download confirms the dialog and runs the service's worker
 * looper by hand.
 */
package com.brasato.account_smjxjy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasato.account.utils.MyDownloadService;
import com.brasato.account_smjxjy.activity.AboutActivity;
import com.brasato.account_smjxjy.activity.MainActivity;
import com.brasato.stub.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Before
	public void setUp() {
		PlatformServer.start();
		// Reset after starting so each test begins from the server's default state.
		PlatformServer.reset();
	}

	@After
	public void tearDown() {
		// One test stops the server midway; starting it again here keeps later tests from finding
		// it down.
		PlatformServer.start();
	}

	@Test
	public void aboutShowsTheManifestVersion() {
		// The version line is expected to read 1.0.
		assertEquals("当前版本号：1.0", ((TextView) openAbout().findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void upToDateToastsLatestAndAFailedCheckToastsTheFailure() {
		// With needupdate 0, the screen should show the up-to-date toast instead of a dialog.
		PlatformServer.answer("CheckUpdate", "{\"needupdate\":0,\"versionname\":\"1.0\",\"updateurl\":\"\"}");
		Activity about = openAbout();
		about.findViewById(R.id.about_layout1).performClick();
		Wait.until("the toast", () -> ShadowToast.showedToast("您当前已经是最新版本！"));
		// Passes only if a CheckUpdate request carried VersionName then VersionCode, in that
		// order, and got status 200.
		assertTrue(PlatformServer.requests().stream().anyMatch(r -> r.action().equals("CheckUpdate")
				&& r.fields().equals(List.of("VersionName", "VersionCode")) && r.status() == 200));

		ShadowToast.reset();
		// With the server stopped, the second check fails, and the toast must be InternetRequest's
		// network-failure message word for word.
		PlatformServer.stop();
		about.findViewById(R.id.about_layout1).performClick();
		Wait.until("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络请求失败,请检查网络后重试", ShadowToast.getTextOfLatestToast());
		// A failed check must not open any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateAsksWithBothVersionsOnWifiAndItsOwnQuestionOnMobile() {
		Activity about = openAbout();
		// No canned answer is set here, so the expected text relies on the server's default reply
		// offering version 1.1.
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals("您当前的版本号是 1.0，最新的版本号是 1.1，是否下载？", message(ask(about)));
		ShadowAlertDialog.reset();
		// LTE is a mobile connection (NETTYPE_4G in MyInternetUtil), and a different question from
		// the Wi-Fi one is expected for it.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("您当前使用的的是移动网络，是否继续下载？", message(ask(about)));
	}

	@Test
	public void confirmDownloadsTheServedFileShows100PercentAndStartsNoInstall() throws Exception {
		// Deleted first so the comparison below can only pass on bytes written by this run.
		File apk = new File("/sdcard/AccountDownload/lyjxjy.apk");
		apk.delete();
		download(openAbout());
		// The saved file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(PlatformServer.dataDir().resolve("lyjxjy.apk")), Files.readAllBytes(apk.toPath()));
		Application app = RuntimeEnvironment.getApplication();
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.layout.notification_item);
		// Applying the notification's RemoteViews lets the test read its name, percentage and
		// progress views.
		View view = shown.contentView.apply(app, new FrameLayout(app));
		assertTrue(((TextView) view.findViewById(R.id.notification_item_TextView_apkname)).getText().toString().startsWith("lyjxjy.apk"));
		assertEquals("100%", ((TextView) view.findViewById(R.id.notification_item_TextView_percentage)).getText().toString());
		assertEquals(100, ((ProgressBar) view.findViewById(R.id.notification_item_ProgressBar_percentage)).getProgress());
		// No activity may start after the download, so no install screen opens.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadClearsItsNotificationAndSaysSo() {
		// Points the update at gone.apk so that the download fails.
		PlatformServer.answer("CheckUpdate", "{\"needupdate\":1,\"versionname\":\"1.1\","
				+ "\"updateurl\":\"http://www.training-portal.example:8082/smjxjy/download/gone.apk\"}");
		download(openAbout());
		Application app = RuntimeEnvironment.getApplication();
		// The progress notification must be removed after the failure.
		assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.layout.notification_item));
		assertEquals(2, ShadowToast.shownToastCount()); // 开始下载, then the failure
	}

	/** Confirms the update on Wi-Fi and runs the download service it starts. */
	private static void download(Activity about) {
		network(ConnectivityManager.TYPE_WIFI, 0);
		// Confirms the question; idling the main looper then runs the work that the click posted.
		ask(about).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("开始下载"));

		// The service intent started by the confirmation is delivered here by hand, because
		// Robolectric does not start services itself.
		Intent start = shadowOf(about).getNextStartedService();
		Robolectric.buildService(MyDownloadService.class, start).create().startCommand(0, 1);
		// The download runs on the IntentService's own looper thread. Idling each looper whose
		// thread has that name prefix runs the download to completion.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().getName().startsWith("IntentService[")) {
				shadowOf(looper).idle(); // returns once onHandleIntent has run
			}
		}
	}

	private static Activity openAbout() {
		// setup drives the activity through create, start and resume, so its views exist.
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main1_title_about).performClick();
		// Opens the about screen with the same intent that the home screen fired.
		Intent next = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(AboutActivity.class, next).setup().get();
	}

	private static void network(int type, int subtype) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Replaces the active network with a connected one of the given type and subtype, which
		// MyInternetUtil then reads.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				subtype, true, NetworkInfo.State.CONNECTED));
	}

	private static AlertDialog ask(Activity about) {
		about.findViewById(R.id.about_layout1).performClick();
		// The check may answer on another thread, so the test waits for the dialog instead of
		// reading it at once.
		Wait.until("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
