/*
 * Service that shows the floating popup when it is bound or started, and hides every floating
 * window when it is destroyed. FloatWindowManager holds the popup state and the callback; this
 * service only triggers it.
 */
package com.tencent.gamenow.live.floatwindows;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tencent.component.core.log.Logger2;

public class FloatWindowService extends Service
{
  private final String tag = "FloatWindowService";
  /**
   * The Handler is created with the service, on the main thread, so the posted show call runs on
   * the UI thread after the current callback returns.
   */
  private Handler handler = new Handler();

  public IBinder onBind(Intent intent)
  {
    // The popup is posted only if FloatWindowManager reports none showing.
    if (!FloatWindowManager.isPopupShowing())
      this.handler.post(new Runnable()
      {
        public void run()
        {
          FloatWindowManager.showPopupView(FloatWindowService.this.getApplicationContext());
        }
      });
    Logger2.info("FloatWindowService", "onBind.");
    // Returns no binder, so binding gives clients no interface; its only effect is the popup
    // above.
    return null;
  }

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if (!FloatWindowManager.isPopupShowing())
      this.handler.post(new Runnable()
      {
        public void run()
        {
          FloatWindowManager.showPopupView(FloatWindowService.this.getApplicationContext());
        }
      });
    Logger2.info("FloatWindowService", "onStartCommand.");
    // Restart behavior is whatever the base Service returns.
    return super.onStartCommand(intent, flags, startId);
  }

  public void onDestroy()
  {
    super.onDestroy();
    Logger2.info("FloatWindowService", "onDestroy.");
    FloatWindowManager.hideAllWindows(getApplicationContext());
  }

  /**
   * Static and forwarding to the manager's static setter, so it can be called without a service
   * instance.
   */
  public static void registerListener(FloatWindowManager.FloatWindowCallback callback)
  {
    FloatWindowManager.setCallback(callback);
  }
}
