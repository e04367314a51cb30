package com.tencent.gamenow.login;

import android.content.Intent;
import com.tencent.gamenow.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class W1DebugTest {
    @Test
    public void a() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        AppHost.launch(new Intent(AppHost.app(), com.tencent.gamenow.launcher.LauncherActivity.class));
        for (int k = 0; k < 3; k++) {
            System.out.println("W1DBG next: " + AppHost.nextStartedActivity(3000));
        }
        System.out.println("W1DBG uid " + com.tencent.now.app.AppRuntime.getAccount().getUid());
    }
}
