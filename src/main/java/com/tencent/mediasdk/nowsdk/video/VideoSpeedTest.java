/*
 * startTest runs the measurement on a new thread and calls the callback from that thread, not from
 * the caller's. The measurement opens a TCP socket with a 3 s connect timeout, writes 8 KB blocks
 * until a second has passed, and divides the bits written by the elapsed milliseconds. Any
 * failure, or a missing host or port, yields 600.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.StreamMetadata;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Measures the upload speed to the video server: connects, writes filler data for up to
 * TEST_TIME_MS and reports bytes written per second as kbit/s. When the server cannot be reached
 * it reports DEFAULT_SPEED.
 */
public class VideoSpeedTest {
    private static final String TAG = "AVTrace|VideoSpeedTest";
    private static final int TEST_TIME_MS = 1000;
    private static final long DEFAULT_SPEED = 600;
    private final VideoSpeedTestCallback mCallback;
    private final String mHost;
    private final int mPort;
    private final StreamMetadata mRoom;

    public VideoSpeedTest(VideoSpeedTestCallback callback, String host, int port, StreamMetadata room) {
        mCallback = callback;
        mHost = host;
        mPort = port;
        mRoom = room;
    }

    public void startTest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long speed = measure();
                Logger2.info(TAG, "speed test result=%d kbps", speed);
                if (mCallback != null) {
                    mCallback.onSpeedTestEnd(speed);
                }
            }
        }, "VideoSpeedTest").start();
    }

    private long measure() {
        if (mHost == null || mPort <= 0) {
            return DEFAULT_SPEED;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(mHost, mPort), 3000);
            socket.setSoTimeout(TEST_TIME_MS);
            OutputStream out = socket.getOutputStream();
            byte[] filler = new byte[8 * 1024];
            long start = System.currentTimeMillis();
            long sent = 0;
            // The clock is checked only between writes, so a write that blocks on a full send
            // buffer stretches the run. Elapsed time is taken after flush, so the divisor includes
            // that time.
            while (System.currentTimeMillis() - start < TEST_TIME_MS) {
                out.write(filler);
                sent += filler.length;
            }
            out.flush();
            long elapsed = Math.max(1, System.currentTimeMillis() - start);
            // For example, 1280 KB written in 1000 ms is 10485760 bits / 1000 = 10485 kbit/s, with
            // integer division.
            return sent * 8 / elapsed; // bits per ms = kbit/s
        } catch (Exception e) {
            Logger2.warn(TAG, "speed test failed: %s", String.valueOf(e));
            return DEFAULT_SPEED;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                // closing
            }
        }
    }
}
