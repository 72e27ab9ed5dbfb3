/*
 * Checks how EnterNumberActivity fills the number field from a picked contact. A fake contacts
 * provider is registered under the contacts authority before the screen opens. The picker's result
 * is delivered by hand, as the system would. The tests cover asking for the read-contacts
 * permission, a denial, and a contact with no number, and show that the field takes the digits of
 * the first phone row.
 */
package com.dradario.sms;

import static com.dradario.sms.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickContactTest {

	/** The device's contacts, the host's part: contact 1 has a number, contact 2 has none. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Queries under the phone data URI answer with phone rows; any other query is treated
			// as a lookup of the picked contact.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { "contact_id", "data1" });
				// Digits come from the selection text itself, not from args. A selection like
				// contact_id = 1 yields two phone rows, while any other id, or an id passed
				// through args as ?, yields none.
				if (selection.replaceAll("\\D", "").equals("1")) {
					// The field is expected to show 5551234567 from this first row, so the screen
					// drops the +1 and the punctuation and ignores the second row.
					phones.addRow(new Object[] { 1, "+1 (555) 123-4567" });
					phones.addRow(new Object[] { 1, "+1 555-000-0000" });
				}
				return phones;
			}
			String id = uri.getLastPathSegment();
			MatrixCursor contact = new MatrixCursor(new String[] { "_id", "has_phone_number", "display_name" });
			// has_phone_number is "1" only for id 1, so contact 2 is a contact without a number.
			contact.addRow(new Object[] { id, id.equals("1") ? "1" : "0", "Contact " + id });
			return contact;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	EnterNumberActivity enter;

	/**
	 * The provider must be registered before the screen opens. The screen is reached through the
	 * launcher's send button, so it starts the way it does in the app.
	 */
	@Before
	public void openEnterNumberFromLauncher() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.next).performClick();
		enter = Screens.next(main, EnterNumberActivity.class);
	}

	/**
	 * Reads the last intent started for a result and checks that it is a contact pick under
	 * PICK_CONTACT. The read consumes that intent, so call this once per pick.
	 */
	ShadowActivity.IntentForResult picker() {
		ShadowActivity.IntentForResult pick = shadowOf(enter).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		assertEquals(EnterNumberActivity.PICK_CONTACT, pick.requestCode);
		return pick;
	}

	/**
	 * Delivers RESULT_OK with the chosen contact's URI straight to the screen, as the picker
	 * would.
	 */
	void pick(ShadowActivity.IntentForResult picker, int contact) {
		Uri picked = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact);
		shadowOf(enter).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void permissionAskedThenPickedNumberFillsTheField() {
		enter.findViewById(R.id.imageView1).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(enter).getLastRequestedPermission();
		assertEquals(EnterNumberActivity.REQUEST_READ_CONTACTS, asked.requestCode);
		assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);

		// Robolectric does not answer permission requests, so the grant is passed to the callback
		// by hand, which then opens the picker.
		enter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		pick(picker(), 1);
		assertEquals("5551234567", text(enter, R.id.editText1));
	}

	@Test
	public void deniedPermissionToasts() {
		enter.findViewById(R.id.imageView1).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(enter).getLastRequestedPermission();
		enter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		// The toast text is matched exactly, including its trailing space.
		assertEquals("Enable Permission to read contacts,You need not type senders number ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void grantedPermissionOpensPickerAtOnceAndContactWithoutNumberLeavesField() {
		// With the permission already held, tapping the icon opens the picker at once, with no
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Screens.type(enter, R.id.editText1, "9876543210");
		enter.findViewById(R.id.imageView1).performClick();
		// Contact 2 has no number, so the number typed earlier must stay in the field.
		pick(picker(), 2);
		assertEquals("9876543210", text(enter, R.id.editText1));
	}
}
