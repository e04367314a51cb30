package com.tencent.mediasdk.interfaces;

/**
 * Marker for an extension.
 */
public interface Extension {

}
