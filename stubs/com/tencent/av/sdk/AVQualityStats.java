// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers.
package com.tencent.av.sdk;

import java.util.ArrayList;

public class AVQualityStats {
    public static class VideoEncodeInfo {
        public int encFPS;
    }

    public int audioCaptureSampleRate;
    public int audioSendBR;
    public int captureFps;
    public String interfaceIp = "";
    public int wLossRateSend;
    public ArrayList<VideoEncodeInfo> videoEncodeInfo = new ArrayList<VideoEncodeInfo>();
}
