package com.tencent.gamenow.startlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamenow.AppHost;
import com.tencent.gamenow.R;
import com.tencent.gamenow.launcher.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartLivePageTest {

    @Before
    public void phone() throws Exception {
        AppHost.grantAllPermissions();
        AppHost.connectWifi();
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.phone.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface }).build())
                .build());
    }

    /** Logs in through LoginActivity's QQ button and opens the page the login opens. */
    static StartLiveActivity2 openPage() throws Exception {
        AppHost.launch(new Intent(AppHost.app(), LauncherActivity.class));
        Activity login = AppHost.launch(AppHost.nextStartedActivity(5000));
        login.findViewById(R.id.btnLoginByQQ).performClick();
        AppHost.launch(AppHost.nextStartedActivity(5000));
        Intent page = AppHost.nextStartedActivity(8000);
        assertEquals(StartLiveActivity2.class.getName(), page.getComponent().getClassName());
        return (StartLiveActivity2) AppHost.launch(page);
    }

    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " id=" + AppHost.app().getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " text=" + ((TextView) v).getText();
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() throws Exception {
        StartLiveActivity2 page = openPage();
        AppHost.idle(3000);
        dump(page.getWindow().getDecorView(), "");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("next: " + AppHost.nextStartedActivity(100));
        page.findViewById(R.id.startGameLiveBtn).performClick();
        AppHost.idle(1000);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
