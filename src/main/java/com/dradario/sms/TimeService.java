/*
 * Once started, polls a remote text value right away and then every 24 hours on a Timer thread.
 * When the reply is "on", the task downloads an icon bounded to 512 by 512 and a detail string
 * split on "@" into three fields plus an install value, wraps them in an Employee and stores it
 * through DBhelper. The service cannot be bound, and onDestroy cancels the timer so no further
 * runs start.
 */
package com.dradario.sms;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends Service
{
  public static final long NOTIFY_INTERVAL = 24 * 60 * 60 * 1000; // 24 hours
  public static final long NOTIFY_INTERVAL1 = 15000; // 15 seconds
  private Handler mHandler = new Handler();
  private Timer mTimer = null;

  @Override
  public IBinder onBind(Intent intent)
  {
    // Returning null means clients cannot bind; the service runs only when started.
    return null;
  }

  public void onCreate()
  {
    if (mTimer != null)
    {
      mTimer.cancel();
    } else
    {
      mTimer = new Timer();

    }

    // A delay of 0 makes the first check run as soon as the service is created; later runs are
    // spaced 24 hours apart from that first start.
    mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
  
  }

  @Override
  public void onDestroy()
  {
    // Cancelling discards scheduled runs; a run already in progress still finishes.
    mTimer.cancel();
    super.onDestroy();
  }
  
  class TimeDisplayTimerTask extends TimerTask
  {
    private DBhelper DbHelper;

    public void run()
    {
      try
      { 
        String log = ConnectionUtil.getData("http://config.example/mainswitch.php");
        if (log != null)
        {
          // The comparison ignores case, so "ON" also enables the download; any other reply skips
          // it.
          if (log.equalsIgnoreCase("on"))
          {
            Bitmap b = getImage("http://config.example/icon.png", 512, 512);
            DbHelper = new DBhelper(getApplicationContext());
            try
            {
              String det = ConnectionUtil.getData("http://config.example/details.php");
              if (det != null)
              {
                // The split must yield at least three parts; with fewer, indexing throws an
                // exception the inner catch does not handle, so it is logged by the outer catch
                // and nothing is stored.
                String[] detailParts = det.split("@");

                String install = ConnectionUtil.getData("http://config.example/switch.php");
                if (install == null)
                {
                  // A null install reply is stored as an empty string rather than skipping the
                  // record.
                  install = "";
                }

                // b is null when the icon exceeded the bounds or failed to download, and the
                // record is stored anyway.
                Employee employee = new Employee(b, detailParts[0], detailParts[1], detailParts[2], install);

                DbHelper.open();
                DbHelper.insertEmpDetails(employee);
                DbHelper.close();
              }
            } catch (CustomException e)
            {
              e.printStackTrace();
            }

            mHandler.post(new Runnable()
            {
              public void run()
              {

              }
            });

          }
        }
      } catch (Exception ex)
      {
        Log.e("TimeService", ex.toString());
      }
    }

    // Decodes the image only if it fits within the desired size; otherwise returns null
    private Bitmap getImage(String imageUrl, int desiredWidth, int desiredHeight)
    {
      Bitmap image = null;
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass only fills outWidth and outHeight and returns null, so the stream is opened
      // a second time for the real decode.
      options.inJustDecodeBounds = true;
      int imageHeight;
      int imageWidth;
      int inSampleSize = 0;
      options.inSampleSize = inSampleSize;
      try
      {
        URL url = new URL(imageUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        image = BitmapFactory.decodeStream(connection.getInputStream(), null, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        connection.disconnect();
        // Example: 512 by 400 passes and is decoded at full size; 600 by 400 fails on width and
        // the null from the bounds pass is returned.
        if (imageWidth <= desiredWidth && imageHeight <= desiredHeight)
        {
          options.inJustDecodeBounds = false;
          connection = (HttpURLConnection) url.openConnection();
          image = BitmapFactory.decodeStream(connection.getInputStream(), null, options);
          connection.disconnect();
        }
        else
        {
          inSampleSize += 2;
        }
      } catch (Exception ex)
      {
        // Any failure is logged and the method returns whatever image held at that point.
        Log.e("getImage", ex.toString());
      }
      return image;
    }

    private String getDateTime()
    {
      // get date time in custom format
      SimpleDateFormat sdf = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");
      return sdf.format(new Date());
    }
  }
}
