/*
 * Singleton bridge between the media encoders and an RTMP publisher. The private constructor
 * builds an RtmpConnection wired to the inner ConnectionEventHandler and wraps it in an
 * RtmpPublisher. startPublish stores the URL, applies buffer, queue and video size limits, and
 * connects. The two EncodedDataListener getters route encoder output by codec id into the
 * publisher's config and data writes. Connection events come back through the handler, which
 * updates the connected flag and fps counters, notifies up to two RtmpToolsCallback listeners, and
 * sends error reports to ReporterHub and ReporterAgent.
 */
package com.tencent.gamelivemedia.rtmpsdk;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamelivemedia.rtmpsdk.encoder.MediaEncoder;
import com.tencent.gamelivemedia.rtmpsdk.simplertmp.RtmpConnection;
import com.tencent.gamelivemedia.rtmpsdk.simplertmp.RtmpPublisher;

import java.io.IOException;
import java.net.SocketException;

public class RtmpTools {


    private final String logTag = "RTMPTools2";
    private static RtmpTools instance;
    private RtmpPublisher publisher;
    private MediaEncoder.EncodedDataListener videoCallback;
    private MediaEncoder.EncodedDataListener audioCallback;
    private RtmpToolsCallback primaryListener,secondaryListener;
    /**
     * Each holds a fresh copy of the last SPS, PPS or audio config bytes received, replaced
     * whenever a new one arrives.
     */
    private byte[] sps;
    private byte[] pps;
    private byte[] aacConfig;
    private String publishUrl;

    /**
     * Passed to the publisher on each startStreaming as its buffer-count and queue-size limits.
     */
    private  final int maxBufferCount = 10;
    private final int maxQueueSize = 100;
    /**
     * Changed only by the handler's fps callbacks; both stay 0 until the first callback arrives.
     */
    private int videoFps = 0, audioFps = 0;
    /**
     * Set true only through onConnected. It is cleared at each start, at stop, and on a connect
     * failure or disconnect.
     */
    private boolean connected = false;

    /**
     * Private, so getInstance is the only way to build one, giving a single publisher and
     * connection per process.
     */
    private RtmpTools() {
        initPublisher();
        Logger2.info(logTag, "create RTMPTools2 Instance.");
    }

    private void initPublisher() {
        // The handler is an inner class, so its callbacks read and write this instance's fields
        // and listeners.
        RtmpConnection rtmpConnection = new RtmpConnection(new ConnectionEventHandler());
        publisher = new RtmpPublisher(rtmpConnection);
    }

    /**
     * Notifies the primary listener first, then the secondary. The info argument is not passed on;
     * both callbacks receive the same fixed string.
     */
    private void dispatchConnectionState(boolean isConnected, String info) {
        connected = isConnected;
        if (isConnected) {
            if (primaryListener != null) {
                primaryListener.onConnected("onRtmpDisconnected");
            }
            if (secondaryListener != null) {
                secondaryListener.onConnected("onRtmpDisconnected");
            }
        } else {
            if (primaryListener != null) {
                primaryListener.onDisconnected("onRtmpDisconnected");
            }
            if (secondaryListener != null) {
                secondaryListener.onDisconnected("onRtmpDisconnected");
            }
        }
    }

    public static RtmpTools getInstance() {
        if (instance == null) {
            instance = new RtmpTools();
        }
        return instance;
    }

    /**
     * publishUrl is stored first because startStreaming reads the field rather than taking the URL
     * as an argument.
     */
    public void startPublish(String rtmpUrl, int videoWidth, int videoHeight) {
        Logger2.info(logTag, "startPublishRTMP:" + rtmpUrl + ",(" + videoWidth + "," + videoHeight + ")");
        publishUrl = rtmpUrl;
        startStreaming(videoWidth, videoHeight);
    }

    private void startStreaming(int videoWidth, int videoHeight) {
        Logger2.info(logTag, "starPublisher begin");
        // Reset before connecting so getConnected reports false until the handler's onConnected
        // fires.
        connected = false;
        if (publisher != null) {
            // The limits and video size are applied before connect so the new session starts with
            // them.
            publisher.setMaxBufferCount(maxBufferCount);
            publisher.setMaxQueueSize(maxQueueSize);
            publisher.setVideoSize(videoWidth, videoHeight);
            publisher.connect(publishUrl);
        }
        Logger2.info(logTag, "starPublisher end");
    }

    /**
     * Unlike stopPublish, this leaves the connected flag unchanged.
     */
    public void closeConnection() {
        if (publisher != null) {
            publisher.close();
        }
    }

    public void pausePublish() {
        if (publisher != null) {
            publisher.pause();
        }
    }

