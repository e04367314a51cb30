/*
 * Drives three ways the signed-in session ends (a forced logout pushed by Backend, a kick-out
 * broadcast, and the Settings logout sheet) and checks that each one starts LoginActivity, ends
 * with exit status 0 recorded by ProcessHostRunner, and leaves the Backend session offline.
 * loginPageOnExit is the shared wait: each test triggers the logout and then calls it, and it
 * drains started activities until both the login intent and the exit have been seen. The before
 * hook clears the recorded exit, so no test's wait can be satisfied by an earlier test's exit.
 */
package com.tencent.gamenow.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.ProcessHostRunner;
import com.tencent.gamenow.R;
import com.tencent.gamenow.backend.Backend;
import com.tencent.gamenow.setting.SettingActivity;
import com.tencent.now.app.AppRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A kick-out from the server and a logout from Settings both end the account's
 * session and bring back the login page; the app then ends its process (taken by the host here).
 */
@RunWith(ProcessHostRunner.class)
// AccountInfoProcess ends the process: the host takes its System.exit (see ProcessHostRunner)
@Config(instrumentedPackages = "com.tencent.gamenow.login.AccountInfoProcess")
public class LogoutTest {

    @Before
    public void noExitYet() {
        // Without this, an exit left from an earlier test would let loginPageOnExit stop as soon
        // as any login intent appears, before this test's own process end.
        ProcessHostRunner.clearExit();
    }

    /** The intent of the login page the app opens as it leaves, or null. */
    static Intent loginPageOnExit() {
        // A one-element array, because the lambda below may only capture effectively final locals
        // but must hand the found intent back out.
        Intent[] found = new Intent[1];
        AppHost.runUntil(() -> {
            // Each round waits 10 ms for a started intent. Intents for other pages are consumed
            // and dropped, and a later login intent replaces an earlier one.
            Intent i = AppHost.nextStartedActivity(10);
            if (i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            // Stops only once both the login page and the exit are seen. If 5000 ms pass first,
            // whatever was found is returned, possibly null, so callers assert on it.
            return found[0] != null && ProcessHostRunner.exitStatus() != null;
        }, 5000);
        return found[0];
    }

    /**
     * Collects the text of every TextView in the tree, depth first, one per line. Buttons count
     * too, being TextView subclasses. Callers only search the result with contains, so the order
     * of the lines does not matter.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void kickPushLogsOutAndShowsTheMessageOnLogin() throws Exception {
        LoginFlowTest.loginWithQQ();
        long uid = AppRuntime.getAccount().getUid();
        String msg = "你的帐号在另一台手机上登录了";
        // The server pushes the kick with a message, and that exact text must travel through to
        // the login page's tips extra and its dialog.
        Backend.getInstance().forceLogout(uid, msg);
        Intent login = loginPageOnExit();
        assertNotNull("no login page after kick-out", login);
        assertEquals(Integer.valueOf(0), ProcessHostRunner.exitStatus());
        assertTrue(login.getBooleanExtra("kickout", false));
        assertEquals(msg, login.getStringExtra("tips"));
        // the login page tells the user why
        Activity page = AppHost.launch(login);
        AppHost.idle(300);
        // The newest dialog is taken as the kick-out notice, so the 300 ms idle above must give
        // the login page time to create it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no kick-out dialog", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(msg));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("下线通知"));
        // the session is gone at the server too
        assertFalse(Backend.getInstance().sessionOf(uid).online);
    }

    @Test
    public void kickBroadcastFromAnotherTerminalLogsOut() throws Exception {
        LoginFlowTest.loginWithQQ();
        long uid = AppRuntime.getAccount().getUid();
        // another app process of this phone took the account and tells the others
        AppHost.app().sendBroadcast(new Intent("multi_terminal_kickoff").putExtra("pid", android.os.Process.myPid() + 1));
        Intent login = loginPageOnExit();
        assertNotNull("no login page after kick-out", login);
        assertTrue(login.getBooleanExtra("kickout", false));
        // The broadcast carries no message, so the tips text checked here comes from the app
        // itself.
        assertTrue(login.getStringExtra("tips").contains("其他地方登录"));
        assertEquals(Integer.valueOf(0), ProcessHostRunner.exitStatus());
        assertFalse(Backend.getInstance().sessionOf(uid).online);
    }

    @Test
    public void logoutFromSettingsClearsAccountAndNextStartOpensLogin() throws Exception {
        LoginFlowTest.loginWithQQ();
        long uid = AppRuntime.getAccount().getUid();
        Activity settings = AppHost.launch(new Intent(AppHost.app(), SettingActivity.class));
        settings.findViewById(R.id.zhuXiaoBtn).performClick();
        AppHost.idle(200);
        // The sheet is found by its fragment tag. The 200 ms idle above gives the fragment
        // transaction time to commit.
        DialogFragment sheet = (DialogFragment) settings.getFragmentManager().findFragmentByTag("sliding_dialog");
        assertNotNull("no logout sheet", sheet);
        ListView items = (ListView) sheet.getView().findViewById(R.id.dialog_listview);
        // The first row is built straight from the adapter, so its label can be checked and
        // clicked without the list being laid out.
        View item = items.getAdapter().getView(0, null, items);
        assertEquals(settings.getString(R.string.strZhuXiao), ((TextView) item).getText().toString());
        items.performItemClick(item, 0, items.getAdapter().getItemId(0));
        Intent login = loginPageOnExit();
        assertNotNull("no login page after logout", login);
        // A user logout is told apart from a kick-out by the kickout extra being absent or false.
        assertFalse(login.getBooleanExtra("kickout", false));
        assertEquals(Integer.valueOf(0), ProcessHostRunner.exitStatus());
        // Uid 0 means no account is kept. This is why the launcher started below must go to the
        // login page.
        assertEquals(0L, AppRuntime.getAccount().getUid());
        assertFalse(Backend.getInstance().sessionOf(uid).online);
        // the next start does not log in by itself
        AppHost.launch(new Intent(AppHost.app(), com.tencent.gamenow.launcher.LauncherActivity.class));
        Intent next = AppHost.nextStartedActivity(5000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Nothing else starts within 300 ms, so the launcher did not also log an account in by
        // itself.
        assertNull(AppHost.nextStartedActivity(300));
    }
}
