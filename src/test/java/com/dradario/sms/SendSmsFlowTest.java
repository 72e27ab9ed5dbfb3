/*
 * Drives the send path and the screens beside it, with SmsGateway collecting what gets posted. One
 * test follows a message from the launcher through number entry, compose and the captcha screen to
 * the result screen, then checks the gateway, the sender count and the history. The other tests
 * pin down each screen's checks, the rating dialog, how the result screen handles the status, the
 * wait for the ad, and the tables the database has on first open. A new gateway is made before
 * each test and stopped after it, so posts never carry over.
 */
package com.dradario.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dradario.sms.Screens.text;
import static com.dradario.sms.Screens.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.dradario.sms.ads.SavePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.SmsGateway;

@RunWith(RobolectricTestRunner.class)
public class SendSmsFlowTest {
	Application app;
	SmsGateway gateway;

	@Before
	public void startGateway() throws Exception {
		app = RuntimeEnvironment.getApplication();
		gateway = new SmsGateway();
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	/**
	 * A null active network is what a device with no connection reports.
	 */
	void goOffline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Opens the captcha screen directly with the extras SendSms would pass. text_length is 90
	 * minus the message length, as a string: "Hello there" gives 90 - 11 = 79.
	 */
	SmsCaptcha captchaFor(String number, String message) throws Exception {
		Intent intent = new Intent(app, SmsCaptcha.class).putExtra("number", number).putExtra("message", message)
				.putExtra("text_length", "" + (90 - message.length()));
		return Screens.open(SmsCaptcha.class, intent);
	}

	/**
	 * Copies the code shown in textView5 into the entry field before sending, so the code check
	 * passes.
	 */
	void typeCodeAndSend(SmsCaptcha captcha) {
		type(captcha, R.id.enter_captcha, text(captcha, R.id.textView5));
		captcha.findViewById(R.id.sendsms).performClick();
	}

	@Test
	public void messageFromLauncherReachesGatewayHistoryAndResultScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This number becomes the FROM part of the posted text.
		type(main, R.id.editText1, "9000000001");
		main.findViewById(R.id.next).performClick();

		EnterNumberActivity enter = Screens.next(main, EnterNumberActivity.class);
		type(enter, R.id.editText1, "9876543210");
		enter.findViewById(R.id.next).performClick();

		SendSms compose = Screens.next(enter, SendSms.class);
		assertEquals("9876543210", text(compose, R.id.phoneno));
		type(compose, R.id.message, "Hello there");
		// The counter is 90 minus the typed length: 90 - 11 = 79.
		assertEquals("Remaining Letters : 79", text(compose, R.id.textView4));
		compose.findViewById(R.id.next).performClick();

		// The intent is read instead of followed with next, so its extras can be checked before
		// the screen opens.
		Intent toCaptcha = Screens.started(compose);
		assertEquals("Hello there", toCaptcha.getStringExtra("message"));
		assertEquals("79", toCaptcha.getStringExtra("text_length"));
		SmsCaptcha captcha = Screens.open(SmsCaptcha.class, toCaptcha);
		assertEquals("Remaining Letters : 79", text(captcha, R.id.textView4));
		typeCodeAndSend(captcha);

		DeliveryMessage result = Screens.next(captcha, DeliveryMessage.class);
		assertEquals("Message Sent Successfully", text(result, R.id.textView1));
		assertEquals(1, gateway.messages.size());
		Map<String, String> posted = gateway.messages.get(0);
		assertEquals("9876543210", posted.get("phone"));
		// The posted text must begin with FROM, the sender's number and the message, and it goes
		// on after a space, so only that start is compared.
		assertTrue(posted.get("text"), posted.get("text").startsWith("FROM 9000000001 Hello there "));
		// One successful send leaves the stored sender count at 1.
		assertEquals(1, new SaveSenderPreference(app).GetsendersCount());

		List<FreeSmsBean> history = new MessageHistory().RetreiveMsgDetails(app);
		assertEquals(1, history.size());
		// The history keeps the number with a +91 prefix, though the gateway got it without one.
		assertEquals("+91 9876543210", history.get(0).getMobileno());
		assertEquals("Hello there", history.get(0).getMessage());
		assertEquals("Sent", history.get(0).getStatus());
		// The date and time vary, so only their shape is checked: dd/MM/yyyy, a comma, hh:mm and
		// AM or PM.
		assertTrue(history.get(0).getDateandtime(), history.get(0).getDateandtime().matches("\\d\\d/\\d\\d/\\d{4}, \\d\\d:\\d\\d [AaPp][Mm]"));
	}

