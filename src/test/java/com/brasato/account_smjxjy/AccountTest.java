/*
 * Drives the account screens under Robolectric against PlatformServer, from sign-in and
 * registration through the personal data and the password change. Each test builds a screen, types
 * into its fields, clicks, and then checks the latest toast, the "Shared" preferences the screens
 * write, and which actions reached the server with what status. setUp starts and resets the server
 * before every test, so the request log that statuses() reads holds only that test's calls. follow
 * reads the next started intent and builds that screen from it, so screens chain the way the app
 * launches them. Results that arrive after a server round trip are awaited with Wait.until, while
 * refusals raised before any request are read at once.
 */
package com.brasato.account_smjxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brasato.account_smjxjy.activity.ChangePwdActivity;
import com.brasato.account_smjxjy.activity.FirstActivity;
import com.brasato.account_smjxjy.activity.ForgetPassWordActivity;
import com.brasato.account_smjxjy.activity.LoginActivity;
import com.brasato.account_smjxjy.activity.MainActivity;
import com.brasato.account_smjxjy.activity.MainPersonalActivity;
import com.brasato.account_smjxjy.activity.PersonalActivity;
import com.brasato.account_smjxjy.activity.RegisterActivity;
import com.brasato.stub.PlatformServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The userguid the server's sign-in reply is expected to hold; the tests compare the stored
	 * "userguid" against it.
	 */
	private static final String GUID = "7c1e4b2a-3f5d-4e8a-9b61-2d0c5a8e4f17";
	/**
	 * The preferences file the screens keep the signed-in profile in. It is opened in setUp so
	 * each test reads the same file the activities write.
	 */
	private SharedPreferences share;

	@Before
	public void setUp() {
		PlatformServer.start();
		// Resetting after start leaves the request log empty for this test, which the exact
		// List.of(200) and isEmpty() checks rely on.
		PlatformServer.reset();
		share = RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE);
	}

	@Test
	public void signInFromTheHomeTileStoresTheProfileAndCloses() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_personal).performClick();
		// With no profile stored, the tile must launch LoginActivity; follow asserts that and
		// builds it from the launching intent.
		LoginActivity login = follow(home, LoginActivity.class);
		signIn(login, "20260001", "secret");
		Wait.until("sign-in closes", login::isFinishing);
		// Exactly one Login request with status 200; a retry or a second call would show up as
		// [200, 200].
		assertEquals(List.of(200), statuses("Login"));
		assertEquals("20260001", share.getString("cardid", ""));
		assertEquals("secret", share.getString("pwd", ""));
		assertEquals(GUID, share.getString("userguid", ""));
		assertEquals("李明", share.getString("name", ""));
		assertEquals("济南市财政局", share.getString("zgdwname", ""));
		// Now that a profile is stored, the same tile opens PersonalActivity instead of sign-in.
		home.findViewById(R.id.main_personal).performClick();
		assertEquals(PersonalActivity.class.getName(), nextScreen(home));
	}

	@Test
	public void signInRefusals() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A card number with a letter in it is refused on the screen itself: the toast is there at
		// once and no Login request is sent.
		signIn(login, "2026A001", "secret");
		assertEquals("请填写正确的证书档案号和密码", ShadowToast.getTextOfLatestToast());
		assertTrue(statuses("Login").isEmpty());

		// The server now refuses the sign-in; its errortext must become the toast, the screen must
		// stay open and userguid must stay unset.
		PlatformServer.answer("Login", "{\"isLogin\":0,\"errortext\":\"证书档案号或密码错误\"}");
		signIn(login, "20260001", "wrong");
		Wait.until("the refusal toast", () -> "证书档案号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", share.getString("userguid", ""));
	}

	@Test
	public void autoSignInAtStartFillsTheProfile() {
		// Stored credentials alone make FirstActivity sign in at start. commit writes them
		// synchronously, so they are in place before the activity reads them.
		share.edit().putString("cardid", "20260001").putString("pwd", "secret").commit();
		Robolectric.buildActivity(FirstActivity.class).setup();
		Wait.until("the profile", () -> GUID.equals(share.getString("userguid", "")));
		assertEquals(List.of(200), statuses("Login"));
		// phone is only filled from the sign-in reply, so this checks that the whole profile was
		// written, not just userguid.
		assertEquals("13812345678", share.getString("phone", ""));
	}

	@Test
	public void registerFromSignInClosesOnSuccess() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity reg = follow(login, RegisterActivity.class);
		register(reg, "20260001", "李明");
		Wait.until("register closes", reg::isFinishing);
		assertEquals(List.of(200), statuses("Register"));
	}

	@Test
	public void registerRefusals() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Three local checks, in order: an empty name, a name with a space, and a card number with
		// a dash; none of them reaches the server.
		register(reg, "20260001", "");
		assertEquals("身份证号和姓名不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());
		register(reg, "20260001", "李 明");
		assertEquals("姓名不能包含空格！", ShadowToast.getTextOfLatestToast());
		register(reg, "2026-0001", "李明");
		assertEquals("您输入的证书档案号错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertTrue(statuses("Register").isEmpty());

		// Register answers are plain text, a status and a message split by a comma, unlike Login's
		// JSON; a leading 0 must surface the message as a refusal.
		PlatformServer.answer("Register", "0,该证书档案号已注册");
		register(reg, "20260001", "李明");
		Wait.until("the refusal toast", () -> "该证书档案号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void forgottenPasswordFromSignIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forgetpwd).performClick();
		ForgetPassWordActivity forget = follow(login, ForgetPassWordActivity.class);
		type(forget, R.id.forgetpwd_et_cardid, "20260001");
		type(forget, R.id.forgetpwd_et_name, "李明");
		// Ten digits: the phone check refuses it before any ForgetPassword request.
		type(forget, R.id.forgetpwd_et_phone, "1381234567");
		forget.findViewById(R.id.forgetpwd_bt_submit).performClick();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		assertTrue(statuses("ForgetPassword").isEmpty());

		type(forget, R.id.forgetpwd_et_phone, "13812345678");
		forget.findViewById(R.id.forgetpwd_bt_submit).performClick();
		Wait.until("reset closes", forget::isFinishing);
		assertEquals("密码已重置，新密码已发送至您的手机", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(200), statuses("ForgetPassword"));
		// The reset closes the screen without signing in, so no Login request follows it.
		assertTrue(statuses("Login").isEmpty());
	}

	@Test
	public void personalDataShowsTheProfileAndSavesAChange() {
		PersonalActivity personal = openPersonal();
		assertEquals("20260001", text(personal, R.id.personal_znum));
		assertEquals("李明", text(personal, R.id.personal_username));
		assertEquals("男", text(personal, R.id.personal_sex));
		assertEquals("liming@example.com", text(personal, R.id.personal_mail));

		// Both fields change together and go out in one ModifyBinding request; preferences only
		// take the new values once the server accepts.
		type(personal, R.id.personal_mail, "li.ming@example.com");
		type(personal, R.id.personal_phone, "13900001111");
		confirmChange(personal);
		Wait.until("the saved toast", () -> "个人信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(200), statuses("ModifyBinding"));
		assertEquals("li.ming@example.com", share.getString("email", ""));
		assertEquals("13900001111", share.getString("phone", ""));
	}

	@Test
	public void personalDataRefusalsSexAndLogOff() {
		PersonalActivity personal = openPersonal();
		type(personal, R.id.personal_mail, "liming@");
		confirmChange(personal);
		assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
		type(personal, R.id.personal_mail, "liming@example.com");
		// A five-digit postcode is refused.
		type(personal, R.id.personal_postcode, "25001");
		confirmChange(personal);
		assertEquals("邮政编码错误！", ShadowToast.getTextOfLatestToast());
		type(personal, R.id.personal_postcode, "250001");
		// A number starting with 2 is refused locally; its toast isn't read, but the single
		// ModifyBinding status below shows it sent nothing.
		type(personal, R.id.personal_phone, "2381234567");
		confirmChange(personal);
		PlatformServer.answer("ModifyBinding", "0,手机号码已被绑定");
		type(personal, R.id.personal_phone, "13900001111");
		confirmChange(personal);
		Wait.until("the refusal toast", () -> "手机号码已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		// The one request is the refused one: a refusal still comes back with status 200, carried
		// in the body.
		assertEquals(List.of(200), statuses("ModifyBinding"));
		// phone keeps its sign-in value because the refused change is not stored.
		assertEquals("13812345678", share.getString("phone", ""));

		// sex is stored as a code; "2" must show as 女 on a freshly built screen, where the first
		// one showed 男.
		share.edit().putString("sex", "2").commit();
		PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		assertEquals("女", text(again, R.id.personal_sex));
		// Log-off finishes the screen at once and clears the credentials and userguid.
		again.findViewById(R.id.main_personal_top_logoff).performClick();
		assertTrue(again.isFinishing());
		assertEquals("", share.getString("cardid", ""));
		assertEquals("", share.getString("pwd", ""));
		assertEquals("", share.getString("userguid", ""));
	}

	@Test
	public void changePasswordFromPersonalDataKeepsTheNewOne() {
		PersonalActivity personal = openPersonal();
		personal.findViewById(R.id.personal_btn_tv_changepwd).performClick();
		ChangePwdActivity change = follow(personal, ChangePwdActivity.class);
		assertEquals("20260001", text(change, R.id.changepwd_znum));
		// The old password must match the stored pwd "secret" from sign-in.
		changePwd(change, "secret", "n3w", "n3w");
		Wait.until("change closes", change::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(200), statuses("ModifyPassword"));
		assertEquals("n3w", share.getString("pwd", ""));
	}

	@Test
	public void changePasswordRefusals() {
		// The old-password check compares against the stored pwd, so it is seeded here; the local
		// refusals need no sign-in.
		share.edit().putString("pwd", "secret").commit();
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// Checks run in order: empty old password, empty new password, mismatched confirmation,
		// then the wrong old password.
		changePwd(change, "", "n3w", "n3w");
		assertEquals("旧密码不能为空！", ShadowToast.getTextOfLatestToast());
		changePwd(change, "secret", "", "");
		assertEquals("新密码不能为空！", ShadowToast.getTextOfLatestToast());
		changePwd(change, "secret", "n3w", "n3W");
		assertEquals("新密码和确认密码不一致！", ShadowToast.getTextOfLatestToast());
		// Differs from "secret" only in case, so the comparison is case-sensitive; still no
		// ModifyPassword request is sent.
		changePwd(change, "secreT", "n3w", "n3w");
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(statuses("ModifyPassword").isEmpty());
		assertFalse(change.isFinishing());
	}

	@Test
	public void personalMenuOpensItsScreens() {
		// rr1 and rr2 launch their screens and leave the menu open; log-off launches LoginActivity
		// and finishes the menu.
		Activity menu = Robolectric.buildActivity(MainPersonalActivity.class).setup().get();
		menu.findViewById(R.id.main_personal_rr1).performClick();
		assertEquals(PersonalActivity.class.getName(), nextScreen(menu));
		menu.findViewById(R.id.main_personal_rr2).performClick();
		assertEquals(ChangePwdActivity.class.getName(), nextScreen(menu));
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.main_personal_top_logoff).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(menu));
		assertTrue(menu.isFinishing());
	}

	/** Home, sign in from the 个人中心 tile, then the tile again opens the personal data. */
	private PersonalActivity openPersonal() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_personal).performClick();
		LoginActivity login = follow(home, LoginActivity.class);
		signIn(login, "20260001", "secret");
		// The profile must be stored before the tile is clicked again, otherwise it would launch
		// LoginActivity a second time.
		Wait.until("sign-in closes", login::isFinishing);
		home.findViewById(R.id.main_personal).performClick();
		return follow(home, PersonalActivity.class);
	}

	/**
	 * Fills both fields and clicks; it doesn't wait, so callers wait for whatever result they
	 * expect.
	 */
	private static void signIn(Activity login, String user, String pwd) {
		type(login, R.id.login_user, user);
		type(login, R.id.login_pwd, pwd);
		login.findViewById(R.id.login_login).performClick();
	}

	private static void register(Activity reg, String cardid, String name) {
		type(reg, R.id.reg_user, cardid);
		type(reg, R.id.reg_username, name);
		reg.findViewById(R.id.reg_commit).performClick();
	}

	private static void changePwd(Activity change, String old, String pwd, String again) {
		type(change, R.id.changepwd_oldpwd, old);
		type(change, R.id.changepwd_newpwd, pwd);
		type(change, R.id.changepwd_surepwd, again);
		change.findViewById(R.id.changepwd_btn).performClick();
	}

	/** 修改, then 确定 in the dialog it asks. */
	private static void confirmChange(Activity personal) {
		personal.findViewById(R.id.personal_btn).performClick();
		// The 确定 button sits at BUTTON_NEGATIVE in this dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work posted to the main looper, so the dialog's handler has run before the
		// caller checks toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call sees the following launch.
	 */
	private static String nextScreen(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when the screen launched something else, before the wrong activity is built.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Statuses of the logged requests for one action, in the order they were made; empty when the
	 * action was never called.
	 */
	private static List<Integer> statuses(String action) {
		return PlatformServer.requests().stream().filter(r -> r.action().equals(action))
				.map(PlatformServer.Request::status).collect(Collectors.toList());
	}
}
