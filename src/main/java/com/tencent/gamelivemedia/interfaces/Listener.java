/*
 * Callback pair for modules that produce payloads: a readiness notice and a per-payload call that
 * returns a boolean.
 */
package com.tencent.gamelivemedia.interfaces;

public interface Listener {
    void onReady();
    boolean onPayload(Payload event);
}
