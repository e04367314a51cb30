/*
 * Base event with a public integer code; setCode returns the same instance so calls can be
 * chained.
 */
package com.tencent.room.event;

public class BaseEvent {
    public int code;

    public BaseEvent setCode(int code) {
        this.code = code;
        return this;
    }
}
