/*
 * Read-only description of the stream a receiver is started on, covering viewer and anchor uins,
 * room and sub-room, the signatures, the free-flow state and the render parent view.
 */
package com.tencent.mediasdk.interfaces;

import android.view.View;

/**
 * Identifies the stream a receiver is started on: the ids, the signatures, the free-flow flag and
 * the view the picture is rendered into.
 */
public interface IRequestKey extends Parameters {
    String setUrl(String request);

    long getSelfUin();

    long getUin();

    long getRoomId();

    long getSubRoomId();

    byte[] getRoomSig();

    View getRenderParentView();

    byte[] getFreeFlowSig();

    boolean isFreeFlow();
}
