/*
 * Logs in through the Tencent tauth SDK and copies the returned openId and access token into the
 * shared coreInfo. One static Tencent instance, created by the first onCreate, serves every
 * ConnLogin object, so onCreate must run before loginAuto, loginQuick or logout. loginAuto reuses
 * a stored session while it is valid, and loginQuick opens ConnectionLoginActivity for interactive
 * login. Each outcome ends in handleLoginFail or handleLoginOk, which report to the callback saved
 * by markLoginStart; success is signalled through the callback's onCancel.
 */
package com.tencent.component.account.impl.login.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.component.account.impl.LoginQualityMonitor;
import com.tencent.component.account.impl.common.AccountInfo2;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.ConnectionLoginActivity;
import com.tencent.component.account.impl.login.LoginCallback;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.utils.AppConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnLogin extends PlatformLogin implements LoginPlatform
{
    /**
     * Static, so every ConnLogin shares this one SDK client and the session it holds.
     */
    private static Tencent tencentApi;

    @Override
    public void onCreate(Context context)
    {
        Logger2.info("lcs_conn_login", "onCreate,context = " + context);
        this.context = context;
        // The instance is built only once, so a later onCreate with another context keeps the
        // client bound to the first context.
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance(AppConfig.getQqAppId(), context);
        }
        Log.i("xbc", "ConnLogin appid = " + AppConfig.getQqAppId());
    }

    @Override
    public void onDestroy()
    {
        
    }

    @Override
    public void loginAuto(LoginCallback cb)
    {
        markLoginStart(cb);
        // An invalid or missing session fails straight away with ret -1 and shows no UI; the
        // caller has to fall back to loginQuick to get a fresh token.
        if(!tencentApi.checkSessionValid(AppConfig.getQqAppId())) {
                Log.i("xbc", "token过期，请调用登录接口拉起手Q授权登录");
                onConnLoginFail(-1, "token过期，请调用登录接口拉起手Q授权登录");
        } else {
                JSONObject sessionInfo = tencentApi.loadSession(AppConfig.getQqAppId());
                // The stored session is loaded into the client first so that getOpenId and
                // getAccessToken on the next line return its values.
                tencentApi.initSessionCache(sessionInfo);
                onConnLoginOk(tencentApi.getOpenId(), tencentApi.getAccessToken());       
        }
    }

    @Override
    public void loginQuick(LoginCallback cb)
    {
        markLoginStart(cb);
        Intent intent = new Intent(context, ConnectionLoginActivity.class);
        // Needed because the context may be a non-Activity context, and starting an activity from
        // one requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns at once; the login result arrives later from the started activity, not from this
        // method.
        context.startActivity(intent);
    }

    @Override
    public void loginPswd(String acc, String pwd, LoginCallback cb)
    {
    
    }

    @Override
    public void loginWithTicket(Object bundle, LoginCallback cb)
    {
        super.loginWithTicket(bundle, cb);
    }

    @Override
    public void logout()
    {
        tencentApi.logout(context);
    }

    @Override
    public void setCoreInfo(AccountInfo2 coreInfo)
    {
        super.setCoreInfo(coreInfo);
    }

    private void markLoginStart(LoginCallback cb)
    {
        Logger2.info("lcs_conn_login" ,"conn login begin...");
        this.callback = cb;

        // Saving the callback before any SDK call lets handleLoginFail and handleLoginOk reach it;
        // type 6 marks this platform on coreInfo.
        coreInfo.loginType = 6;
    }
    
    public void onConnLoginFail(int ret, String info)
    {
        // Never retryable, the SDK code travels as the type argument, and the error code is fixed
        // at -1.
        this.handleLoginFail(false, ret, -1, info);
    }
    
    void handleLoginFail(boolean retryAble, int type, int errCode, String errInfo)
    {
        // The failure is recorded in the quality monitor before the callback is told, and even
        // when no callback has been set.
        ServiceLocator.get(LoginQualityMonitor.class).handleFail(retryAble, 100000, type, errCode);

        if (this.callback != null)
        {
            this.callback.onResult(type, errCode, errInfo);
        }
    }
    
    public void onConnLoginOk(String openId, String token)
    {
        // Passing true makes handleLoginOk commit the "time1" timing mark.
        handleLoginOk(openId,token, true);
    }
    
    private void handleLoginOk(String openId, String token, boolean recordTime)
    {
         coreInfo.loginType = 6;
                     if (this.coreInfo != null)
                     {
                         if(recordTime)
                             ServiceLocator.get(LoginQualityMonitor.class).commitTime("time1");
                         
                         // openId and token are stored only when coreInfo exists, but the callback
                         // is notified either way.
                         coreInfo.openId = openId;
                         coreInfo.accessToken = token;
                         Logger2.debug("lcs_conn_login", "qq login ok");
                     }
                     callback.onCancel();
    }
    
    /**
     * Acts only on JSONObject responses whose ret is 0: it stores openid and token in the shared
     * client, passing expires_in as a string, then reports success.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if(response instanceof JSONObject) {
                JSONObject json = (JSONObject) response;
                try {
                final int ret = json.getInt("ret");
                final String msg = json.getString("msg");
                if(ret == 0) {
                    tencentApi.setOpenId(json.getString("openid"));
                    tencentApi.setAccessToken(json.getString("access_token"), json.getString("expires_in"));
                    onConnLoginOk(json.getString("openid"), json.getString("access_token"));
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }   
            }                   
        }
        @Override
        public void onError(UiError e) {
            onConnLoginFail(e.errorCode, e.errorMessage);
            return;
        }
        @Override
        public void onCancel() {
            // A user cancel is reported as a failure with type -20001.
            onConnLoginFail(-20001, "取消登录");
        }
    };
}
