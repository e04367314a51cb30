/*
 * Records only an encoded frame's byte length and its type fields, not the bytes; null data leaves
 * dataLength at -1.
 */
package com.tencent.mediasdk.nowsdk.reporting;

public class EncodeData {
    public int dataLength = -1;
    public int frameType = 0;
    public int frameFlags = 0;

    public EncodeData(byte[] data, int frameType, int frameFlags) {
        if (data != null) {
            this.dataLength = data.length;
        }

        this.frameType = frameType;
        this.frameFlags = frameFlags;
    }
}
