package com.dradario.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dradario.sms.ads.ConnectionDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.hoang8f.widget.FButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for typing or picking a recipient number. The number goes to SendSms as the "number"
 * extra.
 */
public class EnterNumberActivity extends ActionBarActivity {
	FButton Next;
	protected static final int PICK_CONTACT = 1;
	protected static final int REQUEST_READ_CONTACTS = 2;
	ImageView pickContact;
	InterstitialAd mInterstitialAd;
	EditText phonenumber;
	ConnectionDetector detect_connection;
	ProgressBar pbar;
	Timer timer;
	Handler handler;
	int count = 0;
	ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detect_connection = new ConnectionDetector(this);
		// Same flow as the result screen: the layout waits for the interstitial or the poll
		// timeout only when online.
		if (detect_connection.isConnectingToInternet()) {
			startTimer();
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					setTheme(R.style.btn_style);
					setContentView(R.layout.enter_number);
					IntializeWidgets();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);

				}

			});
		} else {
			setTheme(R.style.btn_style);
			setContentView(R.layout.enter_number);
			IntializeWidgets();
		}
	}

	// Polls once a second for the interstitial; gives up and shows the screen after 10 ticks
	private void startTimer() {

		// The dialog cannot be cancelled by the user; only a poll tick or onDestroy dismisses it.
		dialog=	ProgressDialog.show(EnterNumberActivity.this, null, "please wait...", false, false);
		timer = new Timer();
		count = 0;
		handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Views and ad calls must run on the UI thread, so the tick is posted to a Handler
				// created there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						count++;
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							if (timer != null) {
								timer.cancel();
								timer =null;
								dialog.dismiss();
							}
						}
						// Ticks run at 0, 1000, 2000 ms and so on, so count reaches 11 about 10 s
						// after start.
						if (count > 10) {
							if (timer != null) {
								timer.cancel();
								
							}
							timer =null;
							dialog.dismiss();
							setTheme(R.style.btn_style);
							setContentView(R.layout.enter_number);
							IntializeWidgets();
						}
					}
				});
			}

		}, 0, 1000);
	}

	private void IntializeWidgets() {
		Next = (FButton) findViewById(R.id.next);
		Next.setShadowEnabled(true);
		Next.setShadowHeight(5);
		pickContact = (ImageView) findViewById(R.id.imageView1);
		phonenumber = (EditText) findViewById(R.id.editText1);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		pickContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A runtime grant is needed only above API 22. Earlier versions grant
				// READ_CONTACTS at install.
				if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
					int ReadPhoneContacts = ContextCompat
							.checkSelfPermission(
									EnterNumberActivity.this,
									android.Manifest.permission.READ_CONTACTS);
					if (ReadPhoneContacts != PackageManager.PERMISSION_GRANTED) {
						// The answer arrives in onRequestPermissionsResult with
						// REQUEST_READ_CONTACTS, which opens the picker if granted.
						ActivityCompat
								.requestPermissions(
										EnterNumberActivity.this,
										new String[] { android.Manifest.permission.READ_CONTACTS },
										REQUEST_READ_CONTACTS);
					} else {
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, PICK_CONTACT);
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, PICK_CONTACT);
				}
			}
		});

		Next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detect_connection.isConnectingToInternet()) {
					// The check is only exactly 10 characters after trimming. Digits are not
					// checked here, and the untrimmed text is what gets passed on.
					if (phonenumber.getText().toString().trim().length() == 10) {
						String number = phonenumber.getText().toString();
						Intent i = new Intent(EnterNumberActivity.this,
								SendSms.class);
						i.putExtra("number", number);
						startActivity(i);
					} else {
						Toast.makeText(EnterNumberActivity.this,
								"Please Enter Valid Number", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(EnterNumberActivity.this,
							"Please Check Internet connectivity", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery ties the cursor to this activity's lifecycle.
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// has_phone_number is "1" when the contact has at least one number. Otherwise
					// the field is left unchanged.
					if (hasPhone.equalsIgnoreCase("1")) {
						Cursor phones = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null,
								null);
						// Only the first phone row of the contact is used.
						phones.moveToFirst();
						String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						phones.close();
						String temp = cNumber;
						temp = temp.replaceAll("-", "");
						temp = temp.replaceAll(" ", "");
						temp = temp.replaceAll("[()]", "");
						// Keep only the last 10 digits
						if (temp.trim().length() >= 10) {
							// Example: "+1 555-123-4567" becomes "+15551234567" (12 chars), then
							// "5551234567". Shorter values are kept whole.
							temp = temp.substring(temp.length() - 10);
						}
						phonenumber.setText(temp);
					}
					String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				}
			}
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == REQUEST_READ_CONTACTS) {
			Log.i("test", "read contacts in log");
			// An empty grantResults array, as from an interrupted request, is treated as a denial.
			if ((grantResults.length > 0)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
			} else {
				Toast.makeText(EnterNumberActivity.this,
						"Enable Permission to read contacts,"
								+ "You need not type senders number ", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			handler.removeCallbacksAndMessages(null);
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// CLEAR_TOP reuses an existing MainActivity and drops the screens above it.
		Intent i = new Intent(EnterNumberActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}

}
