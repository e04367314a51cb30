/*
 * Drives QQ quick login through WtloginHelper, reports the result to the QQLogin service and
 * closes itself when done. onCreate asks the helper to start quick login, and reports failure with
 * code 1003 at once if the call throws or returns neither accepted code. The result arrives in
 * onActivityResult, which installs loginListener and passes the returned data to the helper. The
 * listener then reports success with the user's signature info, or logs the error and finishes.
 */
package com.tencent.component.account.impl.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.component.account.impl.LoginQualityMonitor;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.platform.QQLogin;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class QQLoginActivity extends Activity {

    WtloginHelper loginHelper;
    final String logTag = "qqloginactivity";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loginHelper = new WtloginHelper(getApplicationContext());

        Logger2.error("lcs_qq_login", "QQLoginActivity oncreate");
        boolean success = false;
        try{
            // Only -2001 and -2000 leave success set. Any other return, or an exception, falls to
            // the 1003 failure report below.
            int ret = loginHelper.quickLogin(this, AppConfig.getWtloginAppId(), 1l, "1", null);
            if (-2001 == ret || -2000 == ret) {
                success = true;
            } else {
                Logger2.error(logTag, "quickLogin failed ret:" + ret);
            }
        }catch(Exception e){
        }

        if (!success) {
            ServiceLocator.get(QQLogin.class).onQQLoginFail(1003, "登录票据出错");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug(logTag, "onActivityResult " + requestCode + ", " + resultCode);
        ServiceLocator.get(LoginQualityMonitor.class).resetTime();

        // Only request codes 1201 and 1202 count as the quick-login result; any other request
        // reports -20002. A resultCode of -1 equals Activity.RESULT_OK, and any other result code
        // is reported as a cancel with -20001.
        if (requestCode == 1201 || requestCode == 1202) {
            if (-1 == resultCode) {
                // The listener is installed before the result data is handed to the helper, so the
                // helper's callbacks reach loginListener.
                loginHelper.SetListener(loginListener);
                WtloginHelper.QuickLoginParam oParam = new WtloginHelper.QuickLoginParam();
                oParam.appid = AppConfig.getWtloginAppId();

                oParam.sigMap = 1085664;
                int nRet = loginHelper.onQuickLoginActivityResultData(oParam, data);

                // Any return other than -1001 is reported as a network failure with -20000, and
                // the success log below is still written.
                if (-1001 != nRet) {
                    Log.e(getPackageName(),"onQuickLoginActivityResultData failed " + nRet);
                    reportLoginFailure(-20000, "网络异常, -20000");
                }

                Logger2.error(logTag, "on activity result ok");
            } else {
                reportLoginFailure(-20001, "取消登录");
            }
        } else {
            reportLoginFailure(-20002, "网络异常, -20002");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    WtloginListener loginListener = new WtloginListener() {
        @Override
        public void OnException(ErrMsg errMsg, int appid, WUserSigInfo wUserSigInfo) {
            Logger2.error(logTag, "onException ,cmd = " + appid + ", errMsg = " + errMsg);
            // The appid parameter is what gets reported as the error code.
            reportLoginFailure(appid, errMsg.getMessage());
        }

        @Override
        public void onQuickLogin(String userName, WtloginHelper.QuickLoginParam quickLoginParam, int ret, ErrMsg errMsg) {
            Log.i(logTag,"quickLogin Result");
            if(0 != ret) {
                // When shouldKick holds for ret, the stored login data for this user is cleared.
                // The method then returns without finishing and without calling QQLogin.
                if(true == util.shouldKick(ret)) {
                    loginHelper.ClearUserLoginData(userName, AppConfig.getWtloginAppId());
                    Logger2.error(logTag, "quick login, shoudld kick " + ret);
                    return;
                }
                // Other nonzero codes are only logged; QQLogin gets no failure call before the
                // activity finishes.
                Logger2.error(logTag, "uin:" + userName + " login failed, ret error code: " + ret);
            } else {
                ServiceLocator.get(QQLogin.class).onQQloginOk(quickLoginParam.userSigInfo, userName);
            }
            finish();
        }

        @Override
        public void OnGetStWithoutPasswd(String userName, long a2Timestamp, long keyTimestamp, int sigMap, long flag, WUserSigInfo wUserSigInfo, int ret, ErrMsg errMsg) {
            if (0 != ret) {
                if (true == util.shouldKick(ret)) {
                    loginHelper.ClearUserLoginData(userName,
                            AppConfig.getWtloginAppId());
                    Logger2.error(logTag, "without pswd, shoudld kick " + ret);
                    return;
                }
                Logger2.error(logTag, "uin:" + userName + " login failed, ret error code: " + ret);
            } else {
                ServiceLocator.get(QQLogin.class).onQQloginOk(wUserSigInfo, userName);
            }
            finish();
        }
    };

    void reportLoginFailure(int errCode, String errMsg) {
        ServiceLocator.get(QQLogin.class).onQQLoginFail(errCode, errMsg);
        finish();
    }
}
