// Stand-in for the WNS base library's AppContext (com.tencent.base, part of the WNS SDK, not
// available): holds the application context and hands service, system-service and looper calls on
// to Android.
package com.tencent.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AppContext {
    private static final AppContext instance = new AppContext();

    private static Context context;
    private static final AccountInfo accountInfo = new AccountInfo();
    private static final UinConfig uinConfig = new UinConfig();
    private static final UiNotifier uiNotifier = new UiNotifier();

    private Reporter reporter;

    /** What the host tells the library: log level, configuration and where logs and reports go. */
    public interface Callback {
        int getLevel();

        Info getConfig();

        void onLog(String message);

        void onWarn(String message, String info);

        void onReport(String message, String info);
    }

    /** Configuration handed over by the host. */
    public static class Info {
    }

    /** Receives the library's statistics. */
    public static abstract class Reporter {
        public abstract void reportKey(int key);

        public abstract void reportRequest(int callTime, String uri, long returnCode);

        public abstract void reportCount(int key);

        public abstract void flush();

        public abstract void reportResult(int key, String comType, long returnCode);
    }

    /** The account the library works for. */
    public static class AccountInfo {
        private volatile long uin;

        public void setUin(long uin) {
            this.uin = uin;
        }
    }

    /** Per-account configuration key. */
    public static class UinConfig {
        private volatile String uin;

        public void setUin(String uin) {
            this.uin = uin;
        }
    }

    /** Shows the library's notices to the user, as toasts on the main thread. */
    public static class UiNotifier {
        public void showDialog(String title, String message) {
            show(title + "\n" + message);
        }

        public void showMessage(String message, String detail) {
            show(message);
        }

        private void show(final String text) {
            if (context == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void init(Context ctx, Callback cb) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return context instanceof Application ? (Application) context : null;
    }

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }

    public static UiNotifier getUiNotifier() {
        return uiNotifier;
    }

    public static AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public static UinConfig getUinConfig() {
        return uinConfig;
    }

    /** Push counting is a host option; the host gives no option for it, so it is off. */
    public static boolean isPushCountEnabled() {
        return false;
    }

    public static boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return context.bindService(intent, connection, flags);
    }

    public static void unbindService(ServiceConnection connection) {
        context.unbindService(connection);
    }

    public static ComponentName startService(Intent intent) {
        return context.startService(intent);
    }

    public static ComponentName _startService(Intent intent) {
        return context.startService(intent);
    }

    public static boolean stopService(Intent intent) {
        return context.stopService(intent);
    }

    public static Object _getSystemService(String name) {
        return context.getSystemService(name);
    }
}
