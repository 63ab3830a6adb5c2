/*
 * Walks the record screens opened from home-screen tiles: learning files and their detail,
 * education archives, credit proving, and the learn-archives menu. For each it checks the rows
 * built from the local PlatformServer's answers, what taps and back buttons do, and how empty
 * answers appear. open stores the profile on a fresh home screen and follows the started intent
 * through Screens.follow; rows then polls with Wait.until, because answers arrive on worker
 * threads. Answers and the request log are reset before each test, so an override set with answer
 * lasts only for that test. The last test checks that screens finished early post no popup or
 * dialog afterwards.
 */
package com.brasato.account_smjxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MyView.MyVipProgressBar;
import com.brasato.account_smjxjy.activity.CreditProvingActivity;
import com.brasato.account_smjxjy.activity.EducationArchivesActivity;
import com.brasato.account_smjxjy.activity.EnrollPayActivity;
import com.brasato.account_smjxjy.activity.LearnArchivesActivity;
import com.brasato.account_smjxjy.activity.LearnArchivesEduActivity;
import com.brasato.account_smjxjy.activity.LearnArchivesExamActivity;
import com.brasato.account_smjxjy.activity.LearnArchivesVideoActivity;
import com.brasato.account_smjxjy.activity.LearningFilesActivity;
import com.brasato.account_smjxjy.activity.LearningFilesMXActivity;
import com.brasato.account_smjxjy.activity.MainActivity;
import com.brasato.account_smjxjy.activity.OnlineExamActivity;
import com.brasato.account_smjxjy.activity.OnlinePayActivity;
import com.brasato.stub.PlatformServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() {
		// start is a no-op when the server is already listening; reset drops earlier overrides and
		// the request log.
		PlatformServer.start();
		PlatformServer.reset();
	}

	@Test
	public void learningFilesListTheBatchesAndOpenTheTappedOnesPassedDetail() throws Exception {
		Activity files = open(R.id.main_XXDA);
		assertEquals(LearningFilesActivity.class, files.getClass());
		// Four batch rows from the server's data; row 2 is then tapped.
		ListView batches = rows(files, R.id.learningfiles_list, 4);
		assertEquals("2025年度会计人员继续教育", text(batches.getChildAt(2), R.id.list_enroll_tv));
		tap(batches, 2);
		// The detail screen gets pyear and pcbh from the tapped row, asserted next.
		Activity detail = Screens.follow(files);
		assertEquals(LearningFilesMXActivity.class, detail.getClass());
		assertEquals("2025", detail.getIntent().getStringExtra("pyear"));
		assertEquals("2025001", detail.getIntent().getStringExtra("pcbh"));

		// The first of two video rows.
		View video = rows(detail, R.id.learningfilesmx_listview, 2).getChildAt(0);
		assertEquals("课程名称：会计职业道德", text(video, R.id.list_item_learningfilesmx_video_TextView_tvcname));
		// Durations are seconds rendered as hours, minutes and seconds with two digits each; the
		// failing test shows 5400 as 01 hours 30 minutes 00 seconds.
		assertEquals("应学时长：02小时00分00秒", text(video, R.id.list_item_learningfilesmx_video_TextView_tvsc));
		assertEquals("已学时长：02小时00分00秒", text(video, R.id.list_item_learningfilesmx_video_TextView_tvyxsc));
		// The progress bar's ratio is watched over required time, here equal, so 1.
		assertEquals(1f, ratio(video), 0.001f);
		assertEquals("考试成绩：72分", text(detail, R.id.learningfilesmx_TextView_examcj));
		// The total line reads allcj=(spcj+cj), here 92=(20+72).
		assertEquals("总成绩：92分=(20分+72分)", text(detail, R.id.learningfilesmx_TextView_examallcj));
		assertEquals("恭喜您，考试成绩合格！", text(detail, R.id.learningfilesmx_TextView_examresult));
		assertEquals("继续教育结果：通过\n请在网页版打印证书",
				text(detail, R.id.learningfilemx_TextView_tvstillEducationResult));
		// Back on the detail, then on the list, finishes each screen.
		closesFromBack(detail, R.id.learningfilesmx_TextView_back);
		closesFromBack(files, R.id.learningfiles_top_back);
	}

	@Test
	public void detailOfAFailShowsNoPassLineAndNoCertificate() throws Exception {
		// canhgz 0 is the case that leaves the result line empty and shows no certificate.
		PlatformServer.answer("LearningFilesMX", "{\"alvsb\":[{\"cname\":\"管理会计实务\",\"sc\":\"5400\",\"yxsc\":\"1325\"}],"
				+ "\"cj\":\"45\",\"spcj\":\"14.5\",\"allcj\":\"59.5\",\"canhgz\":0}");
		// Builds the detail directly, with the extras the list would have passed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningFilesMXActivity.class)
				.putExtra("pyear", "2026").putExtra("pcbh", "2026001");
		Activity detail = Robolectric.buildActivity(LearningFilesMXActivity.class, intent).setup().get();
		View video = rows(detail, R.id.learningfilesmx_listview, 1).getChildAt(0);
		assertEquals("应学时长：01小时30分00秒", text(video, R.id.list_item_learningfilesmx_video_TextView_tvsc));
		// 1325 s is 22 min 05 s; with zero hours the hours part is dropped.
		assertEquals("已学时长：22分05秒", text(video, R.id.list_item_learningfilesmx_video_TextView_tvyxsc));
		// 1325/5400 gives a ratio of about 0.245.
		assertEquals(1325f / 5400f, ratio(video), 0.001f);
		// 59.5=(14.5+45): spcj plus cj, as given by allcj.
		assertEquals("总成绩：59.5分=(14.5分+45分)", text(detail, R.id.learningfilesmx_TextView_examallcj));
		assertEquals("", text(detail, R.id.learningfilesmx_TextView_examresult));
		assertEquals("尚未生成合格证", text(detail, R.id.learningfilemx_TextView_tvstillEducationResult));
	}

	@Test
	public void educationArchivesShowYearsAndToastByCertificate() {
		Activity archives = open(R.id.main_JYDA);
		assertEquals(EducationArchivesActivity.class, archives.getClass());
		ListView years = rows(archives, R.id.educationarchives_lv, 2);
		View passed = years.getChildAt(0), open = years.getChildAt(1);
		assertEquals("2025", text(passed, R.id.education_list_year));
		assertEquals("已通过", text(passed, R.id.education_list_state));
		assertEquals("可打印证书", text(passed, R.id.education_list_print));
		// art compares the resource id the row's image was inflated from: class5 for passed,
		// class1 for the open year.
		assertEquals(R.drawable.class5, art(passed, R.id.education_list_img));
		assertEquals("2026", text(open, R.id.education_list_year));
		assertEquals("未通过", text(open, R.id.education_list_state));
		assertTrue(text(open, R.id.education_list_print).startsWith("暂无"));
		assertEquals(R.drawable.class1, art(open, R.id.education_list_img));

		tap(years, 0);
		// Tapping a passed year toasts that printing is web-only; the open year toasts that there
		// is no certificate.
		assertEquals("手机端不支持打印，请在网页端打印证书！", ShadowToast.getTextOfLatestToast());
		tap(years, 1);
		assertEquals("暂无合格证信息!", ShadowToast.getTextOfLatestToast());
		closesFromBack(archives, R.id.educationarchives_top_back);
	}

	@Test
	public void creditProvingShowsRowsWithTheSignedInName() {
		Activity credits = open(R.id.main_XFYZ);
		assertEquals(CreditProvingActivity.class, credits.getClass());
		ListView list = rows(credits, R.id.creditproving_list, 2);
		View passed = list.getChildAt(0);
		assertEquals("2025", text(passed, R.id.creditproving_list_year));
		// The name comes from the profile open stores, not from the server's rows.
		assertEquals("李明", text(passed, R.id.creditproving_list_name));
		assertEquals("2025年度会计人员继续教育", text(passed, R.id.creditproving_list_content));
		assertEquals("92", text(passed, R.id.creditproving_list_score));
		assertEquals("通过", text(passed, R.id.creditproving_list_result));
		assertEquals("未通过", text(list.getChildAt(1), R.id.creditproving_list_result));
		closesFromBack(credits, R.id.creditproving_back);
	}

	@Test
	public void emptyRecordsToastOrShowNoDataWhoseCloseClosesTheScreen() {
		// The learning-files screen reads OnlineExamList, so an empty list there gives a toast
		// instead of rows.
		PlatformServer.answer("OnlineExamList", "[]");
		PlatformServer.answer("EducationFiles", "[]");
		PlatformServer.answer("CreditVerification", "[]");
		open(R.id.main_XXDA);
		// Waits for any toast, then checks its text.
		Wait.until("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您还未报名继续教育，请先报名并完成学习，再进行考试", ShadowToast.getTextOfLatestToast());
		// Archives and credits show a no-data dialog instead, whose close button finishes the
		// screen.
		closesFromNoData(open(R.id.main_JYDA));
		closesFromNoData(open(R.id.main_XFYZ));
	}

	@Test
	public void learnArchivesMenuOpensItsThreeScreensWhichCloseFromTheirBack() {
		// items, screens and backs are index-aligned.
		int[] items = { R.id.learnarchives_rr1, R.id.learnarchives_rr2, R.id.learnarchives_rr3 };
		Class<?>[] screens = { LearnArchivesVideoActivity.class, LearnArchivesExamActivity.class,
				LearnArchivesEduActivity.class };
		int[] backs = { R.id.learnarchivesvideo_top_back, R.id.learnarchivesexam_top_back,
				R.id.learnarchivesedu_top_back };
		// Built directly, not through a home-screen tile.
		Activity menu = Robolectric.buildActivity(LearnArchivesActivity.class).setup().get();
		for (int i = 0; i < items.length; i++) {
			menu.findViewById(items[i]).performClick();
			Activity screen = Screens.follow(menu);
			assertEquals(screens[i], screen.getClass());
			closesFromBack(screen, backs[i]);
		}
		closesFromBack(menu, R.id.learnarchives_top_back);
	}

	@Test
	public void screensLeftBeforeTheirAnswerShowNothingLater() {
		Class<?>[] screens = { MainActivity.class, LearningFilesActivity.class, LearningFilesMXActivity.class,
				EducationArchivesActivity.class, CreditProvingActivity.class, OnlineExamActivity.class,
				OnlinePayActivity.class, EnrollPayActivity.class };
		List<Activity> left = new ArrayList<>();
		for (Class<?> screen : screens) {
			// create without resume, and finish at once, so each screen's delayed work runs after
			// it has finished.
			left.add(Robolectric.buildActivity(screen.asSubclass(Activity.class)).create().get());
			left.get(left.size() - 1).finish(); // before its delay ends
		}
		// Runs out those delays and requests.
		settle();
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The latest popup, if any, must belong to none of the finished screens, compared through
		// its content view's context.
		assertTrue(shown == null || !left.contains(shown.getContentView().getContext())); // none of theirs

		// Empty answers would make both screens show the no-data dialog if they were still open.
		PlatformServer.answer("EducationFiles", "[]");
		PlatformServer.answer("CreditVerification", "[]");
		for (Class<?> screen : new Class<?>[] { EducationArchivesActivity.class, CreditProvingActivity.class }) {
			// Noted first so the wait below sees a new popup, which marks that the screen's
			// request has begun.
			PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			Wait.until("its request", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
			a.finish();
		}
		settle();
		// No dialog appeared after the screens finished.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Lets the screens' delays and requests run out, in real time and then on the main clock. */
	private static void settle() {
		// Worker threads sleep in real time, so real time passes first; the main clock then
		// advances 2 s for what they posted.
		Wait.idling(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Home after sign-in (the profile as LoginActivity stores it), then the screen a tile opens. */
	private static Activity open(int tile) {
		// The profile is written after setup, before the tile opens the screen that reads it.
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
				.putString("userguid", "7c1e4b2a-3f5d-4e8a-9b61-2d0c5a8e4f17").putString("name", "李明").commit();
		home.findViewById(tile).performClick();
		return Screens.follow(home);
	}

	private static ListView rows(Activity activity, int list, int count) {
		ListView lv = activity.findViewById(list);
		// Also waits for one laid-out child, because callers read rows through getChildAt.
		Wait.until(count + " rows", () -> lv.getAdapter() != null && lv.getCount() == count && lv.getChildCount() > 0);
		return lv;
	}

	private static void tap(ListView lv, int position) {
		// Passes the adapter's item id so the click listener sees a real position and id.
		lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
	}

	private static String text(Object in, int id) {
		// Accepts an Activity or a View, so one helper reads screen fields and row fields.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static int art(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static float ratio(View row) throws Exception {
		// ratio is private, so it is read by reflection.
		Field ratio = MyVipProgressBar.class.getDeclaredField("ratio");
		ratio.setAccessible(true);
		return ratio.getFloat(row.findViewById(R.id.list_item_learningfilesmx__MyVipProgressBar_ProgressBar));
	}

	private static void closesFromBack(Activity activity, int back) {
		activity.findViewById(back).performClick();
		// A back click finishes its screen at once.
		assertTrue(activity.isFinishing());
	}

	private static void closesFromNoData(Activity activity) {
		Wait.until("暂无数据", () -> {
			// The dialog may wait on a delay on the main clock, so each poll advances it 200 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing();
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂无数据", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and finishes the screen; idle runs the posted
		// finish.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
