/*
 * Helpers for the draw-over-other-apps permission that floating windows need on API 23 and later;
 * below that, both methods report granted. requestOverlayPermission opens the system settings page
 * for this package and returns false; the result comes back to the activity through
 * onActivityResult with REQUEST_CODE. A caller can then use checkOverlayPermission to re-check,
 * which shows a toast on refusal.
 */
package com.tencent.gamenow.live.floatwindows;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public class OverlayPermission
{
  /**
   * The calling activity's onActivityResult should compare against this code to recognize the
   * return from the settings screen.
   */
  public static int REQUEST_CODE = 100;

  public static boolean requestOverlayPermission(Activity activity)
  {
    boolean result;
    if ((Build.VERSION.SDK_INT >= 23) && (!Settings.canDrawOverlays(activity.getApplicationContext())))
    {
      Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
      // The package URI opens the overlay setting for this app directly, not the list of all apps.
      intent.setData(Uri.parse("package:" + activity.getPackageName()));
      activity.startActivityForResult(intent, REQUEST_CODE);
      result = false;
    }
    else
    {
      result = true;
    }
    return result;
  }

  public static boolean checkOverlayPermission(Activity activity)
  {
    boolean result;
    if ((Build.VERSION.SDK_INT >= 23) && (!Settings.canDrawOverlays(activity)))
    {
      // A duration of 0 is Toast.LENGTH_SHORT.
      Toast.makeText(activity, "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", 0).show();
      result = false;
    }
    else
    {
      result = true;
    }
    return result;
  }
}
