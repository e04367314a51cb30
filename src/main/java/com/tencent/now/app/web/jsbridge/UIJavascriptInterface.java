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
  /**
   * Set only by the second and third constructors; setPullDown does nothing while it is null.
   */
  protected PullRefreshWebView pullRefreshWebView;
  /**
   * Set only by the three-argument constructor; the title and button methods skip their work when
   * it is null.
   */
  protected TitleBar titleBar;
  /**
   * Either given directly or taken from the refreshable view inside pullRefreshWebView; stays null
   * if a null refresh view was passed.
   */
  protected OfflineWebView webView;
  
  public UIJavascriptInterface(Activity hostActivity, OfflineWebView offlineWebView)
  {
    this.activity = hostActivity;
    this.webView = offlineWebView;
  }
  
  public UIJavascriptInterface(Activity hostActivity, PullRefreshWebView refreshWebView)
  {
    this.activity = hostActivity;
    this.pullRefreshWebView = refreshWebView;
    if (this.pullRefreshWebView != null) {
      // The cast requires the refresh view to wrap an OfflineWebView.
      this.webView = ((OfflineWebView)refreshWebView.getRefreshableView());
    }
  }
  
  public UIJavascriptInterface(Activity hostActivity, PullRefreshWebView refreshWebView, TitleBar webTitleBar)
  {
    this(hostActivity, refreshWebView);
    this.titleBar = webTitleBar;
  }
  
  /**
   * index is a position in the alive-activity list, and every activity after it is finished. With
   * 5 alive activities and index 1, entries 2, 3 and 4 are finished. A missing or non-numeric
   * index throws inside the try, so nothing is finished and the error is only logged.
   */
  @JsApi
  public void backToWebView(Map<String, String> params)
  {
    String indexText = params.get("index");
    try
    {
      int index = Integer.valueOf(indexText).intValue();
      List<Activity> activities = AppRuntime.getActivityTracker().getAliveActivities();
      int count = activities.size();
      // finish every activity above the given stack index
      int i = index + 1;
      while (i < count)
      {
        Activity aliveActivity = activities.get(i);
        if (aliveActivity != null) {
          aliveActivity.finish();
        }
        i += 1;
      }
    }
    catch (Exception e)
    {
      Logger2.error("UIJavascriptInterface", e.toString());
    }
  }
  
  @JsApi
  public void closeCurrentWebView(Map<String, String> params)
  {
    if (this.activity != null) {
      this.activity.finish();
    }
  }
  
  /**
   * subscribe defaults to true when the key is absent, and any value other than "true" (in any
   * case) unsubscribes. A missing or non-numeric uid makes parseLong throw NumberFormatException,
   * which is logged with the whole parameter map.
   */
  @JsApi
  public void onSubscribe(Map<String, String> params)
  {
    try
    {
      long uid = Long.parseLong(params.get("uid"));
      boolean subscribe = params.containsKey("subscribe") ? Boolean.parseBoolean(params.get("subscribe")) : true;
      // The anchor service is created and registered on first use, so later calls reuse the same
      // instance.
      AnchorService anchorService = (AnchorService)ServiceBase.getInstance().get("anchor_service");
      if (anchorService == null)
      {
        anchorService = new AnchorService();
        ServiceBase.getInstance().put("anchor_service", anchorService);
      }
      if (subscribe) {
        anchorService.subscribe(uid, 0);
      } else {
        anchorService.unsubscribe(uid);
      }
    }
    catch (NumberFormatException e)
    {
      Logger2.error("UIJavascriptInterface", "onSubscribe NumberFormatException, " + params);
      e.printStackTrace();
    }
  }
  
  @JsApi
  public void openAppPage(Map<String, String> params)
  {
    String callback = params.get("callback");
    // Only a null callback aborts silently; an empty string still goes on and gets answered.
    if (callback == null) {
      return;
    }
    if (!params.containsKey("url"))
    {
      new JsCallback(this.webView).setErrorCode(1).setCallback(callback).execute();
      return;
    }
    String url = params.get("url");
    if (url.startsWith("tnow://"))
    {
      AppRuntime.getEventBus().dispatch(Uri.parse(url), null);
      new JsCallback(this.webView).setErrorCode(0).setCallback(callback).execute();
      return;
    }
    new JsCallback(this.webView).setErrorCode(1).setCallback(callback).execute();
  }
  
  @JsApi
  public void openContributionList(Map<String, String> params)
  {
    try
    {
      long uid = Long.parseLong(params.get("uid"));
      Intent intent = new Intent(this.activity, SingleTransparentTitleWebActivity.class);
      // The rank_list_url resource is formatted with the uid, and "&type=1" is appended to the
      // result.
      intent.putExtra("url", String.format(this.activity.getResources().getString(R.string.rank_list_url), Long.valueOf(uid)) + "&type=1");
      intent.putExtra("hide_title_left", true);
      intent.putExtra("show_loading", true);
      WebStartHelper.startWebActivity(this.activity, intent);
    }
    catch (NumberFormatException e)
    {
      Logger2.error("UIJavascriptInterface", "openContributionList NumberFormatException, " + params);
      e.printStackTrace();
    }
  }
  
  @JsApi
  public void openDialog(Map<String, String> params)
  {
    // Types "0" and "1" send the same dispatch code; any other type, or a missing one, does
    // nothing.
    String type = params.get("type");
    if ("0".equals(type)) {
      WebBridge.dispatchJsCall(517, this.activity, params);
    } else if ("1".equals(type)) {
      WebBridge.dispatchJsCall(517, this.activity, params);
    }
  }
  
  @JsApi
  public void openProfileCard(Map<String, String> params)
  {
    WebBridge.dispatchJsCall(513, this.activity, params);
  }
  
  @JsApi
  public void openProfilePage(Map<String, String> params)
  {
    WebBridge.dispatchJsCall(514, this.activity, params);
  }
  
  @JsApi
  public void openRoom(Map<String, String> params)
  {
    String roomIdText = params.get("roomid");
    String source = params.get("source");
    String ext = params.get("ext");
    String topic = params.get("topic");
    if (TextUtils.isEmpty(roomIdText))
    {
      Logger2.error("UIJavascriptInterface", "id = " + roomIdText);
      return;
    }
    try
    {
      // A missing source gives type 0; a non-numeric source or room id is caught below, and only
      // "illegal target" is logged.
      int sourceType = !TextUtils.isEmpty(source) ? Integer.valueOf(source).intValue() : 0;
      long roomId = Long.valueOf(roomIdText).longValue();
      // A room id of 0 is skipped without a report or dispatch.
      if (roomId != 0L)
      {
        new ReportBuilder().setModule("topic_room").setAction("all_in").put("obj1", topic).send();
        String url = "tnow://openpage/anchor?roomid=" + String.valueOf(roomId) + "&subRoomId=0&url=" + "&type=" + sourceType + "&index=" + String.valueOf(0);
        Bundle extras = new Bundle();
        extras.putString("listname", ext);
        AppRuntime.getEventBus().dispatch(Uri.parse(url), extras);
      }
    }
    catch (Exception e)
    {
      Logger2.error("UIJavascriptInterface", "illegal target");
      e.printStackTrace();
    }
  }
  
  @JsApi
  public void openSharePage(Map<String, String> params)
  {
    try
    {
      Intent intent = new Intent(this.activity, RecordShareActivity.class);
      intent.putExtra("data", params.get("data"));
      // Optional keys are parsed only when present; a bad number throws before startActivity, so
      // the share page is not opened and only the stack trace is printed.
      if (params.containsKey("anchorUin")) {
        intent.putExtra("anchorUin", Long.parseLong(params.get("anchorUin")));
      }
      if (params.containsKey("roomId")) {
        intent.putExtra("roomId", Long.parseLong(params.get("roomId")));
      }
      if (params.containsKey("source")) {
        intent.putExtra("source", Integer.parseInt(params.get("source")));
      }
      if (params.containsKey("bNewQZone")) {
        intent.putExtra("bNewQZone", Boolean.parseBoolean(params.get("bNewQZone")));
      }
      if (params.containsKey("pageSource")) {
        // The pageSource parameter is stored under the extra name "page_source".
        intent.putExtra("page_source", Integer.parseInt(params.get("pageSource")));
      }
      if (this.titleBar != null) {
        intent.putExtra("title", this.titleBar.getTitle());
      }
      // The share page also gets the current page URL, and the title bar text when a title bar
      // exists.
      intent.putExtra("url", this.webView.getUrl());
      this.activity.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @JsApi
  public void openUrl(Map<String, String> params)
  {
    String url = params.get("url");
    String target = params.get("target");
    try
    {
      // A missing or non-numeric target throws NumberFormatException, which is caught and logged
      // as an illegal target; only target 1 opens anything.
      switch (Integer.valueOf(target))
      {
      case 1:
        if (!TextUtils.isEmpty(url))
        {
          Intent intent = new Intent(this.activity, WebActivity.class);
          // Opens the URL in WebActivity with needskey set, and an empty URL does nothing even for
          // target 1.
          intent.putExtra("needskey", true);
          intent.putExtra("url", url);
          WebStartHelper.startWebActivity(this.activity, intent);
        }
        break;
      default:
        break;
      }
    }
    catch (Exception e)
    {
      Logger2.error("UIJavascriptInterface", "illegal target");
    }
  }
  
  @JsApi
  public void preloadImage(Map<String, String> params)
  {
    String callback = params.get("callback");
    String imageArray = params.get("imageArray");
    try
    {
      // imageArray must be a JSON array of URL strings; a missing or malformed array ends in the
      // catch and gets errorCode 1.
      JSONArray images = new JSONArray(imageArray);
      int i = 0;
      while (i < images.length())
      {
        // Loads are requested with no listener, so the success callback below fires once every
        // load is requested, not when they finish.
        ImageLoader.getInstance().loadImage(images.getString(i), (com.nostra13.universalimageloader.core.listener.ImageLoadingListener)null);
        i += 1;
      }
      if (!TextUtils.isEmpty(callback)) {
        new JsCallback(this.webView).setErrorCode(0).setCallback(callback).execute();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (!TextUtils.isEmpty(callback)) {
        new JsCallback(this.webView).setErrorCode(1).setCallback(callback).execute();
      }
    }
  }
  
  @JsApi
  public void setLeftTitleButton(Map<String, String> params)
  {
    // The button is visible only when hidden is exactly "0", so a missing hidden key hides it.
    final boolean visible = "0".equals(params.get("hidden"));
    final String callback = params.get("callback");
    if (this.titleBar != null)
    {
      this.titleBar.setLeftButtonVisible(visible);
      // The click listener is replaced only when a callback is given; it calls the page function
      // with no arguments.
      if (!TextUtils.isEmpty(callback)) {
        this.titleBar.setLeftClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            if (UIJavascriptInterface.this.webView != null) {
              UIJavascriptInterface.this.webView.callJs(callback, null);
            }
          }
        });
      }
    }
  }
  
  @JsApi
  public void setPullDown(Map<String, String> params)
  {
    if (this.pullRefreshWebView != null)
    {
      // Only one of the three modes runs, checked in order: an enable key, then success, then
      // showLoading set to "true".
      if (params.containsKey("enable"))
      {
        // Only "true" enables pulling; the refresh listener then calls the page function with an
        // empty JSON object each time the user pulls, and any other value disables pulling.
        if ("true".equals(params.get("enable")))
        {
          final String callback = params.get("callback");
          this.pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<OfflineWebView>()
          {
            @Override
            public void onRefresh(PullToRefreshBase<OfflineWebView> refreshView)
            {
              UIJavascriptInterface.this.webView.callJs(callback, new JSONObject());
            }
          });
          this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else
        {
          this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
      }
      else if (params.containsKey("success"))
      {
        String success = params.get("success");
        String text = params.get("text");
        // Ends the refresh animation that a pull or showLoading started.
        this.pullRefreshWebView.finishRefreshing();
      }
      else if (params.containsKey("showLoading") && "true".equals(params.get("showLoading")))
      {
        String callback = params.get("callback");
        this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Starts the refresh indicator from code and calls the page function at once, as if the
        // user had pulled.
        this.pullRefreshWebView.startRefreshing();
        this.webView.callJs(callback, new JSONObject());
      }
    }
  }
  
  @JsApi
  public void setRightTitleButton(Map<String, String> params)
  {
    if (this.titleBar != null) {
      // Only hidden set to "0" shows the button; any other value, or none, hides it.
      if ("0".equals(params.get("hidden")))
      {
        boolean disabled = "1".equals(params.get("disabled"));
        final String callback = params.get("callback");
        String text;
        if (params.containsKey("text")) {
          text = params.get("text");
        } else {
          text = null;
        }
        // Text takes priority over an image, and any non-empty image value shows the same built-in
        // share drawable.
        if (!TextUtils.isEmpty(text))
        {
          String color = params.get("color");
          ColorStateList customColors;
          if (!TextUtils.isEmpty(color)) {
            try
            {
              // color is hex RRGGBB. "FF0000" becomes 0xFF0000, giving 0xFFFF0000 when normal and
              // 0x80FF0000 when pressed or disabled. ColorStateList uses the first state set that
              // matches, so the empty set last acts as the default.
              int rgb = Integer.parseInt(color, 16);
              // pressed and disabled states use half alpha, the normal state is opaque
              customColors = new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { -android.R.attr.state_enabled }, new int[0] },
                  new int[] { 0x80000000 | rgb, 0x80000000 | rgb, rgb | 0xFF000000 });
            }
            catch (NumberFormatException e)
            {
              Logger2.warn("UIJavascriptInterface", "setRightTitleButton color format error");
              // A malformed color falls back to the R.color.button_text colors and only logs a
              // warning.
              customColors = null;
            }
          } else {
            customColors = null;
          }
          ColorStateList textColors = customColors == null ? this.activity.getResources().getColorStateList(R.color.button_text) : customColors;
          this.titleBar.setRightButtonText(text, textColors);
        }
        else if (!TextUtils.isEmpty(params.containsKey("image") ? params.get("image") : null))
        {
          this.titleBar.setRightImage(R.drawable.web_share);
        }
        // The button is disabled only when disabled is "1".
        this.titleBar.setRightButtonEnabled(!disabled);
        if (!TextUtils.isEmpty(callback)) {
          this.titleBar.setRightClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              if (UIJavascriptInterface.this.webView != null) {
                UIJavascriptInterface.this.webView.callJs(callback, null);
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
  public void setTitle(Map<String, String> params)
  {
    if (this.titleBar != null)
    {
      String title = params.get("title");
      String subTitle = params.get("subTitle");
      // Null values from missing keys are passed to the title bar as they are.
      this.titleBar.setTitle(title);
      this.titleBar.setSubTitle(subTitle);
    }
  }
  
  @JsApi
  public void show4GHint(Map<String, String> params)
  {
    // Shows the toast only on a reachable non-WiFi network and only once, since
    // BizConfig.hasShow4GTips is set afterwards. The multi-process event is posted so the flag can
    // be picked up beyond this process.
    if ((!BizConfig.hasShow4GTips) && (NetworkStatusHelper.getNetworkStatus() != NetworkStatus.NotReachable) && (NetworkStatusHelper.getNetworkStatus() != NetworkStatus.ReachableViaWiFi))
    {
      ToastHelper.show(this.activity.getString(R.string.watch_record_not_wifi_hint), true);
      AppRuntime.getRuntime(MultiProcessEvent.class).post("dont_show_wifi_hint", null);
      BizConfig.hasShow4GTips = true;
    }
  }
  
  @JsApi
  public void showDialog(Map<String, String> params)
  {
    // Nothing is shown while the activity is finishing.
    if (!this.activity.isFinishing())
    {
      final String callback = params.get("callback");
      String title = params.get("title");
      String text = params.get("text");
      String buttons = params.get("buttons");
      try
      {
        JSONArray buttonTexts = new JSONArray(buttons);
        // An empty array shows nothing, and buttons after the second are ignored. With two or more
        // entries, the dialog appears only if the first two are both non-empty.
        if (buttonTexts.length() > 0)
        {
          if (buttonTexts.length() > 1)
          {
            String firstButton = (String)buttonTexts.get(0);
            String secondButton = (String)buttonTexts.get(1);
            if ((!TextUtils.isEmpty(firstButton)) && (!TextUtils.isEmpty(secondButton))) {
              DialogUtils.createTwoBtnDialog(this.activity, title, text, firstButton, secondButton, new CustomizedDialog.DialogClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn which)
                {
                  JSONObject result = new JSONObject();
                  try
                  {
                    // Each button reports its position to the page as {"index":0} or {"index":1}.
                    result.put("index", 0);
                    UIJavascriptInterface.this.webView.callJs(callback, result);
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
              }, new CustomizedDialog.DialogClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn which)
                {
                  JSONObject result = new JSONObject();
                  try
                  {
                    result.put("index", 1);
                    UIJavascriptInterface.this.webView.callJs(callback, result);
                  }
                  catch (JSONException e)
                  {
                    e.printStackTrace();
                  }
                }
              }).show(this.activity.getFragmentManager(), "WebDialog");
            }
          }
          else
          {
            String buttonText = (String)buttonTexts.get(0);
            DialogUtils.createOneBtnDialog(this.activity, title, text, buttonText, new CustomizedDialog.DialogClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn which)
              {
                JSONObject result = new JSONObject();
                try
                {
                  result.put("index", 0);
                  UIJavascriptInterface.this.webView.callJs(callback, result);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
              }
            }).show(this.activity.getFragmentManager(), "WebDialog");
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @JsApi
  public void showMedalDialog(Map<String, String> params)
  {
    WebBridge.dispatchJsCall(515, this.activity, params);
  }
  
  @JsApi
  public void showTips(Map<String, String> params)
  {
    String iconMode = params.get("iconMode");
    // iconMode "2" gives icon type 1, "3" gives 0, and anything else, including a missing value,
    // gives 2.
    int iconType = "2".equals(iconMode) ? 1 : "3".equals(iconMode) ? 0 : 2;
    String text = params.get("text");
    // BizConfig.shouldShowTips can suppress the toast entirely.
    if (BizConfig.shouldShowTips()) {
      ToastHelper.show(text, false, iconType);
    }
  }
  
  @JsApi
  public void startLive(Map<String, String> params)
  {
    WebBridge.dispatchJsCall(512, this.activity, params);
  }
  
  /**
   * No setup or teardown; the host references are kept until this object is dropped.
   */
  @Override
  public void onJsCreate() {}
  
  @Override
  public void onJsDestroy() {}
}
