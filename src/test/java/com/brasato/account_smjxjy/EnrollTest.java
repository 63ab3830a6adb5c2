/*
 * Drives the enrolment and payment screens under Robolectric against PlatformServer. The @Before
 * method seeds a signed-in profile into "Shared", builds the home screen, waits until BaseDao
 * holds three years from the home screen's load, and keeps the 报名中心 screen in center. Tests walk
 * center → SelectActivity → EnrollActivity → EnrollPayActivity with Screens.follow, set server
 * replies per action with PlatformServer.answer before the screen asks, and wait for lists with
 * rows() and popups with popup(). Toasts are read through toastAfter, which compares toast counts,
 * so an older toast with the same text can't pass.
 */
package com.brasato.account_smjxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasato.account_smjxjy.activity.EPayWebActivity;
import com.brasato.account_smjxjy.activity.EnrollActivity;
import com.brasato.account_smjxjy.activity.EnrollPayActivity;
import com.brasato.account_smjxjy.activity.MainActivity;
import com.brasato.account_smjxjy.activity.OnlinePayActivity;
import com.brasato.account_smjxjy.activity.SelectActivity;
import com.brasato.account_smjxjy.db.BaseDao;
import com.brasato.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Enrolment and payment, driven from home → 报名中心 after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EnrollTest {

	/**
	 * The enrolment centre built in setup; every test starts from it.
	 */
	private Activity center;

	@Before
	public void signInAndOpenEnrollCenter() {
		PlatformServer.start();
		PlatformServer.reset();
		// The profile is written directly instead of signing in; the pay popup later shows this
		// name.
		RuntimeEnvironment.getApplication().getSharedPreferences("Shared", 0).edit()
				.putString("userguid", "7c1e4b2a-3f5d-4e8a-9b61-2d0c5a8e4f17").putString("name", "李明")
				.putString("cardid", "370102199001011234").commit();
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		BaseDao dao = new BaseDao(home);
		// The enrol screen reads its years and batches from the local database, so they must be
		// stored before it opens.
		Wait.until("getPc's batches", () -> dao.selectYears().size() == 3);
		home.findViewById(R.id.main_BMZX).performClick();
		center = Screens.follow(home);
	}

	@Test
	public void centerRowsOpenTypesPaymentAndDetails() {
		center.findViewById(R.id.enroll_rr1).performClick();
		Intent type = shadowOf(center).getNextStartedActivity();
		assertEquals(SelectActivity.class.getName(), type.getComponent().getClassName());
		assertEquals("选择报名类型", type.getStringExtra("Type"));
		// rr2 and rr3 both open OnlinePayActivity and differ only in the isjf extra, "1" for bills
		// and "0" for details.
		int[] rows = { R.id.enroll_rr2, R.id.enroll_rr3 };
		String[] isjf = { "1", "0" };
		for (int i = 0; i < 2; i++) {
			center.findViewById(rows[i]).performClick();
			Intent pay = shadowOf(center).getNextStartedActivity();
			assertEquals(OnlinePayActivity.class.getName(), pay.getComponent().getClassName());
			assertEquals(isjf[i], pay.getStringExtra("isjf"));
		}
	}

	@Test
	public void typeThenYearThenBatchWithItsPriceOpensItsChapters() {
		center.findViewById(R.id.enroll_rr1).performClick();
		Activity select = Screens.follow(center);
		ListView types = rows(select, R.id.select_ListView_listview, 2);
		assertEquals("单位批量报名", text(types.getChildAt(1), R.id.list_item_select_TextView_tv));
		click(types, 1);
		// Choosing the second type stores BMLX "2" before the enrol screen opens.
		assertEquals("2", select.getSharedPreferences("Shared", 0).getString("BMLX", ""));
		Activity enroll = Screens.follow(select);
		assertTrue(enroll instanceof EnrollActivity);

		Spinner years = enroll.findViewById(R.id.myenroll_spinner);
		assertEquals(2, years.getCount());
		assertEquals("2026", years.getItemAtPosition(0));
		ListView batches = rows(enroll, R.id.myenroll_list, 2);
		assertEquals("2026年度会计人员继续教育（补学）", text(batches.getChildAt(1), R.id.list_enroll_tv));
		// Each batch row shows its own price: ￥120 for 2026001 and ￥0.5 for 2026002.
		assertEquals("120", text(batches.getChildAt(0), R.id.list_enroll_price));
		assertEquals("0.5", text(batches.getChildAt(1), R.id.list_enroll_price));
		// Choosing 2025 reloads the list with its single batch, priced 100.
		years.setSelection(1);
		batches = rows(enroll, R.id.myenroll_list, 1);
		assertEquals("100", text(batches.getChildAt(0), R.id.list_enroll_price));
		click(batches, 0);
		Intent pay = shadowOf(enroll).getNextStartedActivity();
		assertEquals(EnrollPayActivity.class.getName(), pay.getComponent().getClassName());
		// The chosen batch travels to the pay screen as JSON in the "msg" extra.
		assertTrue(pay.getStringExtra("msg").contains("\"pcbh\":\"2025001\""));
	}

	@Test
	public void chaptersAreCheckedThenEnrolmentIsSubmittedAndCancelled() {
		Activity pay = openBatch(0);
		ListView chapters = rows(pay, R.id.myenrollpay_lv, 4);
		View btn1 = pay.findViewById(R.id.myenroll_btn1), btn2 = pay.findViewById(R.id.myenroll_btn2),
				btn3 = pay.findViewById(R.id.myenroll_btn3);
		// Before enrolling only btn1 is usable; btn2 and btn3 wait for an enrolment.
		assertTrue(btn1.isEnabled() && !btn2.isEnabled() && !btn3.isEnabled());
		assertEquals("课时:8", text(chapters.getChildAt(0), R.id.list_enrollpay_ks));
		// The flag marks a required chapter: chapter 0 shows it, chapter 1 does not.
		assertEquals(View.VISIBLE, chapters.getChildAt(0).findViewById(R.id.list_enrollpay_flag).getVisibility());
		assertEquals(View.GONE, chapters.getChildAt(1).findViewById(R.id.list_enrollpay_flag).getVisibility());

		click(chapters, 1); // 税收政策与实务 off: 22 hours
		ImageView mark = chapters.getChildAt(1).findViewById(R.id.list_enrollpay_select);
		// Unticked chapters show select_1, ticked ones select_2.
		assertEquals(R.drawable.select_1, shadowOf(mark.getDrawable()).getCreatedFromResId());
		assertEquals("您选择的课程课时不足24课时！", toastAfter(btn1::performClick));
		click(chapters, 1);
		assertEquals(R.drawable.select_2, shadowOf(mark.getDrawable()).getCreatedFromResId());
		click(chapters, 0); // a required chapter off
		assertEquals("您有必选项未选择！", toastAfter(btn1::performClick));
		click(chapters, 0);
		click(chapters, 3); // 24 hours
		btn1.performClick();
		// Enrolling first asks for confirmation in a popup that shows the amount, 120 for this
		// batch.
		View confirm = popup(R.id.pop_bm_submit);
		assertEquals("120", text(confirm, R.id.pop_bm_je));
		// Cleared so that only texts recorded during the submit are left for the check below.
		ShadowMyRSA.TEXTS.clear();
		assertEquals("报名成功!", toastAfter(confirm.findViewById(R.id.pop_bm_submit)::performClick));
		// After the enrolment is accepted, btn1 is locked and cancel and pay open up.
		assertTrue(!btn1.isEnabled() && btn2.isEnabled() && btn3.isEnabled());
		assertTrue(PlatformServer.requests().stream().anyMatch(r -> r.action().equals("BMsubmit")
				&& r.status() == 200 && r.fields().contains("cids")));
		assertTrue(ShadowMyRSA.TEXTS.contains("[\"C101\",\"C102\",\"C103\"]")); // the marked ones only

		btn2.performClick();
		View ask = popup(R.id.pop_bmdelete_submit);
		assertEquals("已取消报名", toastAfter(ask.findViewById(R.id.pop_bmdelete_submit)::performClick));
		// Cancelling restores the state the screen had before enrolling.
		assertTrue(btn1.isEnabled() && !btn2.isEnabled() && !btn3.isEnabled());
	}

	@Test
	public void invoicePopupChecksEachWayThenSendsToThePayPage() {
		// A BM reply with bmtype 1 and a bmid makes the batch load as already enrolled, so btn1
		// starts disabled and only one chapter row appears.
		PlatformServer.answer("BM", "{\"albmlb\":[{\"chapid\":\"C101\",\"chapname\":\"企业会计准则解读\",\"ks\":\"24\","
				+ "\"isbx\":\"1\"}],\"bmtype\":1,\"bmid\":\"BM2026002001\"}");
		Activity pay = openBatch(1);
		rows(pay, R.id.myenrollpay_lv, 1);
		assertFalse(pay.findViewById(R.id.myenroll_btn1).isEnabled());
		pay.findViewById(R.id.myenroll_btn3).performClick();
		View pop = popup(R.id.pop_bm_pay_submit);
		// The amount is the batch row's price, 0.5, prefixed with ￥.
		assertEquals("￥0.5", text(pop, R.id.pop_bm_pay_je));
		assertEquals("李明", text(pop, R.id.pop_bm_pay_username));
		assertEquals(2, ((Spinner) pop.findViewById(R.id.pop_bm_pay_spinner)).getCount());
		assertEquals("领取地址：济南市历下区泉城路18号一楼大厅", text(pop, R.id.pop_bm_pay_tv_addr));
		EditText address = pop.findViewById(R.id.pop_bm_pay_address), phone = pop.findViewById(R.id.pop_bm_pay_phone);
		View submit = pop.findViewById(R.id.pop_bm_pay_submit);

		// The default choice is pickup on site, which needs a phone number.
		assertEquals("现场领取,请填写联系电话！", toastAfter(submit::performClick));
		((RadioButton) pop.findViewById(R.id.pop_bm_pay_groupbtn2)).performClick();
		// Choosing express delivery shows the note and makes the address required.
		assertEquals("快递费需本人自理", text(pop, R.id.pop_bm_pay_select_tv));
		assertEquals("地址不能为空！", toastAfter(submit::performClick));
		address.setText("济南市历下区泉城路18号");
		phone.setText("0531");
		// "0531" is refused as a mobile number.
		assertEquals("请输入正确的手机号码！", toastAfter(submit::performClick));
		((RadioButton) pop.findViewById(R.id.pop_bm_pay_groupbtn4)).performClick();
		// With groupbtn4 chosen, no invoice is wanted, and a filled address or phone is refused in
		// turn.
		assertEquals("无需发票,不需要邮寄地址！", toastAfter(submit::performClick));
		address.setText("");
		assertEquals("无需发票,不需要联系电话！", toastAfter(submit::performClick));
		((RadioButton) pop.findViewById(R.id.pop_bm_pay_groupbtn3)).performClick();
		phone.setText("13812345678");
		address.setText("济南市历下区泉城路18号");
		submit.performClick();
		// The pay page only starts after the server answers, so the intent is peeked at until it
		// exists and then consumed.
		Wait.until("the pay page", () -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent page = shadowOf(pay).getNextStartedActivity();
		assertEquals(EPayWebActivity.class.getName(), page.getComponent().getClassName());
		Activity web = Robolectric.buildActivity(EPayWebActivity.class, page).setup().get();
		// The page is loaded as data rather than by URL, and the check only looks for the payment
		// prompt in it.
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.EPayWeb_web))
				.getLastLoadDataWithBaseURL().data.contains("请在支付页面完成付款"));

		// A refused BMsend shows its message as the toast.
		PlatformServer.answer("BMsend", "0,该批次暂不能缴费");
		pay.findViewById(R.id.myenroll_btn3).performClick();
		pop = popup(R.id.pop_bm_pay_submit);
		((RadioButton) pop.findViewById(R.id.pop_bm_pay_groupbtn4)).performClick();
		assertEquals("该批次暂不能缴费", toastAfter(pop.findViewById(R.id.pop_bm_pay_submit)::performClick));
	}

	@Test
	public void billsShowPaidAndUnpaidAndAnUnpaidOneLeadsToThePayPage() {
		// Two bills: 2025's paid offline with an invoice sent by express, and 2026's unpaid with
		// on-site pickup.
		PlatformServer.answer("WaitPay", "[{\"bmid\":\"BM2025001001\",\"jfje\":100.0,\"pcbh\":\"2025001\",\"jfbj\":\"1\","
				+ "\"pcname\":\"2025年度会计人员继续教育\",\"jfdate\":\"2025-03-02\",\"jffs\":\"2\",\"pyear\":\"2025\","
				+ "\"isfp\":\"1\",\"lqfs\":\"2\",\"yjdz\":\"济南市历下区泉城路18号\",\"tel\":\"13812345678\",\"lqdz\":\"无\"},"
				+ "{\"bmid\":\"BM2026001001\",\"jfje\":120.0,\"pcbh\":\"2026001\",\"jfbj\":\"0\",\"pcname\":\"2026年度会计人员继续教育\","
				+ "\"jfdate\":\"\",\"jffs\":\"1\",\"pyear\":\"2026\",\"isfp\":\"0\",\"lqfs\":\"1\",\"lqdz\":\"济南市财政局\"}]");
		center.findViewById(R.id.enroll_rr2).performClick();
		Activity bills = Screens.follow(center);
		assertEquals("在线缴费", text(bills.getWindow().getDecorView(), R.id.OnLinePay_TextView_Title));
		ListView lv = rows(bills, R.id.ol_pay_lv, 2);
		assertEquals("已缴费", text(lv.getChildAt(0), R.id.list_onlinepay_btn));
		assertEquals("缴费方式：线下缴费", text(lv.getChildAt(0), R.id.list_onlinepay_jfstyle));
		assertEquals("网上缴费", text(lv.getChildAt(1), R.id.list_onlinepay_btn));
		assertEquals("金额：120.0", text(lv.getChildAt(1), R.id.list_onlinepay_jfje));
		// Builds paid row 0 into the recycled view of unpaid row 1; performClick returns false
		// when no listener is set, so the paid row must drop the click handler it inherited.
		View reused = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv); // paid, in an unpaid row
		assertFalse(reused.findViewById(R.id.list_onlinepay_btn).performClick());
		lv.getChildAt(1).findViewById(R.id.list_onlinepay_btn).performClick();
		View pop = popup(R.id.pop_bm_pay_submit);
		assertEquals("￥120.0", text(pop, R.id.pop_bm_pay_je));
		// Submitting straight away accepts the defaults.
		pop.findViewById(R.id.pop_bm_pay_submit).performClick(); // 现场领取 at the first place
		Wait.until("the pay page", () -> shadowOf(bills).peekNextStartedActivity() != null);
		assertEquals(EPayWebActivity.class.getName(),
				shadowOf(bills).getNextStartedActivity().getComponent().getClassName());

		center.findViewById(R.id.enroll_rr3).performClick();
		Activity details = Screens.follow(center);
		assertEquals("缴费明细", text(details.getWindow().getDecorView(), R.id.OnLinePay_TextView_Title));
		lv = rows(details, R.id.ol_pay_lv, 2);
		// The details view turns the codes into text: lqfs 2 as express, isfp 1 as invoice wanted,
		// lqfs 1 as pickup with its place.
		assertEquals("领取方式：快递", text(lv.getChildAt(0), R.id.list_onlinepaydetail_lqfs));
		assertEquals("邮寄地址：济南市历下区泉城路18号", text(lv.getChildAt(0), R.id.list_onlinepaydetail_yjdz));
		assertEquals("是否需要发票：需要发票", text(lv.getChildAt(0), R.id.list_onlinepaydetail_isfp));
		assertEquals("领取方式：现场领取", text(lv.getChildAt(1), R.id.list_onlinepaydetail_lqfs));
		assertEquals("领取地址：济南市财政局", text(lv.getChildAt(1), R.id.list_onlinepaydetail_lqdz));
		// The same recycled-view check as for the bills, on the details button.
		reused = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
		assertFalse(reused.findViewById(R.id.list_onlinepaydetail_btn).performClick());
		lv.getChildAt(1).findViewById(R.id.list_onlinepaydetail_btn).performClick();
		pop = popup(R.id.pop_bm_pay_submit);
		((RadioButton) pop.findViewById(R.id.pop_bm_pay_groupbtn4)).performClick();
		pop.findViewById(R.id.pop_bm_pay_submit).performClick();
		Wait.until("the pay page", () -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals(EPayWebActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enrolTappedAfterAFailedLoadDoesNothing() {
		Activity enroll = batches();
		click(rows(enroll, R.id.myenroll_list, 2), 0);
		// The server stops after the batch was tapped but before the pay screen loads its
		// chapters, so that load fails.
		PlatformServer.stop();
		Activity pay = Screens.follow(enroll);
		Wait.until("the failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败"));
		// Baseline for the check that none of the taps below raises a toast.
		int shown = ShadowToast.shownToastCount();
		for (int id : new int[] { R.id.myenroll_btn1, R.id.myenroll_btn2, R.id.myenroll_btn3 }) {
			View btn = pay.findViewById(id);
			long t = SystemClock.uptimeMillis();
			// Real touch events rather than performClick, so a disabled button ignores the tap the
			// way it would for a user.
			btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(shown, ShadowToast.shownToastCount());
		assertFalse(pay.isFinishing());
	}

	/** 报名中心 → type 网上报名 → year 2026's batch at that row (0: 2026001 ￥120, 1: 2026002 ￥.5). */
	private Activity openBatch(int row) {
		// Both 2026 batches must be listed before the row is tapped.
		Activity enroll = batches();
		click(rows(enroll, R.id.myenroll_list, 2), row);
		return Screens.follow(enroll);
	}

	private Activity batches() {
		center.findViewById(R.id.enroll_rr1).performClick();
		Activity select = Screens.follow(center);
		// Row 0 of the type list is the one for online enrolment.
		click(rows(select, R.id.select_ListView_listview, 2), 0);
		return Screens.follow(select);
	}

	private static ListView rows(Activity activity, int id, int count) {
		ListView lv = activity.findViewById(id);
		// Waits for the adapter's count and for the laid-out children too, so getChildAt works on
		// every row.
		Wait.until("a list of " + count, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count
				&& lv.getChildCount() == count);
		return lv;
	}

	private static void click(ListView lv, int position) {
		// Calls the list's item-click listener directly, with no touch involved.
		lv.performItemClick(lv.getChildAt(position), position, 0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View popup(int id) {
		// Waits until the latest popup is showing and holds the given view, so a popup from an
		// earlier step can't pass.
		Wait.until("a popup", () -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String toastAfter(Runnable action) {
		int shown = ShadowToast.shownToastCount();
		action.run();
		// Compares counts rather than text, so a toast repeating an earlier message still counts
		// as new.
		Wait.until("a toast", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
