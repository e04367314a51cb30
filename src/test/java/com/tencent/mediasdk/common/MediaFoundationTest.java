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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaFoundationTest {
    /**
     * The Now SDK's voice engine and A/V sync load native libraries; the build makes stand-ins of
     * them (stubs/native). Without them the engine ends the whole process, so check first.
     */
    public static void assertNativeStandIns() {
        for (String lib : new String[] { "TRAE_QT", "AudioEngine", "nowsync" }) {
            boolean found = false;
            for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
                found |= new File(dir, System.mapLibraryName(lib)).isFile();
            }
            assertTrue("native stand-in " + lib + " not built", found);
        }
    }

    @Test
    public void givesTheBackendAskedFor() {
        assertNativeStandIns();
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
