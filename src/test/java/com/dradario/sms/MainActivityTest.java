/*
 * Walks the launcher screen end to end. The manifest's launcher must be MainActivity, and creating
 * it starts TimeService. The send button saves the typed number before opening
 * EnterNumberActivity, and the history button opens RecentSmsActivity. A second MainActivity then
 * shows the saved number.
 */
package com.dradario.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherSavesOwnNumberOpensBothScreensAndStartsTimeService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// getNextStartedService consumes the recorded start, so each check sees only the next
		// service started.
		assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		((EditText) main.findViewById(R.id.editText1)).setText("9876543210");
		main.findViewById(R.id.next).performClick();
		assertEquals("9876543210", new SaveSenderPreference(app).Getsendersnum());
		assertEquals(EnterNumberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.history).performClick();
		assertEquals(RecentSmsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A fresh activity must read the number back from preferences, which shows the number
		// outlived the first instance.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals("9876543210", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
	}
}
