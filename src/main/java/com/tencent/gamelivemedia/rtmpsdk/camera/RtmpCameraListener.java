/*
 * Gates payload delivery on a start flag: send forwards to the listener and returns its answer
 * only after start, otherwise false. start also fires onReady, but only for a listener set before
 * it; one set later never gets onReady.
 */
package com.tencent.gamelivemedia.rtmpsdk.camera;

import com.tencent.gamelivemedia.interfaces.Listener;
import com.tencent.gamelivemedia.interfaces.Payload;
import com.tencent.gamelivemedia.interfaces.StreamController;

/**
 * Passes payloads (such as SEI data) to its listener once started; before that send refuses them.
 */
public class RtmpCameraListener implements StreamController {
    private Listener listener;
    private boolean started = false;

    @Override
    public void start() {
        started = true;
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean send(Payload seipData) {
        return started && listener != null && listener.onPayload(seipData);
    }
}
