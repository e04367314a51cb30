/*
 * Fixed output video settings of 368x640 at 600 bitrate and 25 frames per second.
 */
package com.tencent.mediasdk.nowsdk.video;

class defVideoParameter
{
    public final int width     = 368;
    public final int height    = 640;
    public final int bitrate   = 600;
    public final int framerate = 25;
    
    public int getAGBASize() {

        // Built from literals, not the fields: 368*640*4 = 942080.
        return 368 * 640 * 4;
    }
}
