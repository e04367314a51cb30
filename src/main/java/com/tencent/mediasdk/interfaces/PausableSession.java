package com.tencent.mediasdk.interfaces;

/**
 * 可中断的会话接口类，即可暂停会话，或者恢复上次的会话。
 */
public interface PausableSession extends Pausable {

}
