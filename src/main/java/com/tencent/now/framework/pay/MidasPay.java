/*
 * Launches a Midas SDK payment for a given save amount and routes the SDK's response to a
 * PayCallback. A static payInProgress flag blocks overlapping launches. It is set right after
 * launchPay and cleared by the SDK result callback, the need-login callback, any NetStub event on
 * the EventBus, or a task run 300 ms later. startPay builds the request from account state, picks
 * the SDK environment from CommonConfig, then initialises the SDK and launches it.
 */
package com.tencent.now.framework.pay;

import android.app.Activity;

import com.tencent.afwrapper.R;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.component.utils.AppConfig;
import com.tencent.hy.common.CommonConfig;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkStatusHelper;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.net.NetStub;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.framework.report.monitor.MonitorBuilder;

public class MidasPay
{
  private static final String TAG = MidasPay.class.getSimpleName();
  
  /**
   * Shared by every caller, and written by the caller's thread, the SDK callbacks, the EventBus
   * listener and the delayed task.
   */
  private static boolean payInProgress = false;
  /**
   * Any NetStub notification clears the flag so that a new payment can be started.
   */
  private static final NotificationListener<NetStub> resetListener = new NotificationListener<NetStub>()
  {
    @Override
    public void onEvent(NetStub paramNetStub)
    {
      MidasPay.payInProgress = false;
    }
  };
  
  /**
   * Runs once, when the class is first loaded, so the reset listener is in place before the first
   * startPay.
   */
  static
  {
    EventBus.getInstance().register(NetStub.class, resetListener);
  }
  
  /**
   * Same as the five-argument form with the flag false, which takes the offer id from AppConfig.
   */
  public static boolean startPay(BackgroundTaskRunner.TaskOwner paramLifecycleCallback, final Activity paramActivity, final int paramInt, final MidasPay.PayCallback paramPayCallback)
  {
    return startPay(paramLifecycleCallback, paramActivity, paramInt, paramPayCallback, false);
  }
  
