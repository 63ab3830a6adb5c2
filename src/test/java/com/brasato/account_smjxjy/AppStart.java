package com.brasato.account_smjxjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brasato.account_smjxjy.activity.FirstActivity;
import com.brasato.account_smjxjy.db.BaseDao;
import com.brasato.stub.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: the platform stand-in, then FirstActivity as the launcher opens it,
 * the splash, and the home screen it hands on to. Each screen is saved as target/screens/NAME.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		PlatformServer.start();
		Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		save(first, "first");
		// This advances the main looper clock by four seconds, so delayed work posted by the
		// splash runs before the next started screen is followed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Activity home = Screens.follow(first);
		BaseDao dao = new BaseDao(home);
		// The home screen loads its batches in the background; waiting makes the saved screen show
		// them.
		Wait.until("the batches", () -> dao.selectYears().size() > 0);
		save(home, "main");
	}

	private static void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out. createBitmap throws on a width or height of
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + activity.getClass().getSimpleName() + ": " + file);
	}
}
