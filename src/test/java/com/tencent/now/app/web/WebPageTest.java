package com.tencent.now.app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.launcher.LauncherActivity;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Test
    public void explore() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        Intent login = AppHost.nextStartedActivity(5000);
        System.out.println("launcher -> " + login);
        Activity page = AppHost.launch(login);
        page.findViewById(R.id.btnLoginByQQ).performClick();
        Intent next = AppHost.nextStartedActivity(5000);
        System.out.println("QQ -> " + next);
        AppHost.launch(next);
        Intent after = AppHost.nextStartedActivity(8000);
        System.out.println("after conn: " + after);
        Activity start = AppHost.launch(after);
        WebStartHelper.startWebActivity(start, new Intent(start, WebActivity.class).putExtra("url", "https://portal.example/page.html?x=1"));
        Intent web;
        while ((web = AppHost.nextStartedActivity(3000)) != null && !web.getComponent().getClassName().contains("Web")) System.out.println("skip " + web);
        System.out.println("web intent: " + web + " " + web.getExtras());
        BaseWebActivity act = (BaseWebActivity) AppHost.launch(web);
        AppHost.idle(1000);
        OfflineWebView wv = act.webView;
        WebView sys = (WebView) wv.getView();
        ShadowWebView sh = shadowOf(sys);
        System.out.println("loaded: " + sh.getLastLoadedUrl());
    }
}
