// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// Single sign-on through the Weibo app: authorize plays the app's authorization, where the
// signed-in Weibo user agrees, and hands a fresh token to the listener; authorizeCallBack hands a
// result that came back as an activity result. Without the app installed the listener gets a
// WeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Where the SDK falls back to web authorization, this stub reports an exception.
            listener.onWeiboException(new WeiboException("Weibo app not installed"));
            return;
        }
        // The Weibo app's authorization page: the user signed in there agrees, and a fresh token
        // for that user comes back to the listener.
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(Math.abs(new Random().nextLong() % 10000000000L)));
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "86400");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SsoHandler.this.listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            if (data.getStringExtra("error") != null) {
                listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
            } else {
                listener.onComplete(data.getExtras());
            }
        } else {
            listener.onCancel();
        }
    }
}
