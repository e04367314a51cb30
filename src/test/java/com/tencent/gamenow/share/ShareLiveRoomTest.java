package com.tencent.gamenow.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.tencent.connect.common.AssistActivity;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.backend.Backend;
import com.tencent.gamenow.launcher.LauncherActivity;
import com.tencent.gamenow.live.OverLiveActivity;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.gamenow.startlive.StartLiveActivity2;
import com.tencent.gamenow.util.RoomState;
import com.tencent.gamenow.wxapi.WXEntryActivity;
import com.tencent.now.app.share.widget.SinaShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Job 14: the share buttons of the start-live (and end) page hand the room to each SDK stand-in, whose
 * answer comes back to the app as the real SDKs send it; a completed share is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLiveRoomTest {
    private final List<String> reports = new CopyOnWriteArrayList<String>();
    private Activity page;
    private HttpServer imageHost;

    @Before
    public void openStartLivePage() throws Exception {
        // The image host the cover URL names, on this machine: plain HTTP goes through this proxy.
        imageHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        imageHost.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        imageHost.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(imageHost.getAddress().getPort()));
        Backend.getInstance().addHandler(24678, 1, (session, body) -> {
            reports.add(new String(body, StandardCharsets.ISO_8859_1));
            return new byte[0];
        });
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        // The launcher opens the login page, or (an account already saved) logs in by itself.
        Activity a = AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        while (!(a instanceof StartLiveActivity2)) {
            if (a instanceof LoginActivity) {
                a.findViewById(R.id.btnLoginByQQ).performClick();
            }
            Intent next = AppHost.nextStartedActivity(8000);
            assertNotNull(next);
            a = AppHost.launch(next);
        }
        page = a;
        // The page shows the room's cover before the user shares.
        assertTrue(AppHost.runUntil(() -> RoomState.getInstance().isLive(), 8000));
        AppHost.idle(1000);
    }

    @After
    public void stopImageHost() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        imageHost.stop(0);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
    }

    /** Waits for a report whose action is what (of any module); "success" is module share's. */
    private boolean reported(String what) {
        return AppHost.runUntil(() -> reports.stream().anyMatch(r -> matches(r, what)), 15000);
    }

    private static boolean matches(String report, String what) {
        // a record holds its module and action as two short strings in a row
        return "success".equals(what) ? SHARE_SUCCESS.matcher(report).find() : report.contains(what);
    }

    private static final Pattern SHARE_SUCCESS = Pattern.compile("share..success", Pattern.DOTALL);

    private String roomLink() {
        return "roomid=" + RoomState.getInstance().getRoomId();
    }

    /** Presses a QQ button; the share goes to the QQ app for a result with the given request code. */
    private Intent sharedToQq(int button, int requestCode) {
        install("com.tencent.mobileqq");
        page.findViewById(button).performClick();
        ShadowActivity.IntentForResult toQq = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AssistActivity.class.getName(), toQq.intent.getComponent().getClassName());
        assertEquals(requestCode, toQq.requestCode);
        return toQq.intent;
    }

    /** Plays the QQ app's page: press send (or back), then hands its answer to the start-live page. */
    private void answerFromQq(Intent toQq, boolean send) throws Exception {
        Activity qq = AppHost.launch(toQq);
        if (send) {
            ArrayList<View> buttons = new ArrayList<View>();
            qq.getWindow().getDecorView().findViewsWithText(buttons, "发送", View.FIND_VIEWS_WITH_TEXT);
            buttons.get(0).performClick();
        } else {
            qq.onBackPressed();
        }
        assertTrue(qq.isFinishing());
        shadowOf(page).receiveResult(toQq, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        AppHost.idle(300);
    }

    @Test
    public void wechatShareComesBackAndReportsSuccess() throws Exception {
        page.findViewById(R.id.share_wechat_btn).performClick();
        Intent fromWx = AppHost.nextStartedActivity(8000);
        assertEquals(WXEntryActivity.class.getName(), fromWx.getComponent().getClassName());
        assertEquals(0, fromWx.getIntExtra("_wxapi_baseresp_errcode", -1));
        assertTrue(fromWx.getStringExtra("_wxapi_baseresp_transaction").startsWith("hyshare_wx"));
        Activity entry = AppHost.launch(fromWx);
        assertTrue(entry.isFinishing());
        assertTrue(reported("share_wechat"));
        assertTrue(reported("success"));
    }

    @Test
    public void momentsShareBroadcastsSuccessToTheReportReceiver() throws Exception {
        page.findViewById(R.id.share_pyq_btn).performClick();
        Intent fromWx = AppHost.nextStartedActivity(8000);
        assertTrue(fromWx.getStringExtra("_wxapi_baseresp_transaction").startsWith("hyshare_pyq"));
        AppHost.launch(fromWx);
        assertTrue(shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .anyMatch(i -> WXEntryActivity.ACTION_SHARE_SUCCESS.equals(i.getAction())));
        assertTrue(reported("share_pengyouquan"));
        assertTrue(reported("success"));
    }

    @Test
    public void qqShareCarriesTheRoomAndReportsSuccess() throws Exception {
        Intent toQq = sharedToQq(R.id.share_qq_btn, 10103);
        Bundle params = toQq.getBundleExtra(AssistActivity.KEY_PARAMS);
        assertTrue(params.getString("targetUrl").contains(roomLink()));
        assertEquals(RoomState.getInstance().getCoverUrl(), params.getString("imageUrl"));
        assertEquals(page.getString(R.string.live_share_title), params.getString("title"));
        answerFromQq(toQq, true);
        assertTrue(reported("share_qq"));
        assertTrue(reported("success"));
    }

    @Test
    public void qzoneShareGoesToQqWithTheRoom() throws Exception {
        Intent toQq = sharedToQq(R.id.share_qzone_btn, 10104);
        Bundle params = toQq.getBundleExtra(AssistActivity.KEY_PARAMS);
        assertTrue(params.getString("targetUrl").contains(roomLink()));
        assertEquals(RoomState.getInstance().getCoverUrl(), params.getStringArrayList("imageUrl").get(0));
        answerFromQq(toQq, true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(reported("share_Qzone"));
    }

    @Test
    public void endPageQqShareReportsSuccess() throws Exception {
        // The end page, opened with the intent the live page gives it when the live ends.
        page = AppHost.launch(new Intent(page, OverLiveActivity.class).putExtra("msg", (String) null));
        Intent toQq = sharedToQq(R.id.share_qq_btn, 10103);
        assertTrue(toQq.getBundleExtra(AssistActivity.KEY_PARAMS).getString("targetUrl").contains(roomLink()));
        answerFromQq(toQq, true);
        assertTrue(reported("success"));
    }

    @Test
    public void cancelledQqShareIsNotReported() throws Exception {
        Intent toQq = sharedToQq(R.id.share_qq_btn, 10103);
        answerFromQq(toQq, false);
        assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(reported("share_qq"));
        AppHost.idle(1000);
        assertFalse(reports.stream().anyMatch(r -> matches(r, "success")));
    }

    @Test
    public void weiboShareSignsInPostsAndReportsSuccess() throws Exception {
        install("com.sina.weibo");
        page.findViewById(R.id.share_weibo_btn).performClick();
        Intent fromWeibo = AppHost.nextStartedActivity(10000);
        assertNotNull(fromWeibo);
        assertEquals(SinaShareActivity.class.getName(), fromWeibo.getComponent().getClassName());
        Activity sina = AppHost.launch(fromWeibo);
        assertTrue(sina.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reported("share_weibo"));
        assertTrue(reported("success"));
    }
}
