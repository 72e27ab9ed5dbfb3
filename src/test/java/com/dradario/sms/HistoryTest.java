/*
 * Checks the history screen reached from the launcher. Saved messages are listed newest first, a
 * tap opens that message's detail, and the detail's back button returns to MainActivity. With no
 * history, the list has no adapter. MessageHistory seeds the rows, and Screens steps from screen
 * to screen.
 */
package com.dradario.sms;

import static com.dradario.sms.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Joins a row's number, text and date with "|", so one assertion compares the whole row.
	 */
	static String row(View row) {
		return ((TextView) row.findViewById(R.id.phoneno)).getText() + "|" + ((TextView) row.findViewById(R.id.message)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.datetime)).getText();
	}

	RecentSmsActivity historyFromLauncher() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.history).performClick();
		return Screens.next(main, RecentSmsActivity.class);
	}

	@Test
	public void listsNewestFirstAndTapOpensDetail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 3; i++) {
			// Rows are inserted oldest first, so the assertions below show the list reverses
			// insertion order.
			new MessageHistory().insertSentMsgDetails(app, new FreeSmsBean("Message " + i, "0" + i + "/12/2026, 10:00 AM", "+91 987654321" + i, "Sent"));
		}
		RecentSmsActivity history = historyFromLauncher();
		ListView list = (ListView) history.findViewById(R.id.listView1);
		// populateItems lays out the list's rows, so getChildAt finds them without a real screen.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		assertEquals("+91 9876543213|Message 3|03/12/2026, 10:00 AM", row(list.getChildAt(0)));
		assertEquals("+91 9876543212|Message 2|02/12/2026, 10:00 AM", row(list.getChildAt(1)));
		assertEquals("+91 9876543211|Message 1|01/12/2026, 10:00 AM", row(list.getChildAt(2)));

		// Position 1 is the second row, Message 2, so the detail must show that message's four
		// fields.
		shadowOf(list).performItemClick(1);
		SmsDetailActivity detail = Screens.next(history, SmsDetailActivity.class);
		assertEquals("Message 2", text(detail, R.id.textView6));
		assertEquals("+91 9876543212", text(detail, R.id.phoneno));
		assertEquals("02/12/2026, 10:00 AM", text(detail, R.id.textView4));
		assertEquals("Sent", text(detail, R.id.textView5));
		detail.findViewById(R.id.goback).performClick();
		assertEquals(MainActivity.class.getName(), Screens.started(detail).getComponent().getClassName());
	}

	@Test
	public void emptyHistoryShowsAnEmptyList() throws Exception {
		ListView list = (ListView) historyFromLauncher().findViewById(R.id.listView1);
		// An empty history leaves the list with no adapter at all, not with an empty one.
		assertNull(list.getAdapter());
		assertEquals(0, list.getCount());
	}
}
