/*
 * Drives the exam screens under Robolectric against PlatformServer. examList walks from the home
 * screen into the exam list as a signed-in user. openExam confirms the dialog for the one
 * enterable row and returns the started Intent. startExam builds ExamActivity from that Intent and
 * waits for either the questions or a dialog. The tests then click options, the navigation buttons
 * and the answer card, and hand in through handIn, which confirms and returns whatever dialog the
 * upload's reply raises.
 */
package com.brasato.account_smjxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasato.account_smjxjy.activity.ExamActivity;
import com.brasato.account_smjxjy.activity.MainActivity;
import com.brasato.account_smjxjy.activity.OnlineExerciseActivity;
import com.brasato.account_smjxjy.activity.TestActivity;
import com.brasato.stub.PlatformServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Before
	public void setUp() {
		// Start, then reset, before each test so that answers overridden with
		// PlatformServer.answer, and requests recorded by an earlier test, do not carry into this
		// one.
		PlatformServer.start();
		PlatformServer.reset();
	}

	@After
	public void tearDown() {
		// Restart after every test, because anExamThatCannotLoadClosesAndALeftExamStopsItsClock
		// stops the server partway through.
		PlatformServer.start();
	}

	@Test
	public void examListShowsEachStatusAndAnswersEachRow() {
		ListView list = examList();
		// Expected status text for each row, in the row order of the default exam-list answer. Row
		// 1 is the only row that can be entered, and it has three tries left.
		String[] status = { "未完成学习", "可以考核，剩余考试次数：3", "考核已通过", "未完成练习" };
		for (int i = 0; i < status.length; i++) {
			assertEquals(status[i], text(row(list, i), R.id.list_enroll_price));
		}
		// Rows 0, 2 and 3 refuse the tap with a toast. Rows 0 and 3 show the same hours message
		// even though their statuses differ.
		assertEquals("课时未修满24学时或有必修课未完成学习，无法进入考试!", toastOnClick(list, 0));
		assertEquals("您已通过考核，无需再次进行考试", toastOnClick(list, 2));
		assertEquals("课时未修满24学时或有必修课未完成学习，无法进入考试!", toastOnClick(list, 3));
		// openExam taps row 1, so the year and batch extras come from that row.
		Intent exam = openExam(list);
		assertEquals("2026", exam.getStringExtra("pyear"));
		assertEquals("2026002", exam.getStringExtra("pcbh"));
	}

	@Test
	public void examListWithNoTriesLeftOrNoRowsToasts() {
		// A single row with havenum 0 is refused for lack of tries rather than for hours.
		PlatformServer.answer("OnlineExamList", "[{\"year\":\"2026\",\"pcbh\":\"2026002\",\"pcname\":\"x\",\"pcje\":\"1\",\"havenum\":0}]");
		assertEquals("剩余考试次数不足，无法进入考试!", toastOnClick(examList(), 0));
		// An empty array leaves the list without an adapter, so examList's wait ends on this toast
		// and the toast is read afterwards.
		PlatformServer.answer("OnlineExamList", "[]");
		examList();
		assertEquals("您还未报名继续教育，请先报名并完成学习，再进行考试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answeringEachTypeSendsAndShowsTheScore() {
		ExamActivity exam = startExam();
		// Six questions, and the first one is shown.
		assertEquals("1/6", text(exam, R.id.exam_TextView_tmcount));
		// The text starts with 00:59: only once the countdown has ticked below the hour.
		Wait.until("the countdown", () -> text(exam, R.id.exam_TextView_downcount).startsWith("00:59:"));
		ViewGroup a = options(exam, 0);
		assertEquals("单选题", text(page(exam, 0), R.id.viewpager_item_exam_TextView_tx));
		// Clicking B and then A checks that a single-choice question keeps only the last pick: A
		// shows selected and B goes back to normal.
		a.getChildAt(1).performClick();
		a.getChildAt(0).performClick(); // TM01 A: right, 20
		assertEquals(R.drawable.btn_radio_select_a, art(a.getChildAt(0)));
		assertEquals(R.drawable.btn_radio_nomal_b, art(a.getChildAt(1)));
		next(exam);
		options(exam, 1).getChildAt(2).performClick(); // TM02 C: wrong, 0
		next(exam);
		ViewGroup m = options(exam, 2);
		assertEquals("多选题", text(page(exam, 2), R.id.viewpager_item_exam_TextView_tx));
		// Multi-choice options toggle, so this click order leaves D off.
		for (int i : new int[] { 3, 2, 0, 1, 3 }) {
			m.getChildAt(i).performClick(); // D C A B, D off: TM03 "ABC", 20
		}
		assertEquals(R.drawable.btn_radio_nomal_d, art(m.getChildAt(3)));
		next(exam);
		// Marks question 4 and leaves it unanswered; the mark icon then shows state 1.
		exam.findViewById(R.id.exam_RadioButton_bjexam).performClick(); // TM04 marked, unanswered
		assertEquals(R.drawable.test_mark_1, art(exam.findViewById(R.id.exam_RadioButton_bjexam)));
		next(exam);
		ViewGroup t = options(exam, 4);
		assertEquals("判断题", text(page(exam, 4), R.id.viewpager_item_exam_TextView_tx));
		assertEquals("正确", text(t.getChildAt(0), R.id.partview_exam_xuanxiang_TextView_tv));
		// Picking the first option and then the second leaves only the second selected.
		t.getChildAt(0).performClick();
		t.getChildAt(1).performClick(); // TM05 "0": right, 10
		assertEquals(R.drawable.btn_radio_nomal_a, art(t.getChildAt(0)));
		// On question 5, which is not marked, the mark icon shows state 2. Stepping back to
		// question 4 with upexam shows its mark again.
		assertEquals("5/6", text(exam, R.id.exam_TextView_tmcount));
		assertEquals(R.drawable.test_mark_2, art(exam.findViewById(R.id.exam_RadioButton_bjexam)));
		exam.findViewById(R.id.exam_RadioButton_upexam).performClick();
		assertEquals(R.drawable.test_mark_1, art(exam.findViewById(R.id.exam_RadioButton_bjexam)));

		// The back button raises the hand-in dialog. The score is 20+0+20+0+10 = 50 from the
		// per-question comments; questions 4 and 6 are unanswered and add nothing.
		exam.findViewById(R.id.Exam_TextView_back).performClick();
		AlertDialog result = handIn(exam);
		assertEquals("您本次的考试成绩为50分", shadowOf(result).getMessage().toString());
		List<PlatformServer.Request> sent = PlatformServer.requests();
		sent.removeIf(r -> r.action().equals("getPc")); // a home screen's batches, maybe from an earlier test
		// The upload is the last request left. It must carry exactly these four fields, in this
		// order, and must have been answered 200.
		PlatformServer.Request up = sent.get(sent.size() - 1);
		assertEquals("updatefs", up.action());
		assertEquals(List.of("userguid", "pyear", "pcbh", "fz"), up.fields());
		assertEquals(200, up.status());
		// Closing the score dialog finishes the exam.
		press(result, DialogInterface.BUTTON_POSITIVE);
		assertTrue(exam.isFinishing());
	}

	@Test
	public void answerCardGroupsByTypeShowsStatesAndJumps() {
		ExamActivity exam = startExam();
		// Answers question 1, moves to question 2 and marks it, then opens the answer card popup.
		options(exam, 0).getChildAt(0).performClick();
		exam.findViewById(R.id.exam_RadioButton_downexam).performClick();
		exam.findViewById(R.id.exam_RadioButton_bjexam).performClick();
		exam.findViewById(R.id.exam_RadioButton_cardexam).performClick();
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup groups = card.getContentView().findViewById(R.id.pop_examcard_main_layout);
		String[] titles = { "单选题", "多选题", "判断题" };
		// Expected backgrounds per group: one colour for the answered cell, another for the marked
		// cell, and grey for the four untouched cells. Cells are numbered across groups as
		// g*2+i+1, which runs from 1 to 6.
		int[][] colors = { { 0xFF00FF00, 0xFF0000FF }, { 0xFFCCCCCC, 0xFFCCCCCC }, { 0xFFCCCCCC, 0xFFCCCCCC } };
		GridView grid = null;
		for (int g = 0; g < 3; g++) {
			assertEquals(titles[g], text(groups.getChildAt(g), R.id.part_grid_title_item_TextView_title));
			grid = groups.getChildAt(g).findViewById(R.id.part_grid_title_item_GridView_gridview);
			for (int i = 0; i < 2; i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				assertEquals(String.valueOf(g * 2 + i + 1), text(cell, R.id.view_gridview_item));
				assertEquals(colors[g][i], ((ColorDrawable) cell.findViewById(R.id.view_gridview_item).getBackground()).getColor());
			}
		}
		// grid still holds the last group, so its second cell is question 6. The pager jumps to
		// index 5 and the card closes.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(5, ((ViewPager) exam.findViewById(R.id.Exam_ViewPager_exampage)).getCurrentItem());
		assertEquals("6/6", text(exam, R.id.exam_TextView_tmcount));
		Wait.until("the card to close", () -> !card.isShowing());
	}

	@Test
	public void failedUploadOffersRetryAndRefusedExamCloses() {
		// A reply with a leading 0 is a failure, and the text after the comma becomes the dialog's
		// message.
		PlatformServer.answer("updatefs", "0,提交失败");
		ExamActivity exam = startExam();
		// The back key raises the same hand-in dialog as the back button.
		exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog failed = handIn(exam);
		assertEquals("提交失败", shadowOf(failed).getMessage().toString());
		// Changes the answer before retrying so that the retry succeeds. With nothing answered,
		// the score is 0.
		PlatformServer.answer("updatefs", "1,提交成功");
		press(failed, DialogInterface.BUTTON_POSITIVE); // 重试
		Wait.until("the score", () -> ShadowAlertDialog.getLatestAlertDialog() != failed);
		assertEquals("您本次的考试成绩为0分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A refused getExam loads no questions, so startExam's wait ends on the refusal dialog
		// instead. Confirming that dialog finishes the screen.
		PlatformServer.answer("getExam", "0,本批次暂未开放考试");
		ExamActivity refused = startExam();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本批次暂未开放考试", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(refused.isFinishing());
	}

	@Test
	public void anExamThatCannotLoadClosesAndALeftExamStopsItsClock() {
		Intent intent = openExam(examList());
		// Stops the server only after the Intent has been obtained, so only the exam's own load
		// fails.
		PlatformServer.stop();
		ExamActivity failed = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
		Wait.until("the failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败"));
		assertTrue(failed.isFinishing());

		PlatformServer.start();
		ActivityController<ExamActivity> c = Robolectric.buildActivity(ExamActivity.class, intent).setup();
		Wait.until("the countdown", () -> text(c.get(), R.id.exam_TextView_downcount).startsWith("00:59:"));
		// After destroy, the countdown must stop. The first idle lets any pending tick land before
		// the reference text is read, and the second idle must change nothing.
		c.pause().stop().destroy();
		Wait.idling(1200);
		String left = text(c.get(), R.id.exam_TextView_downcount);
		Wait.idling(2500);
		assertEquals(left, text(c.get(), R.id.exam_TextView_downcount));
	}

	@Test
	public void exerciseNavigatorShowsTheTotalAndBackAsks() {
		Activity list = Robolectric.buildActivity(OnlineExerciseActivity.class).setup().get();
		// The exercise list screen is left without an adapter here.
		assertEquals(null, ((ListView) list.findViewById(R.id.onlineexercise_list)).getAdapter());
		list.findViewById(R.id.onlineexercise_top_back).performClick();
		assertTrue(list.isFinishing());

		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Repeats the click inside the wait until a popup exists, so the test does not depend on
		// when the exercise finishes loading.
		Wait.until("the navigator", () -> {
			test.findViewById(R.id.exercise_foot).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		PopupWindow nav = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = nav.getContentView().findViewById(R.id.pop_gird);
		// One question gives one cell, labelled 1. Clicking it shows 1/1 and closes the navigator.
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("1", ((TextView) cell.findViewById(R.id.grid_personal_text)).getText().toString());
		grid.performItemClick(cell, 0, 0);
		assertEquals("1/1", text(test, R.id.exercise_page));
		assertFalse(nav.isShowing());

		test.findViewById(R.id.exercise_back).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定停止答题并退出练习界面？", shadowOf(ask).getMessage().toString());
		// The negative button keeps the screen open. The back key then raises a new dialog, and
		// its positive button finishes the screen.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(test.isFinishing());
		test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != ask);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(test.isFinishing());
	}

	/** Signed in, home → 学习中心 → 在线考试, its rows loaded. */
	private static ListView examList() {
		// Storing userguid in the Shared preferences counts as signed in, so the learning-center
		// tile opens its screen instead of the login screen.
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
				.putString("userguid", "7c1e4b2a-3f5d-4e8a-9b61-2d0c5a8e4f17").putString("name", "李明").commit();
		home.findViewById(R.id.main_XXZX).performClick();
		// Screens.follow returns the screen started by the click on the given screen.
		Activity learn = Screens.follow(home);
		learn.findViewById(R.id.learn_rr3).performClick();
		ListView list = Screens.follow(learn).findViewById(R.id.onlineexam_list);
		// Toasts are cleared first so that the wait can end on a toast raised by this list, as
		// happens with an empty answer.
		ShadowToast.reset();
		Wait.until("the exam list", () -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		return list;
	}

	private static Intent openExam(ListView list) {
		// Row 1 is the enterable row of the default answer. The Intent is read from the list's own
		// activity.
		list.performItemClick(row(list, 1), 1, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		press(ask, DialogInterface.BUTTON_NEGATIVE); // 确定
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	private static ExamActivity startExam() {
		Intent intent = openExam(examList());
		// Remembered so the wait can end on a new dialog, such as a getExam refusal, instead of
		// waiting for questions that will never come.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
		Wait.until("the questions", () -> text(exam, R.id.exam_TextView_tmcount).length() > 0
				|| ShadowAlertDialog.getLatestAlertDialog() != asked);
		return exam;
	}

	private static AlertDialog handIn(ExamActivity exam) {
		// Expects the hand-in confirmation to be showing already. After confirming, the next new
		// dialog is the upload's reply, whether success or failure.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定交卷", shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		Wait.until("the upload's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idles the main looper so that work posted by the click runs before the caller checks its
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toastOnClick(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		return ShadowToast.getTextOfLatestToast();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter rather than reading on-screen children, so no layout
		// pass is needed.
		return list.getAdapter().getView(position, null, list);
	}

	private static void next(ExamActivity exam) {
		exam.findViewById(R.id.exam_RadioButton_downexam).performClick();
	}

	private static View page(ExamActivity exam, int position) {
		// ViewPager keeps only nearby pages as children, in no set order. The page is therefore
		// found by the Integer tag on its options layout, and the method throws if that page is
		// not attached.
		ViewPager pager = exam.findViewById(R.id.Exam_ViewPager_exampage);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(position).equals(
					pager.getChildAt(i).findViewById(R.id.viewpager_item_exam_LinearLayout_checklayout).getTag())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	private static ViewGroup options(ExamActivity exam, int position) {
		return page(exam, position).findViewById(R.id.viewpager_item_exam_LinearLayout_checklayout);
	}

	private static int art(View view) {
		// Accepts either the image itself or an option row that contains one, and returns the
		// resource id its drawable was created from.
		ImageView image = view instanceof ImageView ? (ImageView) view
				: (ImageView) view.findViewById(R.id.partview_exam_xuanxiang_ImageView_img);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches the whole decor view of the window.
		return text(activity.getWindow().getDecorView(), id);
	}
}
