/*
 * Receives each decoded reply header; returning true stops other handlers.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

import com.tencent.mediasdk.nowsdk.common.qt_media;

public interface PbMessageHandler {
    boolean handle(qt_media.Head rsp, byte[] body);
}
