package com.dradario.sms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradario.sms.ads.ConnectionDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.hoang8f.widget.FButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Result screen shown after a send. It shows success or failure from the "status" extra and leads
 * back to MainActivity.
 */
public class DeliveryMessage extends ActionBarActivity {
	FButton deliverymsg;
	ImageView status_image;
	TextView status_msg;
	InterstitialAd mInterstitialAd;
	ConnectionDetector detect_connection;
	ProgressBar pbar;
	Timer timer;
	Handler handler;
	int count = 0;
	ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		detect_connection = new ConnectionDetector(this);
		// When online, the layout is set only after the interstitial closes or the poll gives up.
		// Until then the activity has no content view. Offline, the layout is set at once.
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
					setContentView(R.layout.delieverysms);
					IntializeWidgets();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

			});
		} else {
			setTheme(R.style.btn_style);
			setContentView(R.layout.delieverysms);
			IntializeWidgets();
		}
	}

	// Polls once a second for the interstitial; gives up and shows the screen after 10 ticks
	private void startTimer() {

		// The dialog cannot be cancelled by the user, so only a poll tick or onDestroy dismisses it.
		dialog=	ProgressDialog.show(DeliveryMessage.this, null, "please wait...", false, false);
		timer = new Timer();
		count = 0;
		handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread. Posting to a Handler made on the UI
				// thread moves the view and ad calls onto that thread.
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
						// The first tick fires at 0 ms and sets count to 1, so count passes 10 on
						// the eleventh tick, about 10 s after start.
						if (count > 10) {
							if (timer != null) {
								timer.cancel();
								
							}
							timer =null;
							dialog.dismiss();
							setTheme(R.style.btn_style);
							setContentView(R.layout.delieverysms);
							IntializeWidgets();
						}
					}
				});
			}

		}, 0, 1000);
	}

	private void IntializeWidgets() {
		// Any value other than "success" shows the failure image and text.
		String status = getIntent().getStringExtra("status");
		status_image = (ImageView) findViewById(R.id.imageView2);
		status_msg = (TextView) findViewById(R.id.textView1);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		if (status.equals("success")) {
			status_image.setImageResource(R.drawable.success);
			status_msg.setText("Message Sent Successfully");
		} else {
			status_image.setImageResource(R.drawable.fail);
			status_msg.setText("Message Not Sent");
		}

		deliverymsg = (FButton) findViewById(R.id.send_more_sms);
		deliverymsg.setShadowEnabled(true);
		deliverymsg.setShadowHeight(5);
		deliverymsg.setCornerRadius(12);
		deliverymsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DeliveryMessage.this, MainActivity.class);
				// CLEAR_TOP reuses a MainActivity already on the back stack and removes the
				// activities above it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}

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
		Intent i = new Intent(DeliveryMessage.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

}
