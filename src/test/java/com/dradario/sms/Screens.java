/*
 * Shared steps for the flow tests. open builds a screen and pumps the main looper until the screen
 * has its ad view. started waits for the next intent a screen started. next checks that intent's
 * target class and then opens it. Each polls in 10 ms steps and fails with an assertion when its
 * limit runs out.
 */
package com.dradario.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

/**
 * Steps through the app's screens as Android would: opens the screen another one started and lets
 * the main looper run until the ad stand-in's closed ad has built it: at most about 5 s, before the
 * screens' own 10 s wait would build it without the ad.
 */
class Screens {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// 500 rounds of 10 ms make about 5 s; each round idles the main looper so that callbacks
		// posted from other threads run.
		for (int i = 0; activity.findViewById(R.id.adView) == null && i < 500; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(screen.getSimpleName() + " was not built", activity.findViewById(R.id.adView));
		return activity;
	}

	/** The intent that from started last, waiting for background work such as an AsyncTask. */
	static Intent started(Activity from) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Allows up to 1000 rounds, about 10 s, twice open's limit.
		for (int i = 0; intent == null && i < 1000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("nothing started from " + from, intent);
		return intent;
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
		Intent intent = started(from);
		// Fails if the intent names another class, before any screen is built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}
}
