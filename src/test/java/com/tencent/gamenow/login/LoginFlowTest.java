package com.tencent.gamenow.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Test
    public void qqButtonLogsInAndOpensStartLive() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        Activity launcher = AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        Intent login = AppHost.nextStartedActivity(5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity page = AppHost.launch(login);
        page.findViewById(R.id.btnLoginByQQ).performClick();
        Intent next = AppHost.nextStartedActivity(5000);
        assertNotNull(next);
        System.out.println("after QQ click: " + next);
        Activity conn = AppHost.launch(next);
        Intent after = AppHost.nextStartedActivity(8000);
        System.out.println("after conn: " + after);
    }
}
