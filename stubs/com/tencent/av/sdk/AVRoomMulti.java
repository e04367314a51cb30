// Stand-in for the Tencent AV SDK (com.tencent.av, a native audio/video engine that is not part
// of this build). AVContext.createInstance reports that the engine could not be loaded, so no
// context, room or controller object is ever handed out; the members below exist for callers.
package com.tencent.av.sdk;

public abstract class AVRoomMulti {
    public static class EnterParam {
    }

    public interface EventListener {
        void onEnterRoomComplete(int result, String description);

        void onExitRoomComplete();

        void onRoomDisconnect(int reason, String description);

        void onSwitchRoomComplete(int reason, String description);

        void onEndpointsUpdateInfo(int type, String[] identifierList);

        void onRoomEvent(int type, int subtype, Object data);

        void onDisableAudioIssue();

        void onPrivilegeDiffNotify(int privilege);

        void onSemiAutoRecvCameraVideo(String[] identifiers);

        void onSemiAutoRecvScreenVideo(String[] identifiers);

        void onSemiAutoRecvMediaFileVideo(String[] identifiers);

        void onCameraSettingNotify(int width, int height, int fps);

        void onHwStateChangeNotify(boolean isEncoder, boolean isMainVideo, boolean switchToSoft, String uin);
    }

    public abstract static class RequestViewListCompleteCallback {
        public abstract void OnComplete(String[] identifierList, AVView[] views, int count, int result, String errinfo);
    }

    public abstract AVEndpoint getEndpointById(String identifier);

    public abstract int requestViewList(String[] identifierList, AVView[] views, int count, RequestViewListCompleteCallback callback);

    public abstract int cancelAllView(AVCallback callback);

    public abstract int changeAVControlRole(String role, AVCallback callback);

    public abstract int changeAuthority(long privilege, byte[] sig, int sigLength, AVCallback callback);

    public abstract AVQualityStats getAVQualityStats();

    public abstract String getQualityTips();

    public abstract void setNetType(int netType);
}
