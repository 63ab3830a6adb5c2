/*
 * Drives the declaration screens under Robolectric against the local PlatformServer. Each test
 * walks from a fresh home screen through the management menu to the query screen, and from there
 * to the add form. The server's per-action answers and request log are the shared state: setUp
 * clears them and seeds the signed-in profile, tests override single actions with answer, and sent
 * and last read the log back as "action [fields] status" strings. Screens reach the server on
 * worker threads, so every check on a reply polls through Wait.until, which idles the main looper
 * between tries.
 */
package com.brasato.account_smjxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasato.account_smjxjy.activity.MainActivity;
import com.brasato.account_smjxjy.activity.ManageActivity;
import com.brasato.account_smjxjy.activity.ManageSTSBAddActivity;
import com.brasato.account_smjxjy.activity.ManageSTSBQueryActivity;
import com.brasato.account_smjxjy.bean.PcBean;
import com.brasato.account_smjxjy.db.BaseDao;
import com.brasato.stub.PlatformServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	@Before
	public void setUp() {
		// start does nothing while the server already runs. reset then drops the previous test's
		// overridden answers and logged requests so neither leaks into this test.
		PlatformServer.start();
		PlatformServer.reset();
		// The add form's department spinner shows zgdwname, and one test removes zgdwbh to reach
		// the department check.
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
				.putString("userguid", "7c1e4b2a-3f5d-4e8a-9b61-2d0c5a8e4f17").putString("name", "李明")
				.putString("zgdwname", "济南市财政局").putString("zgdwbh", "370100").commit();
	}

	@After
	public void tearDown() {
		// Brings the server back after a test that stopped it; start is a no-op when it is already
		// listening.
		PlatformServer.start();
	}

	@Test
	public void menuOpensTheDeclarationQuery() {
		// The menu count, its label and the started screen are all asserted inside openQuery.
		openQuery();
	}

	@Test
	public void queryPicksDatesListsRowsDeletableUnlessPassedAndToastsEmptyOrFailed() {
		Activity query = openQuery();
		// updateDate takes a zero-based month, so 0 and 11 pick the first and last months; the
		// field shows year-month-day with two-digit month and day.
		assertEquals("2026-01-05", pickDate(query, R.id.manage_starttime, 2026, 0, 5));
		assertEquals("2026-12-31", pickDate(query, R.id.manage_endtime, 2026, 11, 31));
		ListView rows = search(query, 3);
		// The log keeps only field names because values arrive encrypted, so this pins the five
		// fields the query sends and the 200 answer.
		assertEquals("SBGLQuery [userguid, sbtype, spzt, starttime, endtime] 200", last());
		String[] states = { "已通过", "待审核", "未通过" };
		// Index-aligned with states: a passed row hides its delete button and the other two show
		// it.
		int[] delete = { View.GONE, View.VISIBLE, View.VISIBLE };
		for (int i = 0; i < 3; i++) {
			// A null convertView makes the adapter build a fresh row for each position,
			// independent of which children are laid out.
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(states[i], text(row, R.id.manage_list_state));
			assertEquals(delete[i], row.findViewById(R.id.manage_list_delete).getVisibility());
		}
		assertEquals("注册会计师培训", text(rows.getChildAt(0), R.id.manage_list_type));

		PlatformServer.answer("SBGLQuery", "[]");
		query.findViewById(R.id.manage_select).performClick();
		Wait.until("the empty toast", () -> ShadowToast.showedToast("暂无数据！"));
		// An empty answer both toasts and clears the adapter, so the three earlier rows do not
		// linger.
		assertEquals(null, rows.getAdapter()); // the earlier rows are gone
		PlatformServer.stop();
		query.findViewById(R.id.manage_select).performClick();
		// With the server stopped the request fails; String.valueOf keeps the poll from throwing
		// while no toast has been shown yet.
		Wait.until("the failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败"));
	}

	@Test
	public void deleteReloadsTheListOrToastsTheRefusal() {
		ListView rows = search(openQuery(), 3);
		// Set before the click so the reload after the delete returns two rows; the count change
		// from three is what the wait below detects.
		PlatformServer.answer("SBGLQuery", "[{\"sbid\":\"SB2025001\",\"dtype\":\"注册会计师培训\",\"dstate\":\"已通过\"},"
				+ "{\"sbid\":\"SB2026002\",\"dtype\":\"会计类课题、论文、书籍\",\"dstate\":\"未通过\"}]");
		// Clearing the log first makes sent hold only this delete and its reload.
		PlatformServer.clearRequests();
		// Row 1 is the pending one, whose delete button is visible.
		rows.getChildAt(1).findViewById(R.id.manage_list_delete).performClick();
		Wait.until("the reload", () -> rows.getAdapter().getCount() == 2);
		assertTrue(ShadowToast.showedToast("删除成功"));
		// Order matters: the screen sends the reload only after the delete succeeds.
		assertEquals(List.of("SBGLDelete [userguid, sbid] 200", "SBGLQuery [userguid, sbtype, spzt, starttime, endtime] 200"), sent());

		// A reply of "0," followed by text is a refusal: the screen toasts the text after the
		// comma and sends no reload, as the next assertion checks.
		PlatformServer.answer("SBGLDelete", "0,该申报已审核，不能删除");
		PlatformServer.clearRequests();
		// Advances the main clock past work posted by the reload before the second click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		rows.getChildAt(1).findViewById(R.id.manage_list_delete).performClick();
		Wait.until("the refusal", () -> ShadowToast.showedToast("该申报已审核，不能删除"));
		assertEquals(List.of("SBGLDelete [userguid, sbid] 200"), sent());
	}

	@Test
	public void addToastsEachMissingChoiceAndSendsNothing() {
		// An empty batch answer leaves no years stored, so the first submit fails on the year
		// check.
		PlatformServer.answer("getPc", "[]");
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
				.remove("zgdwbh").commit();
		Activity query = openQuery();
		// Each openAdd builds a new form, which reads the stored years when it is created.
		assertEquals("请选择申报年份", submit(openAdd(query)));

		PcBean batch = new PcBean();
		batch.setYear("2026");
		batch.setPcbh("2026001");
		ArrayList<PcBean> batches = new ArrayList<PcBean>();
		batches.add(batch);
		// Writes one batch into the local database the add form reads its years from; only forms
		// opened after this see it.
		new BaseDao(query).add(batches);
		Activity add = openAdd(query);
		// Position 0 of the type spinner counts as no choice; choose(add, 2) makes a real one.
		assertEquals("请选择申报类型", submit(add));
		choose(add, 2);
		// With zgdwbh removed, year and type alone still fail on the department check.
		assertEquals("请选择所属会计主管部门", submit(add));

		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
				.putString("zgdwbh", "370100").commit();
		// A new form is needed to read the zgdwbh just restored.
		add = openAdd(query);
		choose(add, 2);
		assertEquals("请输入申报材料", submit(add));
		// None of the four refused submits reached the server.
		assertTrue(sent().stream().noneMatch(r -> r.startsWith("SBGLAdd")));
	}

	@Test
	public void addShowsTheAnswerInADialogWhoseOkClosesTheFormOrToastsARefusal() {
		Activity query = openQuery();
		BaseDao dao = new BaseDao(query);
		// The home screen fetches batches on a worker thread; the form must not open before all
		// three are stored.
		Wait.until("the home screen's batches", () -> dao.selectYears().size() == 3);
		Activity add = openAdd(query);
		Spinner years = add.findViewById(R.id.STSB_Add_spinner1);
		Spinner org = add.findViewById(R.id.STSB_Add_spinner3);
		assertEquals("2026 2025 济南市财政局", years.getAdapter().getItem(0) + " " + years.getAdapter().getItem(1) + " "
				+ org.getAdapter().getItem(0));
		// Only two of the three stored years are offered, newest first.
		assertEquals(2, years.getAdapter().getCount());
		choose(add, 2);
		((EditText) add.findViewById(R.id.STSB_Add_EditText_etsbcl)).setText("注册会计师继续教育培训结业证书");
		add.findViewById(R.id.STSB_Add_Submit).performClick();
		// A successful submit answers with a dialog, not a toast.
		Wait.until("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("申报成功，请等待审核", shadowOf(dialog).getMessage().toString());
		assertEquals("SBGLAdd [userguid, styear, sbtype, sskjzgbm, sbcl] 200", last());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the finish posted by the OK button before checking it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(add.isFinishing());

		// Same "0,text" refusal form as for delete: a toast, and the form stays open.
		PlatformServer.answer("SBGLAdd", "0,该年度已有同类申报");
		add = openAdd(query);
		choose(add, 2);
		((EditText) add.findViewById(R.id.STSB_Add_EditText_etsbcl)).setText("注册会计师继续教育培训结业证书");
		add.findViewById(R.id.STSB_Add_Submit).performClick();
		Wait.until("the refusal", () -> ShadowToast.showedToast("该年度已有同类申报"));
		assertFalse(add.isFinishing());
	}

	/** Home → 管理中心 → 视同申报. */
	private static Activity openQuery() {
		// setup runs create through resume, giving each call a fresh home screen.
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_GLZX).performClick();
		// Robolectric records started intents but launches nothing, so next builds each screen
		// itself.
		Activity manage = next(home, ManageActivity.class);
		ListView menu = manage.findViewById(R.id.manage_ListView_list);
		assertEquals(1, menu.getCount());
		assertEquals("视同申报", ((TextView) menu.getChildAt(0)).getText().toString());
		// Position 0 is the single menu entry checked above.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		return next(manage, ManageSTSBQueryActivity.class);
	}

	private static Activity openAdd(Activity query) {
		query.findViewById(R.id.manage_add).performClick();
		return next(query, ManageSTSBAddActivity.class);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each screen started is followed
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Passing the intent hands its extras to the new screen.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String pickDate(Activity query, int field, int year, int month, int day) {
		query.findViewById(field).performClick();
		// The cast assumes the click just showed a date picker as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the picker's callback, which writes the chosen date into the field.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) query.findViewById(field)).getText().toString();
	}

	private static ListView search(Activity query, int count) {
		query.findViewById(R.id.manage_select).performClick();
		ListView rows = query.findViewById(R.id.manage_lv);
		// The adapter stays null until the first reply; the count check also waits past an older
		// result of a different size.
		Wait.until(count + " rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
		// Advances the main clock so callers can read rows through getChildAt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return rows;
	}

	private static void choose(Activity add, int type) {
		((Spinner) add.findViewById(R.id.STSB_Add_spinner2)).setSelection(type);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String submit(Activity add) {
		// Resetting first means the returned text belongs to this click, or is null when the click
		// showed no toast.
		ShadowToast.reset();
		add.findViewById(R.id.STSB_Add_Submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The platform calls made, but the home screen's batches. */
	private static List<String> sent() {
		// getPc is left out because every openQuery builds a home screen that fetches batches,
		// which would interleave with the calls under test.
		return PlatformServer.requests().stream().filter(r -> !r.action().equals("getPc"))
				.map(r -> r.action() + " " + r.fields() + " " + r.status()).collect(Collectors.toList());
	}

	private static String last() {
		List<String> sent = sent();
		// Throws when nothing but getPc was logged.
		return sent.get(sent.size() - 1);
	}
}
