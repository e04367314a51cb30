package com.tencent.mediasdk.interfaces;

/**
 * A video frame with its size.
 */
public class VideoFrameData {

    /**
     * content starts null; width and height describe the frame it carries.
     */
    public int width,height;
    public byte[] content ;

}
