/*
 * Producer threads call writeAudioData and writeVideoFrame under the publisher's lock, which
 * package frames as FLV tag bodies and put them on a shared queue. One worker thread connects in
 * runSession, then drains that queue in sendLoop. Each shutdown increments sessionId, so a worker
 * whose id no longer matches stops sending and releases its connection without calling the
 * listener. Call setVideoSize before connect, because the worker reads it for metadata. The codec
 * config writers must also run first, since frames are dropped while sps, pps or aacConfig is
 * null.
 */
package com.tencent.gamelivemedia.rtmpsdk.simplertmp;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.rtmpsdk.report.RtmpBitrateControl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Turns encoder output (H.264 SPS/PPS/NAL units, AAC config/raw frames) into FLV-style RTMP audio
 * and video messages and sends them from one worker thread over an RtmpConnection. The session
 * is (re)connected on a background thread; media written while not connected is dropped.
 */
public class RtmpPublisher {

    private static final String TAG = "RtmpPublisher";

    /**
     * Taken from the first connection and reused for every later one, so all sessions report to
     * one listener.
     */
    private final RtmpConnection.RtmpConnectionListener listener;
    /**
     * Guarded by its own monitor: the worker waits on it, and enqueue and shutdown notify it.
     */
    private final LinkedList<Packet> queue = new LinkedList<>();
    private RtmpConnection connection;
    /**
     * Non-null only until the first startSession takes it.
     */
    private RtmpConnection firstConnection;
    /**
     * Number of queued video packets at which new inter frames are dropped until the next key
     * frame.
     */
    private int maxBufferCount = 10;
    /**
     * Cap for non-forced packets only; sequence headers and key frames are queued past it.
     */
    private int maxQueueSize = 100;
    private int videoWidth, videoHeight;
    private volatile String url;
    private volatile boolean connected = false;
    private volatile boolean running = false;
    /**
     * Each worker keeps the value current when it started and compares it through isCurrent.
     */
    private volatile int sessionId = 0;
    private Thread worker;
    private byte[] sps, pps, aacConfig;
    /**
     * While true, video is discarded until an access unit containing an IDR NAL arrives.
     */
    private boolean videoHeaderSent, audioHeaderSent, waitKeyFrame = true;
    /**
     * -1 means no timestamp seen yet on this connection; the first one becomes zero for all later
     * packets.
     */
    private long baseTs = -1;
    /**
     * Written only on the worker thread and zeroed every report period by reportStats.
     */
    private int videoFrames, audioFrames;
    private long sentBytes, lastStatsTime;

    /**
     * The connection is used for the first session; each later session gets a fresh one with the
     * same listener, so a session being torn down never shares state with its successor.
     */
    public RtmpPublisher(RtmpConnection connection) {
        this.firstConnection = connection;
        this.listener = connection.listener;
    }

    public void setMaxBufferCount(int count) {
        maxBufferCount = count;
    }

