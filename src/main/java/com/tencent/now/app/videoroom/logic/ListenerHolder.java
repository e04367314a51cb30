/*
 * Namespace for RoomListener, an interface that declares no methods.
 */
package com.tencent.now.app.videoroom.logic;

/**
 * 接口持有类
 *
 */
public class ListenerHolder {

    public interface RoomListener {

    }
}
