/*
 * Both methods are static helpers over the given context. isEnabled reads the app-level
 * notification switch through the support library. requestPermission only opens settings, so the
 * caller must check isEnabled again when the result arrives.
 */
package com.tencent.gamenow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Checks whether the app may post notifications and opens the system page where the user turns
 * them on.
 */
public class NotificationPermission {

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * From API 26 the app's notification settings open directly; earlier versions get the app
     * details page. The result comes back with requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI selects this app's details page instead of the general application
            // list.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
