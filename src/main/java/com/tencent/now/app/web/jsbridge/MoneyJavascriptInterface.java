/*
 * Gives page scripts two payment entry points, pay and ActivityPay, which differ only in a flag
 * passed to the payment call and a balance refresh after success. Each one checks for a callback
 * name and a positive, digits-only buy count, then starts a MidasPay purchase with the host
 * activity. It reports cancel, success or failure back to the page's named callback through
 * JsCallback. Input that fails the check gets an immediate error callback instead. onJsDestroy
 * clears the activity and web view, so any pay result that arrives later is dropped by the null
 * checks in each callback.
 */
package com.tencent.now.app.web.jsbridge;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.balance.BalanceHelper;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.framework.pay.MidasPay;

import java.util.Map;

public class MoneyJavascriptInterface
    implements BackgroundTaskRunner.TaskOwner, JsModule
{
  /**
   * Host activity passed to MidasPay.startPay; null after onJsDestroy, which makes both pay
   * methods take the error path.
   */
  private Activity activity;
  /**
   * Target of every JsCallback; the anonymous pay callbacks read it when they run, not when the
   * pay starts, so clearing it suppresses late results.
   */
  private OfflineWebView webView;
  
  public MoneyJavascriptInterface(Activity hostActivity, OfflineWebView offlineWebView)
  {
    this.activity = hostActivity;
    this.webView = offlineWebView;
  }
  
  @Override
  public void onJsCreate() {}
  
  /**
   * Clears both references before cancelling, so a pay callback that still runs finds a null web
   * view and does nothing; cancelAll targets tasks owned by this object, which startPay receives
   * as its first argument.
   */
  @Override
  public void onJsDestroy()
  {
    this.activity = null;
    this.webView = null;
    BackgroundTaskRunner.cancelAll(this);
  }
  
  @JsApi
  public void pay(Map<String, String> paramMap)
  {
    final String callback = paramMap.get("callback");
    final String str = paramMap.get("buyCount");
    // Without a callback name there is no way to report back, so nothing is paid and no error is
    // sent.
    if (TextUtils.isEmpty(callback)) {
      return;
    }
    // isDigitsOnly rejects signs and spaces, and the positive check rejects "0", so "-5" and "0"
    // both fall to the error callback. A digit string beyond int range, such as "99999999999",
    // makes Integer.valueOf throw NumberFormatException, and this method does not catch it.
    if ((this.activity != null) && (!TextUtils.isEmpty(str)) && (TextUtils.isDigitsOnly(str)) && (Integer.valueOf(str).intValue() > 0))
    {
      Logger2.info("MoneyJavascriptInterface", "start pay");
      MidasPay.startPay(this, this.activity, Integer.valueOf(str).intValue(), new MidasPay.PayCallback()
      {
        @Override
        public void onCancel()
        {
          if (MoneyJavascriptInterface.this.webView != null)
          {
            // result 2 marks a cancel; buyCount echoes the requested string, not the number the
            // payment reports.
            new JsCallback(MoneyJavascriptInterface.this.webView).setErrorCode(0).put("result", Integer.valueOf(2)).put("buyCount", str).put("errorMsg", "").setCallback(callback).execute();
            Logger2.error("MoneyJavascriptInterface", "charge_cancel");
          }
        }
        
        @Override
        public void onSuccess(int paramAnonymousInt)
        {
          if (MoneyJavascriptInterface.this.webView != null)
          {
            // result 0 marks success, and buyCount here is the int reported by the payment, which
            // may differ from the request.
            new JsCallback(MoneyJavascriptInterface.this.webView).setErrorCode(0).put("result", Integer.valueOf(0)).put("buyCount", Integer.valueOf(paramAnonymousInt)).put("errorMsg", "").setCallback(callback).execute();
            Logger2.info("MoneyJavascriptInterface", "charge_succes,buycount=" + paramAnonymousInt);
            // Only pay refreshes the balance after success, using the current account's uin and
            // session key; ActivityPay does not.
            BalanceHelper.queryTBalance(AppRuntime.getAccount().getUin(), AppRuntime.getAccount().getSessionKey());
          }
        }
        
        @Override
        public void onFailure(APMidasResponse paramAnonymousAPMidasResponse)
        {
          if (MoneyJavascriptInterface.this.webView != null)
          {
            // result carries the payment response code as-is, and errorMsg its message; the bridge
            // errorCode stays 0 because the call itself went through.
            new JsCallback(MoneyJavascriptInterface.this.webView).setErrorCode(0).put("result", Integer.valueOf(paramAnonymousAPMidasResponse.resultCode)).put("buyCount", str).put("errorMsg", paramAnonymousAPMidasResponse.getResultMsg()).setCallback(callback).execute();
            Logger2.error("MoneyJavascriptInterface", "charge_failed,responseCode=" + paramAnonymousAPMidasResponse.resultCode + "responseMsg=" + paramAnonymousAPMidasResponse.getResultMsg());
          }
        }
      });
      return;
    }
    // Rejected input is answered with errorCode 1, result -1, buyCount 0 and a fixed failure
    // message, without starting a payment.
    new JsCallback(this.webView).setErrorCode(1).put("result", Integer.valueOf(-1)).put("buyCount", Integer.valueOf(0)).put("errorMsg", "支付失败").setCallback(callback).execute();
  }
  
  /**
   * Same flow as pay, except that the isActivity flag is passed to startPay and success does not
   * refresh the balance. Boolean.parseBoolean yields true only for "true" in any case, so a
   * missing or other value passes false.
   */
  @JsApi
  public void ActivityPay(Map<String, String> paramMap)
  {
    final String str1 = paramMap.get("callback");
    final String buyCount = paramMap.get("buyCount");
    String str2 = paramMap.get("isActivity");
    boolean bool = Boolean.parseBoolean(str2);
    if (TextUtils.isEmpty(str1)) {
      return;
    }
    if ((this.activity != null) && (!TextUtils.isEmpty(buyCount)) && (TextUtils.isDigitsOnly(buyCount)) && (Integer.valueOf(buyCount).intValue() > 0))
    {
      Logger2.info("MoneyJavascriptInterface", "start pay");
      MidasPay.startPay(this, this.activity, Integer.valueOf(buyCount).intValue(), new MidasPay.PayCallback()
      {
        @Override
        public void onCancel()
        {
          if (MoneyJavascriptInterface.this.webView == null) return;
          new JsCallback(MoneyJavascriptInterface.this.webView).setErrorCode(0).put("result", Integer.valueOf(2)).put("buyCount", buyCount).put("errorMsg", "").setCallback(str1).execute();
          Logger2.error("MoneyJavascriptInterface", "charge_cancel");
        }
        
        @Override
        public void onSuccess(int paramAnonymousInt)
        {
          if (MoneyJavascriptInterface.this.webView == null) return;
          new JsCallback(MoneyJavascriptInterface.this.webView).setErrorCode(0).put("result", Integer.valueOf(0)).put("buyCount", Integer.valueOf(paramAnonymousInt)).put("errorMsg", "").setCallback(str1).execute();
          // Unlike pay, success here does not call BalanceHelper.queryTBalance.
          Logger2.info("MoneyJavascriptInterface", "charge_succes,buycount=" + paramAnonymousInt);
        }
        
        @Override
        public void onFailure(APMidasResponse paramAnonymousAPMidasResponse)
        {
          if (MoneyJavascriptInterface.this.webView == null) return;
          new JsCallback(MoneyJavascriptInterface.this.webView).setErrorCode(0).put("result", Integer.valueOf(paramAnonymousAPMidasResponse.resultCode)).put("buyCount", buyCount).put("errorMsg", paramAnonymousAPMidasResponse.getResultMsg()).setCallback(str1).execute();
          Logger2.error("MoneyJavascriptInterface", "charge_failed,responseCode=" + paramAnonymousAPMidasResponse.resultCode + "responseMsg=" + paramAnonymousAPMidasResponse.getResultMsg());
        }
      }, bool);
      return;
    }
    new JsCallback(this.webView).setErrorCode(1).put("result", Integer.valueOf(-1)).put("buyCount", Integer.valueOf(0)).put("errorMsg", "支付失败").setCallback(str1).execute();
  }
}
