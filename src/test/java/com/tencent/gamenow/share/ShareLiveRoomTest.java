/*
 * Brings the app from the launcher to StartLiveActivity2, with a cover uploaded through ImageHost
 * and the room live, then presses each share button and plays the answer the share target sends
 * back. WeChat and moments shares return through WXEntryActivity. QQ and Qzone go to
 * AssistActivity for a result that is fed back with receiveResult. Weibo returns through
 * SinaShareActivity. Success is judged from UserModule.reports, counting only entries added after
 * reportsBefore, so reports left by earlier tests are ignored.
 */
package com.tencent.gamenow.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.tencent.connect.common.AssistActivity;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.backend.ImageHost;
import com.tencent.gamenow.backend.UserModule;
import com.tencent.gamenow.launcher.LauncherActivity;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.gamenow.startlive.StartLiveActivity2;
import com.tencent.gamenow.startlive.StartLivePageTest;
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

import java.util.ArrayList;

/**
 * The share buttons of the start-live (and end) page hand the room to each SDK stand-in, whose
 * answer comes back to the app as the real SDKs send it; a completed share is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLiveRoomTest {
    private Activity page;
    /**
     * Created before each test and stopped after it, so each test serves its uploads from a fresh
     * instance.
     */
    private ImageHost web;
    /** How many reports the backend had before this test. */
    private int reportsBefore;

    @Before
    public void openStartLivePage() throws Exception {
        web = new ImageHost();
        // Captured before the login below adds any reports of its own, so hasReport skips exactly
        // what existed before this test.
        reportsBefore = UserModule.reports.size();
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        // The launcher opens the login page, or (an account already saved) logs in by itself.
        Activity a = AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        // Loops until the start-live page is reached. There is no step limit, so a screen that
        // starts nothing fails at the assertNotNull after 8 s.
        while (!(a instanceof StartLiveActivity2)) {
            if (a instanceof LoginActivity) {
                a.findViewById(R.id.btnLoginByQQ).performClick();
            }
            Intent next = AppHost.nextStartedActivity(8000);
            assertNotNull(next);
            a = AppHost.launch(next);
        }
        page = a;
        // The user uploads the room's cover, which the page shows, before sharing.
        assertTrue(AppHost.runUntil(() -> RoomState.getInstance().getRoomId() != 0, 8000));
        AppHost.idle(500);
        StartLivePageTest.pickCover((StartLiveActivity2) page);
        assertTrue(AppHost.runUntil(() -> RoomState.getInstance().isLive(), 8000));
        AppHost.idle(1000);
    }

    @After
    public void stopImageHost() {
        web.stop();
    }

    /**
     * Registers a bare package with the shadow package manager, so the share code sees that app as
     * installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
    }

    /** Whether the backend got a report of the module and action during this test. */
    private boolean hasReport(String module, String action) {
        // reports only grows across tests, so skip(reportsBefore) confines the search to this
        // test's entries.
        return UserModule.reports.stream().skip(reportsBefore)
                .anyMatch(r -> module.equals(r.string_module.get()) && action.equals(r.string_action.get()));
    }

    /** Waits for a report of a share button ("android_game") or, for "success", of a completed share. */
    private boolean reported(String action) {
        // For example, reported("share_qq") waits for module android_game with action share_qq,
        // and reported("success") waits for module share with action success, each for up to 15 s.
        String module = "success".equals(action) ? "share" : "android_game";
        return AppHost.runUntil(() -> hasReport(module, action), 15000);
    }

    private String roomLink() {
        return "roomid=" + RoomState.getInstance().getRoomId();
    }

    /** Presses a QQ button; the share goes to the QQ app for a result with the given request code. */
    private Intent sharedToQq(int button, int requestCode) {
        install("com.tencent.mobileqq");
        page.findViewById(button).performClick();
        // The QQ share is started for a result from the page, so it is read from the page's shadow
        // and not from the application's started activities.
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
            // The send button is found by its text and the first match is pressed; if nothing
            // matches, get(0) throws.
            qq.getWindow().getDecorView().findViewsWithText(buttons, "发送", View.FIND_VIEWS_WITH_TEXT);
            buttons.get(0).performClick();
        } else {
            qq.onBackPressed();
        }
        // Both send and back must finish the page, or there would be no result to hand back.
        assertTrue(qq.isFinishing());
        // Robolectric does not deliver the result by itself. Passing the page's original intent
        // lets the page match the result to its request code.
        shadowOf(page).receiveResult(toQq, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        AppHost.idle(300);
    }

    @Test
    public void wechatShareComesBackAndReportsSuccess() throws Exception {
        install("com.tencent.mm");
        page.findViewById(R.id.share_wechat_btn).performClick();
        Intent fromWx = AppHost.nextStartedActivity(8000);
        assertEquals(WXEntryActivity.class.getName(), fromWx.getComponent().getClassName());
        // The response must carry error code 0; the default of -1 makes a missing extra fail.
        assertEquals(0, fromWx.getIntExtra("_wxapi_baseresp_errcode", -1));
        // The transaction prefix tells which button started the share: hyshare_wx for a chat share
        // here, hyshare_pyq for moments below.
        assertTrue(fromWx.getStringExtra("_wxapi_baseresp_transaction").startsWith("hyshare_wx"));
        Activity entry = AppHost.launch(fromWx);
        // WXEntryActivity finishes at once after handing the response on.
        assertTrue(entry.isFinishing());
        assertTrue(reported("share_wechat"));
        assertTrue(reported("success"));
    }

    @Test
    public void momentsShareBroadcastsSuccessToTheReportReceiver() throws Exception {
        install("com.tencent.mm");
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
        // Qzone takes a list of image URLs instead of a single string, and the cover must be the
        // first entry.
        assertEquals(RoomState.getInstance().getCoverUrl(), params.getStringArrayList("imageUrl").get(0));
    }

    @Test
    public void cancelledQqShareIsNotReported() throws Exception {
        Intent toQq = sharedToQq(R.id.share_qq_btn, 10103);
        answerFromQq(toQq, false);
        // A back press counts as cancelled: the toast shows and the button press is still
        // reported, but even after a further second there is no success report.
        assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(reported("share_qq"));
        AppHost.idle(1000);
        assertFalse(hasReport("share", "success"));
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
