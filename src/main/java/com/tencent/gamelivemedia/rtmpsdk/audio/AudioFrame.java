/*
 * Plain holder for one captured PCM chunk, its byte count and timestamp; the array is stored as
 * passed, not copied.
 */
package com.tencent.gamelivemedia.rtmpsdk.audio;

import com.tencent.gamelivemedia.interfaces.Payload;

public class AudioFrame implements Payload {
    public byte[] data;
    public int size;
    public long timestamp;

    public AudioFrame(byte[] data, int size, long timestamp) {
        this.data = data;
        this.size = size;
        this.timestamp = timestamp;
    }
}
