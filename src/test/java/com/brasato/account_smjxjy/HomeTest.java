/*
 * Checks the entry screens against PlatformServer. The splash screen hands off to the home screen,
 * and the home screen stores getPc's batches in the local database read back through BaseDao. Each
 * home tile opens either the login screen or its own screen, depending on whether a userguid is
 * stored in the Shared preferences. The server is started and reset before every test and
 * restarted after it, because one test stops it.
 */
package com.brasato.account_smjxjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brasato.account_smjxjy.activity.AboutActivity;
import com.brasato.account_smjxjy.activity.CreditProvingActivity;
import com.brasato.account_smjxjy.activity.EducationArchivesActivity;
import com.brasato.account_smjxjy.activity.EnrollCenterActivity;
import com.brasato.account_smjxjy.activity.FirstActivity;
import com.brasato.account_smjxjy.activity.LearnCenterActivity;
import com.brasato.account_smjxjy.activity.LearningFilesActivity;
import com.brasato.account_smjxjy.activity.LoginActivity;
import com.brasato.account_smjxjy.activity.MainActivity;
import com.brasato.account_smjxjy.activity.ManageActivity;
import com.brasato.account_smjxjy.activity.PersonalActivity;
import com.brasato.account_smjxjy.bean.PcBean;
import com.brasato.account_smjxjy.db.BaseDao;
import com.brasato.stub.PlatformServer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		PlatformServer.start();
		PlatformServer.reset();
	}

	@After
	public void tearDown() {
		PlatformServer.start();
	}

	@Test
	public void splashOpensHomeWhichStoresTheBatchesInOrder() {
		Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// Four seconds of main-looper time passes the splash delay, after which the splash starts
		// MainActivity and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());

		Robolectric.buildActivity(MainActivity.class, next).setup();
		BaseDao dao = new BaseDao(RuntimeEnvironment.getApplication());
		// Waits until all three batches are stored, then checks their order: both 2026 batches
		// come before the 2025 one.
		Wait.until("getPc's batches", () -> dao.selectYears().size() == 3);
		ArrayList<PcBean> batches = dao.selectYears();
		assertEquals("2026001", batches.get(0).getPcbh());
		assertEquals("2026002", batches.get(1).getPcbh());
		assertEquals("2025001", batches.get(2).getPcbh());
		assertEquals("2025", batches.get(2).getYear());
	}

	@Test
	public void homeWithTheServerDownToastsAndStoresNothing() {
		// With the server down, the home screen shows a toast containing the failure text and
		// writes no batches.
		PlatformServer.stop();
		Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("网络请求失败"));
		assertEquals(0, new BaseDao(RuntimeEnvironment.getApplication()).selectYears().size());
	}

	@Test
	public void guardedTilesAskForSignInAndOpenTheirScreensOnceSignedIn() {
		int[] tiles = { R.id.main_personal, R.id.main_BMZX, R.id.main_XXZX, R.id.main_XXDA, R.id.main_JYDA,
				R.id.main_XFYZ };
		Class<?>[] screens = { PersonalActivity.class, EnrollCenterActivity.class, LearnCenterActivity.class,
				LearningFilesActivity.class, EducationArchivesActivity.class, CreditProvingActivity.class };
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int tile : tiles) {
			home.findViewById(tile).performClick();
			assertEquals(LoginActivity.class.getName(), started(home));
		}
		// The manage and about entries open their screens without a sign-in.
		home.findViewById(R.id.main_GLZX).performClick();
		assertEquals(ManageActivity.class.getName(), started(home));
		home.findViewById(R.id.main1_title_about).performClick();
		assertEquals(AboutActivity.class.getName(), started(home));

		// Setting only userguid is enough; after this, each guarded tile opens its own screen
		// instead of the login screen.
		home.getSharedPreferences("Shared", Context.MODE_PRIVATE).edit().putString("userguid", "u1").commit();
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), started(home));
		}
	}

	private static String started(Activity activity) {
		// Pops the next started Intent, so each call sees only the Intent from the latest click.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
