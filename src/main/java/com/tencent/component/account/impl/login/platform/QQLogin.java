/*
 * Logs in to a QQ account through WtloginHelper and copies the tickets it returns into coreInfo.
 * loginHelper is created in onCreate, so that must run first. loginAuto reuses the last account's
 * local signature while its ticket is under a day old and otherwise asks for a new one without a
 * password. loginWithTicket resolves an Intent and exchanges it for tickets, and loginQuick opens
 * QQLoginActivity. Asynchronous replies arrive in wtloginListener, and each path ends in
 * onQQloginOk or handleLoginFail, which report to the callback set by markLoginStart.
 */
package com.tencent.component.account.impl.login.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.component.account.impl.LoginQualityMonitor;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.login.CodeListener;
import com.tencent.component.account.impl.login.QQLoginActivity;
import com.tencent.component.account.impl.login.LoginCallback;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.HexUtils;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginHelper.QuickLoginParam;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class QQLogin extends PlatformLogin implements LoginPlatform
{
    final String logTag2 = "lcs_qq_login";
    /**
     * Sig map mask kept on the instance; the requests in this class take theirs from
     * getQuickLoginParam instead.
     */
    final int defaultSigMap = 1052864; 
    
    
    WtloginHelper loginHelper;
    
    CodeListener codeListener;
    
    /**
     * Set on success and in listener replies; confirmCode, refreshCode and logout use it, so
     * before any login it is null.
     */
    String currentUin;
    
    /**
     * Static, so the value from the most recently constructed QQLogin is shared by all instances;
     * logout reads it.
     */
    static int appId;
    
    public QQLogin()
    {
        appId = AppConfig.getWtloginAppId();
    }
    
    @Override
    public void loginAuto(LoginCallback cb)
    {
        markLoginStart(cb);
        
        Logger2.info(logTag2, "login auto begin...");
        WloginLastLoginInfo last = loginHelper.GetLastLoginInfo();
        // With no remembered account there is nothing to reuse, so this fails with type 1008 and
        // is not retryable.
        if(last == null || last.mAccount.length() <= 0) 
        {
            this.handleLoginFail(false, 1008, -1, "登录失败(1, -1)，请重新登录");
            return;
        }
        
        QuickLoginParam param = getQuickLoginParam();
        
        // Looks at the creation time of the last account's type-64 local ticket; see
        // isTicketExpired for the one-day rule.
        if(isTicketExpired(loginHelper.GetLocalTicket(last.mAccount, AppConfig.getWtloginAppId(), 64)._create_time))
        {
            Logger2.info(logTag2, "ticket expired, get without pswd");
            
            loginHelper.SetListener(wtloginListener);
            // Asynchronous: the result comes back through OnGetStWithoutPasswd, which reports
            // success or failure later.
            loginHelper.GetStWithoutPasswd(last.mAccount, AppConfig.getWtloginAppId(), AppConfig.getWtloginAppId(), 1L, param.sigMap,param.userSigInfo);
            return;
            
        }
        Logger2.info(logTag2, "ticket ok, use last local");
        // A fresh ticket completes at once from the local signature, passed to the QQLogin
        // registered with ServiceLocator with recordTime true.
        ServiceLocator.get(QQLogin.class).onQQloginOk(loginHelper.GetLocalSig(last.mAccount, AppConfig.getWtloginAppId()), last.mAccount);
    }

    @Override
    public void loginQuick(LoginCallback cb)
    {
        markLoginStart(cb);
        Intent intent = new Intent(context, QQLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns immediately; QQLoginActivity produces the result later.
        context.startActivity(intent);
    }

    @Override
    public void loginPswd(String acc, String pwd, LoginCallback cb)
    {
        
    }

    @Override
    public void loginWithTicket(Object bundle, LoginCallback cb)
    {
        markLoginStart(cb);
        Logger2.info(logTag2, "qq login with ticket");
        
        // The bundle must be an Intent; a null result means it held no usable login data.
        WUserSigInfo sigInfo = loginHelper.ResolveQloginIntentReserved((Intent)bundle);
        if(sigInfo == null) 
        {
            handleLoginFail(false, -100, -2, "无效的登录信息");
            return;
        }
        QuickLoginParam param = getQuickLoginParam();
        
        loginHelper.SetListener(wtloginListener);
        // Exchanges the resolved signature for tickets with an empty password; the reply arrives
        // in OnGetStWithPasswd.
        loginHelper.GetStWithPasswdReserved(sigInfo.uin, AppConfig.getWtloginAppId(), 1L, param.sigMap, "", sigInfo);
    }

    @Override
    public void onCreate(Context context)
    {
        Logger2.info(logTag2, "onCreate,context = " + context);
        this.context = context;
        loginHelper = new WtloginHelper(context);
    }

    @Override
    public void onDestroy()
    {
        
    }
    
    private void markLoginStart(LoginCallback cb)
    {
        Logger2.info(logTag2 ,"qq login begin...");
        this.callback = cb;

        // Saving the callback before any helper call lets the later success or failure reach it;
        // type 0 marks a QQ login on coreInfo.
        coreInfo.loginType = 0;
    }
    
    public void onQQloginOk(WUserSigInfo info, String u)
    {
        onQQloginOk(info, u, true);
    }
    
    public void onQQloginOk(WUserSigInfo info, final String u, final boolean recordTime)
    {
        this.currentUin = u;
        // With null info or coreInfo nothing is copied, yet the callback is still notified through
        // onCancel.
        if (info != null)
        {
            if (this.coreInfo != null)
            {
                if(recordTime)
                    ServiceLocator.get(LoginQualityMonitor.class).commitTime("time1");
                
                // Each field takes the signature for one ticket type constant; skey and extraKey
                // both hold the type 4096 signature.
                coreInfo.a2 = WtloginHelper.GetTicketSig(info, 64);
                coreInfo.st = WtloginHelper.GetTicketSig(info, 128);
                coreInfo.skey = WtloginHelper.GetTicketSig(info, 4096);
                
                coreInfo.extraKey = WtloginHelper.GetTicketSig(info, 4096);
                
                coreInfo.stKey = WtloginHelper.GetTicketSigKey(info, 128);
                
                // openId and accessToken are hex strings of the type 32768 ticket's key and
                // signature.
                coreInfo.openId = HexUtils.bytesToHex(WtloginHelper.GetTicketSigKey(info, 32768));
                coreInfo.accessToken = HexUtils.bytesToHex(WtloginHelper.GetTicketSig(info, 32768));
                
                // Throws NumberFormatException if the uin is not numeric, before the callback is
                // reached.
                coreInfo.originalQq = Long.valueOf(u);
                coreInfo.uin = coreInfo.originalQq;
                Logger2.debug(logTag2, "qq login ok");
            }
        }
        this.callback.onCancel();
    }
    
    public void onQQLoginFail(int type, String info)
    {
        // QQ failures reported here are never retryable and use error code -1.
        handleLoginFail(false, type, -1, info);
    }
    
    public void confirmCode(byte[] bytes)
    {
        // Resets the timer so the login time is measured from the code submission.
        ServiceLocator.get(LoginQualityMonitor.class).resetTime();
        WUserSigInfo sigInfo = new WUserSigInfo();
        // Uses currentUin, so it only works after a login attempt has set it.
        loginHelper.CheckPictureAndGetSt(this.currentUin, bytes, sigInfo);
    }
    
    public void refreshCode()
    {
        WUserSigInfo sigInfo = new WUserSigInfo();
        loginHelper.RefreshPictureData(this.currentUin, sigInfo);
    }
    
    void handleLoginFail(boolean retryAble, int type, int errCode, String errInfo)
    {
        // The failure goes to the quality monitor first, even when no callback is set.
        ServiceLocator.get(LoginQualityMonitor.class).handleFail(retryAble, 100000, type, errCode);
        if (this.callback != null)
        {
            this.callback.onResult(type, errCode, errInfo);
        }
    }
    
    ////////////////////wtlogin listener//////////////////////////
    WtloginListener wtloginListener = new WtloginListener()
    {

        @Override
        public void OnException(ErrMsg errMsg, int cmd, WUserSigInfo sigInfo)
        {
            Logger2.error(logTag2, "onException");
            // Any exception from the helper is reported as a retryable failure of type 1013.
            handleLoginFail(true, 1013, -1, errMsg.toString());
        }

        @Override
        public void OnGetStWithPasswd(String uin, long dwSrcAppid, int dwDstAppid, long dwMainSigMap, String name, WUserSigInfo sigInfo, int ret, ErrMsg errMsg)
        {
            Logger2.info(logTag2, "we get st with pswd, return code "+ret);
            currentUin = uin;
            if(ret == 0) 
            {
                onQQloginOk(sigInfo, uin, false);
            }
            else
            {
                // Return code 1 is the only failure marked not retryable; any other nonzero code
                // can be retried.
                handleLoginFail((ret == 1) ? false : true, 1013, ret, errMsg.toString());
            }
        }

        @Override
        public void OnGetStWithoutPasswd(String uin, long dwSrcAppid, long dwDstAppid, int dwMainSigMap, long dwSubDstAppid, WUserSigInfo sigInfo, int ret, ErrMsg errMsg)
        {
            // Failures here are logged and reported to the callback.
            if (ret != 0)
            {
                // fail
                if (true == util.shouldKick(ret))
                {
                    // When the code calls for a kick, the stored login data for this uin is
                    // cleared so the next loginAuto finds no usable local ticket.
                    loginHelper.ClearUserLoginData(uin, AppConfig.getWtloginAppId());
                    Logger2.error(logTag2, "without pswd, shoudld kick " + ret);
                }
                else
                {
                    Logger2.error(logTag2, "uin:" + uin + " login failed, ret error code: " + ret);
                }
                // Kick codes are reported as not retryable, other failures as retryable, all with
                // type 1013.
                handleLoginFail(!util.shouldKick(ret), 1013, ret, errMsg.toString());
            }
            else
            {
                // 处理登录成功的票据
                ServiceLocator.get(QQLogin.class).onQQloginOk(sigInfo, uin, false);
            }
        }

        @Override
        public void onQuickLogin(String uin, QuickLoginParam param, int ret, ErrMsg errMsg)
        {
            Log.i(logTag2, "quickLogin Result");
            // A failure here is logged but never passed to the callback.
            if ((ret != 0))
            {
                if (true == util.shouldKick(ret))
                {
                    loginHelper.ClearUserLoginData(uin, AppConfig.getWtloginAppId());
                    Logger2.error(logTag2, "quick login, shoudld kick " + ret);
                }
                else
                {
                    Logger2.error(logTag2, "uin:" + uin + " login failed, ret error code: " + ret);
                }
            } else
            {
                // Unlike the other listener replies, this success passes recordTime true and so
                // commits the "time1" timing.
                ServiceLocator.get(QQLogin.class).onQQloginOk(param.userSigInfo, uin, true);
            }
        }
    };
    
    private boolean isTicketExpired(long startTime)
    {
        // Works in seconds, so the ticket's create time is compared as seconds too.
        long time = System.currentTimeMillis()/1000;
        //一天
        if(time > startTime + 24*3600)
        {
            return true;
        }
        else if (time < startTime)
        {
            //有可能系统时间被手动调小
            Log.i(logTag2, "time for system may be  modified manually expireTime " + time + "|current " + time);
            // A current time earlier than the creation time, e.g. 500 against 1000, is also
            // treated as expired.
            return true;
        }
        return false;
    }
    
    public void setCodeListener(CodeListener listener)
    {
        codeListener = listener;
    }

    @Override
    public void logout()
    {
        Logger2.info(logTag2, "qq退出登录");
        // Clears data for currentUin under the static appId; before any login currentUin is null.
        this.loginHelper.ClearUserLoginData(currentUin, appId);
    }
    
    public static QuickLoginParam getQuickLoginParam()
    {
        QuickLoginParam param = new QuickLoginParam();
        param.appid = AppConfig.getWtloginAppId();
        // Every request here takes this sig map; appid comes from AppConfig on each call.
        param.sigMap = 1085664;
        return param;
    }
}
