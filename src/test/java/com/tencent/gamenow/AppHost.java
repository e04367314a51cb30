/*
 * Static helpers that stand in for the phone and the user in tests. app() sets up the current
 * Robolectric Application once per instance: it turns on activity checking, stores an ANDROID_ID
 * and registers the system pages the app may open. Every other helper goes through it. runUntil is
 * the core wait: it advances the main looper by 100 ms, tests a condition, then sleeps 20 ms of
 * real time so the app's own threads can progress. idle and nextStartedActivity are built on that
 * loop, and launch turns a started intent into a live activity.
 */
package com.tencent.gamenow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What a user and a phone give the app, for tests: granted permissions, Wi-Fi, time passing. */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Remembers which Application was set up; because each test gets a new one, a changed instance
     * triggers the setup again.
     */
    private static Application checked;

    /**
     * The app, on a phone with an ANDROID_ID. As on a phone, it can start only the activities its
     * manifest declares and the system's own pages for what it asks: permissions, settings, chooser,
     * camera and screen capture.
     */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != checked) {
            checked = app;
            // From here on, starting an activity that nothing registered resolves fails, as on a
            // phone, instead of being recorded silently.
            shadowOf(app).checkActivities(true);
            // a phone's own id, which the WNS service's stored accounts are encrypted with
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9c2a71d05e8b64");
            // Each row holds an intent action, a flattened component, and a data scheme or null.
            String[][] pages = {
                {PackageManager.ACTION_REQUEST_PERMISSIONS, app.getPackageManager().getPermissionControllerPackageName() + "/.GrantPermissionsActivity", null},
                {Intent.ACTION_CHOOSER, "android/com.android.internal.app.ChooserActivity", null},
                {Settings.ACTION_APP_NOTIFICATION_SETTINGS, "com.android.settings/.Settings$AppNotificationSettingsActivity", null},
                {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "com.android.settings/.Settings$AppDrawOverlaySettingsActivity", "package"},
                {Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "com.android.settings/.applications.InstalledAppDetails", "package"},
                {MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera2/com.android.camera.CaptureActivity", null},
            };
            ShadowPackageManager pm = shadowOf(app.getPackageManager());
            for (String[] page : pages) {
                // The "package/.Name" form expands the leading dot against the package name.
                ComponentName c = ComponentName.unflattenFromString(page[1]);
                IntentFilter filter = new IntentFilter(page[0]);
                // Implicit intents passed to startActivity resolve only to filters that carry the
                // default category.
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                // Those actions are sent with a package: URI, so the filter must list that scheme
                // for the intent to match.
                if (page[2] != null) {
                    filter.addDataScheme(page[2]);
                }
                // The activity is registered before its filter; the IfNotPresent form also makes a
                // repeated setup harmless.
                pm.addActivityIfNotPresent(c);
                pm.addIntentFilterForActivity(c, filter);
            }
            // The screen capture intent names its component directly, so registering the activity
            // is enough and no filter is needed.
            pm.addActivityIfNotPresent(((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                    .createScreenCaptureIntent().getComponent());
        }
        return app;
    }

    /** Grants every permission the manifest asks for, as a user who accepted them all. */
    public static void grantAllPermissions() throws PackageManager.NameNotFoundException {
        Application app = app();
        // Grants exactly the permissions the manifest requests; the checked exception passes
        // through if the package info cannot be read.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** A connected Wi-Fi network, as on a phone at home. */
    public static void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network (type TYPE_WIFI, subtype 0, available) in the CONNECTED state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // a phone's Wi-Fi NetworkInfo is named "WIFI" (getTypeName), which the app reads
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper for about ms of real time while the app's own threads work. */
    public static void idle(long ms) {
        // The condition never holds, so this always waits the full ms.
        runUntil(() -> false, ms);
    }

    /** Runs the main looper until cond holds or timeoutMs of real time pass; returns cond. */
    public static boolean runUntil(BooleanSupplier cond, long timeoutMs) {
        // The deadline uses the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each pass takes at least 20 ms of real time and moves the looper 100 ms, so looper
            // time can run up to five times faster than real time: a 5000 ms wait can advance it
            // by about 25 s.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up without a last check.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // A last check, so a condition that came true during the final sleep still counts.
        return cond.getAsBoolean();
    }

    /** Waits for the app to start an activity with a component and returns the intent, or null. */
    public static Intent nextStartedActivity(long timeoutMs) {
        final Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            // Intents without a component are taken from the queue and dropped while searching.
            while (i != null && i.getComponent() == null) {
                i = shadowOf(app()).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        }, timeoutMs);
        // null when nothing matching was started before the timeout.
        return found[0];
    }

    /** Creates, starts and resumes the activity that intent names, as Android would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // Runs the setup first, so activity checking and the system pages are in place before the
        // activity starts.
        app();
        // The named class must be loadable and extend Activity; otherwise this throws
        // ClassNotFoundException or ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the lifecycle up to a resumed, visible activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
