/*
 * Lets the user confirm and send one text message through a remote HTTP API after typing back a
 * displayed numeric code. When online, onCreate first shows a progress dialog and an interstitial
 * ad, and the layout is inflated and IntializeWidgets runs only after the ad closes or the wait
 * runs out; offline this happens at once. IntializeWidgets reads the recipient, message and
 * remaining-letter count from the launching intent, draws a code, and wires the reload and send
 * buttons. A matching code starts SendingSms, which posts the form built by getPostDataString on a
 * background thread, then on the UI thread bumps a stored send counter, records successful sends
 * in history and opens DeliveryMessage with a success or fail status.
 */
package com.dradario.sms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.sms.ads.ConnectionDetector;
import com.dradario.sms.ads.SavePreference;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.hoang8f.widget.FButton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCaptcha extends ActionBarActivity {

	EditText retreiveCaptcha;
	String number, msg,senders_num;
	FButton sendSms;
	ImageView reload;
	TextView captcha,count_char,message;
	/**
	 * count is loaded from SaveSenderPreference when a SendingSms is built and written back, plus
	 * one, after it finishes.
	 */
	int captchavalue,count;
	/**
	 * temp_captchaval is the text the user's entry must equal exactly.
	 */
	String temp_captchaval,SendersPhoneNumber;
	FreeSmsDatabaseHelper dbHelper;
	int str_length = 90;
	SaveSenderPreference mPreference;
	ConnectionDetector detect_connection;
	SavePreference mSavePreference;
	MessageHistory msg_history;
	FreeSmsBean sms_bean;
	/**
	 * Stamped when a valid code is accepted and reused as the sent time in the history record, so
	 * the stored time is the moment of confirmation, not of the server reply.
	 */
	Date currentdate;
	ProgressDialog dialog;
	Handler handler;
	Timer timer;
	Dialog raterequest;
	ProgressBar pbar;
	InterstitialAd mInterstitialAd;
	/**
	 * Uses a 12-hour clock with an AM/PM marker, day first.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, hh:mm a");
	int timerTicks = 0;
  
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  detect_connection = new ConnectionDetector(this);
		  mSavePreference = new SavePreference(this);
		  // Online, no view exists until onAdClosed or the timer fallback sets the layout, so
		  // nothing may touch widgets before then.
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
		        // The theme is set before setContentView so it applies to the views being
		        // inflated.
		        setTheme(R.style.btn_style);
		        setContentView(R.layout.sms_captcha);
		        IntializeWidgets();
		       
		      }

		      @Override
		      public void onAdFailedToLoad(int errorCode)
		      {
		        super.onAdFailedToLoad(errorCode);
		      }

		        
		      });
		  }
		  else
		  {
		    setTheme(R.style.btn_style);
		    setContentView(R.layout.sms_captcha);
		    IntializeWidgets();
		  }
	}
	
	// Shows a progress dialog while waiting up to about ten seconds for the interstitial ad
	private void startTimer()
	{
	  // Non-cancelable, so the user cannot dismiss the wait while no layout has been set.
	  dialog = ProgressDialog.show(this, null, "please wait...", false, false);
	  timer = new Timer();
	  timerTicks = 0;
	  handler = new Handler();
	  timer.schedule(new TimerTask()
	  {
	    @Override
	    public void run()
	    {
	      // TimerTask runs on the Timer's own thread, so each tick is posted to the Handler
	      // created here on the UI thread, where ad and view calls must run.
	      handler.post(new Runnable()
	      {
	        @Override
	        public void run()
	        {
	          timerTicks++;
	          // Once the ad is ready it is shown and polling stops; the layout then comes from
	          // onAdClosed.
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
	          // Ticks run at 0 s, 1 s, 2 s and so on, so the eleventh, at 10 s, is the first with
	          // timerTicks above 10 and builds the layout without the ad.
	          if (timerTicks > 10)
	          {
	            if (timer != null)
	            {
	              timer.cancel();
	            }
	            timer = null;
	            dialog.dismiss();
	            setTheme(R.style.btn_style);
	            setContentView(R.layout.sms_captcha);
	            IntializeWidgets();
	          }
	        }
	      });
	    }
	  },0,1000);
	  }

	private void IntializeWidgets() {
		
		// All three extras are read as strings; a missing text_length makes the label end in
		// "null".
		number = getIntent().getStringExtra("number");
		msg = getIntent().getStringExtra("message");
		String textLength= getIntent().getStringExtra("text_length");
		TextView tv_number = (TextView) findViewById(R.id.phoneno);
		message = (TextView) findViewById(R.id.message);
		captcha = (TextView) findViewById(R.id.textView5);
		reload = (ImageView) findViewById(R.id.reload);
		sendSms = (FButton) findViewById(R.id.sendsms);
		count_char = (TextView) findViewById(R.id.textView4);
		count_char.setText("Remaining Letters : "+textLength);
		retreiveCaptcha = (EditText)findViewById(R.id.enter_captcha);
		dbHelper = new FreeSmsDatabaseHelper(this);
		msg_history = new MessageHistory();

		tv_number.setText(number);
		message.setText(msg);
		
		// A code is drawn once per layout; the reload button replaces it and the displayed text
		// together.
		captchavalue = gen();
		temp_captchaval = String.valueOf(captchavalue);
		captcha.setText(temp_captchaval);
		currentdate = new Date();
		
		 sendSms.setShadowEnabled(true);
		  sendSms.setShadowHeight(5);
		  sendSms.setCornerRadius(12);
		detect_connection = new ConnectionDetector(this);
		mPreference = new SaveSenderPreference(SmsCaptcha.this);
		// Read once here; if it is null, a valid code is cleared but no send starts and no message
		// is shown.
		senders_num = mPreference.Getsendersnum();
	  	AdView adView = (AdView)findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
        
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				captchavalue = gen();
				temp_captchaval = String.valueOf(captchavalue);
				captcha.setText(temp_captchaval);
				
			}
		});
		 
		  if(detect_connection.isConnectingToInternet())
		  {
			  
			if(mSavePreference.getRatingRequest()){  
			   
			    raterequest = new Dialog(SmsCaptcha.this);
			    raterequest.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			    raterequest.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			    raterequest.setContentView(R.layout.alert);
			    
			    ImageView rate= (ImageView) raterequest.findViewById(R.id.imageView2);
			    ImageView cancel= (ImageView) raterequest.findViewById(R.id.imageView3);
			    
			    rate.setOnClickListener(new View.OnClickListener()
			    {
			      @Override
			      public void onClick(View v)
			      {
			        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dradario.sms"));
			        startActivity(browserIntent);
			        
			        // Only the rate button clears the flag; cancel just dismisses, so the prompt
			        // appears again the next time this screen is built online.
			        mSavePreference.SaveRatingRequest(false);
			        raterequest.dismiss();
			      
			      }
			    });
			    
			    cancel.setOnClickListener(new View.OnClickListener()
			    {
			      @Override
			      public void onClick(View v)
			      {
			        raterequest.dismiss(); 
			      }
			    }); 
			    
			  // Not cancelable, so back or an outside tap cannot close it; one of the two images
			  // must be used.
			  raterequest.setCancelable(false);
			  raterequest.show();}
			  
			  }

		sendSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				  Log.i("test", "retreive captcha "+retreiveCaptcha.getText().toString());
				  Log.i("test", "temperorary captcha " + temp_captchaval);
				// Plain string equality: codes are always five digits, but any space or extra
				// character in the entry fails the match.
				if (retreiveCaptcha.getText().toString().equals(temp_captchaval)) {
					
					 // The entry is cleared on both branches so each attempt starts empty.
					 retreiveCaptcha.setText("");
					 currentdate = new Date();
					 Log.i("test", "sent msg and date and number " + msg+" "+sdf.format(currentdate)+" "+number);
					
					  if(detect_connection.isConnectingToInternet()){ 
					       if(senders_num!=null){
							new SendingSms(msg).execute();
					       } 
					  }
					  else{
					         Toast.makeText(SmsCaptcha.this, "Please Check Internet Connectivity", Toast.LENGTH_SHORT).show();
					  }
					
				} else {
					retreiveCaptcha.setText("");
					Toast.makeText(SmsCaptcha.this, "Please Enter Valid Captcha",
							Toast.LENGTH_LONG).show();

				}

			}
		});

	}
//	Function to generate 5 digit captcha code
	public int gen() {
	    // Seeding from the clock means two calls in the same millisecond give the same code.
	    // nextInt(20000) yields 0 to 19999, so the result is 10000 to 29999; for example 4321
	    // becomes 14321.
	    Random r = new Random( System.currentTimeMillis() );
	    return r.nextInt(20000) + 10000;
	}
	
	/**
	 * Builds a form-encoded body from the object's entries in the order params.keys() returns
	 * them, encoding each key and value as UTF-8. Example: user=a and text=hi there become
	 * "user=a&text=hi+there"; an empty object gives an empty string.
	 */
	public String getPostDataString(JSONObject params)
	                throws JSONException, UnsupportedEncodingException
	{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;

	    Iterator<String> itr = params.keys();

	    while (itr.hasNext())
	    {

	        String key = itr.next();
	        Object value = params.get(key);

	        // The flag puts "&" only between pairs, never before the first.
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(key, "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(value.toString(), "UTF-8"));
	        Log.i("test","added parameter "+key);
	    }

	    return result.toString();
	    
	}

	@Override
	protected void onDestroy() {
		// Only acts while the ad wait is still pending: it stops further ticks, drops ticks
		// already posted so they cannot set a layout on a destroyed activity, and closes the
		// progress dialog.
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
		// super finishes this screen; MainActivity is then started with CLEAR_TOP so activities
		// above an existing MainActivity in the task are closed.
		super.onBackPressed();
		
		Intent i = new Intent(this,MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	class SendingSms extends AsyncTask<Void, Void, String> {

		String message;
		  ProgressDialog pd;
		public SendingSms(String sms) {
			message = sms;
			// Runs on the UI thread at construction, copying the stored counter into the
			// activity's count field.
			count = mPreference.GetsendersCount();

		}

		 @Override
		  protected void onPreExecute()
		  {
		    super.onPreExecute();
		    
		    // Non-cancelable, so the user waits for the result before anything else can be done.
		    pd = new ProgressDialog(SmsCaptcha.this);
		    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    pd.setIndeterminate(false);
		    pd.setMessage("Sending Message..");
		    pd.setCancelable(false);
		    pd.show();
		 }
		@Override
		protected String doInBackground(Void... params) {

			  try { 
				  Log.i("test", "the condition is "+count);
				  // Only the URL constructor throws MalformedURLException, so the outer try covers
				  // it while the inner one handles JSON and I/O failures; every caught failure
				  // ends in the null return.
				  URL url = new URL("https://bhashsms.com/api/sendmsg.php?");
	              JSONObject postDataParams=new JSONObject();
				try {
					postDataParams.put("user", "YOUR_API_USER");
					postDataParams.put("pass", "YOUR_API_PASSWORD");
					postDataParams.put("sender", "YOUR_SENDER_ID"); 
					postDataParams.put("phone", number);
					// The sender number is prefixed and a fixed trailer appended, so the delivered
					// text is longer than what the user typed.
					postDataParams.put("text", "FROM "+senders_num+" " + message+" -SENT FROM FREESMS ANDROID APP https://goo.gl/dm9y25");
					postDataParams.put("priority", "ndnd");
					postDataParams.put("stype", "normal");
	                 
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                 conn.setReadTimeout(15000 /* milliseconds */);
	                 conn.setConnectTimeout(15000 /* milliseconds */);
	                 conn.setRequestMethod("POST");
	                 conn.setDoInput(true);
	                 conn.setDoOutput(true);
	    
	                 OutputStream os = conn.getOutputStream();
	                 BufferedWriter writer = new BufferedWriter(
	                         new OutputStreamWriter(os, "UTF-8"));
	                 writer.write(getPostDataString(postDataParams));
	            
	                 writer.flush();
	                 writer.close();
	                 os.close();
	           
	                 // getResponseCode sends the request and blocks until the status line arrives
	                 // or a timeout throws.
	                 int responseCode=conn.getResponseCode();
	 
	                 if (responseCode == HttpURLConnection.HTTP_OK) {
	       	                  
	                           BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                           
	                           StringBuffer sb = new StringBuffer("");
	                           String line="";
	         
	                          // The loop breaks after one pass, so only the first line of the
	                          // reply is returned; an empty body gives an empty string, which
	                          // onPostExecute counts as success.
	                          while((line = in.readLine()) != null) {
	         
	                                  sb.append(line);
	                                  break;
	                          }
	         
	                         in.close();
	                         conn.disconnect();
	                         return sb.toString();
	         
	                 }
	                 else {
	                        conn.disconnect();
	                        // Non-200 replies come back as "false : " plus the code, e.g. "false :
	                        // 500".
	                        return "false : " + responseCode;
	                       }
	                 
				}
				catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
			e.printStackTrace();
		}
			
		    return null;
		}
	    
		@Override
		protected void onPostExecute(String result) {
			// One catch wraps the whole step, so any exception here is only printed and no
			// delivery screen opens.
			try{
				pd.dismiss();
				 // The counter is incremented and saved after every attempt, successful or not,
				 // including when doInBackground returned null.
				 count++;
				 mPreference.SendersCount(count);
				super.onPostExecute(result);
				
					// Failure means null or a reply beginning with "false", which also catches a
					// 200 reply whose first line starts that way.
					if (result != null && !result.startsWith("false")) {
						Toast.makeText(SmsCaptcha.this, "Message Sent Successfully",Toast.LENGTH_SHORT).show();
						
						  // The history row stores the number with a "+91 " prefix and the time
						  // the code was accepted.
						  sms_bean = new FreeSmsBean(message,sdf.format(currentdate),"+91 "+number,"Sent");
						  msg_history.insertSentMsgDetails(SmsCaptcha.this, sms_bean);
						
						  Intent i = new Intent(SmsCaptcha.this,DeliveryMessage.class);
						  i.putExtra("status", "success");
						  startActivity(i);
						
					} else {
						  Intent i = new Intent(SmsCaptcha.this,DeliveryMessage.class);
						  i.putExtra("status", "fail");
						  startActivity(i);
					}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	}
}
