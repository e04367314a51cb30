/*
 * Supplies the in-process receiver, sender and device objects behind the media foundation.
 * Construction prepares the looper registry and manager and calls the camera log check, once per
 * instance. The receiver and sender are built on first request and the same object is returned
 * after that. A config change reloads the video settings from the shared JSON config.
 */
package com.tencent.mediasdk.common;

import com.tencent.mediasdk.interfaces.MediaComponents;
import com.tencent.mediasdk.interfaces.QualityReporter;
import com.tencent.mediasdk.interfaces.MediaSender;
import com.tencent.mediasdk.nowsdk.common.LooperMgr;
import com.tencent.mediasdk.nowsdk.tools.LooperRegistry;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.mediasdk.nowsdk.video.CameraCapture;
import com.tencent.mediasdk.nowsdk.video.Receiver;
import com.tencent.mediasdk.nowsdk.video.SenderforNow;
import com.tencent.mediasdk.nowsdk.voice.DeviceMgr;

class FoundationForNow extends MediaFoundation {
    protected QualityReporter receiver = null;
    protected MediaSender sender = null;


    /**
     * Runs only once in practice, because MediaFoundation keeps a single cached instance of this
     * class.
     */
    FoundationForNow() {
        LooperRegistry.initialize();
        LooperMgr.getInstance().init();
        CameraCapture.CheckLog();
    }

    @Override
    protected void onConfigChanged() {
        VideoConfigLoader.loadConfig(MediaFoundation.config);
    }

    @Override
    public QualityReporter getReceiver() {
        // Lazy creation without locking, so the first call builds the object and later calls reuse
        // it.
        if (this.receiver == null) {
            this.receiver = new Receiver();
        }
        return this.receiver;
    }

    @Override
    public MediaSender getSender() {
        if (this.sender == null) {
            this.sender = new SenderforNow();
        }
        return this.sender;
    }

    @Override
    public MediaComponents getDevice() {
        return DeviceMgr.instance();
    }
}
