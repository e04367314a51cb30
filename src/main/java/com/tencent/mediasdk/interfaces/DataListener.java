package com.tencent.mediasdk.interfaces;

/**
 * Defines a listener for data callback.
 */
public interface DataListener {

    /**
     * Data callback with buffer.
     */
    boolean onDataArrived(DataBuffer buffer);

}
