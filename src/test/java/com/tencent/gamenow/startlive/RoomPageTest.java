/*
 * Drives a start-live flow end to end under Robolectric. A shared login helper walks the launcher
 * and, when it appears, the sign-in page. The test then opens the room page for the account's
 * backend room and watches that room's state: the live must start after the page opened and stop
 * once the user backs out.
 */
package com.tencent.gamenow.startlive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.backend.Rooms;
import com.tencent.gamenow.launcher.LauncherActivity;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.now.app.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomPageTest {
    /** Logs in as a user does (launcher, QQ button, sign-in page) and returns the account's uin. */
    public static long loginByQQ() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        // Up to 5 seconds for the launcher's next page, which is the sign-in page only when no
        // account is saved yet.
        Intent page = AppHost.nextStartedActivity(5000);
        if (LoginActivity.class.getName().equals(page.getComponent().getClassName())) {
            AppHost.launch(page).findViewById(R.id.btnLoginByQQ).performClick();
            AppHost.launch(AppHost.nextStartedActivity(5000));
            page = AppHost.nextStartedActivity(8000);
        }
        // else the launcher signed the saved account in again by itself
        assertNotNull(page);
        // The account's uin is polled for up to 8 seconds until it is non-zero, rather than read
        // at once after the pages open.
        assertTrue(AppHost.runUntil(() -> AppRuntime.getAccount().getUin() != 0, 8000));
        return AppRuntime.getAccount().getUin();
    }

    @Test
    public void entersRoomThenStartsLive() throws Exception {
        long uin = loginByQQ();
        // Passing true returns the account's room and creates it when absent, so its id is known
        // before the page starts.
        final Rooms.Room room = Rooms.get().roomOf(uin, true);
        // Taken before launch, so a liveStart left by an earlier run is older than this moment and
        // fails the check below.
        final long opened = System.currentTimeMillis();
        Intent intent = new Intent(AppHost.app(), RoomActivity.class).putExtra("roomId", room.id);
        Activity page = AppHost.launch(intent);
        // the enter request is answered, then the live is started in the backend's room
        assertTrue(AppHost.runUntil(() -> room.live && room.liveStart >= opened, 8000));
        // Backing out must end the live, which the backend room's flag shows within 8 seconds.
        page.onBackPressed();
        assertTrue(AppHost.runUntil(() -> !room.live, 8000));
    }
}
