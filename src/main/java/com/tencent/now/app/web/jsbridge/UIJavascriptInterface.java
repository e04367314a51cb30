package com.tencent.now.app.web.jsbridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.biz.common.config.BizConfig;
import com.tencent.component.core.log.Logger2;
import com.tencent.hy.common.service.ServiceBase;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkStatusHelper;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.TitleBar;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.common.widget.pulltorefresh.PullToRefreshBase;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.share.widget.RecordShareActivity;
import com.tencent.now.app.web.PullRefreshWebView;
import com.tencent.now.app.web.SingleTransparentTitleWebActivity;
import com.tencent.now.app.web.WebActivity;
import com.tencent.now.app.web.WebStartHelper;
import com.tencent.now.framework.eventcenter.MultiProcessEvent;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;
import com.tencent.room.R;
import com.tencent.room.web.WebBridge;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIJavascriptInterface
  implements JsModule
{
  protected Activity activity;
  protected PullRefreshWebView pullRefreshWebView;
  protected TitleBar titleBar;
  protected OfflineWebView webView;
  
  public UIJavascriptInterface(Activity paramActivity, OfflineWebView paramOfflineWebView)
  {
    this.activity = paramActivity;
    this.webView = paramOfflineWebView;
  }
  
  public UIJavascriptInterface(Activity paramActivity, PullRefreshWebView paramPullRefreshWebView)
  {
    this.activity = paramActivity;
    this.pullRefreshWebView = paramPullRefreshWebView;
    if (this.pullRefreshWebView != null) {
      this.webView = ((OfflineWebView)paramPullRefreshWebView.getRefreshableView());
    }
  }
  
  public UIJavascriptInterface(Activity paramActivity, PullRefreshWebView paramPullRefreshWebView, TitleBar paramTitleBar)
  {
    this(paramActivity, paramPullRefreshWebView);
    this.titleBar = paramTitleBar;
  }
  
  @JsApi
  public void backToWebView(Map<String, String> paramMap)
  {
    String str = paramMap.get("index");
    try
    {
      int j = Integer.valueOf(str).intValue();
      List<Activity> localList = AppRuntime.getActivityTracker().getAliveActivities();
      int k = localList.size();
      // finish every activity above the given stack index
      int i = j + 1;
      while (i < k)
      {
        Activity localActivity = localList.get(i);
        if (localActivity != null) {
          localActivity.finish();
        }
        i += 1;
      }
    }
    catch (Exception localException)
    {
      Logger2.error("UIJavascriptInterface", localException.toString());
    }
  }
  
  @JsApi
  public void closeCurrentWebView(Map<String, String> paramMap)
  {
    if (this.activity != null) {
      this.activity.finish();
    }
  }
  
  @JsApi
  public void onSubscribe(Map<String, String> paramMap)
  {
    try
    {
      long l = Long.parseLong(paramMap.get("uid"));
      boolean bool = paramMap.containsKey("subscribe") ? Boolean.parseBoolean(paramMap.get("subscribe")) : true;
      AnchorService localAnchorService = (AnchorService)ServiceBase.getInstance().get("anchor_service");
      if (localAnchorService == null)
      {
        localAnchorService = new AnchorService();
        ServiceBase.getInstance().put("anchor_service", localAnchorService);
      }
      if (bool) {
        localAnchorService.subscribe(l, 0);
      } else {
        localAnchorService.unsubscribe(l);
      }
    }
    catch (NumberFormatException localNumberFormatException)
    {
      Logger2.error("UIJavascriptInterface", "onSubscribe NumberFormatException, " + paramMap);
      localNumberFormatException.printStackTrace();
    }
  }
  
  @JsApi
  public void openAppPage(Map<String, String> paramMap)
  {
    String str = paramMap.get("callback");
    if (str == null) {
      return;
    }
    if (!paramMap.containsKey("url"))
    {
      new JsCallback(this.webView).setErrorCode(1).setCallback(str).execute();
      return;
    }
    String url = paramMap.get("url");
    if (url.startsWith("tnow://"))
    {
      AppRuntime.getEventBus().dispatch(Uri.parse(url), null);
      new JsCallback(this.webView).setErrorCode(0).setCallback(str).execute();
      return;
    }
    new JsCallback(this.webView).setErrorCode(1).setCallback(str).execute();
  }
  
  @JsApi
  public void openContributionList(Map<String, String> paramMap)
  {
    try
    {
      long l = Long.parseLong(paramMap.get("uid"));
      Intent localIntent = new Intent(this.activity, SingleTransparentTitleWebActivity.class);
      localIntent.putExtra("url", String.format(this.activity.getResources().getString(R.string.rank_list_url), Long.valueOf(l)) + "&type=1");
      localIntent.putExtra("hide_title_left", true);
      localIntent.putExtra("show_loading", true);
      WebStartHelper.startWebActivity(this.activity, localIntent);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      Logger2.error("UIJavascriptInterface", "openContributionList NumberFormatException, " + paramMap);
      localNumberFormatException.printStackTrace();
    }
  }
  
  @JsApi
  public void openDialog(Map<String, String> paramMap)
  {
    String str = paramMap.get("type");
    if ("0".equals(str)) {
      WebBridge.dispatchJsCall(517, this.activity, paramMap);
    } else if ("1".equals(str)) {
      WebBridge.dispatchJsCall(517, this.activity, paramMap);
    }
  }
  
  @JsApi
  public void openProfileCard(Map<String, String> paramMap)
  {
    WebBridge.dispatchJsCall(513, this.activity, paramMap);
  }
  
  @JsApi
  public void openProfilePage(Map<String, String> paramMap)
  {
    WebBridge.dispatchJsCall(514, this.activity, paramMap);
  }
  
  @JsApi
  public void openRoom(Map<String, String> paramMap)
  {
    String str1 = paramMap.get("roomid");
    String str2 = paramMap.get("source");
    String str3 = paramMap.get("ext");
    String str4 = paramMap.get("topic");
    if (TextUtils.isEmpty(str1))
    {
      Logger2.error("UIJavascriptInterface", "id = " + str1);
      return;
    }
    try
    {
      int i = !TextUtils.isEmpty(str2) ? Integer.valueOf(str2).intValue() : 0;
      long l = Long.valueOf(str1).longValue();
      if (l != 0L)
      {
        new ReportBuilder().setModule("topic_room").setAction("all_in").put("obj1", str4).send();
        String url = "tnow://openpage/anchor?roomid=" + String.valueOf(l) + "&subRoomId=0&url=" + "&type=" + i + "&index=" + String.valueOf(0);
        Bundle localBundle = new Bundle();
        localBundle.putString("listname", str3);
        AppRuntime.getEventBus().dispatch(Uri.parse(url), localBundle);
      }
    }
    catch (Exception localException)
    {
      Logger2.error("UIJavascriptInterface", "illegal target");
      localException.printStackTrace();
    }
  }
  
  @JsApi
  public void openSharePage(Map<String, String> paramMap)
  {
    try
    {
      Intent localIntent = new Intent(this.activity, RecordShareActivity.class);
      localIntent.putExtra("data", paramMap.get("data"));
      if (paramMap.containsKey("anchorUin")) {
        localIntent.putExtra("anchorUin", Long.parseLong(paramMap.get("anchorUin")));
      }
      if (paramMap.containsKey("roomId")) {
        localIntent.putExtra("roomId", Long.parseLong(paramMap.get("roomId")));
      }
      if (paramMap.containsKey("source")) {
        localIntent.putExtra("source", Integer.parseInt(paramMap.get("source")));
      }
      if (paramMap.containsKey("bNewQZone")) {
        localIntent.putExtra("bNewQZone", Boolean.parseBoolean(paramMap.get("bNewQZone")));
      }
      if (paramMap.containsKey("pageSource")) {
        localIntent.putExtra("page_source", Integer.parseInt(paramMap.get("pageSource")));
      }
      if (this.titleBar != null) {
        localIntent.putExtra("title", this.titleBar.getTitle());
      }
      localIntent.putExtra("url", this.webView.getUrl());
      this.activity.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  @JsApi
  public void openUrl(Map<String, String> paramMap)
  {
    String url = paramMap.get("url");
    String target = paramMap.get("target");
    try
    {
      switch (Integer.valueOf(target))
      {
      case 1:
        if (!TextUtils.isEmpty(url))
        {
          Intent localIntent = new Intent(this.activity, WebActivity.class);
          localIntent.putExtra("needskey", true);
          localIntent.putExtra("url", url);
          WebStartHelper.startWebActivity(this.activity, localIntent);
        }
        break;
      default:
        break;
      }
    }
    catch (Exception localException)
    {
      Logger2.error("UIJavascriptInterface", "illegal target");
    }
  }
  
  @JsApi
  public void preloadImage(Map<String, String> paramMap)
  {
    String str = paramMap.get("callback");
    String imageArray = paramMap.get("imageArray");
    try
    {
      JSONArray localJSONArray = new JSONArray(imageArray);
      int i = 0;
      while (i < localJSONArray.length())
      {
        ImageLoader.getInstance().loadImage(localJSONArray.getString(i), (com.nostra13.universalimageloader.core.listener.ImageLoadingListener)null);
        i += 1;
      }
      if (!TextUtils.isEmpty(str)) {
        new JsCallback(this.webView).setErrorCode(0).setCallback(str).execute();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (!TextUtils.isEmpty(str)) {
        new JsCallback(this.webView).setErrorCode(1).setCallback(str).execute();
      }
    }
  }
  
  @JsApi
  public void setLeftTitleButton(Map<String, String> paramMap)
  {
    final boolean bool = "0".equals(paramMap.get("hidden"));
    final String str = paramMap.get("callback");
    if (this.titleBar != null)
    {
      this.titleBar.setLeftButtonVisible(bool);
      if (!TextUtils.isEmpty(str)) {
        this.titleBar.setLeftClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View paramAnonymousView)
          {
            if (UIJavascriptInterface.this.webView != null) {
              UIJavascriptInterface.this.webView.callJs(str, null);
            }
          }
        });
      }
    }
  }
  
  @JsApi
  public void setPullDown(Map<String, String> paramMap)
  {
    if (this.pullRefreshWebView != null)
    {
      if (paramMap.containsKey("enable"))
      {
        if ("true".equals(paramMap.get("enable")))
        {
          final String str = paramMap.get("callback");
          this.pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<OfflineWebView>()
          {
            @Override
            public void onRefresh(PullToRefreshBase<OfflineWebView> paramAnonymousPullToRefreshBase)
            {
              UIJavascriptInterface.this.webView.callJs(str, new JSONObject());
            }
          });
          this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else
        {
          this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
      }
      else if (paramMap.containsKey("success"))
      {
        String success = paramMap.get("success");
        String str = paramMap.get("text");
        this.pullRefreshWebView.finishRefreshing();
      }
      else if (paramMap.containsKey("showLoading") && "true".equals(paramMap.get("showLoading")))
      {
        String str = paramMap.get("callback");
        this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.pullRefreshWebView.startRefreshing();
        this.webView.callJs(str, new JSONObject());
      }
    }
  }
  
  @JsApi
  public void setRightTitleButton(Map<String, String> paramMap)
  {
    if (this.titleBar != null) {
      if ("0".equals(paramMap.get("hidden")))
      {
        boolean bool = "1".equals(paramMap.get("disabled"));
        final String str = paramMap.get("callback");
        String localObject2;
        if (paramMap.containsKey("text")) {
          localObject2 = paramMap.get("text");
        } else {
          localObject2 = null;
        }
        if (!TextUtils.isEmpty(localObject2))
        {
          String localObject1 = paramMap.get("color");
          ColorStateList localColorStateList;
          if (!TextUtils.isEmpty(localObject1)) {
            try
            {
              int j = Integer.parseInt(localObject1, 16);
              // pressed and disabled states use half alpha, the normal state is opaque
              localColorStateList = new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { -android.R.attr.state_enabled }, new int[0] },
                  new int[] { 0x80000000 | j, 0x80000000 | j, j | 0xFF000000 });
            }
            catch (NumberFormatException localNumberFormatException)
            {
              Logger2.warn("UIJavascriptInterface", "setRightTitleButton color format error");
              localColorStateList = null;
            }
          } else {
            localColorStateList = null;
          }
          ColorStateList localColorStateList1 = localColorStateList == null ? this.activity.getResources().getColorStateList(R.color.button_text) : localColorStateList;
          this.titleBar.setRightButtonText(localObject2, localColorStateList1);
        }
        else if (!TextUtils.isEmpty(paramMap.containsKey("image") ? paramMap.get("image") : null))
        {
          this.titleBar.setRightImage(R.drawable.web_share);
        }
        this.titleBar.setRightButtonEnabled(!bool);
        if (!TextUtils.isEmpty(str)) {
          this.titleBar.setRightClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View paramAnonymousView)
            {
              if (UIJavascriptInterface.this.webView != null) {
                UIJavascriptInterface.this.webView.callJs(str, null);
              }
            }
          });
        }
      }
      else
      {
        this.titleBar.hideRightButton();
      }
    }
  }
  
  @JsApi
  public void setTitle(Map<String, String> paramMap)
  {
    if (this.titleBar != null)
    {
      String str1 = paramMap.get("title");
      String str2 = paramMap.get("subTitle");
      this.titleBar.setTitle(str1);
      this.titleBar.setSubTitle(str2);
    }
  }
  
  @JsApi
  public void show4GHint(Map<String, String> paramMap)
  {
    if ((!BizConfig.hasShow4GTips) && (NetworkStatusHelper.getNetworkStatus() != NetworkStatus.NotReachable) && (NetworkStatusHelper.getNetworkStatus() != NetworkStatus.ReachableViaWiFi))
    {
      ToastHelper.show(this.activity.getString(R.string.watch_record_not_wifi_hint), true);
      AppRuntime.getRuntime(MultiProcessEvent.class).post("dont_show_wifi_hint", null);
      BizConfig.hasShow4GTips = true;
    }
  }
  
  @JsApi
  public void showDialog(Map<String, String> paramMap)
  {
    if (!this.activity.isFinishing())
    {
      final String str1 = paramMap.get("callback");
      String str2 = paramMap.get("title");
      String str3 = paramMap.get("text");
      String buttons = paramMap.get("buttons");
      try
      {
        JSONArray localJSONArray = new JSONArray(buttons);
        if (localJSONArray.length() > 0)
        {
          if (localJSONArray.length() > 1)
          {
            String str4 = (String)localJSONArray.get(0);
            String str5 = (String)localJSONArray.get(1);
            if ((!TextUtils.isEmpty(str4)) && (!TextUtils.isEmpty(str5))) {
              DialogUtils.createTwoBtnDialog(this.activity, str2, str3, str4, str5, new CustomizedDialog.DialogClickListener()
              {
                @Override
                public void onClick(DialogInterface paramAnonymousDialogInterface, CustomizedDialog.DialogBtn paramAnonymousDialogBtn)
                {
                  JSONObject localJSONObject = new JSONObject();
                  try
                  {
                    localJSONObject.put("index", 0);
                    UIJavascriptInterface.this.webView.callJs(str1, localJSONObject);
                  }
                  catch (JSONException localJSONException)
                  {
                    localJSONException.printStackTrace();
                  }
                }
              }, new CustomizedDialog.DialogClickListener()
              {
                @Override
                public void onClick(DialogInterface paramAnonymousDialogInterface, CustomizedDialog.DialogBtn paramAnonymousDialogBtn)
                {
                  JSONObject localJSONObject = new JSONObject();
                  try
                  {
                    localJSONObject.put("index", 1);
                    UIJavascriptInterface.this.webView.callJs(str1, localJSONObject);
                  }
                  catch (JSONException localJSONException)
                  {
                    localJSONException.printStackTrace();
                  }
                }
              }).show(this.activity.getFragmentManager(), "WebDialog");
            }
          }
          else
          {
            String str4 = (String)localJSONArray.get(0);
            DialogUtils.createOneBtnDialog(this.activity, str2, str3, str4, new CustomizedDialog.DialogClickListener()
            {
              @Override
              public void onClick(DialogInterface paramAnonymousDialogInterface, CustomizedDialog.DialogBtn paramAnonymousDialogBtn)
              {
                JSONObject localJSONObject = new JSONObject();
                try
                {
                  localJSONObject.put("index", 0);
                  UIJavascriptInterface.this.webView.callJs(str1, localJSONObject);
                }
                catch (JSONException localJSONException)
                {
                  localJSONException.printStackTrace();
                }
              }
            }).show(this.activity.getFragmentManager(), "WebDialog");
          }
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }
  
  @JsApi
  public void showMedalDialog(Map<String, String> paramMap)
  {
    WebBridge.dispatchJsCall(515, this.activity, paramMap);
  }
  
  @JsApi
  public void showTips(Map<String, String> paramMap)
  {
    String iconMode = paramMap.get("iconMode");
    int i = "2".equals(iconMode) ? 1 : "3".equals(iconMode) ? 0 : 2;
    String str = paramMap.get("text");
    if (BizConfig.shouldShowTips()) {
      ToastHelper.show(str, false, i);
    }
  }
  
  @JsApi
  public void startLive(Map<String, String> paramMap)
  {
    WebBridge.dispatchJsCall(512, this.activity, paramMap);
  }
  
  @Override
  public void onJsCreate() {}
  
  @Override
  public void onJsDestroy() {}
}
