package com.tencent.mediasdk.interfaces;

/**
 * Something pausable interface class.
 */
public interface Pausable {

    /**
     * resume takes parameters and a listener again, as Stream.start does.
     */
    void resume(Parameters params, SessionListener listener);

    void pause();
    
}
