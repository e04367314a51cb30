/*
 * Single-method callback that receives any BaseEvent subtype through onEvent.
 */
package com.tencent.room.event;

public interface EventListener {
    void onEvent(BaseEvent base);
}
