package com.tencent.mediasdk.interfaces;

/**
 * Represent a audio session.
 */
public interface AudioSession extends Pausable {

}
