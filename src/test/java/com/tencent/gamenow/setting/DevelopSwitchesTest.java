/*
 * Turns on the force-HTTP, offline-off and web-cache-off developer switches through
 * DevelopActivity's toggles. It checks each switch in CommonConfig, under the StorageUtil or
 * MultiProcessStorage key it is kept in, and in the toggle state shown when the page is opened
 * again. It then clears CommonConfig.forceHttp and reruns Config.init(true), so the switch can
 * only come back on by being read from storage, and checks that WebStartHelper then applies it.
 * CommonConfig fields are static and outlive the test, so the after hook switches them off.
 */
package com.tencent.gamenow.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.tencent.component.core.multiprocessstorage.MultiProcessStorage;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.hy.common.CommonConfig;
import com.tencent.hy.common.storage.StorageUtil;
import com.tencent.now.app.misc.Config;
import com.tencent.now.app.web.WebActivity;
import com.tencent.now.app.web.WebStartHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The developer switches are kept and read back where they are used. */
@RunWith(RobolectricTestRunner.class)
public class DevelopSwitchesTest {

    private static CompoundButton toggle(Activity page, int row) {
        // Every switch row contains its own view with id toggle, so the row is looked up first to
        // pick the right one.
        return (CompoundButton) page.findViewById(row).findViewById(R.id.toggle);
    }

    @After
    public void offAgain() {
        // All three are reset, because a failure partway through the test would otherwise leave
        // them on for later tests in the same JVM.
        CommonConfig.forceHttp = false;
        CommonConfig.offlineDisabled = false;
        CommonConfig.devWebNoCache = false;
    }

    @Test
    public void switchesAreKeptAndUsed() throws Exception {
        AppHost.connectWifi();
        Activity page = AppHost.launch(new Intent(AppHost.app(), DevelopActivity.class));
        assertFalse(toggle(page, R.id.force_http).isChecked());
        toggle(page, R.id.force_http).performClick();
        toggle(page, R.id.forbidden_offline_setting).performClick();
        toggle(page, R.id.forbidden_cache_setting).performClick();

        // offline pages and the web cache are off at once, and the web cache switch is in the store the web view reads
        assertTrue(CommonConfig.offlineDisabled);
        assertTrue(CommonConfig.devWebNoCache);
        assertTrue(StorageUtil.getBoolean("DEV_WEB_NO_CACHE", false));
        assertTrue(MultiProcessStorage.getBoolean("forbiddenOffline", false));

        // the page shows the kept values when opened again
        page = AppHost.launch(new Intent(AppHost.app(), DevelopActivity.class));
        assertTrue(toggle(page, R.id.force_http).isChecked());
        assertTrue(toggle(page, R.id.forbidden_offline_setting).isChecked());
        assertTrue(toggle(page, R.id.forbidden_cache_setting).isChecked());

        // at the next start force-HTTP is read back and web pages of the app's site open over http
        CommonConfig.forceHttp = false;
        // forceHttp is cleared by hand first, so only Config.init reading the stored value can
        // turn it back on, as it would at a fresh start.
        Config.init(true);
        Intent web = new Intent(page, WebActivity.class).putExtra("url", "https://live.example/page.html?x=1");
        WebStartHelper.startWebActivity(page, web);
        Intent started = AppHost.nextStartedActivity(2000);
        // Only the scheme changes from https to http; host, path and query stay. The started url
        // is the failure message, so a mismatch shows what was opened.
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").startsWith("http://live.example/page.html?x=1"));

        toggle(page, R.id.force_http).performClick();
        assertFalse(CommonConfig.forceHttp);
        // A default of true is passed, so the check passes only if false was really written, not
        // if the key is simply missing.
        assertEquals(false, StorageUtil.getBoolean("DEV_WEB_FORCE_HTTP", true));
    }
}