  public static boolean startPay(BackgroundTaskRunner.TaskOwner paramLifecycleCallback, final Activity paramActivity, final int paramInt, final MidasPay.PayCallback paramPayCallback, boolean paramBoolean)
  {
    // When offline, shows a toast and returns false without touching the SDK or the flag.
    if (NetworkStatusHelper.getNetworkStatus() == NetworkStatus.NotReachable)
    {
      ToastHelper.show("请检查网络连接", false);
      return false;
    }
    // While a launch is marked in progress the call returns false and the caller's callback is
    // never invoked.
    if (payInProgress) {
      return false;
    }
    final APMidasGameRequest localAPMidasGameRequest = new APMidasGameRequest();
    localAPMidasGameRequest.offerId = paramBoolean ? "YOUR_MIDAS_OFFER_ID" : AppConfig.getMidasOfferId();
    // This openId is used only by the log line below, since both branches overwrite it.
    localAPMidasGameRequest.openId = String.valueOf(AccountManager.getInstance().getUserInfo().userId);
    Logger2.info(TAG, "request.offerId = %s, request.openId = %s", new Object[] { localAPMidasGameRequest.offerId, localAPMidasGameRequest.openId });
    // Both conditions are needed. For example, user id 3400000000 with game id 5 sends openId "5",
    // while user id 3399999999 falls back to uin and skey.
    if ((AppRuntime.getAccount().getGameId() != 0L) && (AccountManager.getInstance().getUserInfo().userId >= 3400000000L))
    {
      localAPMidasGameRequest.openId = String.valueOf(AppRuntime.getAccount().getGameId());
      localAPMidasGameRequest.openKey = "openkey";
      localAPMidasGameRequest.sessionType = "st_dummy";
      localAPMidasGameRequest.sessionId = "hy_gameid";
    }
    else
    {
      localAPMidasGameRequest.openId = String.valueOf(AppRuntime.getAccount().getUin());
      // Without an skey, openKey is left at whatever the request object already holds.
      byte[] arrayOfByte = AppRuntime.getAccount().getSkey();
      if (arrayOfByte != null) {
        localAPMidasGameRequest.openKey = new String(arrayOfByte);
      }
      localAPMidasGameRequest.sessionType = "skey";
      localAPMidasGameRequest.sessionId = "uin";
    }
    localAPMidasGameRequest.zoneId = "1";
    localAPMidasGameRequest.pf = ("huyu_m-2001-android-" + BasicUtils.getDeviceId2());
    localAPMidasGameRequest.pfKey = "pfKey";
    localAPMidasGameRequest.acctType = "common";
    localAPMidasGameRequest.isCanChange = false;
    // The amount is sent as text, so for example 60 becomes "60".
    localAPMidasGameRequest.saveValue = String.valueOf(paramInt);
    localAPMidasGameRequest.resId = R.drawable.ic_launcher;
    if (CommonConfig.isTestEnv) {
      APMidasPayAPI.setEnv("test");
    } else {
      APMidasPayAPI.setEnv("release");
    }
    APMidasPayAPI.init(paramActivity, localAPMidasGameRequest);
    APMidasPayAPI.setLogEnable(true);
    APMidasPayAPI.launchPay(paramActivity, localAPMidasGameRequest, new IAPMidasPayCallBack()
    {
      @Override
      public void MidasPayCallBack(APMidasResponse paramAnonymousAPMidasResponse)
      {
        Logger2.info(MidasPay.TAG, "resultCode:" + paramAnonymousAPMidasResponse.resultCode);
        Logger2.info(MidasPay.TAG, "resultMsg:" + paramAnonymousAPMidasResponse.resultMsg);
        Logger2.info(MidasPay.TAG, "realSaveNum:" + paramAnonymousAPMidasResponse.realSaveNum);
        Logger2.info(MidasPay.TAG, "payChannel:" + paramAnonymousAPMidasResponse.payChannel);
        Logger2.info(MidasPay.TAG, "payState:" + paramAnonymousAPMidasResponse.payState);
        Logger2.info(MidasPay.TAG, "provideState:" + paramAnonymousAPMidasResponse.provideState);
        // Cleared before dispatching, so code inside the callback can start another payment.
        MidasPay.payInProgress = false;
        if (paramPayCallback != null)
        {
          // resultCode 0 passes realSaveNum to onSuccess and 2 maps to onCancel. Any other code
          // calls onFailure and also sends a monitor report. With a null callback, neither the
          // callbacks nor the report run.
          if (paramAnonymousAPMidasResponse.resultCode == 0) {
            paramPayCallback.onSuccess(paramAnonymousAPMidasResponse.realSaveNum);
          } else if (paramAnonymousAPMidasResponse.resultCode == 2) {
            paramPayCallback.onCancel();
          } else {
            paramPayCallback.onFailure(paramAnonymousAPMidasResponse);
            new MonitorBuilder().setAttrId(2231182).setCmd(61446).setErrorCode(paramAnonymousAPMidasResponse.resultCode)
                .put("charge_num", paramAnonymousAPMidasResponse.realSaveNum).put("pay_channel", paramAnonymousAPMidasResponse.payChannel)
                .put("result_msg", paramAnonymousAPMidasResponse.resultMsg).put("desc", "charge failed").report();
          }
        }
        // SDK teardown runs for every response, whether or not a callback was given.
        APMidasPayAPI.closeAll();
        APMidasPayAPI.fromContext = null;
      }
      
      @Override
      public void MidasPayNeedLogin()
      {
        // Only clears the flag; the PayCallback receives nothing in this case.
        MidasPay.payInProgress = false;
      }
    });
    // Set only after launchPay returns, so it overrides any clearing that happened during that
    // call.
    payInProgress = true;
    // Allow a new payment again shortly after launching this one
    BackgroundTaskRunner.postDelayed(paramLifecycleCallback, new Runnable()
    {
      @Override
      public void run()
      {
        MidasPay.payInProgress = false;
      }
    }, 300L);
    return true;
  }
  
  /**
   * When a callback is given, one of these methods runs for each SDK result response; none runs
   * for the need-login case.
   */
  public static abstract interface PayCallback
  {
    public abstract void onCancel();
    
    public abstract void onSuccess(int paramInt);
    
    public abstract void onFailure(APMidasResponse paramAPMidasResponse);
  }
}
