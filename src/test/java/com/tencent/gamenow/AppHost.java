package com.tencent.gamenow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What a user and a phone give the app, for tests: granted permissions, Wi-Fi, time passing. */
public final class AppHost {
    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants every permission the manifest asks for, as a user who accepted them all. */
    public static void grantAllPermissions() throws PackageManager.NameNotFoundException {
        Application app = app();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** A connected Wi-Fi network, as on a phone at home. */
    public static void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // a phone's Wi-Fi NetworkInfo is named "WIFI" (getTypeName), which the app reads
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper for about ms of real time while the app's own threads work. */
    public static void idle(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs the main looper until cond holds or timeoutMs of real time pass; returns cond. */
    public static boolean runUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return cond.getAsBoolean();
    }

    /** Waits for the app to start an activity with a component and returns the intent, or null. */
    public static Intent nextStartedActivity(long timeoutMs) {
        final Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            while (i != null && i.getComponent() == null) {
                i = shadowOf(app()).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        }, timeoutMs);
        return found[0];
    }

    /** Creates, starts and resumes the activity that intent names, as Android would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
