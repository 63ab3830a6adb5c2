package com.brasato.account_smjxjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** Follows a screen to the one it started, as the host would open it. */
public final class Screens {

	private Screens() {
	}

	/**
	 * With no started activity the intent is null and this throws; an unknown class name fails the
	 * test.
	 */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
