/*
 * Builds an app-details settings intent for the given package and starts it from the supplied
 * context.
 */
package com.tencent.now.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of a package, where the user can grant the permissions that
 * were refused.
 */
public class PermissionSettingsHelper {

    public static void openSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data is the package: scheme followed directly by the package name, which selects
        // whose details page opens.
        intent.setData(Uri.parse("package:" + packageName));
        // Outside an activity the settings page needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
