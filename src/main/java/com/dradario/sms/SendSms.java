/*
 * Lets the user type a message of at most 90 characters for the number passed in the starting
 * intent, then hands the number and text to SmsCaptcha. When online, it first polls for a
 * full-screen ad. The layout is bound when that ad closes or when the one-second poll gives up
 * after about ten seconds; offline it is bound at once. The timer, handler and progress dialog are
 * shared fields, cleared in onDestroy.
 */
package com.dradario.sms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.sms.ads.ConnectionDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.hoang8f.widget.FButton;

import java.util.Timer;
import java.util.TimerTask;

public class SendSms extends ActionBarActivity {

	String number;
	TextView tv_number, count_char;
	/**
	 * Maximum message length, used both for the remaining-letters counter and as the upper limit
	 * checked when Next is clicked.
	 */
	int str_length = 90;
	/**
	 * Updated only by the text watcher; holds 90 minus the current length, e.g. 90 - 25 = 65.
	 */
	int text_length;
	EditText message;
	FButton Next;
	ConnectionDetector detect_connection;
	InterstitialAd mInterstitialAd;
	Timer timer;
	ProgressBar pbar;
	ProgressDialog dialog;
	int tickCount=0;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		detect_connection = new ConnectionDetector(SendSms.this);
		   if(detect_connection.isConnectingToInternet())
	        {
			   // The first tick runs on the main thread after onCreate returns, by which point
			   // mInterstitialAd is assigned.
			   startTimer();
			   mInterstitialAd = new InterstitialAd(this);
			   // set the ad unit ID
			   mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			  AdRequest adRequest = new AdRequest.Builder()
			   .build();
			   // Load ads into Interstitial Ads
			   mInterstitialAd.loadAd(adRequest);
			  mInterstitialAd.setAdListener(new AdListener() {
			   public void onAdClosed() {
				   super.onAdClosed();
				   setTheme(R.style.btn_style);
				   setContentView(R.layout.send_sms);
				   IntializeWidgets();

			   }
			  public void onAdFailedToLoad(int errorCode) { 		
				 super.onAdFailedToLoad(errorCode);
			  }
			   
			  } );
	        }
	    else
	    {
	    	setTheme(R.style.btn_style);
			   setContentView(R.layout.send_sms);
	    	IntializeWidgets();

	    }

	}

	
	private void startTimer() {
		dialog = ProgressDialog.show(this, null,
				"please wait...", false,
				false);
		
		timer = new Timer();
		tickCount = 0;
		handler = new Handler();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					public void run() {

						tickCount++;

						// Showing the ad stops the poll so the fallback cannot also bind the
						// layout; binding then happens in onAdClosed.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							if (timer != null) {
								timer.cancel(); timer=null;
								dialog.dismiss();
							}

						}

					// Tick 11 lands about 10 seconds after start (delay 0, period 1000 ms).
					if (tickCount > 10) {
							
							if (timer != null) {
								timer.cancel();
							}timer=null;
							dialog.dismiss();
							
							setTheme(R.style.btn_style);
				  			   setContentView(R.layout.send_sms);
				  			   IntializeWidgets();

						}
					}
				});
			}

		}, 0, 1000);
	}
	private void IntializeWidgets() {

		// The number comes from the intent that started this screen and is forwarded unchanged to
		// SmsCaptcha.
		number = getIntent().getStringExtra("number");
		tv_number = (TextView) findViewById(R.id.phoneno);
		count_char = (TextView) findViewById(R.id.textView4);
		message = (EditText) findViewById(R.id.message);
		Next = (FButton) findViewById(R.id.next);
		Next.setShadowEnabled(true);
		Next.setShadowHeight(5);
		Next.setCornerRadius(12);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
		
		message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				int curr_length = s.length();

				// Goes negative once the text passes 90 characters, e.g. 95 characters shows -5.
				text_length = str_length - curr_length;

				count_char.setText("Remaining Letters : " + text_length);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_number.setText(number);
		Next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Check for internet connectivity
				if (detect_connection.isConnectingToInternet()) {
					
					
				
				// Text shorter than 3 characters gets a toast; text longer than 90 passes this
				// check, but the inner check then ignores the click without any message.
				if (message.getText().toString().length() >= 3) {

					
						if (message.getText().toString().length() <= 90) {

							String msg = message.getText().toString();

							Intent i = new Intent(SendSms.this,
									SmsCaptcha.class);
							i.putExtra("number", number);
							i.putExtra("message", msg);
							// The remaining count is sent as a string, e.g. "65" for 25 typed
							// characters.
							i.putExtra("text_length", "" + text_length);
							startActivity(i);

						}
					
				} else {
					// display too short message
					Toast.makeText(SendSms.this, "Enter 3 or more characters",
							Toast.LENGTH_LONG).show();
				}
				
			}
			else
			{
				// Reached when the connectivity check made at click time fails, independent of the
				// check made in onCreate.
				Toast.makeText(SendSms.this, "Please Check Internet connectivity",
						Toast.LENGTH_LONG).show();

			}
			}

			
		});

	
	}
	
	@Override
	protected void onDestroy() {
		// Only set while the ad poll is running; removing posted callbacks stops a pending tick
		// from touching this destroyed activity.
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
		Intent i = new Intent(SendSms.this, MainActivity.class);
		// If MainActivity is already in the task, CLEAR_TOP closes the activities above it instead
		// of piling a new one on top of them.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}	
}
