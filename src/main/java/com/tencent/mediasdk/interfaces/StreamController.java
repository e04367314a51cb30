package com.tencent.mediasdk.interfaces;

/**
 * A controllable stream.
 */
public interface StreamController extends Stream {

}
