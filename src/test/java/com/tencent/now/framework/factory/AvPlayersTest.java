/*
 * Checks that the component made by ChannelFactory.createAvComponent(2) works as a camera preview
 * inside a Robolectric activity. Attached to a FrameLayout host, it must add the iv_video view. A
 * view state set on it must reach the beauty renderer that MediaFoundation.getFoundation(3) hands
 * out, and still be there after detach. Events drops every view event, so none of them can affect
 * the result.
 */
package com.tencent.now.framework.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.av.R;
import com.tencent.component.interfaces.view.ViewHost;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.common.MediaFoundationTest;
import com.tencent.mediasdk.nowsdk.video.BeautyRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvPlayersTest {
    @Test
    public void previewAttachesToHostAndTakesBeautyLevels() {
        MediaFoundationTest.assertNativeStandIns();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        // The 3 given to attach and detach is also given to MediaFoundation.getFoundation below,
        // where the renderer is read.
        ViewHost preview = ChannelFactory.createAvComponent(2);
        // the camera preview takes its devices from the Now media SDK and lays out its video view
        preview.attach(activity, host, 3, new Events());
        assertNotNull(host.findViewById(R.id.iv_video));
        // beauty and clear levels go to the Now SDK's beauty renderer
        preview.setViewState(5);
        preview.detach(3);
        BeautyRender beauty = (BeautyRender) MediaFoundation.getFoundation(3).getDevice().getBeautyRender();
        assertEquals(5f, beauty.getBeautyFace(), 0f);
        assertEquals(3f, beauty.getClearFace(), 0f);
    }

    /**
     * Every callback is empty, since the test checks only views and renderer levels.
     */
    static class Events implements ViewHost.ViewEventListener {
        public void onReady() {}
        public void onSizeChanged(int w, int h) {}
        public void onTouch(MotionEvent e) {}
        public void onTimeUpdate(long a, long b, long c) {}
        public void onUploadMicEvent(int a, int b, String s) {}
        public void onChatEvent(String s) {}
        public void onDismiss() {}
        public void onProgress(int p) {}
        public void onShareInfo(int a, String b, String c, String d, boolean e, int f) {}
        public void onVideoStatistics(int bitrate, int frameRate) {}
    }
}
