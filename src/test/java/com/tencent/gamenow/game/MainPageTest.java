/*
 * Signs in through SettingScreensTest, opens MainActivity, and checks the nick and "uin:" labels
 * against AccountManager's user. It then clicks the test-crash button and expects the exception to
 * escape the click.
 */
package com.tencent.gamenow.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.setting.SettingScreensTest;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug page shows the logged-in user and its button raises the test crash. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void showsUserAndCrashesOnDemand() throws Exception {
        SettingScreensTest.loginToStartLive();
        UserInfo user = AccountManager.getInstance().getUserInfo();
        assertFalse(user.getNickname().isEmpty());
        Activity page = AppHost.launch(new Intent(AppHost.app(), MainActivity.class));
        assertEquals(user.getNickname(), ((TextView) page.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("uin:" + user.getUin(), ((TextView) page.findViewById(R.id.uin)).getText().toString());

        try {
            SettingScreensTest.findByText(page.getWindow().getDecorView(), "测试崩溃").performClick();
            fail("no test crash");
        } catch (IllegalStateException e) {
            // The thrown exception is two causes deep inside the IllegalStateException the click
            // produces; a different wrapping makes this line fail.
            Throwable crash = e.getCause().getCause();
            assertTrue(crash instanceof RuntimeException);
            assertTrue(crash.getMessage().contains("Crash"));
        }
    }
}
