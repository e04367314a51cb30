/*
 * Runs the SDK's connect-style login and reports the outcome to the ConnLogin service before
 * closing itself. The SDK client lives in a static field, created on the first onCreate and reused
 * afterwards, so a session stored in it survives later launches of this activity. When a login is
 * needed, the SDK result comes back through onActivityResult, which passes it to loginListener.
 * The listener parses the JSON, stores openid and token on the client, and calls onConnLoginOk or
 * onConnLoginFail.
 */
package com.tencent.component.account.impl.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.component.account.impl.LoginQualityMonitor;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.platform.ConnLogin;
import com.tencent.component.utils.AppConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionLoginActivity extends Activity {

    private final String logTag = "ConnectionLoginActivity";
    /**
     * Shared by all instances and by the static initOpenidAndToken, which depends on onCreate
     * having created it first.
     */
    private static Tencent tencentClient = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == tencentClient) {
            tencentClient = Tencent.createInstance(AppConfig.getQqAppId(), this);
        }

        // With a valid session no login starts; the stored session is reported and the activity closes.
        if (!tencentClient.isSessionValid()) {
            tencentClient.login(this, "all", loginListener);
        } else {
            ServiceLocator.get(ConnLogin.class).onConnLoginOk(tencentClient.getOpenId(), tencentClient.getAccessToken());
            finish();
        }
    }

    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // A result that is not a JSONObject is ignored: nothing is reported and the activity
            // stays open.
            if (o instanceof JSONObject) {
                JSONObject loginData = (JSONObject)o;
                try {
                    int ret = loginData.getInt("ret");
                    // getString throws when msg is absent, so a response without msg goes to the
                    // failure path below even when ret is 0.
                    loginData.getString("msg");
                    // A nonzero ret is reported to ConnLogin as a failure.
                    if (ret == 0) {
                        initOpenidAndToken(loginData);
                        ServiceLocator.get(ConnLogin.class).onConnLoginOk(loginData.getString("openid"), loginData.getString("access_token"));
                    } else {
                        reportLoginFailure(ret, loginData.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If ret itself is missing, optInt reports -1 and the exception text becomes
                    // the message.
                    reportLoginFailure(loginData.optInt("ret", -1), e.getMessage());
                }
                finish();
            }
        }

        @Override
        public void onError(UiError uiError) {
            reportLoginFailure(uiError.errorCode, uiError.errorMessage);
            finish();
        }

        @Override
        public void onCancel() {
            // A cancel is reported with the fixed code -20001, the same value QQLoginActivity uses
            // for a cancelled login.
            reportLoginFailure(-20001, "取消登录");
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the SDK's result data to loginListener for dispatch. LoginQualityMonitor's timer
        // is reset on every result, whatever its codes.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        ServiceLocator.get(LoginQualityMonitor.class).resetTime();

        super.onActivityResult(requestCode, resultCode, data);
    }

    void reportLoginFailure(int errCode, String errMsg) {
        ServiceLocator.get(ConnLogin.class).onConnLoginFail(errCode, errMsg);
        finish();
    }

    /**
     * Copies token, expiry and openid onto the shared client only when all three are non-empty. A
     * missing key throws inside the try and is swallowed, which leaves the client unchanged.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencentClient.setAccessToken(token, expires);
                tencentClient.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }
}