    public void setMaxQueueSize(int size) {
        maxQueueSize = size;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Starts a new session on url; an existing one is closed first.
     */
    public synchronized void connect(String url) {
        this.url = url;
        startSession();
    }

    /**
     * Used for a retry: drops the current session and connects again to the current URL.
     */
    public synchronized void pause() {
        if (url != null) {
            startSession();
        }
    }

    /**
     * The new URL is used by the next connect or retry.
     */
    public void updateUrl(String url) {
        Logger2.info(TAG, "updateUrl:" + url);
        this.url = url;
    }

    /**
     * Closes the connection; codec headers are kept so a later retry can send them again.
     */
    public synchronized void close() {
        shutdown();
        listener.onStop();
    }

    public synchronized void stop() {
        shutdown();
        RtmpBitrateControl.releaseStats();
        // With the config cleared, frames are dropped until new SPS, PPS and audio config are
        // written.
        sps = pps = aacConfig = null;
        url = null;
        listener.onStop();
    }

    private void shutdown() {
        running = false;
        // The id is incremented before the connection is closed, so the old worker's error path
        // sees a stale session and stays silent.
        sessionId++;
        Thread t = worker;
        worker = null;
        // Unsent packets are discarded, and notifyAll wakes a worker blocked in queue.wait.
        synchronized (queue) {
            queue.clear();
            queue.notifyAll();
        }
        if (t != null) {
            t.interrupt();
        }
        // onDisconnect fires only if a link was up, so shutting down during a connect attempt, or
        // twice in a row, reports nothing.
        boolean was = connected;
        connected = false;
        if (connection != null) {
            connection.close();
            connection = null;
        }
        if (was) {
            listener.onDisconnect();
        }
    }

    private boolean isCurrent(int id) {
        // Both checks are needed: the worker clears running itself on server loss while sessionId
        // stays the same.
        return running && id == sessionId;
    }

    private void startSession() {
        shutdown();
        final int id = sessionId;
        final RtmpConnection conn = firstConnection != null ? firstConnection : new RtmpConnection(listener);
        firstConnection = null;
        connection = conn;
        running = true;
        // The URL is captured here, so updateUrl during a session only affects the next connect or
        // retry.
        final String target = url;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runSession(id, conn, target);
            }
        }, "RtmpPublisher|" + this);
        worker.setDaemon(true);
        worker.start();
    }

    private void runSession(int id, RtmpConnection conn, String target) {
        listener.onStart();
        try {
            conn.connect(target);
            // LinkedHashMap keeps the key order as inserted. Numbers are doubles because AMF0
            // numbers are doubles. FLV codec ids 7 and 10 are AVC and AAC.
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("width", (double) videoWidth);
            meta.put("height", (double) videoHeight);
            meta.put("videocodecid", 7.0);
            meta.put("audiocodecid", 10.0);
            conn.setMetaData(meta);
        } catch (SocketException e) {
            if (fail(id, conn, e)) {
                listener.onSocketException(e);
            }
            return;
        } catch (IOException e) {
            if (fail(id, conn, e)) {
                listener.onIOException(e, false);
            }
            return;
        } catch (IllegalArgumentException e) {
            if (fail(id, conn, e)) {
                listener.onIllegalArgument(e);
            }
            return;
        }
        // The header flags and connected change together under the publisher lock that the writers
        // hold. A session superseded while connecting just closes its connection.
        synchronized (this) {
            if (!isCurrent(id)) {
                conn.close();
                return;
            }
            // Every new connection must resend both sequence headers and restart video at a key
            // frame with a fresh timestamp base.
            videoHeaderSent = audioHeaderSent = false;
            waitKeyFrame = true;
            baseTs = -1;
            connected = true;
        }
        RtmpBitrateControl.resetStats();
        lastStatsTime = System.currentTimeMillis();
        listener.onConnected(target);
        sendLoop(id, conn);
    }

    /**
     * Returns true when the failed session is still the current one and the failure was told.
     */
    private boolean fail(int id, RtmpConnection conn, Exception e) {
        // The connection is closed either way, but only the current session logs and calls
        // onConnectFailed, before the caller's specific callback.
        conn.close();
        if (!isCurrent(id)) {
            return false;
        }
        Logger2.error(TAG, "connect failed:" + e);
        listener.onConnectFailed(String.valueOf(e.getMessage()));
        return true;
    }

    private void sendLoop(int id, RtmpConnection conn) {
        try {
            while (isCurrent(id)) {
                Packet p;
                synchronized (queue) {
                    // The wait is limited to 1000 ms so that isPublishing is checked again even
                    // when nothing notifies.
                    while (isCurrent(id) && queue.isEmpty() && conn.isPublishing()) {
                        queue.wait(1000);
                    }
                    // Leaving here keeps any remaining packets in the queue for the next shutdown
                    // to clear.
                    if (!isCurrent(id) || !conn.isPublishing()) {
                        break;
                    }
                    p = queue.removeFirst();
                }
                // Sending happens outside the queue lock, so writers can keep enqueueing during
                // network I/O.
                if (p.video) {
                    conn.publishVideo(p.body, p.ts);
                    RtmpBitrateControl.addVideoBytes(p.body.length);
                    videoFrames++;
                } else {
                    conn.publishAudio(p.body, p.ts);
                    RtmpBitrateControl.onAudioSent();
                    audioFrames++;
                }
                sentBytes += p.body.length;
                reportStats();
            }
            synchronized (this) {
                if (isCurrent(id)) {
                    // The connection's reader already told the listener that the server went away.
                    running = false;
                    connected = false;
                }
            }
        } catch (InterruptedException ignored) {
        } catch (IOException e) {
            boolean current;
            // State is cleared under the publisher lock so that writers stop queueing before the
            // listener hears of the failure.
            synchronized (this) {
                current = isCurrent(id);
                if (current) {
                    running = false;
                    connected = false;
                }
            }
            if (current) {
                Logger2.error(TAG, "send failed:" + e.getMessage());
                conn.close();
                listener.onIOException(e, false);
                listener.onDisconnect();
            }
        }
    }

    private void reportStats() {
        long now = System.currentTimeMillis();
        long span = now - lastStatsTime;
        // Example: 30 video frames and 120000 bytes in 1000 ms give 30 fps and 120000*8/1000 = 960
        // bits per millisecond, which is kbit/s.
        if (span >= 1000) {
            listener.onVideoFpsChanged(videoFrames * 1000.0 / span);
            listener.onAudioFpsChanged(audioFrames * 1000.0 / span);
            listener.onBitrateChanged(sentBytes * 8.0 / span);
            synchronized (queue) {
                listener.onBufferChanged(queue.size());
            }
            videoFrames = audioFrames = 0;
            sentBytes = 0;
            lastStatsTime = now;
        }
    }

    public void writeSps(byte[] data, int offset, int len) {
        sps = copy(data, offset, len);
    }

    public void writePps(byte[] data, int offset, int len) {
        pps = copy(data, offset, len);
    }

    /**
     * AAC AudioSpecificConfig, two bytes from offset.
     */
    public void writeAudioConfig(byte[] data, int offset) {
        // Copies exactly two bytes, whatever the config's real length.
        aacConfig = copy(data, offset, 2);
    }

    public synchronized void writeAudioData(byte[] data, int offset, int len, long ts) {
        if (!connected || aacConfig == null) {
            return;
        }
        // Once per connection a forced AAC sequence header (0xAF, packet type 0, then the config)
        // goes ahead of the first raw frame, with the same timestamp.
        if (!audioHeaderSent) {
            ByteArrayOutputStream h = new ByteArrayOutputStream();
            h.write(0xAF);
            h.write(0x00);
            h.write(aacConfig, 0, aacConfig.length);
            enqueue(new Packet(false, h.toByteArray(), relTs(ts)), true);
            audioHeaderSent = true;
        }
        // Raw frames use packet type 1 and are not forced, so they are dropped when the queue is
        // full.
        ByteArrayOutputStream b = new ByteArrayOutputStream(len + 2);
        b.write(0xAF);
        b.write(0x01);
        b.write(data, offset, len);
        enqueue(new Packet(false, b.toByteArray(), relTs(ts)), false);
    }

    /**
     * data holds one access unit in Annex-B form, with or without the leading start code.
     */
    public synchronized void writeVideoFrame(byte[] data, int offset, int len, long ts) {
        if (!connected || sps == null || pps == null) {
            return;
        }
        boolean key = false;
        ByteArrayOutputStream nals = new ByteArrayOutputStream(len + 16);
        int start = offset, end = offset + len;
        int i = offset;
        while (i <= end) {
            // At least three bytes must remain before a start code can be tested.
            int sc = i + 3 <= end ? startCodeLen(data, i, end) : 0;
            // Reaching end flushes the last NAL, which has no start code after it.
            if (sc > 0 || i == end) {
                if (i > start) {
                    int n = i - start;
                    if ((data[start] & 0x1f) == 5) {
                        key = true;
                    }
                    nals.write(n >>> 24);
                    nals.write(n >>> 16);
                    nals.write(n >>> 8);
                    nals.write(n);
                    nals.write(data, start, n);
                }
                if (i == end) {
                    break;
                }
                i += sc;
                start = i;
            } else {
                i++;
            }
        }
        // Frames are discarded before relTs, so skipped frames never set the timestamp base.
        if (waitKeyFrame && !key) {
            return;
        }
        int t = relTs(ts);
        // The sequence header is forced and shares its timestamp with the first key frame after
        // connect.
        if (!videoHeaderSent) {
            enqueue(new Packet(true, avcSequenceHeader(), t), true);
            videoHeaderSent = true;
        }
        // Only key frames pass once the queued video reaches maxBufferCount, so a decoder restarts
        // cleanly.
        if (!key && pendingVideo() >= maxBufferCount) {
            // Congested: drop inter frames until the next key frame.
            waitKeyFrame = true;
            return;
        }
        waitKeyFrame = false;
        byte[] nal = nals.toByteArray();
        byte[] body = new byte[5 + nal.length];
        // FLV video tag: 0x17 means key frame with AVC and 0x27 inter frame with AVC. Packet type
        // 1 marks NAL units, and bytes 2 to 4 stay zero as composition time.
        body[0] = (byte) (key ? 0x17 : 0x27);
        body[1] = 1;
        System.arraycopy(nal, 0, body, 5, nal.length);
        // Counted before enqueue, which can still drop a non-key frame when the queue is full.
        RtmpBitrateControl.addFrameBytes(body.length);
        RtmpBitrateControl.onFrameTick();
        enqueue(new Packet(true, body, t), key);
    }

    private static int startCodeLen(byte[] d, int i, int end) {
        // The caller ensures i + 3 <= end, and the 4-byte form checks its own extra byte.
        if (d[i] == 0 && d[i + 1] == 0) {
            if (d[i + 2] == 1) {
                return 3;
            }
            if (i + 4 <= end && d[i + 2] == 0 && d[i + 3] == 1) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Builds an FLV tag header with packet type 0, followed by an AVCDecoderConfigurationRecord.
     * Profile, compatibility and level are copied from SPS bytes 1 to 3. 0xFF declares 4-byte NAL
     * lengths, matching writeVideoFrame, and 0xE1 declares one SPS.
     */
    private byte[] avcSequenceHeader() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x17);
        b.write(0);
        b.write(0);
        b.write(0);
        b.write(0);
        b.write(1);
        b.write(sps.length > 1 ? sps[1] : 0x42);
        b.write(sps.length > 2 ? sps[2] : 0);
        b.write(sps.length > 3 ? sps[3] : 0x1f);
        b.write(0xFF);
        b.write(0xE1);
        b.write(sps.length >>> 8);
        b.write(sps.length);
        b.write(sps, 0, sps.length);
        b.write(1);
        b.write(pps.length >>> 8);
        b.write(pps.length);
        b.write(pps, 0, pps.length);
        return b.toByteArray();
    }

    private int relTs(long ts) {
        if (baseTs < 0) {
            baseTs = ts;
        }
        // Example: with base 5000, ts 5040 gives 40 and ts 4990 gives 0. The units are whatever
        // the callers pass.
        return ts < baseTs ? 0 : (int) (ts - baseTs);
    }

    private int pendingVideo() {
        // A linear scan under the queue lock, run for every non-key video frame.
        int n = 0;
        synchronized (queue) {
            for (Packet p : queue) {
                if (p.video) {
                    n++;
                }
            }
        }
        return n;
    }

    private void enqueue(Packet p, boolean force) {
        synchronized (queue) {
            if (queue.size() >= maxQueueSize && !force) {
                return;
            }
            queue.addLast(p);
            queue.notifyAll();
        }
    }

    private static byte[] copy(byte[] data, int offset, int len) {
        byte[] b = new byte[len];
        System.arraycopy(data, offset, b, 0, len);
        return b;
    }

    /**
     * body is a complete FLV audio or video tag body, and ts is relative to baseTs.
     */
    private static class Packet {
        final boolean video;
        final byte[] body;
        final int ts;

        Packet(boolean video, byte[] body, int ts) {
            this.video = video;
            this.body = body;
            this.ts = ts;
        }
    }
}
