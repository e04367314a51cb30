package com.tencent.mediasdk.interfaces;

/**
 * Identifies the stream a receiver is started on.
 */
public interface IRequestKey extends Parameters {
}
