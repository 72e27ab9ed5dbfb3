/*
 * On every create, the screen shows the saved own number in the field and starts TimeService.
 * Tapping send writes the field back to SaveSenderPreference before opening EnterNumberActivity,
 * so later screens read the current value. The history button opens RecentSmsActivity without
 * saving anything.
 */
package com.dradario.sms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import info.hoang8f.widget.FButton;

/**
 * Launcher screen: the user's own number, which SmsCaptcha sends as "FROM", and the way to send
 * an SMS or to the history. It starts TimeService.
 */
public class MainActivity extends ActionBarActivity {
	EditText sendersnum;
	FButton sendSms, history;
	SaveSenderPreference mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mPreference = new SaveSenderPreference(this);
		sendersnum = (EditText) findViewById(R.id.editText1);
		sendersnum.setText(mPreference.Getsendersnum());
		sendSms = (FButton) findViewById(R.id.next);
		history = (FButton) findViewById(R.id.history);
		// This runs on each create, including after a rotation; startService on a service that is
		// already running only delivers a new start command.
		startService(new Intent(this, TimeService.class));

		sendSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPreference.savesendernum(sendersnum.getText().toString());
				startActivity(new Intent(MainActivity.this, EnterNumberActivity.class));
			}
		});
		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, RecentSmsActivity.class));
			}
		});
	}
}
