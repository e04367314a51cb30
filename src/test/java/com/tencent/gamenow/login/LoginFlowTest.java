/*
 * Robolectric tests that drive the login flow through AppHost, one page at a time. openLoginPage
 * launches the launcher, takes the intent it starts and launches that as the login page.
 * loginWithQQ builds on it by clicking the QQ button and launching the connect page. Each step
 * relies on launching the captured intent before asking for the next one. Outcomes are checked
 * against the Backend session found by the logged-in account's uid.
 */
package com.tencent.gamenow.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.backend.Backend;
import com.tencent.gamenow.launcher.LauncherActivity;
import com.tencent.gamenow.startlive.StartLiveActivity2;
import com.tencent.gamenow.wxapi.WXEntryActivity;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.now.app.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new user logs in with the QQ or the WeChat button and reaches the start-live page. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /** First start with no saved account: the launcher hands on to the login page, which is shown. */
    public static Activity openLoginPage() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        // Waits with a limit of 5000 for the launcher to start another activity; a null result
        // means nothing was started in time, which the next assertion reports.
        Intent login = AppHost.nextStartedActivity(5000);
        assertNotNull("launcher opened nothing", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The captured intent is launched here, so the returned activity is the login page itself,
        // ready for the caller to click on.
        return AppHost.launch(login);
    }

    /**
     * A new user presses the QQ button and authorizes in QQ connect; returns the intent of the page
     * the app opens then (the start-live page).
     */
    public static Intent loginWithQQ() throws Exception {
        Activity page = openLoginPage();
        page.findViewById(R.id.btnLoginByQQ).performClick();
        Intent conn = AppHost.nextStartedActivity(5000);
        assertNotNull("QQ button opened nothing", conn);
        assertTrue(conn.getComponent().getClassName().endsWith("ConnectionLoginActivity"));
        AppHost.launch(conn);
        // Gets a longer limit of 8000 than the other steps because the connect page must finish
        // authorizing before the next page opens; callers assert the result is not null.
        return AppHost.nextStartedActivity(8000);
    }

    @Test
    public void qqButtonLogsInAndOpensStartLive() throws Exception {
        Intent next = loginWithQQ();
        assertNotNull("no page after QQ login", next);
        assertEquals(StartLiveActivity2.class.getName(), next.getComponent().getClassName());
        long uid = AppRuntime.getAccount().getUid();
        assertTrue(AppRuntime.getLoginManager().isLoggedIn());
        // the account the backend gave to the QQ test account, with its profile from the login
        Backend.Session s = Backend.getInstance().sessionOf(uid);
        assertNotNull(s);
        // runUntil polls for up to 3000 until AccountManager's nickname matches the backend
        // session's nick.
        assertTrue(AppHost.runUntil(() -> s.nick.equals(AccountManager.getInstance().getUserInfo().nickName), 3000));
        assertTrue(s.nick.startsWith("QQ"));
    }

    // A phone without WeChat gets no WeChat button.
    @Test
    public void wxButtonHiddenWithoutWeChat() throws Exception {
        // Opens the login page directly without the launcher; no WeChat package is installed in
        // this test.
        Activity page = AppHost.launch(new Intent(AppHost.app(), LoginActivity.class));
        assertEquals(View.GONE, page.findViewById(R.id.btnWxLogin).getVisibility());
    }

    @Test
    public void wxButtonLogsInAndOpensStartLive() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm makes WeChat count as installed; it must
        // happen before openLoginPage so the button is shown.
        shadowOf(AppHost.app().getPackageManager()).installPackage(weChat);
        Activity page = openLoginPage();
        View wx = page.findViewById(R.id.btnWxLogin);
        assertEquals(View.VISIBLE, wx.getVisibility());
        wx.performClick();
        // WeChat answers the app by starting its WXEntryActivity with the auth code
        Intent entry = AppHost.nextStartedActivity(5000);
        assertNotNull("WeChat did not answer", entry);
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        Activity wxEntry = AppHost.launch(entry);
        // WXEntryActivity finishes as soon as it is launched, yet the flow still goes on to the
        // start-live page.
        assertTrue(wxEntry.isFinishing());
        Intent next = AppHost.nextStartedActivity(8000);
        assertNotNull("no page after WeChat login", next);
        assertEquals(StartLiveActivity2.class.getName(), next.getComponent().getClassName());
        Backend.Session s = Backend.getInstance().sessionOf(AppRuntime.getAccount().getUid());
        assertNotNull(s);
        // The WX prefix tells this session apart from the QQ one checked in the QQ test.
        assertTrue(s.nick.startsWith("WX"));
    }
}