    /**
     * Forwards the new URL to the publisher only; the stored publishUrl keeps its previous value.
     */
    public void updateUrl(String rtmpUrl) {
        if (publisher != null) {
            publisher.updateUrl(rtmpUrl);
        }
    }

    public void stopPublish() {
        Logger2.info(logTag, "stopPublishRTMP");
        if (publisher != null) {
            publisher.stop();
        }
        // Cleared right away rather than waiting for the handler's onDisconnect.
        connected = false;
    }

    public boolean getConnected() {
        return connected;
    }

    public void setPrimaryListener(RtmpToolsCallback primaryListener) {
        this.primaryListener = primaryListener;
    }

    public void setSecondaryListener(RtmpToolsCallback secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    /**
     * Builds one listener lazily and caches it. Its switch handles only ids 11 and 12: 11 copies
     * the config bytes into aacConfig and calls writeAudioConfig, and 12 passes a frame to
     * writeAudioData. Any other id is ignored.
     */
    public MediaEncoder.EncodedDataListener getVideoCallback() {
        if (videoCallback == null) {
            videoCallback = new MediaEncoder.EncodedDataListener() {
                @Override
                public void onFrame(byte[] data, int len, int which, long ts, int mediaCodecID) {
                    switch (mediaCodecID) {
                        // codec config data
                        case 11:
                            // The copy takes len bytes starting at offset which. writeAudioConfig
                            // gets the original array and offset but no length.
                            aacConfig = new byte[len];
                            System.arraycopy(data, which, aacConfig, 0, len);
                            if (publisher != null) {
                                publisher.writeAudioConfig(data, which);
                            }
                            break;
                        // frame data
                        case 12:
                            if (publisher != null) {
                                publisher.writeAudioData(data, which, len, ts);
                            }
                            break;
                    }
                }
            };
        }
        return videoCallback;
    }

    /**
     * Cached lazily like the other getter. Ids 2 and 3 are copied into sps and pps and then
     * forwarded. Ids 4, 5 and 6 share one branch that writes a video frame with its timestamp; for
     * example, id 5 with len 1200 at offset 0 becomes writeVideoFrame(data, 0, 1200, ts). Any
     * other id is dropped.
     */
    public MediaEncoder.EncodedDataListener getAudioCallback() {
        if (audioCallback == null) {
            audioCallback = new MediaEncoder.EncodedDataListener() {
                @Override
                public void onFrame(byte[] data, int len, int which, long ts, int mediaCodecID) {
                    switch (mediaCodecID) {
                        // SPS
                        case 2:
                            sps = new byte[len];
                            System.arraycopy(data, which, sps, 0, len);
                            writeSps(data, which, len);
                            break;
                        // PPS
                        case 3:
                            pps = new byte[len];
                            System.arraycopy(data, which, pps, 0, len);
                            writePps(data, which, len);
                            break;
                        // frame data
                        case 4:
                        case 5:
                        case 6:
                            writeFrame(data, which, len, ts);
                    }
                }
            };
        }
        return audioCallback;
    }

    private void writePps(byte[] data, int which, int len) {
        Logger2.info(logTag, "writePPSData");
        if (publisher != null) {
            publisher.writePps(data, which, len);
        }
    }

    private void writeSps(byte[] data, int which, int len) {
        Logger2.info(logTag, "writeSPSData");
        if (publisher != null) {
            publisher.writeSps(data, which, len);
        }
    }

    private void writeFrame(byte[] data, int which, int len, long ts) {
        if (publisher != null) {
            publisher.writeVideoFrame(data, which, len, ts);
        }
    }

    public int getVideoFps() { return videoFps; }
    public int getAudioFps() { return audioFps; }

    /**
     * Sends only when ReporterAgent has a sink. It builds a type 3 event with fixed fields, the
     * given description, and the exception message, which is null when e is null as in
     * onConnectFailed. Room, anchor and URL come from RtmpHolder's stream statistics, with
     * anchorId sent as a string. An AVReporterException is logged instead of propagated.
     */
    private void reportError(String desc, Exception e) {
        if (ReporterAgent.isInitialized()) {
            String errorInfo = null;
            try {
                if (e != null) {
                    errorInfo = e.getMessage();
                }
                ReporterAgent.createEvent(3)
                        .putString("recordDataName", "RtmpUploadEcep")
                        .putInt("RTRExcepModule", 2231214)
                        .putInt("RTRExcepCMD", 32767)
                        .putInt("RTRExcepSubCMD", 97)
                        .putString("desc", "RTMP connect error. ")
                        .putString("info", desc)
                        .putString("excep", errorInfo)
                        .putLong("room_id", RtmpHolder.getStreamStats().roomId)
                        .putString("anchorID", RtmpHolder.getStreamStats().anchorId + "")
                        .putString("rtmpUrl", RtmpHolder.getStreamStats().rtmpUrl)
                        .send();
            } catch (AVReporterException avErrorInfo) {
                Logger2.error(logTag, avErrorInfo.getMessage());
            }
        }
    }

    /**
     * Receives the RtmpConnection callbacks; its log tag includes this handler's identity string.
     */
    class ConnectionEventHandler implements RtmpConnection.RtmpConnectionListener {
        final String logTag = "RTMPTools2|" + this;

        @Override
        public void onConnecting(String desc) {
            Logger2.info(logTag, "onRtmpConnecting:" + desc);
        }
        @Override
        public void onStart() { }
        @Override
        public void onConnected(String desc) {
            Logger2.debug(logTag, "onRtmpConnected" + desc);
            // The flag and both listeners are updated first. Then primaryListener alone also gets
            // onConnectionChanged(false), and finally code 105 goes to ReporterHub.
            dispatchConnectionState(true, desc);
            if (primaryListener != null) {
                primaryListener.onConnectionChanged(false);
            }
            ReporterHub.report(105, "onRtmpConnected:" + desc, 0, null);
        }
        @Override
        public void onConnectFailed(String desc) {
            Logger2.error(logTag, "onRtmpConnectedFailed:" + desc);
            // Hub code 104 goes out before the listeners hear of the failure, and a reporter event
            // without an exception follows last.
            ReporterHub.report(104, "onRtmpConnectedFailed:" + desc, 0, null);
            dispatchConnectionState(false, desc);
            reportError("RTMPTools|onRtmpConnectedFailed}" + desc, null);
        }
        @Override
        public void onIdle() { }
        @Override
        public void onStop() {
            Logger2.info(logTag, "onRtmpStopped");
        }
        @Override
        public void onDisconnect() {
            Logger2.info(logTag, "onRtmpDisconnected");
            // Clears the flag and notifies the listeners, but sends no report.
            dispatchConnectionState(false, null);
        }
        @Override
        public void onIOException(IOException e, boolean reconnect) {
            // When reconnect is true the exception is passed over silently. Otherwise it is
            // logged, reported with its message, and sent to the hub as code 102.
            if (!reconnect) {
                Logger2.debug(logTag, "onRtmpIOException");
                reportError("RTMPTools2|onRtmpIOException", e);
                ReporterHub.report(102, "RTMPTools2|onRtmpIOException:" + e.getMessage(), 0, null);
            }
        }
        @Override
        public void onSocketException(SocketException e) {
            // Reported and sent to the hub as code 101; neither the listeners nor the connected
            // flag are touched.
            Logger2.error(logTag, "onRtmpSocketException:" + e.getMessage());
            reportError("RTMPTools2|onRtmpSocketException", e);
            ReporterHub.report(101, "onRtmpSocketException:" + e.getMessage(), 0, null);
        }
        @Override
        public void onIllegalArgument(IllegalArgumentException e) {
            Logger2.info(logTag, "onRtmpIllegalArgumentException");
            // Reported through ReporterAgent but not sent to the hub.
            reportError("RTMPTools2|onRtmpIllegalArgumentException", e);
        }
        @Override
        public void onIllegalState(IllegalStateException e) {
            Logger2.info(logTag, "onRtmpIllegalStateException");
            reportError("RTMPTools2|onRtmpIllegalStateException", e);
            // Sent to the hub as code 103 after the reporter event.
            ReporterHub.report(103, "RTMPTools2|onRtmpIllegalArgumentExceptio:" + e.getMessage(), 0, null);
        }
        @Override
        public void onVideoFpsChanged(double fps) {
            // The cast truncates, so for example 24.9 becomes 24.
            videoFps = (int) fps;
            Logger2.info(logTag, "onRtmpVideoFpsChanged:" + fps);
        }
        @Override
        public void onAudioFpsChanged(double fps) {
            audioFps = (int) fps;
            Logger2.info(logTag, "onRtmpAudioFpsChanged:" + fps);
        }
        @Override
        public void onBitrateChanged(double bitrate) { }
        @Override
        public void onBufferChanged(double buffer_size) { }
        @Override
        public void onConnectionChanged(boolean onChanged) {
            // Only primaryListener receives connection-change notices; secondaryListener never
            // does.
            if (primaryListener != null) {
                primaryListener.onConnectionChanged(onChanged);
            }
        }
    }

    /**
     * Implemented by the objects registered through setPrimaryListener and setSecondaryListener.
     */
    public interface RtmpToolsCallback {
        void onConnected(String desc);
        void onDisconnected(String desc);
        void onConnectionChanged(boolean onChanged);
    }
}
