package com.tencent.mediasdk.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.mediasdk.opensdk.Wrapper;
import com.tencent.mediasdk.opensdkrtmp.RtmpSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFoundationTest {
    @Test
    public void givesTheBackendAskedFor() {
        // Now SDK: its own sender, receiver and the device manager
        MediaFoundation now = MediaFoundation.getFoundation(3);
        assertTrue(now instanceof FoundationForNow);
        assertNotNull(now.getSender());
        assertNotNull(now.getReceiver());
        assertNotNull(now.getDevice().getCapture());
        assertNotNull(now.getDevice().getBeautyRender());
        assertSame(now, MediaFoundation.getFoundation(0));

        // type 2: the RTMP SDK, which receives and owns the devices but sends nothing
        MediaFoundation rtmp = MediaFoundation.getFoundation(2);
        assertTrue(rtmp instanceof FoundationForRtmp);
        assertTrue(rtmp.getDevice() instanceof RtmpSdk);
        assertNull(rtmp.getSender());

        // type 1: the RTMP SDK while login is on, else the open SDK through its wrapper
        MediaFoundation open = MediaFoundation.getFoundation(1);
        assertTrue(open instanceof FoundationForRtmp
                || open instanceof FoundationForOpenSdk && open.getSender() instanceof Wrapper);
        assertSame(open, MediaFoundation.getFoundation(1));
    }
}
