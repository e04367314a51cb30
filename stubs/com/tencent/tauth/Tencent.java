// Stand-in for the QQ Connect SDK entry (not available). There is no QQ app: login() authorizes
// the test QQ account at the local backend stand-in (as QQ's authorization page would) and gives
// the listener the result JSON {ret, msg, openid, access_token, expires_in}. The session is kept in
// the app's preferences like the SDK keeps it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.common.AssistActivity;
import com.tencent.gamenow.backend.Backend;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final String PREFS = "qqconnect_session";

    final String appId;
    final Context context;
    String openId;
    String accessToken;
    long expiresAt;

    Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject result = Backend.getInstance().connectAuthorize(appId, scope);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onError(new UiError(-6, "authorize failed", null));
                } else {
                    saveSession(result);
                    listener.onComplete(result);
                }
            }
        });
        return 0;
    }

    /**
     * Reads a share answer that came back to the activity (request codes 10103 QQ, 10104 Qzone)
     * and tells the listener: "complete", "cancel" or "error" in the "result" extra.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != AssistActivity.REQUEST_QQ_SHARE && requestCode != AssistActivity.REQUEST_QZONE_SHARE) || listener == null) {
            return false;
        }
        String result = data == null ? null : data.getStringExtra(AssistActivity.KEY_RESULT);
        if (resultCode != Activity.RESULT_OK || "cancel".equals(result)) {
            listener.onCancel();
        } else if ("complete".equals(result)) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(AssistActivity.KEY_RESPONSE)));
            } catch (JSONException | NullPointerException e) {
                listener.onComplete(new JSONObject());
            }
        } else {
            listener.onError(new UiError(-6, data == null ? "no answer" : data.getStringExtra(AssistActivity.KEY_ERROR), null));
        }
        return true;
    }

    void saveSession(JSONObject json) {
        try {
            context.getSharedPreferences(PREFS + appId, Context.MODE_PRIVATE).edit().putString("session", json.toString()).apply();
        } catch (RuntimeException e) {
            // preferences unavailable: the session only lives in memory
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public boolean checkSessionValid(String appId) {
        JSONObject session = loadSession(appId);
        if (session == null) {
            return false;
        }
        return session.optLong("expires_time", 0L) > System.currentTimeMillis();
    }

    public JSONObject loadSession(String appId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS + appId, Context.MODE_PRIVATE);
        String s = prefs.getString("session", null);
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public void initSessionCache(JSONObject session) {
        if (session == null) {
            return;
        }
        openId = session.optString("openid", null);
        accessToken = session.optString("access_token", null);
        expiresAt = session.optLong("expires_time", 0L);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        this.accessToken = token;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
        } catch (NumberFormatException e) {
            expiresAt = 0L;
        }
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0L;
        this.context.getSharedPreferences(PREFS + appId, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Shares go to the QQ app through the SDK's AssistActivity, started for a result (10103 for QQ,
     * 10104 for Qzone) that comes back to the calling activity. Without the QQ app the listener
     * gets an error.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shareByQQApp(activity, params, listener, AssistActivity.REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareByQQApp(activity, params, listener, AssistActivity.REQUEST_QZONE_SHARE);
    }

    private void shareByQQApp(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ not installed", null));
            return;
        }
        Intent intent = new Intent(activity, AssistActivity.class);
        intent.putExtra(AssistActivity.KEY_PARAMS, params);
        intent.putExtra("appid", appId);
        activity.startActivityForResult(intent, requestCode);
    }
}
