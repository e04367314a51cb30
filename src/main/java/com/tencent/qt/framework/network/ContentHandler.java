/*
 * QTHttpClient calls prepare once, handle per chunk and complete at the end; false from prepare or
 * handle stops the fetch.
 */
package com.tencent.qt.framework.network;

/**
 * Receives the body of an HTTP fetch as it streams in.
 */
public interface ContentHandler {
    boolean prepare(long contentLength, long timestamp);
    boolean handle(byte[] data, int offset, int length);
    void complete(int code, int extra);
}
