/*
 * Checks TimeService's promo fetch against a ConfigServer serving a per-test copy of the files
 * under stubs/config, so a test can change a file without touching the originals. One test waits
 * for the service to store the promo the server hands out. Another turns the main switch off and
 * runs the timer task once by hand. The third pins down ConnectionUtil's null on a non-200 answer
 * and its exception when the server is gone.
 */
package com.dradario.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.graphics.BitmapFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {
	Path config;
	ConfigServer server;

	@Before
	public void startConfigServer() throws Exception {
		// A fresh directory per test keeps the switch file written in switchNotOnStoresNothing out
		// of the other tests.
		config = Files.createTempDirectory("config");
		for (String name : new String[] { "mainswitch.php", "details.php", "switch.php", "icon.png" }) {
			Files.copy(Paths.get("stubs/config", name), config.resolve(name));
		}
		server = new ConfigServer(config);
	}

	@After
	public void stopConfigServer() {
		server.stop();
	}

	/** The stored promos' icon width, name, description, link and install text. */
	List<String> promos() {
		FreeSmsDatabaseHelper helper = new FreeSmsDatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT image, name, description, link, install FROM ads", null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			// A row without an image has a null blob and fails here; decoding the blob to a width
			// shows that real PNG bytes were stored.
			byte[] icon = c.getBlob(0);
			rows.add(BitmapFactory.decodeByteArray(icon, 0, icon.length).getWidth() + "|" + c.getString(1) + "|"
					+ c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
		}
		c.close();
		helper.close();
		return rows;
	}

	@Test
	public void serviceStoresTheServedPromo() throws Exception {
		Robolectric.buildService(TimeService.class).create();
		// The promo is stored after create returns, so the test polls up to 200 rounds of 50 ms,
		// about 10 s, for a row.
		for (int i = 0; promos().isEmpty() && i < 200; i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList("64|Free Games|A small free game for your phone|https://example.com/game|Install now"), promos());
	}

	@Test
	public void switchNotOnStoresNothing() throws Exception {
		Files.write(config.resolve("mainswitch.php"), "off".getBytes());
		// The service is built but not created, and the timer task runs once on the test thread,
		// so no other run can store a promo first.
		TimeService service = Robolectric.buildService(TimeService.class).get();
		service.new TimeDisplayTimerTask().run();
		assertTrue(promos().isEmpty());
	}

	@Test
	public void getDataGivesNullOnNon200AndThrowsWhenUnreachable() throws Exception {
		assertEquals("on", ConnectionUtil.getData("http://config.example/mainswitch.php"));
		assertNull(ConnectionUtil.getData("http://config.example/missing.php"));
		server.stop();
		try {
			ConnectionUtil.getData("http://config.example/mainswitch.php");
			fail("no CustomException");
		} catch (CustomException expected) {
			assertNotNull(expected.getCause());
		} finally {
			// A new server is started in finally so that stopConfigServer still has one to stop.
			server = new ConfigServer(config);
		}
	}
}
