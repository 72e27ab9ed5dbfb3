/*
 * Shows one history entry, passed in as the message, phonenumber, datetime and status intent
 * extras, behind the same interstitial-ad gate used for sending. When online, onCreate shows a
 * progress dialog and startTimer polls the ad once a second; the layout is inflated and
 * IntializeWidgets runs only after the ad closes or about ten polls pass, and offline this happens
 * at once. Both exits, the Go back button and the back key, lead to MainActivity.
 */
package com.dradario.sms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradario.sms.ads.ConnectionDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SmsDetailActivity extends ActionBarActivity {
	TextView phonenumber,msg,datetime,statusmsg;
	FButton Goback;
	MessageHistory history;
	ArrayList<FreeSmsBean> retreivedVals;
	InterstitialAd mInterstitialAd;
	 Timer timer;
	 ProgressDialog dialog;
	 Handler handler;
	 ProgressBar pbar;
	 ConnectionDetector detect_connection;
	 int timerTicks = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  
		detect_connection = new ConnectionDetector(this);
		// No view exists until a layout is set, so IntializeWidgets may only run from onAdClosed,
		// the timer fallback or the offline branch.
		if (detect_connection.isConnectingToInternet())
		  {
		    startTimer();
		    
		    mInterstitialAd = new InterstitialAd(this);
		    mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mInterstitialAd.loadAd(adRequest);
		    mInterstitialAd.setAdListener(new AdListener()
		    {
		      @Override
		      public void onAdClosed()
		      {
		        super.onAdClosed();
		        setTheme(R.style.btn_style);
		        setContentView(R.layout.sms_history);
		        IntializeWidgets();
		         
		         
		      }

		      @Override
		      public void onAdFailedToLoad(int errorCode)
		      {
		        // Nothing is built on a load failure; the poll in startTimer builds the layout
		        // once timerTicks passes 10.
		        super.onAdFailedToLoad(errorCode);
		      }

		           
		      });
		  }
		  else
		  {
		    setTheme(R.style.btn_style);
		    setContentView(R.layout.sms_history);
		    IntializeWidgets();
		  }
  
	}
	
  // Shows a progress dialog while waiting up to about ten seconds for the interstitial ad
  private void startTimer()
  {
    dialog = ProgressDialog.show(this, null, "please wait...", false, false);
    timer = new Timer();
    timerTicks = 0;
    handler = new Handler();
    timer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        // The tick moves onto the UI thread through a Handler made there, since the Timer thread
        // may not touch the ad or the views.
        handler.post(new Runnable()
        {
          @Override
          public void run()
          {
            timerTicks++;
            // If the ad is shown, polling stops and the layout waits for onAdClosed; timer is
            // nulled so onDestroy skips its cleanup.
            if (mInterstitialAd.isLoaded())
            {
              mInterstitialAd.show();
              if (timer != null)
              {
                timer.cancel();
                timer = null;
                dialog.dismiss();
              }
              
            }
            if (timerTicks > 10)
            {
              if (timer != null)
              {
                timer.cancel();
              }
              // Reached on the eleventh tick, with ticks at 0 s through 10 s on a 1000 ms period,
              // when the ad never became ready.
              timer = null;
              dialog.dismiss();
               setTheme(R.style.btn_style);
		        setContentView(R.layout.sms_history);
		        IntializeWidgets();
            }
          }
        });
      }
    },0,1000);
    }
	
	private void IntializeWidgets() {
		
		AdView adView = (AdView)findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	
		msg = (TextView) findViewById(R.id.textView6);
		history = new MessageHistory();
		phonenumber = (TextView)findViewById(R.id.phoneno);
		datetime = (TextView)findViewById(R.id.textView4);
		statusmsg =(TextView)findViewById(R.id.textView5);
		Goback = (FButton)findViewById(R.id.goback);
		
		 // The whole history list is loaded, while the fields below are filled only from the
		 // intent extras.
		 retreivedVals = history.RetreiveMsgDetails(this);
		 
		 final String message = getIntent().getStringExtra("message");
		 final String number = getIntent().getStringExtra("phonenumber");
		 final String dateandtime = getIntent().getStringExtra("datetime");
		 // A missing extra is null, and TextView shows a null text as an empty field.
		 final String status = getIntent().getStringExtra("status");
		 
		 statusmsg.setText(status);
		 msg.setText(message);
		 phonenumber.setText(number);
		 datetime.setText(dateandtime);
		 
		  Goback.setShadowEnabled(true);
		  Goback.setShadowHeight(5);
		  Goback.setCornerRadius(12);
		  
	
		  Goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike onBackPressed, no CLEAR_TOP flag is set, so a new MainActivity is placed
				// on top of whatever lies below this screen.
				Intent i = new Intent(SmsDetailActivity.this,MainActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Only acts while the ad wait is pending: stops ticks, drops already posted ones so they
		// cannot set a layout after destruction, and closes the dialog.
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
		// super finishes this screen; CLEAR_TOP then closes activities above an existing
		// MainActivity in the task.
		super.onBackPressed();
		
		Intent i = new Intent(this,MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}



}
