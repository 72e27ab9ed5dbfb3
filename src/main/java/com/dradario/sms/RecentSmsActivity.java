/*
 * Shows previously sent messages in a list, after first trying to show a full-screen ad when the
 * device is online. Offline, onCreate builds the screen at once. Online, it starts a one-second
 * polling timer behind a blocking progress dialog. The screen is then built when the ad closes or
 * when the poll gives up after about ten seconds. The timer, handler and dialog are shared fields,
 * and onDestroy tears them down only while the poll is still running.
 */
package com.dradario.sms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dradario.sms.ads.ConnectionDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class RecentSmsActivity extends ActionBarActivity {
 
	ListView lv;
	MessageHistory history;
	FreeSmsDatabaseHelper dbHelper;
	ArrayList<FreeSmsBean> retreivedVals;
	RecentSmsAdapter adapter;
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
		
		detect_connection = new ConnectionDetector(RecentSmsActivity.this);
	      if(detect_connection.isConnectingToInternet())
	        {
	      	  // The timer's first tick is posted to the main thread, so it runs only after
	      	  // onCreate returns, by which point mInterstitialAd below is already assigned.
	      	  startTimer();
	      	 mInterstitialAd = new InterstitialAd(this);
	 		   // set the ad unit ID
	 		   mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	 		  AdRequest adRequest = new AdRequest.Builder()
	 		   .build();
	 		   // Load ads into Interstitial Ads
	 		   mInterstitialAd.loadAd(adRequest);
		 		  // When the user closes the ad, the layout is set and the widgets are bound here,
		 		  // because the poll stopped without doing so once the ad was shown.
		 		  mInterstitialAd.setAdListener(new AdListener() {
		 		   public void onAdClosed() {
		 			   super.onAdClosed();
		 			   setTheme(R.style.btn_style);
		 			   setContentView(R.layout.recent_sms);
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
			   setContentView(R.layout.recent_sms);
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

						// Once the ad shows, the timer is cancelled and nulled so the fallback
						// below cannot also run; the layout then waits for onAdClosed.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							if (timer != null) {
								timer.cancel(); timer = null;
								dialog.dismiss();
							}

						}

					// Delay 0 and period 1000 ms put tick 11 at about 10 seconds, so an ad that
					// never loads falls back to the plain layout then.
					if (tickCount > 10) {
							
							if (timer != null) {
								timer.cancel();
							}timer = null;
							dialog.dismiss();
							
							setTheme(R.style.btn_style);
				  			   setContentView(R.layout.recent_sms);
				  			   IntializeWidgets();

						}
					}
				});
			}

		}, 0, 1000);
	}
	private void IntializeWidgets()
	{
		
lv=(ListView) findViewById(R.id.listView1);
dbHelper=new FreeSmsDatabaseHelper(RecentSmsActivity.this);
history=new MessageHistory();
AdView mAdView = (AdView) findViewById(R.id.adView);
AdRequest adRequest = new AdRequest.Builder()
.build();

// Start loading the ad in the background.
mAdView.loadAd(adRequest);

// The list and its click handler are set up only when history holds at least one message;
// otherwise the list stays empty.
if(history.Count(RecentSmsActivity.this)!=0)
{
	retreivedVals = history.RetreiveMsgDetails(RecentSmsActivity.this);
	// The reversed list also backs the adapter, so the clicked position indexes the same entry in
	// the click handler below.
	Collections.reverse(retreivedVals);
	adapter=new RecentSmsAdapter(RecentSmsActivity.this, R.layout.single_recent_sms, retreivedVals);
	lv.setAdapter(adapter);
	lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
	
			
			 Intent i = new Intent(RecentSmsActivity.this,SmsDetailActivity.class);				
				i.putExtra("message", retreivedVals.get(pos).getMessage());
				i.putExtra("datetime", retreivedVals.get(pos).getDateandtime());
				i.putExtra("phonenumber", retreivedVals.get(pos).getMobileno());
				i.putExtra("status", retreivedVals.get(pos).getStatus());
				startActivity(i);
			
		}
	
	});
}

	}

	
@Override
protected void onDestroy() {
	// The timer is non-null only while the ad poll runs; clearing posted callbacks keeps a pending
	// tick from touching the destroyed activity.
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
	// The default back handling finishes this activity, and MainActivity is then started as a new
	// screen.
	super.onBackPressed();
	Intent i = new Intent(RecentSmsActivity.this, MainActivity.class);
	startActivity(i);
}
}
