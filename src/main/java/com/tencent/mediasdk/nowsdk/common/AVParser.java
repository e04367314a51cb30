/*
 * Contract for a stream parser: bytes go in through accept and results come out through parse to a
 * FrameExtractorDelegate, with 0 meaning success and the negative constants meaning errors.
 */
package com.tencent.mediasdk.nowsdk.common;

public interface AVParser {
    public static final int AV_ERROR_BUFFER_SMALL = -4;
    public static final int AV_ERROR_OK = 0;
    public static final int AV_ERROR_UNKNOWN_HEADER = -3;
    public static final int AV_ERROR_UNKNOWN_TYPE = -1;
    public static final int AV_ERROR_NOT_ENOUGH = -2;


    boolean prepare();
    int accept(byte[] buf, int dataOffset, int dataLength);
    int parse(FrameExtractorDelegate output);
    void clear();
}
