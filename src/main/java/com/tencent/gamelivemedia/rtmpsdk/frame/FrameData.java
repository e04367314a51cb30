/*
 * Plain mutable holder, no validation; usable wherever a Payload is expected.
 */
package com.tencent.gamelivemedia.rtmpsdk.frame;

import com.tencent.gamelivemedia.interfaces.Payload;

/**
 * One captured screen frame as told to the capture listener: its type and byte size.
 */
public class FrameData implements Payload {
    public int frameType;
    public int size;
}
