/*
 * Serves one RtmpSdk instance as both receiver and device, passing it the room-service flag. It
 * offers no sender and ignores config changes.
 */
package com.tencent.mediasdk.common;

import com.tencent.mediasdk.interfaces.MediaComponents;
import com.tencent.mediasdk.interfaces.QualityReporter;
import com.tencent.mediasdk.interfaces.MediaSender;
import com.tencent.mediasdk.opensdkrtmp.RtmpSdk;

class FoundationForRtmp extends MediaFoundation {
    protected RtmpSdk rtmp = null;

    FoundationForRtmp(boolean enableRoomService) {
        rtmp = new RtmpSdk(enableRoomService);
    }

    @Override
    protected void onConfigChanged() {

    }

    @Override
    public QualityReporter getReceiver() {
        return rtmp;
    }

    @Override
    public MediaSender getSender() {
        // Callers asking this backend for a sender always get null.
        return null;
    }

    @Override
    public MediaComponents getDevice() {
        return rtmp;
    }
}
