/*
 * Tests the launcher in two paths. First, the launcher asks for each permission in its own
 * request, with no app page opening until answered, and then falls back to the login page when no
 * account is saved. Second, after a QQ-button login, a second launch from the home screen goes
 * straight to StartLiveActivity2 and the launcher finishes.
 */
package com.tencent.gamenow.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.gamenow.login.LoginFlowTest;
import com.tencent.gamenow.startlive.StartLiveActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher's permission gate, then its login by itself. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void asksPermissionsOneAtATimeThenOpensLoginWithoutSavedAccount() throws Exception {
        AppHost.connectWifi();
        Activity launcher = AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        ShadowActivity shadow = shadowOf(launcher);
        List<String> asked = new ArrayList<>();
        ShadowActivity.PermissionsRequest req, answered = null;
        // getLastRequestedPermission keeps returning the last request, so the loop stops when no
        // request was made or when the request is the one already answered.
        while ((req = shadow.getLastRequestedPermission()) != null && req != answered) {
            answered = req;
            assertEquals("one permission per request", 1, req.requestedPermissions.length);
            String p = req.requestedPermissions[0];
            asked.add(p);
            // no page of the app opens before the user answers
            Intent started;
            // Drains every activity started so far; only intents with no component, which are not
            // pages of this app, are allowed before the answer.
            while ((started = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
                assertNull(started.getComponent());
            }
            // Granted in the shadow before the callback, so a permission check the launcher makes
            // in onRequestPermissionsResult sees the grant.
            shadowOf(AppHost.app()).grantPermissions(p);
            launcher.onRequestPermissionsResult(req.requestCode, new String[] {p},
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        // The order matters: each request follows the answer to the previous one.
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION"), asked);
        // no account was ever saved: the auto-login fails and the login page opens
        Intent next = AppHost.nextStartedActivity(5000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedAccountLogsInByItselfOnNextStart() throws Exception {
        // Leaves a saved account behind, which the second launch below uses.
        Intent first = LoginFlowTest.loginWithQQ();
        assertEquals(StartLiveActivity2.class.getName(), first.getComponent().getClassName());
        // the user starts the app again from the home screen
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        Activity launcher = AppHost.launch(launch);
        Intent next = AppHost.nextStartedActivity(5000);
        assertNotNull(next);
        assertEquals(StartLiveActivity2.class.getName(), next.getComponent().getClassName());
        // The finish may come a little after the hand-off, so the main looper runs for a further
        // 300 ms first.
        AppHost.idle(300);
        assertEquals(true, launcher.isFinishing());
    }
}
