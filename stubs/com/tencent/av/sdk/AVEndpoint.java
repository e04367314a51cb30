// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers.
package com.tencent.av.sdk;

public abstract class AVEndpoint {
    public static class Info {
        public String openId = "";
    }

    public abstract Info getInfo();

    public abstract boolean hasCameraVideo();

    public abstract boolean hasScreenVideo();

    public abstract boolean hasMediaVideo();

    public abstract boolean isLinkedRoomUser();
}
