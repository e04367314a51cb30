package com.tencent.mediasdk.interfaces;

/**
 * Controller which can control source;
 */
public interface SourceController {

    /**
     * Set a single source controller callback.
     */
    void setListener(ControllerListener listener);

    /**
     * Check source controller ready to run.
     */
    boolean isReady();

    /**
     * Control controller callback.
     */
    interface ControllerListener {

    }

}
