package com.brasato.account_smjxjy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The app's worker threads sleep and call the stand-in for real: wait in real time, idling the main looper. */
public final class Wait {

	private Wait() {
	}

	public static void until(String what, BooleanSupplier done) {
		// Fifteen seconds of real time, because worker threads sleep and reach the server for
		// real.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles before each check, so a condition met by posted work counts on the first pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			nap();
		}
	}

	/** Lets that long pass in real time, idling the main looper, for what the worker threads post. */
	public static void idling(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			nap();
		}
		// Runs anything posted during the last nap.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void nap() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
