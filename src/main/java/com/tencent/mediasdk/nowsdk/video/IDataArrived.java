/*
 * Declares a callback that is handed each element taken from a queue.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Receives each element a ConsumeThread takes from its queue.
 */
public interface IDataArrived<T> {
    void OnDataArrived(T data);
}
