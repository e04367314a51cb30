package com.tencent.mediasdk.interfaces;

/**
 * Something that will change during lifetime.
 */
public interface Lifecycle {

    /**
     * Start lifecycle.
     */
    void onStart();

    /**
     * Stop lifecycle.
     */
    void onStop();

}
