/*
 * Mutable long box; holders of one reference share updates.
 */
package com.tencent.gamenow.startlive;

public class LongHolder {
    public LongHolder(long value) {
        this.value = value;
    }

    public long value;
}
