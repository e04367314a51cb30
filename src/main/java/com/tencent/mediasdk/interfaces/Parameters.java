package com.tencent.mediasdk.interfaces;

/**
 * Something with parameters support.
 */
public interface Parameters {

}