	@Test
	public void everyMessageIsPostedAndAGatewayRefusalShowsNotSent() throws Exception {
		// The count already stands at 1, and the second message must still be posted.
		new SaveSenderPreference(app).SendersCount(1);
		SmsCaptcha captcha = captchaFor("9876543210", "Second one");
		typeCodeAndSend(captcha);
		assertEquals("success", Screens.started(captcha).getStringExtra("status"));
		assertEquals("9876543210", gateway.messages.get(0).get("phone"));

		// An empty number is refused: the screen reports fail, the gateway records nothing more,
		// and the history keeps only the first message.
		captcha = captchaFor("", "Third one");
		typeCodeAndSend(captcha);
		assertEquals("fail", Screens.started(captcha).getStringExtra("status"));
		assertEquals(1, gateway.messages.size());
		assertEquals(1, new MessageHistory().RetreiveMsgDetails(app).size());
	}

	@Test
	public void enterNumberNeedsTenCharactersAndAConnection() throws Exception {
		EnterNumberActivity enter = Screens.open(EnterNumberActivity.class, new Intent());
		// Nine digits fail the ten-character check with a toast, and no next screen starts.
		type(enter, R.id.editText1, "987654321");
		enter.findViewById(R.id.next).performClick();
		assertEquals("Please Enter Valid Number", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(enter).getNextStartedActivity());

		type(enter, R.id.editText1, "9876543210");
		// Ten characters pass the length check, so going offline leaves only the connectivity
		// toast to explain a refusal.
		goOffline();
		enter.findViewById(R.id.next).performClick();
		assertEquals("Please Check Internet connectivity", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(enter).getNextStartedActivity());
	}

	@Test
	public void composeNeedsThreeToNinetyCharacters() throws Exception {
		SendSms compose = Screens.open(SendSms.class, new Intent().putExtra("number", "9876543210"));
		// Two characters are one short of the minimum of three.
		type(compose, R.id.message, "Hi");
		compose.findViewById(R.id.next).performClick();
		assertEquals("Enter 3 or more characters", ShadowToast.getTextOfLatestToast());
		// 91 characters make the counter 90 - 91 = -1, and tapping next then starts nothing.
		type(compose, R.id.message, new String(new char[91]).replace('\0', 'a'));
		assertEquals("Remaining Letters : -1", text(compose, R.id.textView4));
		compose.findViewById(R.id.next).performClick();
		assertNull(shadowOf(compose).getNextStartedActivity());
	}

	@Test
	public void captchaReloadsAndAWrongCodeIsRefused() throws Exception {
		SmsCaptcha captcha = captchaFor("9876543210", "Hello there");
		String code = text(captcha, R.id.textView5);
		// A code is five digits, and reload must replace it with a different one.
		assertTrue(code, code.matches("\\d{5}"));
		Thread.sleep(5);
		captcha.findViewById(R.id.reload).performClick();
		assertNotEquals(code, text(captcha, R.id.textView5));
		assertTrue(text(captcha, R.id.textView5).matches("\\d{5}"));

		// A wrong code brings a toast, clears the entry field and starts nothing.
		type(captcha, R.id.enter_captcha, "00000");
		captcha.findViewById(R.id.sendsms).performClick();
		assertEquals("Please Enter Valid Captcha", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(captcha, R.id.enter_captcha));
		assertNull(shadowOf(captcha).getNextStartedActivity());
	}

