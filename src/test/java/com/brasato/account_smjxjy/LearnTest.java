/*
 * Covers the learning path: the learning-center rows, the online-learning year spinner with its
 * totals and three course pages, and the chapter list from getVideoMXList. It also covers the
 * network checks and setVideoFlag answer that come before playback, and PlayActivity's resume
 * point, reports, unit seeks, saving on pause and notes layout. setUp signs in by writing userguid
 * and name before any screen is built, and resets PlatformServer so overridden answers do not leak
 * between tests. Helpers build the chapter screen, replace the active network, and count
 * sendPlayTagStr requests.
 */
package com.brasato.account_smjxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasato.account_smjxjy.activity.LearnCenterActivity;
import com.brasato.account_smjxjy.activity.MainActivity;
import com.brasato.account_smjxjy.activity.OnlineExamActivity;
import com.brasato.account_smjxjy.activity.OnlineLearnActivity;
import com.brasato.account_smjxjy.activity.PlayActivity;
import com.brasato.account_smjxjy.activity.VideoMXListActivity;
import com.brasato.stub.PlatformServer;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {
	/**
	 * PlayActivity's saved-position key in Shared is built as USER#cid#chapid.
	 */
	private static final String USER = "7c1e4b2a-3f5d-4e8a-9b61-2d0c5a8e4f17";

	@Before
	public void setUp() {
		PlatformServer.start();
		PlatformServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
				.putString("userguid", USER).putString("name", "李明").commit();
	}

	@Test
	public void homeOpensLearnCenterWhoseRowsOpenOnlineLearningAndExams() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_XXZX).performClick();
		// The center is built from the Intent that the home tile started.
		Activity center = Robolectric.buildActivity(LearnCenterActivity.class, next(home)).setup().get();
		center.findViewById(R.id.learn_rr1).performClick();
		assertEquals(OnlineLearnActivity.class.getName(), next(center).getComponent().getClassName());
		center.findViewById(R.id.learn_rr3).performClick();
		assertEquals(OnlineExamActivity.class.getName(), next(center).getComponent().getClassName());
	}

	@Test
	public void onlineLearningShowsYearTotalsAndPagesAndOpensACourse() {
		Activity a = Robolectric.buildActivity(OnlineLearnActivity.class).setup().get();
		TextView xs = a.findViewById(R.id.onlinelearn_time_xs);
		Wait.until("the year totals", () -> xs.getText().length() > 0);
		Spinner spinner = a.findViewById(R.id.onlinelearn_spinner);
		assertEquals(2, spinner.getCount());
		assertEquals("2026", spinner.getSelectedItem());
		// totals joins the xs, hour and minute labels with spaces.
		assertEquals("32.0学时 3小时 30分钟", totals(a));
		ViewPager pager = a.findViewById(R.id.online_learn_pager);
		// The pages are lists tagged 0, 1 and 2. For 2026, the third page holds two courses.
		assertEquals("[[企业会计准则解读], [税收政策与实务], [内部控制规范, 会计信息化]]", pages(pager).toString());

		// Selecting 2025 reloads the totals and pages; only the third page keeps courses.
		spinner.setSelection(1);
		Wait.until("2025's totals", () -> totals(a).startsWith("24.0"));
		assertEquals("24.0学时 3小时 30分钟", totals(a));
		assertEquals("[[], [], [会计职业道德, 管理会计实务]]", pages(pager).toString());

		// Tabs and pager stay in step both ways. Clicking ll3 shows page 2 and turns its label
		// blue, and moving the pager to page 1 turns ll2 blue and ll3 back to black.
		a.findViewById(R.id.onlinelearn_ll3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0xFF0000FF, ((TextView) a.findViewById(R.id.onlinelearn_ll3_tv)).getCurrentTextColor());
		pager.setCurrentItem(1);
		assertEquals(0xFF0000FF, ((TextView) a.findViewById(R.id.onlinelearn_ll2_tv)).getCurrentTextColor());
		assertEquals(0xFF000000, ((TextView) a.findViewById(R.id.onlinelearn_ll3_tv)).getCurrentTextColor());

		// The popup opened by onlinelearn_top_yaoqiu closes from pop_khyq_reset.
		a.findViewById(R.id.onlinelearn_top_yaoqiu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pop_khyq_reset).performClick();
		assertFalse(popup.isShowing());

		spinner.setSelection(0);
		Wait.until("2026's pages", () -> totals(a).startsWith("32.0"));
		// Page 0's list is laid out so that its first child exists to click. The course Intent
		// carries the course id together with the selected batch and year.
		ListView inProgress = pager.findViewWithTag(0);
		layout(inProgress);
		inProgress.performItemClick(inProgress.getChildAt(0), 0, 0);
		Intent course = next(a);
		assertEquals(VideoMXListActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("C101 2026001 2026", course.getStringExtra("cid") + " " + course.getStringExtra("pcbh") + " "
				+ course.getStringExtra("pyear"));
	}

	@Test
	public void emptyAnswersToastNoData() {
		// Both a null payload and an empty array after a leading 1 produce the same no-data toast.
		// Toasts are reset on each round so the wait sees the new one.
		for (String answer : new String[] { "1,null", "1,[]" }) {
			PlatformServer.answer("getVideo", answer);
			ShadowToast.reset();
			Robolectric.buildActivity(OnlineLearnActivity.class).setup();
			Wait.until("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void chaptersShowTheirTimesAndTheHintForAMissedCheckpoint() {
		ListView list = chapters().findViewById(R.id.videomxlist_list);
		// Rows read chapname|ysc|zsc|hint. Only the second chapter carries a hint, naming a range
		// to drag to.
		assertEquals("章节名称：第一章 总则|已学时长：0小时30分钟0秒|总时长：0小时30分钟0秒|", row(list, 0));
		assertEquals("章节名称：第二章 确认与计量|已学时长：0小时30分钟0秒|总时长：0小时30分钟0秒|"
				+ "您所学的视频不全，请您拖至(0小时14分钟0秒到0小时16分钟0秒)区域，进行学习", row(list, 1));
		assertEquals("章节名称：第三章 财务报告|已学时长：0小时0分钟0秒|总时长：1小时0分钟0秒|", row(list, 2));

		// With zsc 600 seconds, the total shows 0 hours 10 minutes 0 seconds. An empty ysc shows
		// zero, and canover 0 gives no hint.
		PlatformServer.answer("getVideoMXList", "[{\"chapid\":\"C101-04\",\"chapname\":\"第四章 附则\",\"ysc\":\"\","
				+ "\"zsc\":\"600\",\"xs\":\"\",\"canover\":0}]");
		list = chapters().findViewById(R.id.videomxlist_list);
		assertEquals("章节名称：第四章 附则|已学时长：0小时0分钟0秒|总时长：0小时10分钟0秒|", row(list, 0));
	}

	@Test
	public void chaptersLeftAtOnceStopTheirDelay() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMXListActivity.class)
				.putExtra("cid", "C101").putExtra("pcbh", "2026001").putExtra("pyear", "2026");
		ActivityController<VideoMXListActivity> c = Robolectric.buildActivity(VideoMXListActivity.class, intent)
				.create().start().resume();
		// Finishing and destroying before the delayed load ends must leave no thread running code
		// of VideoMXListActivity or its nested classes 800 ms later. The prefix match on class
		// names covers the nested classes.
		c.get().finish(); // before its delay ends
		c.pause().stop().destroy();
		Wait.idling(800);
		assertFalse("a delay started again", Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays
				.stream(stack).anyMatch(f -> f.getClassName().startsWith(VideoMXListActivity.class.getName()))));
	}

	@Test
	public void aChapterPlaysOnWifiAsksOnMobileAndToastsWithoutNetworkOrOnRefusal() {
		Activity list = chapters();
		network(ConnectivityManager.TYPE_WIFI, true);
		// On connected Wi-Fi, tapping the third chapter goes straight to the player. The Intent
		// carries playtagstr, zsc, ysc, the unit text, and a data bundle with the vuid.
		Intent play = tapChapter(list, 2);
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("C101-03 300,900,1500 3600 0", play.getStringExtra("chapid") + " "
				+ play.getStringExtra("playtagstr") + " " + play.getStringExtra("zsc") + " " + play.getStringExtra("ysc"));
		assertTrue(play.getStringExtra("unit").contains("第四节 案例分析"));
		assertEquals("vu-c101-03", play.getBundleExtra("data").getString("vuid"));

		// On mobile data the tap starts nothing and asks first. The positive button then starts
		// the player for the first chapter.
		network(ConnectivityManager.TYPE_MOBILE, true);
		assertNull(tapChapter(list, 0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前使用的的是移动网络，是否继续观看？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("C101-01", next(list).getStringExtra("chapid"));

		// When disconnected, the tap shows a toast and starts nothing.
		network(ConnectivityManager.TYPE_WIFI, false);
		assertNull(tapChapter(list, 0));
		assertEquals("当前无网络，请检查网络状态", ShadowToast.getTextOfLatestToast());

		// A setVideoFlag reply with a leading 0 shows its message as a toast, even on Wi-Fi.
		PlatformServer.answer("setVideoFlag", "0,本章节尚未开放");
		network(ConnectivityManager.TYPE_WIFI, true);
		assertNull(tapChapter(list, 0));
		assertEquals("本章节尚未开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePlayerResumesReportsSeeksToAUnitAndSavesOnLeaving() {
		Activity list = chapters();
		network(ConnectivityManager.TYPE_WIFI, true);
		Intent intent = tapChapter(list, 0);
		SharedPreferences share = list.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		// Stores 600000 ms for this user, course and chapter. Playback must resume within 2000 ms
		// of that position.
		share.edit().putLong(USER + "#C101#C101-01", 600000).commit();
		// Clears recorded requests so that reports() counts only this player's uploads.
		PlatformServer.clearRequests();
		ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		PlayActivity play = c.get();
		UIVodVideoView video = (UIVodVideoView) ((ViewGroup) play.findViewById(R.id.videoContainer)).getChildAt(0);
		Wait.until("playing", video::isPlaying);
		assertTrue(video.getjcp() >= 600000 && video.getjcp() < 602000);

		// Every sendPlayTagStr request carries these seven fields, in order, and was answered 200.
		Wait.until("two reports", () -> reports() >= 2);
		for (PlatformServer.Request r : PlatformServer.requests()) {
			if (r.action().equals("sendPlayTagStr")) {
				assertEquals(List.of("userid", "cid", "chapid", "pcbh", "pyear", "videotime", "playtagstr"), r.fields());
				assertEquals(200, r.status());
			}
		}

		ListView units = play.findViewById(R.id.play_unit_list);
		// There are four units. The third unit's label starts with ●, and clicking it seeks to
		// within 1000 ms after 900000.
		assertEquals(4, units.getCount());
		layout(units);
		assertEquals("●第三节 要点解析", ((TextView) units.getChildAt(2).findViewById(R.id.play_unit_text)).getText());
		units.performItemClick(units.getChildAt(2), 2, 0);
		assertTrue(video.getjcp() >= 900000 && video.getjcp() < 901000);

		// Waits for two more reports after the seek so that the position saved on pause is taken
		// later.
		int atSeek = reports();
		Wait.until("a report past the unit", () -> reports() >= atSeek + 2);
		// Pausing saves a position between the unit's start and the current playback position, and
		// stops reporting. After a 1 s settle, no new report may arrive during the next 1.5 s.
		c.pause();
		long saved = share.getLong(USER + "#C101#C101-01", 0);
		assertTrue("saved " + saved, saved >= 900000 && saved <= video.getjcp());
		sleep(1000);
		int sent = reports();
		sleep(1500);
		assertEquals(sent, reports());
		c.stop().destroy();
	}

	@Test
	public void aPlayerOfAnotherModeStartsAtTheSavedPlaceAndPauses() {
		Activity list = chapters();
		network(ConnectivityManager.TYPE_WIFI, true);
		Intent intent = tapChapter(list, 0);
		// playMode 0 in the data bundle selects a player view other than UIVodVideoView. That
		// player also resumes from the saved place and stops playing on pause.
		intent.getBundleExtra("data").putInt("playMode", 0);
		list.getSharedPreferences("Shared", Context.MODE_PRIVATE).edit().putLong(USER + "#C101#C101-01", 600000).commit();
		ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		BaseMediaDataVideoView video = (BaseMediaDataVideoView) ((ViewGroup) c.get().findViewById(R.id.videoContainer))
				.getChildAt(0);
		assertFalse(video instanceof UIVodVideoView);
		Wait.until("playing", video::isPlaying);
		assertTrue(video.getCurrentPosition() >= 600000);
		c.pause();
		assertFalse(video.isPlaying());
		c.stop().destroy();
	}

	@Test
	public void thePlayerShowsTheNotesInItsPanesAndInTheLandscapePopup() {
		Activity list = chapters();
		network(ConnectivityManager.TYPE_WIFI, true);
		ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class, tapChapter(list, 1)).setup();
		PlayActivity play = c.get();
		WebView notes = play.findViewById(R.id.play_WebView_webview);
		// The notes arrive through loadDataWithBaseURL, and the wait ends on the first load.
		Wait.until("the notes", () -> shadowOf(notes).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(notes).getLastLoadDataWithBaseURL().data.startsWith("<h3>学习笔记</h3>"));

		// play_change1 and play_change2 switch between the two panes.
		play.findViewById(R.id.play_change1).performClick();
		assertEquals(View.GONE, play.findViewById(R.id.play_layout1).getVisibility());
		assertEquals(View.VISIBLE, play.findViewById(R.id.play_layout2).getVisibility());
		play.findViewById(R.id.play_change2).performClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.play_layout1).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.play_layout2).getVisibility());

		// In landscape the whole layout is hidden and a popup shows the same notes. video_jy
		// leaves the popup's web view visible.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertEquals(View.GONE, play.findViewById(R.id.play_alllayout).getVisibility());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		WebView popNotes = popup.getContentView().findViewById(R.id.video_pop_web);
		assertTrue(shadowOf(popNotes).getLastLoadDataWithBaseURL().data.startsWith("<h3>学习笔记</h3>"));
		popup.getContentView().findViewById(R.id.video_jy).performClick();
		assertEquals(View.VISIBLE, popNotes.getVisibility());

		// Returning to portrait closes the popup and restores the layout.
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		assertFalse(popup.isShowing());
		assertEquals(View.VISIBLE, play.findViewById(R.id.play_alllayout).getVisibility());
		c.pause().stop().destroy();
	}

	private static Activity chapters() {
		// Builds the chapter list for course C101 in batch 2026001 and lays it out, so that row
		// and tapChapter can read on-screen children.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMXListActivity.class)
				.putExtra("cid", "C101").putExtra("pcbh", "2026001").putExtra("pyear", "2026");
		Activity a = Robolectric.buildActivity(VideoMXListActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.videomxlist_list);
		Wait.until("the chapters", () -> list.getAdapter() != null);
		layout(list);
		return a;
	}

	/** Taps a chapter and waits for the setVideoFlag answer: the player's intent, or null. */
	private static Intent tapChapter(Activity a, int position) {
		// Clears toasts and remembers the last dialog so that any of the three outcomes ends the
		// wait: a started player, a toast, or a new dialog.
		ShadowToast.reset();
		ListView list = a.findViewById(R.id.videomxlist_list);
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		list.performItemClick(list.getChildAt(position), position, 0);
		Wait.until("the answer", () -> shadowOf(a).peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != last);
		return next(a);
	}

	private static int reports() {
		// Counts over every recorded request, so callers compare counts taken before and after.
		int n = 0;
		for (PlatformServer.Request r : PlatformServer.requests()) {
			if (r.action().equals("sendPlayTagStr")) {
				n++;
			}
		}
		return n;
	}

	private static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network with one of the given type. connected sets both the detailed
		// state and the plain state.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private static String totals(Activity a) {
		return ((TextView) a.findViewById(R.id.onlinelearn_time_xs)).getText() + " "
				+ ((TextView) a.findViewById(R.id.onlinelearn_time_hour)).getText() + " "
				+ ((TextView) a.findViewById(R.id.onlinelearn_time_minute)).getText();
	}

	/** The course names on each of the three pages. */
	private static List<List<String>> pages(ViewPager pager) {
		List<List<String>> out = new ArrayList<>();
		// Each page is made current first so its list is attached and can be found by tag. Rows
		// are built from the adapter, and the pager is left on page 0 afterwards.
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			ListView lv = pager.findViewWithTag(page);
			List<String> names = new ArrayList<>();
			for (int i = 0; i < lv.getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				names.add(((TextView) row.findViewById(R.id.list_online_item_tv)).getText().toString());
			}
			out.add(names);
		}
		pager.setCurrentItem(0);
		return out;
	}

	private static String row(ListView list, int position) {
		// Reads on-screen children, so the list must already be laid out, as chapters does.
		View v = list.getChildAt(position);
		int[] ids = { R.id.list_videomxlist_tvchapname, R.id.list_videomxlist_tvysc, R.id.list_videomxlist_tvzsc,
				R.id.list_videomxlist_tvtishi };
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		}
		return b.toString();
	}

	private static void layout(View v) {
		// Measures and lays out the whole window at 480 by 1600 so the list creates its child
		// rows.
		v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		v.getRootView().layout(0, 0, 480, 1600);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interruption fails the test instead of cutting the wait short unnoticed.
			throw new AssertionError(e);
		}
	}
}
