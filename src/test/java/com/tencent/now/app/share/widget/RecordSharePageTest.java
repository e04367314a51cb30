/*
 * Drives the share sheet that RecordShareActivity shows for a web page, from launch to QQ's
 * answer. The test grants permissions, connects Wi-Fi and installs a QQ package in the shadow
 * package manager. It then launches the activity with the page's JSON data and finds the dialog
 * fragment by its tag. Clicking the QQ button must start AssistActivity for a result, with the
 * page's title, description, image and url in the params bundle. Feeding QQ's result back must
 * finish the host.
 */
package com.tencent.now.app.share.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.connect.common.AssistActivity;
import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The share sheet a web page opens (jsbridge ui/openSharePage) shares the page's own content. */
@RunWith(RobolectricTestRunner.class)
public class RecordSharePageTest {
    @Test
    public void pageShareSheetSendsThePageContentToQqAndCloses() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        // The shadow package manager now reports a package named com.tencent.mobileqq as
        // installed.
        shadowOf(AppHost.app().getPackageManager()).installPackage(qqApp);
        // The extras UIJavascriptInterface.openSharePage gives: the page's data, room, source and url.
        String data = "{\"default\":{\"title\":\"Weekly rank\",\"desc\":\"Top anchors\","
                + "\"imageUrl\":\"https://live.example/rank.png\",\"url\":\"https://live.example/rank.html\"}}";
        // The "default" object in data supplies the share text. Its desc is expected to come out
        // as "summary" and its url as "targetUrl".
        Intent open = new Intent(AppHost.app(), RecordShareActivity.class).putExtra("data", data)
                .putExtra("roomId", 20000001L).putExtra("anchorUin", 10001L).putExtra("source", 5)
                .putExtra("bNewQZone", false).putExtra("url", "https://live.example/rank.html");
        Activity host = AppHost.launch(open);
        // Idling 300 ms lets the activity add its sheet fragment before the lookup.
        AppHost.idle(300);
        DialogFragment sheet = (DialogFragment) host.getFragmentManager().findFragmentByTag("web_share_fragment");
        assertNotNull(sheet);

        // The button lives in the fragment's dialog, not in the activity's view tree, so it is
        // found through getDialog().
        sheet.getDialog().findViewById(R.id.share_qq_btn).performClick();
        ShadowActivity.IntentForResult toQq = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AssistActivity.class.getName(), toQq.intent.getComponent().getClassName());
        // The request code is pinned, because the host's result handling is matched by it.
        assertEquals(10103, toQq.requestCode);
        Bundle params = toQq.intent.getBundleExtra(AssistActivity.KEY_PARAMS);
        assertEquals("Weekly rank", params.getString("title"));
        assertEquals("Top anchors", params.getString("summary"));
        assertEquals("https://live.example/rank.html", params.getString("targetUrl"));
        assertEquals("https://live.example/rank.png", params.getString("imageUrl"));

        // QQ answers; the transparent host closes with it.
        Activity qq = AppHost.launch(toQq.intent);
        qq.onBackPressed();
        // receiveResult hands QQ's result to the host as if it had returned from
        // startActivityForResult.
        shadowOf(host).receiveResult(toQq.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        assertTrue(host.isFinishing());
    }
}
