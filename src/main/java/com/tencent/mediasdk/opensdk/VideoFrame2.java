/*
 * Mutable holder for one captured frame, handed to DataListener consumers. VideoCapture sets the
 * frame's image fields and camera id, plus the preview size on its retouch path. There format 1
 * carries raw NV21, while 0 carries converted I420. toString leaves out the data, preview size and
 * both boolean frame flags.
 */
package com.tencent.mediasdk.opensdk;

import com.tencent.mediasdk.interfaces.DataBuffer;

public class VideoFrame2 implements DataBuffer {
    public int cameraId = 0;
    public byte[] data = null;
    public int width = 0;
    public int height = 0;
    public int format = 0; //0:yuv
    public int rotate = 0;
    public boolean flip = false;
    public String identifier = "";
    public int previewWidth = 0;
    public int previewHeight = 0;
    public boolean keyFrame = false;
    public boolean isHardwareFrame = false;

    public VideoFrame2() {
    }

    @Override
    public String toString() {
        return "VFrame{" + "cameraId=" + cameraId +
                ", width=" + width +
                ", height=" + height +
                ", format=" + format +
                ", rotate=" + rotate +
                ", flip=" + flip +
                ", identifier='" + identifier + '\'' +
                '}';
    }
}
