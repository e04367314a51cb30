/*
 * Event that carries a string key and a string value, both stored as given.
 */
package com.tencent.room.event;

public class TextEvent extends BaseEvent {
    public String key;

    public String value;

    public TextEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