	@Test
	public void ratingRequestRateOpensStoreOnceAndCancelOnlyCloses() throws Exception {
		SmsCaptcha captcha = captchaFor("9876543210", "Hello there");
		// The rating dialog shows when the captcha screen opens while the rating request is still
		// true.
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		// imageView3 only closes the dialog: nothing starts and the request stays true, so the
		// dialog shows again next time.
		rating.findViewById(R.id.imageView3).performClick();
		assertFalse(rating.isShowing());
		assertNull(shadowOf(captcha).getNextStartedActivity());
		assertTrue(new SavePreference(app).getRatingRequest());

		captcha = captchaFor("9876543210", "Hello there");
		rating = ShadowDialog.getLatestDialog();
		// imageView2 closes the dialog and opens the app's store page with ACTION_VIEW.
		rating.findViewById(R.id.imageView2).performClick();
		assertFalse(rating.isShowing());
		Intent store = shadowOf(captcha).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dradario.sms", store.getDataString());

		// After the rating, the latest dialog is the progress dialog, so the rating dialog no
		// longer shows.
		captchaFor("9876543210", "Hello there");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void resultScreenShowsStatusAndLeadsHome() throws Exception {
		DeliveryMessage result = Screens.open(DeliveryMessage.class, new Intent().putExtra("status", "success"));
		ImageView image = (ImageView) result.findViewById(R.id.imageView2);
		assertEquals(R.drawable.success, shadowOf(image.getDrawable()).getCreatedFromResId());

		// Any status other than success, here "false : 500", shows the fail image and Message Not
		// Sent.
		result = Screens.open(DeliveryMessage.class, new Intent().putExtra("status", "false : 500"));
		image = (ImageView) result.findViewById(R.id.imageView2);
		assertEquals(R.drawable.fail, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("Message Not Sent", text(result, R.id.textView1));
		// Send more opens MainActivity and finishes this screen; back also starts MainActivity.
		result.findViewById(R.id.send_more_sms).performClick();
		assertEquals(MainActivity.class.getName(), Screens.started(result).getComponent().getClassName());
		assertTrue(result.isFinishing());

		result = Screens.open(DeliveryMessage.class, new Intent().putExtra("status", "success"));
		result.onBackPressed();
		assertEquals(MainActivity.class.getName(), Screens.started(result).getComponent().getClassName());
	}

	@Test
	public void adScreensWaitForTheAdOnlineAndAreBuiltAtOnceOffline() throws Exception {
		List<Class<? extends Activity>> screens = Arrays.asList(EnterNumberActivity.class, SendSms.class,
				SmsCaptcha.class, DeliveryMessage.class, RecentSmsActivity.class, SmsDetailActivity.class);
		Intent intent = new Intent().putExtra("status", "success");
		// With the rating request off, the rating dialog never becomes the latest dialog in this
		// loop.
		new SavePreference(app).SaveRatingRequest(false);
		for (Class<? extends Activity> screen : screens) {
			ShadowDialog.reset();
			// A screen destroyed right after create must have closed its progress dialog. 100 ms
			// later it still has no ad view, so nothing is built for a screen that is gone.
			Activity left = Robolectric.buildActivity(screen, intent).create().destroy().get();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(screen.getSimpleName(), left.findViewById(R.id.adView));

			ShadowDialog.reset();
			// Online, each screen shows a "please wait..." progress dialog and has closed it once
			// the screen is built.
			Screens.open(screen, intent);
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals("please wait...", shadowOf(dialog).getMessage());
			assertFalse(dialog.isShowing());
		}
		goOffline();
		// Offline, every screen is built during setup and shows no dialog at all.
		for (Class<? extends Activity> screen : screens) {
			ShadowDialog.reset();
			Activity built = Robolectric.buildActivity(screen, intent).setup().get();
			assertTrue(built.findViewById(R.id.adView) != null);
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void databaseHasHistoryAndThreeAdTablesOnFirstOpen() {
		FreeSmsDatabaseHelper helper = new FreeSmsDatabaseHelper(app);
		SQLiteDatabase db = helper.getReadableDatabase();
		// sqlite_master lists the tables the helper created. containsAll allows extra tables, such
		// as Android's own metadata table.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[] { "table" });
		List<String> tables = new ArrayList<>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		helper.close();
		assertTrue(tables.toString(), tables.containsAll(Arrays.asList("user_history", "config_id", "ads", "saved_ads")));
		assertTrue(app.getDatabasePath("freesms.db").exists());
	}
}
