/*
 * The shared connectionCallback is registered as the RtmpTools primary listener in start and
 * cleared in stop. It tracks the link state and turns EncoderManager capture on or off with it.
 * pause and resume switch encoding, and resume brings capture back only if the link is still up.
 * write only counts frames accepted while connected and not paused, and getSentFrameCount reports
 * that count.
 */
package com.tencent.gamelivemedia.rtmpsdk.video;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamelivemedia.interfaces.AVConfigs;
import com.tencent.gamelivemedia.interfaces.AVEventListener;
import com.tencent.gamelivemedia.interfaces.BitrateControlPipeline;
import com.tencent.gamelivemedia.interfaces.Config2;
import com.tencent.gamelivemedia.interfaces.Payload;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.RtmpTools;
import com.tencent.gamelivemedia.rtmpsdk.encoder.EncoderManager;
import com.tencent.gamelivemedia.rtmpsdk.report.RtmpBitrateControl;
import com.tencent.gamelivemedia.rtmpsdk.settings.SettingsNotifier;

/**
 * Video side of the stream: start publishes to the RTMP URL carried by a Frame2 config and starts
 * the screen encoder, whose output RtmpTools sends. Screen frames are let through to the encoder
 * only while the RTMP link is up. The event listener hears onStarted at the first connect of a
 * start and onStopped at stop.
 */
public class VideoSender implements BitrateControlPipeline {
    private final String TAG = "VideoSenderRTMP";
    private AVEventListener eventListener;
    private boolean connected = false;
    /**
     * Reset in each start, so onStarted fires once per start even if the connection drops and
     * comes back.
     */
    private boolean started = false;
    private boolean paused = false;
    private int sentFrameCount = 0;

    private final RtmpTools.RtmpToolsCallback connectionCallback = new RtmpTools.RtmpToolsCallback() {
        @Override
        public void onConnected(String desc) {
            connected = true;
            // Capture is enabled again on every reconnect, not only the first one.
            EncoderManager.setCaptureEnabled(true);
            AVEventListener l = eventListener;
            if (!started) {
                started = true;
                if (l != null) {
                    l.onStarted();
                }
            }
        }

        @Override
        public void onDisconnected(String desc) {
            connected = false;
            // Capture stops while the link is down, so no frames are encoded for a dead
            // connection.
            EncoderManager.setCaptureEnabled(false);
        }

        @Override
        public void onConnectionChanged(boolean changed) {
            AVEventListener l = eventListener;
            if (l != null) {
                // The changed flag is passed on as 1 or 0 under event code 105.
                l.onAVEvent(105, changed ? 1 : 0);
            }
        }
    };

    @Override
    public void start(Config2 config, AVEventListener listener) {
        // Any config that is not a Frame2 gives a null URL, which is reported and ends start
        // without changing state.
        String url = config instanceof AVConfigs.Frame2 ? ((AVConfigs.Frame2) config).url : null;
        Logger2.info(TAG, "Video Sender start:" + url);
        if (url == null) {
            ReporterHub.report(106, "rtmp url is null", 0, null);
            return;
        }
        eventListener = listener;
        started = false;
        paused = false;
        RtmpHolder.getStreamStats().rtmpUrl = url;
        RtmpHolder.getStreamStats().startTimeMs = System.currentTimeMillis();
        RtmpTools.getInstance().setPrimaryListener(connectionCallback);
        // A resolution change from bitrate control follows the same settings-notify path as
        // setBitrate.
        RtmpBitrateControl.getInstance().setResolutionListener(new RtmpBitrateControl.ResolutionListener() {
            @Override
            public void onResolutionChanged() {
                SettingsNotifier.getInstance().notifyChanged();
            }
        });
        RtmpHolder.VideoConfig vc = RtmpHolder.getVideoConfig();
        RtmpTools.getInstance().startPublish(url, vc.width, vc.height);
        EncoderManager.reset();
        RtmpBitrateControl.getInstance().startControl();
    }

    @Override
    public void resume(Config2 config, AVEventListener listener) {
        Logger2.info(TAG, "Video Sender resume.");
        // Only acts after pause, and capture follows the link state at this moment.
        if (paused) {
            paused = false;
            EncoderManager.resumeEncoding();
            EncoderManager.setCaptureEnabled(connected);
        }
    }

    @Override
    public void pause() {
        Logger2.info(TAG, "Video Sender pause.");
        paused = true;
        EncoderManager.pauseEncoding();
    }

    /**
     * Ends the stream: the publisher closes and the encoder chain and projection are released.
     */
    @Override
    public void stop() {
        Logger2.info(TAG, "Video Sender stop.");
        RtmpBitrateControl.getInstance().closeControl();
        RtmpBitrateControl.getInstance().setResolutionListener(null);
        RtmpTools.getInstance().setPrimaryListener(null);
        RtmpTools.getInstance().stopPublish();
        EncoderManager.release();
        connected = false;
        AVEventListener l = eventListener;
        // The listener is cleared before onStopped, so later connection events no longer reach it.
        eventListener = null;
        if (l != null) {
            l.onStopped();
        }
    }

    /**
     * Counts one captured frame; returns 1 when it goes on to the stream, 0 when dropped.
     */
    @Override
    public int write(Payload frame) {
        // The payload itself is not inspected; only the count changes.
        if (!connected || paused) {
            return 0;
        }
        ++sentFrameCount;
        return 1;
    }

    /**
     * kbps; the encoder chain is rebuilt with it.
     */
    @Override
    public void setBitrate(int bitrate) {
        RtmpHolder.getVideoConfig().bitrate = bitrate;
        SettingsNotifier.getInstance().notifyChanged();
    }

    /**
     * Frames written since the last call.
     */
    public int getSentFrameCount() {
        // Read and reset: 30 writes and then a call return 30, and an immediate second call
        // returns 0.
        int count = sentFrameCount;
        sentFrameCount = 0;
        return count;
    }
}
