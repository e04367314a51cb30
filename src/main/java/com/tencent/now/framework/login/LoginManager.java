/*
 * Drives login and logout requests over LcsRequest: autoLogin and login send a bundle to service 1
 * and branch on the response's first biz code, while logout and logoutQuietly send to service 2.
 * Each login outcome is posted as a LoginResult on EventCenter and passed to a LoginCallback, and
 * on success the optional BizDataCallback also gets the raw account biz data. state tracks the
 * latest attempt, and recordLoginTime measures from sending to success. onDone, from Callback2,
 * posts a LoginResult with code 65535 when the account module's uid changes.
 */
package com.tencent.now.framework.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.intervideo.nowplugin.NowPlugin;
import com.tencent.intervideo.nowplugin.callback.BaseCallback;
import com.tencent.lcs.client.LcsRequest;
import com.tencent.lcs.ipc.BizBundle;
import com.tencent.lcs.ipc.BundleListener;
import com.tencent.lcs.ipc.FailureCallback;
import com.tencent.lcs.module.account.AccountData;
import com.tencent.lcs.module.account.Callback2;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.report.ReportBuilder;

public class LoginManager
  implements Callback2
{
  /**
   * Used only by autoLogin; cancelAutoLogin clears it after a response, so each auto login request
   * notifies it at most once.
   */
  private LoginCallback loginCallback;
  long loginDuration;
  /**
   * Milliseconds since epoch when the current attempt was sent; 0 means no attempt is being timed.
   */
  long loginStartTime;
  BizDataCallback bizCallback;
  final String logTag = "af_login_log";
  /**
   * Starts as FAIL, becomes BUSY while a request is pending, and is set again by each response or
   * failure.
   */
  private LoginState state;
  /**
   * Uid last seen by onDone; 0 means no account.
   */
  long uid;

  public LoginManager()
  {
    this.state = LoginState.FAIL;
    this.loginStartTime = 0L;
    this.loginDuration = 0L;
  }

  /**
   * When NowPlugin fires the callback, a quiet logout is sent and the process kills itself only
   * once the logout response arrives; if the logout request fails, the empty failure callback in
   * logoutQuietly leaves the process running.
   */
  private void registerLogoutObserver()
  {
    Logger2.warn("af_login_log", "NowPlugin setLogoutObserver");
    NowPlugin.instance.logout(new BaseCallback()
    {
      @Override
      protected void onAction()
      {
        Logger2.warn("af_login_log", "On logout! ");
        LoginManager.this.logoutQuietly(new LogoutCallback()
        {
          @Override
          public void onLogout()
          {
            Process.killProcess(Process.myPid());
          }
        });
      }
    });
  }

  private void reportLoginSuccess()
  {
    // obj2 is put as an int, which ReportBuilder stores as the string "1".
    new ReportBuilder().setModule("client").setAction("login").put("obj2", 1).put("installsrc", DeviceInfo.getChannel()).send();
  }

  /**
   * Mode 1 request; the two biz data arrays are added only when non-null, and the result goes to
   * callback, EventCenter and bizCallback.
   */
  public void autoLogin(LoginCallback callback, byte[] bizData, byte[] bizDataV2)
  {
    Logger2.debug("af_login_log", "login auto");
    this.loginCallback = callback;
    this.state = LoginState.BUSY;
    recordLoginTime(true);
    Bundle request = new Bundle();
    request.putInt("KEY_LOGIN_MODE", 1);
    if (bizData != null)
      request.putByteArray("KEY_LOGIN_BIZDATA", bizData);
    if (bizDataV2 != null)
      request.putByteArray("KEY_LOGIN_BIZDATA_V2", bizDataV2);
    new LcsRequest().setServiceId(1).setCallback(new FailureCallback()
    {
      @Override
      public void onFailure(int errorCode, String errorMessage)
      {
        LoginManager.this.state = LoginManager.LoginState.FAIL;
        Logger2.error("af_login_log", "auto login fail: " + errorMessage);
        // If an account uid is already set, the failure is only logged: no event, no callback, and
        // loginCallback stays set because cancelAutoLogin is skipped, although state is still set
        // to FAIL.
        if (AppRuntime.getAccount().getUid() != 0L)
        {
          Logger2.debug("af_login_log", "already login ok, do nothing");
        }
        else
        {
          EventCenter.post(new LoginResult(false, errorCode, errorMessage, null));
          if (LoginManager.this.loginCallback != null)
            LoginManager.this.loginCallback.onFail(errorCode, errorMessage);
          LoginManager.this.cancelAutoLogin();
        }
      }
    }).setResponseListener(new BundleListener()
    {
      @Override
      public void onReceive(Bundle response)
      {
        // Code 100 means success and 200 failure; any other code leaves state BUSY and notifies
        // nobody, but still reaches cancelAutoLogin below.
        switch (BizBundle.getBizCode1(response))
        {
        case 100:
          LoginManager.this.state = LoginManager.LoginState.SUCCEED;
          LoginManager.this.recordLoginTime(false);
          // Account runtimes are initialized before bizCallback, the event and loginCallback are
          // notified.
          AppRuntime.getInstance().initAccountRuntimes();
          if (LoginManager.this.bizCallback != null)
            LoginManager.this.bizCallback.onRecv(response.getByteArray("KEY_ACCOUNT_BIZDATA"));
          EventCenter.post(new LoginResult(true, 0, null, response.getByteArray("KEY_ACCOUNT_BIZDATA")));
          if (LoginManager.this.loginCallback != null)
            LoginManager.this.loginCallback.onSuccess();
          Logger2.info("af_login_log", "auto login succeed");
          LoginManager.this.reportLoginSuccess();
          break;
        case 200:
          // Only a second code of 1015 marks NO_LAST_LOGIN; the event and the callback both get
          // the second code and the biz error message instead of the first code.
          LoginManager.this.state = BizBundle.getBizCode2(response) == 1015 ? LoginManager.LoginState.NO_LAST_LOGIN : LoginManager.LoginState.FAIL;
          EventCenter.post(new LoginResult(false, BizBundle.getBizCode2(response), BizBundle.getBizErrorMsg(response), response.getByteArray("KEY_ACCOUNT_BIZDATA")));
          if (LoginManager.this.loginCallback != null)
            LoginManager.this.loginCallback.onFail(BizBundle.getBizCode2(response), BizBundle.getBizErrorMsg(response));
          Logger2.error("af_login_log", "自动登录失败! " + BizBundle.getBizErrorMsg(response));
          break;
        default:
          break;
        }
        // Runs after every response, including unrecognized codes, dropping loginCallback.
        LoginManager.this.cancelAutoLogin();
      }
    }).setFlags(10000).send(request);
  }

  public void cancelAutoLogin()
  {
    Logger2.error("af_login_log", "cancel auto login");
    this.loginCallback = null;
  }

  /**
   * Reads the account uid from AppRuntime, not state, so it stays true after a failed attempt if
   * an account is already present.
   */
  public boolean isLoggedIn()
  {
    return AppRuntime.getAccount().getUid() != 0L;
  }

  public boolean isLoginAvailable()
  {
    // True only when the app config allows login and the account module's login type is 2.
    return AppConfig.isLoginAvailable() && AppRuntime.getInstance().getSessionManager().getAccountModule().getLoginType() == 2;
  }

  /**
   * callback is called without a null check, so it must not be null.
   */
  public void login(Platform platform, Intent intent, final LoginCallback callback)
  {
    // Default platform 6 is used when the intent has no "platform" extra or reading it throws.
    int platformId = 6;
    this.state = LoginState.BUSY;
    recordLoginTime(true);
    Bundle request = new Bundle();
    // Without an intent, mode 2 is sent with QQ mapped to 6 and other platforms sent as their
    // ordinal (WX gives 1); with an intent, mode 4 is sent and the whole intent travels as the
    // ticket data.
    if (intent == null)
    {
      request.putInt("KEY_LOGIN_MODE", 2);
      if (platform == Platform.QQ)
        request.putInt("KEY_LOGIN_PLATFORM", 6);
      else
        request.putInt("KEY_LOGIN_PLATFORM", platform.ordinal());
    }
    else
    {
      try
      {
        platformId = intent.getIntExtra("platform", 6);
      }
      catch (Exception e)
      {
      }
      request.putInt("KEY_LOGIN_PLATFORM", platformId);
      request.putInt("KEY_LOGIN_MODE", 4);
      request.putParcelable("KEY_LOGIN_TICKET_DATA", intent);
    }
    // Unlike autoLogin, a transport failure here always posts the event and calls callback,
    // whatever the current uid.
    new LcsRequest().setServiceId(1).setCallback(new FailureCallback()
    {
      @Override
      public void onFailure(int errorCode, String errorMessage)
      {
        LoginManager.this.state = LoginManager.LoginState.FAIL;
        EventCenter.post(new LoginResult(false, errorCode, errorMessage, null));
        callback.onFail(errorCode, errorMessage);
        Logger2.error("af_login_log", "授权登录失败 " + errorMessage);
      }
    }).setResponseListener(new BundleListener()
    {
      @Override
      public void onReceive(Bundle response)
      {
        // No cancel step here: callback is a parameter, and unrecognized codes leave state BUSY
        // without notifying it.
        switch (BizBundle.getBizCode1(response))
        {
        case 100:
          LoginManager.this.state = LoginManager.LoginState.SUCCEED;
          LoginManager.this.recordLoginTime(false);
          AppRuntime.getInstance().initAccountRuntimes();
          if (LoginManager.this.bizCallback != null)
            LoginManager.this.bizCallback.onRecv(response.getByteArray("KEY_ACCOUNT_BIZDATA"));
          EventCenter.post(new LoginResult(true, 0, null, response.getByteArray("KEY_ACCOUNT_BIZDATA")));
          callback.onSuccess();
          Logger2.info("af_login_log", "授权登录成功");
          // Each successful login with login enabled registers the NowPlugin logout observer
          // again.
          if (AppConfig.isLoginEnabled())
            LoginManager.this.registerLogoutObserver();
          LoginManager.this.reportLoginSuccess();
          break;
        case 200:
          // A failure code here always gives FAIL; NO_LAST_LOGIN is only set by autoLogin.
          LoginManager.this.state = LoginManager.LoginState.FAIL;
          EventCenter.post(new LoginResult(false, BizBundle.getBizCode2(response), BizBundle.getBizErrorMsg(response), response.getByteArray("KEY_ACCOUNT_BIZDATA")));
          callback.onFail(BizBundle.getBizCode2(response), BizBundle.getBizErrorMsg(response));
          Logger2.error("af_login_log", "授权登录失败! " + BizBundle.getBizErrorMsg(response));
          break;
        default:
          break;
        }
      }
    }).setFlags(1800000).send(request);
  }

  /**
   * On the response, state is reset, runtimes are restarted, callback runs, and a LogoutEvent with
   * code 0 and the default message is posted, in that order; no failure callback is set, so none
   * of this runs if the request fails.
   */
  public void logout(final LogoutCallback callback)
  {
    Bundle request = new Bundle();
    new LcsRequest().setServiceId(2).setResponseListener(new BundleListener()
    {
      @Override
      public void onReceive(Bundle response)
      {
        LoginManager.this.state = LoginManager.LoginState.FAIL;
        AppRuntime.getInstance().startRuntimes();
        callback.onLogout();
        EventCenter.post(new LogoutEvent(0, null));
      }
    }).send(request);
  }

  /**
   * Only calls callback on the response; state, runtimes and events are untouched, and a failed
   * request is ignored.
   */
  public void logoutQuietly(final LogoutCallback callback)
  {
    Bundle request = new Bundle();
    new LcsRequest().setServiceId(2).setResponseListener(new BundleListener()
    {
      @Override
      public void onReceive(Bundle response)
      {
        callback.onLogout();
      }
    }).setCallback(new FailureCallback()
    {
      @Override
      public void onFailure(int errorCode, String errorMessage)
      {
      }
    }).send(request);
  }

  @Override
  public void onDone()
  {
    // Posts only when the uid becomes a different non-zero value: 0 to 42 posts one LoginResult,
    // 42 to 42 posts nothing, and an account without a uid resets the field to 0 without posting.
    AccountData account = AppRuntime.getInstance().getSessionManager().getAccountModule();
    if (account.hasUid())
    {
      if (this.uid != account.getUid())
      {
        this.uid = account.getUid();
        EventCenter.post(new LoginResult(true, 65535, null, account.bizData));
      }
    }
    else if (this.uid != 0L)
    {
      this.uid = 0L;
    }
    Logger2.debug("af_login_log", "update user info succeed! now uid: " + this.uid);
  }

  /**
   * A start call stamps the time; an end call computes the duration only when a start is pending
   * and then resets the start to 0. For example, a start at 1000 and an end at 3500 give a
   * loginDuration of 2500, and a second end call keeps 2500.
   */
  void recordLoginTime(boolean start)
  {
    if (start)
    {
      this.loginStartTime = System.currentTimeMillis();
    }
    else if (this.loginStartTime != 0L)
    {
      this.loginDuration = (System.currentTimeMillis() - this.loginStartTime);
      this.loginStartTime = 0L;
    }
  }

  /**
   * In plugin mode the host's logout reaches this process through NowPlugin.
   */
  public void init()
  {
    if (AppConfig.isLoginEnabled())
      registerLogoutObserver();
  }

  /**
   * Guest logins use platform 5.
   */
  public boolean isGuest()
  {
    return AppRuntime.getInstance().getSessionManager().getAccountModule().getLoginType() == 5;
  }

  public void setBizCallback(BizDataCallback callback)
  {
    this.bizCallback = callback;
  }

  /**
   * BUSY is set when a request is sent; NO_LAST_LOGIN comes only from autoLogin when the second
   * code is 1015.
   */
  public enum LoginState
  {
    BUSY,
    FAIL,
    SUCCEED,
    NO_LAST_LOGIN
  }
}
