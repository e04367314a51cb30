/*
 * Robolectric tests that drive the media foundations returned by MediaFoundation.getFoundation
 * through their public calls: a microphone, two video receivers, a video channel, the A/V sync and
 * the movie recorder. Each test except the RTMP one first calls assertNativeStandIns. Results that
 * arrive asynchronously are gathered in counters or synchronized lists, which callbacks fill and
 * the test thread reads. AppHost.runUntil polls for those results up to a limit, while
 * AppHost.idle just lets time pass.
 */
package com.tencent.mediasdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;

import com.tencent.gamenow.AppHost;
import com.tencent.mediasdk.common.recorder.MovieRecorder;
import com.tencent.mediasdk.interfaces.IRecorder;
import com.tencent.mediasdk.interfaces.Options;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.VideoReceiver;
import com.tencent.mediasdk.nowsdk.common.channel.HostVideoServer;
import com.tencent.mediasdk.nowsdk.video.RequestKey;
import com.tencent.mediasdk.nowsdk.voice.DeviceMgr;
import com.tencent.mediasdk.nowsdk.voice.Microphone;
import com.tencent.mediasdk.nowsdk.voice.SyncControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The media foundations and the recorder, run as their callers run them. */
@RunWith(RobolectricTestRunner.class)
public class MediaFoundationTest {
    /**
     * The Now SDK's voice engine and A/V sync load native libraries; the build makes stand-ins of
     * them (stubs/native). Without them the engine ends the whole process, so check first.
     */
    public static void assertNativeStandIns() {
        // Each of the three names is mapped to its platform file name by System.mapLibraryName and
        // looked up in every java.library.path folder. Because found is or-ed, one hit anywhere is
        // enough, and the failure message names the library that is missing.
        for (String lib : new String[] { "TRAE_QT", "AudioEngine", "nowsync" }) {
            boolean found = false;
            for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
                found |= new File(dir, System.mapLibraryName(lib)).isFile();
            }
            assertTrue("native stand-in " + lib + " not built", found);
        }
    }

    /**
     * Listener that ignores start and stop results, passed to both mic.start and mic.stop.
     */
    static final Microphone.MicrophoneListener NO_MIC_EVENTS = new Microphone.MicrophoneListener() {
        public void onStarted(int error) {}
        public void onStopped(int error) {}
    };

    // The Now SDK's microphone hands what it captures on as audio packets
    @Test
    public void nowMicrophoneYieldsPackets() throws Exception {
        assertNativeStandIns();
        AppHost.grantAllPermissions();
        Microphone mic = (Microphone) MediaFoundation.getFoundation(3).getDevice().getMicrophone();
        final AtomicInteger packets = new AtomicInteger();
        // Counts every captured packet. The lambda's boolean result is true from the first packet
        // on.
        mic.setOnCaptureListener(data -> packets.incrementAndGet() > 0);
        mic.start(NO_MIC_EVENTS);
        // The microphone is stopped even when no packet arrives within the 8000 limit.
        try {
            assertTrue(AppHost.runUntil(() -> packets.get() > 0, 8000));
        } finally {
            mic.stop(NO_MIC_EVENTS);
        }
    }

    // The RTMP foundation's receiver plays a stream with its native player until it is stopped
    @Test
    public void rtmpReceiverPlaysUntilStopped() {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        SessionListener session = new SessionListener() {
            public void onStart() { events.add("start"); }
            public void setOptions(Options.DefaultOptions options) {}
            public void onData(Object frame, int type) {}
            public void onStop() { events.add("stop"); }
            public void onAVEvent(int event, int errCode) { events.add("event " + event); }
        };
        VideoReceiver receiver = MediaFoundation.getFoundation(2).getReceiver().getVideoReceiver();
        receiver.start(new RequestKey(1, 2, "rtmp://127.0.0.1:1935/live/2", null, null, 2, 0, null, null, false, null), session);
        assertTrue(AppHost.runUntil(() -> events.contains("start"), 5000));
        AppHost.idle(300);
        receiver.stop();
        // Exact equality requires the start and stop events in that order, with no AV event
        // reported in between.
        assertEquals(List.of("start", "stop"), events);
    }

    // The Now SDK's receiver waits for a live stream whose first data takes over a second
    @Test
    public void nowReceiverWaitsForASlowStream() throws Exception {
        assertNativeStandIns();
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        SessionListener session = new SessionListener() {
            public void onStart() { events.add("start"); }
            public void setOptions(Options.DefaultOptions options) {}
            public void onData(Object frame, int type) { events.add("data " + type); }
            public void onStop() { events.add("stop"); }
            public void onAVEvent(int event, int errCode) { events.add("event " + event); }
        };
        // Port 0 takes any free loopback port. The socket never accepts or writes, so a connection
        // can queue in the backlog but never gets data, and the stream stays silent.
        try (ServerSocket cdn = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            VideoReceiver receiver = MediaFoundation.getFoundation(3).getReceiver().getVideoReceiver();
            receiver.start(new RequestKey(1, 2, "http://127.0.0.1:" + cdn.getLocalPort() + "/live/2.flv", null, null, 2, 0,
                    null, null, false, null), session);
            // Idles 2500, longer than the one second the test name gives, before stopping.
            AppHost.idle(2500);
            receiver.stop();
        }
        // The event list is the failure message. No data event of type 1002014 may have been
        // reported while the stream was silent.
        assertFalse(events.toString(), events.contains("data 1002014"));
    }

    // The Now SDK's video channel, reconnected after a drop in mid-frame, reads the new connection's frames
    @Test
    public void nowVideoChannelStartsCleanOnReconnect() throws Exception {
        assertNativeStandIns();
        MediaFoundation.getFoundation(3); // starts the SDK's I/O thread, as for the sender
        HostVideoServer channel = new HostVideoServer(new byte[16], new byte[16], 1, null);
        final List<Integer> heads = new ArrayList<>();
        // Records the uint32_seq of each response the channel decodes, so heads counts whole
        // frames read.
        channel.addHandler((rsp, body) -> heads.add(rsp.uint32_seq.get()));
        // Wraps a 4-byte body into one framed packet.
        byte[] frame = channel.pack(new byte[4]);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        // A backlog of 2 lets both connect calls queue on a socket that never accepts.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            assertTrue(channel.connect(host, server.getLocalPort(), 1, 2, false));
            // Only the first 12 bytes of the frame arrive, as if the link dropped mid-frame. The
            // reconnect must discard them: if they were kept, they would prefix the next frame's
            // bytes and the count would not be exactly one.
            channel.onReceive(frame, 12);
            assertTrue(channel.connect(host, server.getLocalPort(), 1, 2, false));
            channel.onReceive(frame, frame.length);
            channel.shutdown();
        }
        assertEquals(1, heads.size());
    }

    // The Now SDK's A/V sync, released at a session's end, ends its thread
    @Test
    public void nowSyncReleaseEndsItsThread() {
        assertNativeStandIns();
        SyncControl sync = new SyncControl();
        sync.init();
        sync.start();
        // The private thread field is read after start and before release, so the test can check
        // that same thread afterwards.
        Thread thread = ReflectionHelpers.getField(sync, "avSyncThread");
        sync.relase();
        // The thread must already be dead when relase returns, since no waiting happens in
        // between.
        assertFalse(thread.isAlive());
    }

    /** The system's grant of screen capture, as its permission dialog hands it back. */
    static MediaProjection screenGrant() {
        // Dynamic proxy for the grant. asBinder gives a fresh Binder, applyVirtualDisplayFlags
        // returns its flags unchanged, and getTaskId gives -1. Any other boolean method answers
        // true, and every remaining method returns null.
        IMediaProjection grant = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] { IMediaProjection.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder": return new Binder();
                        case "applyVirtualDisplayFlags": return args[0];
                        case "getTaskId": return -1;
                        default: return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
        // MediaProjection is built by reflection from the application context and the proxied
        // grant.
        return ReflectionHelpers.callConstructor(MediaProjection.class, ClassParameter.from(Context.class, AppHost.app()),
                ClassParameter.from(IMediaProjection.class, grant));
    }

    // The Now SDK's recorder records the screen and the sound into a movie file
    @Test
    public void screenRecordingEndsInAMovieFile() throws Exception {
        assertNativeStandIns();
        MovieRecorder recorder = (MovieRecorder) ((DeviceMgr) MediaFoundation.getFoundation(3).getDevice()).getRecorder();
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        recorder.setEventCallback((code, message) -> events.add(code + " " + message));
        String dir = AppHost.app().getCacheDir() + "/movie/";
        // Offline recording of a 368 by 640 region into the movie folder under the app cache.
        recorder.init(screenGrant(), null, IRecorder.RecorderType.OffLine, new Rect(0, 0, 368, 640), dir, 0, true);
        recorder.start();
        AppHost.idle(2000);
        // stop returns the path of the written file, which the callback must then report.
        String file = recorder.stop();
        assertTrue(AppHost.runUntil(() -> !events.isEmpty(), 8000));
        // Exactly one callback is expected, with code 0 and the same path as its message.
        assertEquals(List.of("0 " + file), events);
        // The file must exist with some content, since length is 0 for a missing file.
        assertTrue(new File(file).length() > 0);
    }
}
