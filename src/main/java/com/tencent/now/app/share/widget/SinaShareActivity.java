/*
 * Receives Weibo share results: it registers with the Weibo SDK in onCreate, then passes the
 * launching intent and any later one to handleWeiboResponse, which calls back onResponse.
 * onResponse shows a toast for the result and finishes the activity.
 */
package com.tencent.now.app.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.share.LiveShareObject;

public class SinaShareActivity extends Activity
  implements IWeiboHandler.Response
{
  /**
   * Created in onCreate; onNewIntent relies on it already being set.
   */
  private IWeiboShareAPI weiboApi = null;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.weiboApi = WeiboShareSDK.createWeiboAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY");
    this.weiboApi.registerApp();
    try
    {
      // An exception here is only printed, and the activity then stays open without finishing.
      this.weiboApi.handleWeiboResponse(getIntent(), this);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    try
    {
      this.weiboApi.handleWeiboResponse(intent, this);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }


  public void onResponse(BaseResponse response)
  {
    // Toasts only for a present response with Weibo installed: code 0 shows success and reports
    // it, 1 cancelled, 2 failed, others nothing; finish runs in every case.
    if ((response != null) && (this.weiboApi.isWeiboAppInstalled()))
    {
      switch (response.errCode)
      {
        case 0:
          ToastHelper.show("分享成功", false);
          LiveShareObject.reportShareSuccess();
          break;
        case 1:
          ToastHelper.show("已取消分享", false);
          break;
        case 2:
          ToastHelper.show("分享失败", false);
          break;
        default:
          break;
      }
    }
    finish();
  }
}
