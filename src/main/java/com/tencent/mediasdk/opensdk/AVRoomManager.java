/*
 * Drives one live audio/video room session through the AV SDK, for either the anchor or an
 * audience member. A caller stores identity and signatures with setRoomInfo. enterRoom2 then waits
 * for initSdk if needed, starts or reuses the AV context, feeds per-role engine parameters from
 * the SDK config and enters the room. roomEventListener reacts to the result in one of three ways:
 * it wires audio and video callbacks and calls onRoomReady, it retries through the main looper, or
 * it ends the session with an error. Exit, disconnect and link-mic authority changes update the
 * same shared flags (roomRunning, exitingRoom, lianmai, retryCount), while frame callbacks copy
 * remote video for rendering and feed the gap and frame monitors. Connection timings are sent as a
 * CDN report when the session finishes or exits.
 */
package com.tencent.mediasdk.opensdk;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.av.internal.AVInternalEnterParam;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVCustomSpearEngineCtrl;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVUILoopProxy;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;
import com.tencent.av.utils.QLog;
import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.interfaces.Options;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.SourceController;
import com.tencent.mediasdk.interfaces.VideoCapture;
import com.tencent.mediasdk.monitor.VideoFrameMonitor;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.mediasdk.nowsdk.video.SystemDictionary;
import com.tencent.qt.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Process-wide singleton obtained through getInstance. One instance carries the state of the
 * single current room, which public calls, SDK callbacks and tasks posted to the main looper all
 * read and write.
 */
public class AVRoomManager{
    /**
     * Created lazily by getInstance.
     */
    private static AVRoomManager instance = null;
    /**
     * Login source checked by innerEnterRoom. When it is null or already ready, login counts as
     * done and the flow goes straight to starting the context.
     */
    private SourceController imClient = null;

    /**
     * Upper-layer session listener. setRoomInfo sets it, and onRoomExit and finishRoomSession set
     * it back to null, so each call on it is null-guarded.
     */
    private SessionListener roomCallback;
    /**
     * Each listener gets onReady on every successful room entry, including entries made by a
     * retry.
     */
    private ArrayList<RoomStartListener> startListeners = new ArrayList<RoomStartListener>();
    /**
     * Removing a listener that is not in the list leaves the list unchanged.
     */
    public void removeStartListener(RoomStartListener listener) {
        startListeners.remove(listener);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private AVRoomManager() {
    }

    /**
     * initialized becomes true in initSdk. needEnterRoom records an enterRoom2 call made before
     * that. needReenterRoom records an enterRoom2 call made while exitingRoom is true;
     * onExitRoomComplete replays it.
     */
    private boolean initialized = false,       // 当前SDK是否已经初始化
            needEnterRoom = false,
            needReenterRoom = false,
            exitingRoom = false;
    /**
     * retryCount starts at 0 and is incremented before this limit is checked, so a failure streak
     * gets at most two re-entry attempts. Counts 1 and 2 re-enter; count 3 ends the session.
     */
    private final int maxRetryCount = 3;
    /**
     * Reset to 0 on a successful entry and by exitRoom2.
     */
    private int retryCount = 0;
    /**
     * roomRunning is set by onRoomReady and cleared on exit. lianmai marks that link-mic authority
     * was requested, so a re-entry repeats the request.
     */
    private boolean roomRunning = false,
            lianmai = false;
    private int mainRoomId = 0,
            subRoomId = 0;
    /**
     * selfUin becomes the SDK identifier. anchorUin decides which remote frames go to
     * videoReceiveListener and which view the renderer shows.
     */
    private long selfUin = 0,
            anchorUin = 0;
    /**
     * Chooses between the anchor and audience branches for entry parameters, audio/video setup,
     * error delivery and CDN reporting.
     */
    private boolean isAnchor = true;
    /**
     * roomSig is a copy taken by setRoomInfo. dstRoomSig is the signature last sent by
     * changeAuthority2 and is reused on re-entry. freeFlowSig is passed only when free flow is
     * enabled and the network type is not 2.
     */
    private byte[] roomSig = null,
            dstRoomSig = null,
            freeFlowSig = null;
    private boolean freeFlowEnabled = false;

    /**
     * Copies the foundation config into SdkConfig, whose configJson innerEnterRoom parses later,
     * then replays an enterRoom2 call deferred before initialization. The flag is cleared before
     * the replay so it does not stay set afterwards.
     */
    public void initSdk() {
        SdkConfig.update(MediaFoundation.config);
        initialized = true;
        if (needEnterRoom) {
            needEnterRoom = false;
            enterRoom2();
        }
    }

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static AVRoomManager getInstance() {
        if (null == instance) {
            synchronized (AVRoomManager.class) {
                if (null == instance)
                    instance = new AVRoomManager();
            }
        }
        return instance;
    }

    /**
     * Stores room identity for the next entry and resets the link-mic flag. aRoomSig must be
     * non-null because it is cloned. A null aFLSig leaves the previous freeFlowSig in place.
     */
    public void setRoomInfo(long aSelfUin, long aAnchorUin, int aMainRoomId, int aSubRoomId, byte[] aRoomSig, byte[] aFLSig, boolean aFLEnable, boolean bAnchor, SessionListener aCallback) {
        selfUin = aSelfUin;
        anchorUin = aAnchorUin;
        mainRoomId = aMainRoomId;
        subRoomId = aSubRoomId;
        roomSig = aRoomSig.clone();
        isAnchor = bAnchor;
        roomCallback = aCallback;
        this.lianmai = false;
        if(aFLSig != null)
            freeFlowSig = aFLSig.clone();
        freeFlowEnabled = aFLEnable;
        // Runs after the uins are stored, so the renderer is pointed at the new anchor and self
        // uin.
        updateRenderRoomIds();
        // With no link-mic signature yet, the target signature starts equal to the room signature.
        dstRoomSig = roomSig;

        // reportCdnInfo reads these keys back as strings.
        SystemDictionary.instance().set("player_main_room_id", mainRoomId);
        SystemDictionary.instance().set("player_sub_room_id", subRoomId);
        SystemDictionary.instance().set("player_anchor_uin", anchorUin);
        SystemDictionary.instance().set("uin", selfUin);

        Logger2.error("AVRoom.Manager|opensdk","setRoomInfo:mIsEnv=" + this.isEnv + ",mSdkAppID="
                + this.sdkAppId + ",mSdkAccountType=" + this.accountType
                + ",mSelfUin=" + this.selfUin + ",mIsAnchor=" + this.isAnchor
                + ",mAnchorUin=" + this.anchorUin +",mRoomID=" + this.mainRoomId);
        QLog.e("AVRoom.Manager|opensdk", 0, "setRoomInfo:" + this.isEnv + "," + this.sdkAppId + "," + this.accountType
                    + "," + this.selfUin + "," + this.isAnchor
                    + "," + this.anchorUin + "," + this.mainRoomId);

    }

    public int getMainRoomId() {
        return mainRoomId;
    }

    public int getSubRoomId() {
        return subRoomId;
    }

    public long getSelfUin() {
        return selfUin;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public long getAnchorUin() {
        return anchorUin;
    }


    /******************************
     // 启动成功时间计算，以及CDN连接信息上报
     ******************************/
    private long enterTime = 0 , connectTime = 0 , firstFrameTime = 0;
    private boolean reported = false;
    /**
     * True between onRoomReady and finishRoomSession. reportCdnInfo turns it into
     * cdn_connect_success: 0 when connected, 1 when not.
     */
    private boolean connected = false;

    /**
     * 视图管理
     */
    private VideoViewManager viewManager = new VideoViewManager();
    /**
     * Started once the context is up and fed audio and video timestamps by the frame callbacks.
     * The preview/receive switches pause and resume it; it is stopped on exit, disconnect and
     * finish.
     */
    private GapReportManager gapReportManager = new GapReportManager();
    /**
     * Counts sent and received frames after onRoomReady starts it. Its events reach the session
     * listener through AVEventForwarder.
     */
    private VideoFrameMonitor frameMonitor = new VideoFrameMonitor();

    /**
     * RoomReady，显示视图，回调状态，开启时延监控
     */
    private void onRoomReady() {
        // connectTime minus enterTime becomes cdn_connect_time in reportCdnInfo.
        connectTime = System.currentTimeMillis();
        connected = true;
        gapReportManager.markCaptureTime();
        viewManager.enable();
        // Monitor mode 2 for the anchor, 1 for audience.
        frameMonitor.start(isAnchor ? 2 : 1, new AVEventForwarder());

        for (RoomStartListener listener: startListeners) {
            listener.onReady();
        }

        // onStart fires only when the room was not already running. A re-entry made by
        // retryEnterRoom while roomRunning is still true notifies startListeners but not the
        // session listener.
        if(!roomRunning) {
            roomRunning = true;

            if(!switchRoom) {
                if(roomCallback != null)
                    roomCallback.onStart();
            }
        }
        // Cleared here, so a room switch suppresses onStart only once.
        switchRoom = false;
    }

    /**
     * 房间退出，重置视图、停止监控，回调状态，重置视频尺寸
     */
    private void onRoomExit() {
        // Runs from onExitRoomComplete. Clearing roomCallback below means later entries report
        // nothing upward until setRoomInfo stores a new listener.
        viewManager.reset();
        frameMonitor.stop();
        gapReportManager.stop();

        roomRunning = false;

        if(!switchRoom) {
            if(roomCallback != null)
                roomCallback.onStop();
        }
        roomCallback = null;
        // Zeroing the stored size makes the next session's first frame differ from it, so the new
        // size is pushed through setOptions.
        if (videoSize != null) {
            videoSize.bitrate = 0;
            videoSize.frameRate = 0;
            videoSize.gopSize = 0;
        }
    }

    /**
     * 结束房间会话，上报CDN信息，停止监控并回调错误码
     */
    private void finishRoomSession(int errCode) {
        // Ends the session after a failure or exhausted retries. connected is cleared before
        // reportCdnInfo, so the report records the connection as not connected.
        connected = false;
        reportCdnInfo();

        gapReportManager.stop();
        frameMonitor.stop();

        // The error code reaches the listener through onData, paired with the video sender for the
        // anchor and the video receiver for audience.
        if(roomCallback != null) {
            if(isAnchor) {
                roomCallback.onData(MediaFoundation.getFoundation(1).getSender().getVideoSender(), errCode);
            }
            else {
                roomCallback.onData(MediaFoundation.getFoundation(1).getReceiver().getVideoReceiver(), errCode);
            }
        }
        // Dropped so later room events cannot reach the finished session.
        roomCallback = null;
    }

    /**
     * 房间断开，清理后通知上层并重试进房
     */
    private void onRoomDisconnected() {
        // Clears views and monitors but leaves roomRunning as it is. The retryEnterRoom call below
        // re-enters only if the room is still marked running.
        viewManager.reset();
        gapReportManager.stop();
        frameMonitor.stop();

        if(roomCallback != null) {

            if(roomCallback != null) {
                roomCallback.onAVEvent(1, 1002017);
            }
        }
        retryEnterRoom(1);
    }

    /**
     * Adapts frame monitor events to the session listener as AV event type 2 carrying extra1;
     * extra2 is not forwarded.
     */
    class AVEventForwarder implements VideoFrameMonitor.EventListener {
        @Override
        public void onEvent(int extra1, int extra2) {
            if(roomCallback != null)
                roomCallback.onAVEvent(2, extra1);
        }
    }

    /**
     * When set, frames whose identifier matches anchorUin come here instead of going to
     * VideoRenderer. exitRoom2 clears it.
     */
    private DataListener videoReceiveListener = null;

    public void setVideoReceiveListener(DataListener videoReceiveListener) {
        this.videoReceiveListener = videoReceiveListener;
        Logger2.error("AVRoom.Manager|opensdk","setVideoReceiveListener mVideoReceiveListener = " + this.videoReceiveListener);
    }

    /**
     * Public entry point. While an exit is pending, the request is parked in needReenterRoom;
     * before initSdk it is parked in needEnterRoom. Otherwise innerEnterRoom runs and the CDN
     * timing fields restart.
     */
    public void enterRoom2() {
        Logger2.error("AVRoom.Manager|opensdk","enterRoom" + "  mIsInitComplete=" + this.initialized + " mIsNeedEnterRoom=" + this.needEnterRoom +
                " mIsExitingRoom=" + this.exitingRoom);

        if (exitingRoom) {
            needReenterRoom = true;
            Logger2.error("AVRoom.Manager|opensdk","enterRoom" + "  mIsNeedExitRoomAndEnterRoom=" + this.needReenterRoom);
            return;
        }
        if (this.initialized) {
            innerEnterRoom();

            // Reset after innerEnterRoom returns, so enterTime marks when this attempt was
            // launched.
            connected = false;
            enterTime = System.currentTimeMillis();
            connectTime = 0;
            reported = false;
            firstFrameTime = 0;
        }
        else
            this.needEnterRoom = true;
    }

    /**
     * Re-enters only when the room had been running or the failure was 1101; otherwise the call
     * does nothing. The work is posted to the main looper and the condition is checked again
     * there, since exitRoom2 may have cleared roomRunning in between. The first retry sets
     * retryCount to 1 and re-enters, the second to 2 and re-enters, and the third reaches 3 and
     * calls finishRoomSession(err).
     */
    private void retryEnterRoom(final int err) {
        Logger2.error("AVRoom.Manager|opensdk","aRet=" + err + " mRoomRunning=" + this.roomRunning);
        if (roomRunning || err == 1101) {
            AVUILoopProxy.postTaskToMainLooper(new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    if ((roomRunning || err == 1101) && retryCount < maxRetryCount)
                        innerEnterRoom();
                    else {
                        Logger2.error("AVRoom.Manager|opensdk","aRet=" + err + " mRoomRunning=" + roomRunning + " mRetryEnterRoomCount=" + retryCount);
                        // The session ends with the error that triggered the retry, such as 1101
                        // or the enter result.
                        finishRoomSession(err);
                    }
                }
            });
        }
    }

    /**
     * Chains three asynchronous steps. First comes login, skipped when imClient is null or ready.
     * Next the AV context is started or reused. Last come config roles, the TRAE service and
     * context.enterRoom, whose result arrives in roomEventListener.
     */
    private void innerEnterRoom() {
        Logger2.error("AVRoom.Manager|opensdk","innerEnterRoom");

        // Built up front, so the role and free-flow choice reflect state at call time. This call
        // also sets mCurrRole.
        final AVRoomMulti.EnterParam enterParam = buildEnterParam();
        final AVCallback callback = new AVCallback() {
            public void onComplete(int result, String description) {
                Logger2.info("Thread_Test","contextStartCallback Thread Name" + Thread.currentThread().getId() + " IsMainThread=" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                // A failed start tears the context down so the next entry starts a new one. The
                // session then ends with the SDK result code.
                if (result != 0) {
                    ContextModel.getInstance().stop();
                    ContextModel.getInstance().destroy();
                    Logger2.error("AVRoom.Manager|opensdk","StartContextCallback Failed result = " + result + ":" + description);
                    QLog.e("AVRoom.Manager|opensdk", 0, "StartContextCallback Failed result = " + result + ":" + description);
                    finishRoomSession(result);
                    return;
                }
                AVContext context = ContextModel.getInstance().getAVContext();
                final AVCustomSpearEngineCtrl spearEngineCtrl = context.getCustomSpearEngineCtrl();
                // Without the spear engine control, the context is torn down and the failure is
                // retried as 1101, which retryEnterRoom accepts even before the room has run.
                if (spearEngineCtrl == null) {
                    ContextModel.getInstance().stop();
                    ContextModel.getInstance().destroy();
                    Logger2.error("AVRoom.Manager|opensdk","StartContextCallback Success result = " + result + " But spearEngineCtrl == null");
                    QLog.e("AVRoom.Manager|opensdk", 0, "StartContextCallback Success result = " + result + " But spearEngineCtrl == null");
                    retryEnterRoom(1101);
                    return;
                }
                ContextModel.getInstance().getAVContext();
                Logger2.error("AVRoom.Manager|opensdk","StartContextCallback Success result = " + result + " And InvokeEnterRoom opensdk version=" + AVContext.getVersion());
                Logger2.error("AVRoom.Manager|opensdk","add roles----------- mIsAnchor=" + isAnchor);
                // 按配置中每个conf项的role向引擎添加角色参数
                JsonObject roomConfig = new JsonParser().parse(SdkConfig.configJson).getAsJsonObject();
                // Expects a shape like {"data":{"conf":[{"role":"anchor",...}]}}. For that entry,
                // addParamByRole receives "anchor" and the whole conf object as JSON text. Entries
                // without a primitive role, or a missing data or conf, are skipped.
                if (roomConfig != null) {
                    JsonElement jsonObjectReport = roomConfig.get("data");
                    if (jsonObjectReport != null && jsonObjectReport.isJsonObject()) {
                        jsonObjectReport = jsonObjectReport.getAsJsonObject().get("conf");
                        if (jsonObjectReport != null && jsonObjectReport.isJsonArray()) {
                            int length = jsonObjectReport.getAsJsonArray().size();
                            for (int i = 0; i < length; i++) {
                                JsonElement jsonConf = jsonObjectReport.getAsJsonArray().get(i);
                                if (jsonConf != null && jsonConf.isJsonObject()) {
                                    JsonElement jsonRole = jsonConf.getAsJsonObject().get("role");
                                    if (jsonRole != null && jsonRole.isJsonPrimitive()) {
                                        spearEngineCtrl.addParamByRole(jsonRole.getAsJsonPrimitive().getAsString(), jsonConf.toString());
                                    }
                                }
                            }
                        }
                    }
                }
                Logger2.error("AVRoom.Manager|opensdk","StartContextCallback Success addParamByRole ====== ");
                gapReportManager.start();
                if (context.getAudioCtrl() != null){
                    context.getAudioCtrl().startTRAEService();
                }
                Logger2.error("AVRoom.Manager|opensdk","StartContextCallback Success startTRAEService ====== ");
                // The flow continues in roomEventListener.onEnterRoomComplete.
                context.enterRoom(roomEventListener,  enterParam);
                Logger2.error("AVRoom.Manager|opensdk","StartContextCallback Success registerReceiver  ");
            }
        };
        // Result 0 means logged in. An already started context is reused by calling the start
        // callback directly with 0; otherwise the context is started. A non-zero login result goes
        // to the start callback's failure branch.
        AVCallback loginCallback = new AVCallback() {
            public void onComplete(int result, String description) {
                if (result == 0) {
                    if (ContextModel.getInstance().isStarted()) {
                        Logger2.error("AVRoom.Manager|opensdk","ContextModel  Already hasAVContext");
                        callback.onComplete(0, "exist");
                    }
                    else
                        startContext(callback);
                }
                else
                    callback.onComplete(result, null);
            }
        };
        if (this.imClient != null && !this.imClient.isReady()) {
            imClient.setListener(new SourceController.ControllerListener() {
            });
        } else {
            // With no login source, or one already ready, login counts as done and the rest runs
            // synchronously on this thread.
            Logger2.error("AVRoom.Manager|opensdk","LoginToIMServer Already Login");
            loginCallback.onComplete(0, null);
        }
    }


    /**
     * Turns speaker output off through the audio control when a context and an audio control
     * exist; otherwise does nothing.
     */
    public void muteSpeaker() {
        Logger2.error("AVRoom.Manager|opensdk","AVRoomManager stopAudio ====########===== ");
        Logger2.error("AVRoom.Manager|opensdk","stopAudio");
        if(ContextModel.getInstance() != null){
            if(ContextModel.getInstance().getAVContext() != null){
                AVContext context = ContextModel.getInstance().getAVContext();
                if(context != null){
                    if(context.getAudioCtrl() != null){
                        context.getAudioCtrl().enableSpeaker(false, new AVAudioCtrl.EnableSpeakerCompleteCallback());
                    }
                }
            }
        }
    }

    /**
     * Counterpart of muteSpeaker: turns the speaker back on under the same checks.
     */
    public void unmuteSpeaker() {
        Logger2.error("AVRoom.Manager|opensdk","stopAudio");
        Logger2.error("AVRoom.Manager|opensdk","AVRoomManager startAudio ====######## ");
        if(ContextModel.getInstance() != null){
            if(ContextModel.getInstance().getAVContext() != null){
                AVContext context = ContextModel.getInstance().getAVContext();
                if(context != null){
                    if(context.getAudioCtrl() != null){
                        context.getAudioCtrl().enableSpeaker(true, new AVAudioCtrl.EnableSpeakerCompleteCallback());
                    }
                }
            }
        }
    }

    /**
     * Clears session state, sends the CDN report, then asks the context to leave. exitingRoom
     * stays true until onExitRoomComplete or onRoomDisconnect, so enterRoom2 calls made meanwhile
     * are deferred.
     */
    public void exitRoom2() {
        Logger2.error("AVRoom.Manager|opensdk","exitRoom");
        // An empty role makes isAecEnabled look up the audio config for "".
        mCurrRole = "";
        retryCount = 0;
        roomRunning = false;
        videoReceiveListener = null;
        Logger2.error("AVRoom.Manager|opensdk","exitRoom mVideoReceiveListener = " + videoReceiveListener);
        lianmai = false;
        dstRoomSig = null;
        // Sent before exitRoom, so the report sees the current connected flag and timings.
        reportCdnInfo();
        if(ContextModel.getInstance().getAVContext() != null){
            AVContext context = ContextModel.getInstance().getAVContext();
            if(context.getAudioCtrl() != null){
                context.getAudioCtrl().stopTRAEService();
            }

            exitingRoom = true;
            int nErr = context.exitRoom();
            Logger2.error("AVRoom.Manager|opensdk","exitRoom nErr = " + nErr);
            // A non-zero exitRoom result clears the flag at once, so later entries are not
            // deferred waiting for an exit.
            if (nErr != 0) {
                exitingRoom = false;
            }
        }
        roomRunning = false;
    }


    /**
     * Only pauses or resumes gap reporting.
     */
    public void setPreviewEnabled(boolean enabled) {
        if(!enabled)
            gapReportManager.pause();
        else
            gapReportManager.resume();
    }

    /**
     * Same effect as setPreviewEnabled.
     */
    public void setReceiveEnabled(boolean enabled) {
        if(!enabled)
            gapReportManager.pause();
        else
            gapReportManager.resume();
    }

    /**
     * sdkAppId and accountType go into the context start parameters, and startContext rejects a
     * zero in either. isEnv appears here only in log lines.
     */
    private int isEnv = 0,
            sdkAppId = 0,
            accountType = 0;
    /**
     * Android context passed to ContextModel.start and to NetworkUtil.getNetWorkType.
     */
    private Context context = null;

    /**
     * Fills the start parameters held by ContextModel and starts it; completion arrives in the
     * callback from innerEnterRoom. A zero sdkAppId or accountType fails at once with 6999, which
     * that callback handles as a failed start.
     */
    private void startContext(AVCallback callback) {
        com.tencent.mediasdk.common.Logger2.info("AVRoom.Manager|opensdk","startContext");
        if (sdkAppId == 0 || accountType == 0) {
            callback.onComplete(6999, "appid==0||accountType==0");
            return;
        }
        AVContext.StartParam param = ContextModel.getInstance().getStartParam();
        param.accountType = String.valueOf(accountType);
        param.appIdAt3rd = String.valueOf(sdkAppId);
        param.sdkAppId = sdkAppId;
        param.identifier = String.valueOf(selfUin);
        param.engineCtrlType = 2;
        ContextModel.getInstance().start(context, callback);
    }

    /**
     * The anchor enters with privilege map -1L (all 64 bits set) and video receive mode 0;
     * audience enters with 42 and mode 1. The three builder chains differ only in
     * freeFlowSignature. It is freeFlowSig only when free flow is enabled and getNetWorkType does
     * not return 2.
     */
    private AVRoomMulti.EnterParam buildEnterParam() {
        AVRoomMulti.EnterParam param;
        String currRole;
        long aPrivMap;
        int recvMode;

        if (isAnchor) {
            currRole = "anchor";
            aPrivMap = -1L;
            recvMode = 0;
        } else {
            currRole = "audience";
            aPrivMap = 42L;
            recvMode = 1;
        }
        // Records the entered role for getCurrentRole and isAecEnabled.
        mCurrRole = currRole;

        if (freeFlowEnabled) {

            if (2 == NetworkUtil.getNetWorkType(context)) {
                Logger2.info("FreeFlow","enter open sdk room, and no free flow play");
                param = new AVInternalEnterParam.AVInternaEnterRoomParamBuilder(mainRoomId)
                        .freeFlowSignature(null)
                        .auth(aPrivMap, roomSig)
                        .avControlRole(currRole)
                        .autoCreateRoom(true)
                        .videoRecvMode(recvMode)
                        .autoOperateMicSpeaker(false)
                        .build();
            } else {
                Logger2.info("FreeFlow","enter open sdk room, and free flow play");

                param = new AVInternalEnterParam.AVInternaEnterRoomParamBuilder(mainRoomId)
                        .freeFlowSignature(freeFlowSig)
                        .auth(aPrivMap, roomSig)
                        .avControlRole(currRole)
                        .autoCreateRoom(true)
                        .videoRecvMode(recvMode)
                        .autoOperateMicSpeaker(false)
                        .build();
            }
        } else {
            Logger2.info("AVRoom.Manager|opensdk","enter open sdk room, normal play");

            param = new AVInternalEnterParam.AVInternaEnterRoomParamBuilder(mainRoomId)
                    .freeFlowSignature(null)
                    .auth(aPrivMap, roomSig)
                    .avControlRole(currRole)
                    .autoCreateRoom(true)
                    .videoRecvMode(recvMode)
                    .autoOperateMicSpeaker(false)
                    .build();
        }
        return param;
    }

    /**
     * Synchronized on the manager; called from setRoomInfo and again after each successful entry.
     * The anchor shows its own local view keyed by anchorUin, while audience shows the remote view
     * for anchorUin.
     */
    public synchronized void updateRenderRoomIds() {
        if(isAnchor)
            ((VideoRenderer)MediaFoundation.getFoundation(1).getDevice().getRender()).showLocalView(String.valueOf(anchorUin));
        else
            ((VideoRenderer)MediaFoundation.getFoundation(1).getDevice().getRender()).showRemoteView(String.valueOf(anchorUin));

        ((VideoRenderer)MediaFoundation.getFoundation(1).getDevice().getRender()).setSelfUin(String.valueOf(selfUin));
    }

    /**
     * Role last entered or granted. buildEnterParam, a successful changeRole and the link-mic
     * upgrade set it; exitRoom2 clears it.
     */
    private String mCurrRole = "";
    public String getCurrentRole() {
        Logger2.info("AVRoom.Manager|opensdk","getCurrRole=" + mCurrRole);
        return mCurrRole;
    }

    /**
     * Returns the enabled flag of the audio config loaded for the current role.
     */
    public boolean isAecEnabled() {
        Logger2.info("AVRoom.Manager|opensdk","getCurrRoleEnableAEC mCurrRole=" + mCurrRole);
        return VideoConfigLoader.getAudioConfig(mCurrRole).enabled;
    }

    /**
     * mCurrRole changes only when the SDK reports retCode 0. When the context has no room, no
     * request is sent.
     */
    public void changeRole(String aRole) {
        Logger2.info("AVRoom.Manager|opensdk","changeRole aRole=" + aRole);
        final String role = aRole;
        if(ContextModel.getInstance().getAVContext().getRoom() != null)
            ContextModel.getInstance().getAVContext().getRoom().changeAVControlRole(role, new AVCallback() {
                public void onComplete(int retCode, String errInfo) {
                    if (retCode == 0)
                        mCurrRole = role;
                    Logger2.info("AVRoom.Manager|opensdk","changeRole   " + "retCode=" + retCode + " errInfo=" + errInfo + " mCurrRole=" + mCurrRole);
                }
            });
    }

    /**
     * Requests link-mic authority with privilege -1L, using aDstSig or roomSig when aDstSig is
     * null. Progress goes to listener in two stages: stage 1 carries the authority result and
     * stage 2 the role-change result. When the room is not running, only stage 2 with -1000 is
     * reported. Returns 0 in every case.
     */
    public int changeAuthority2(byte[] aDstSig, final RenderCallbackBase.MicUploadListener listener) {
		if(roomRunning) {
            // Set before the request so onEnterRoomComplete repeats the upgrade with dstRoomSig
            // after a re-entry.
            lianmai = true;
            Logger2.info("AVRoom.Manager|opensdk","changeAuthority lianmai");
            AVCallback cb = new AVCallback() {
                public void onComplete(int retCode, String errInfo) {
                    Logger2.info("AVRoom.Manager|opensdk","changeAuthority lianmai retCode=" + retCode + " errInfo=" + errInfo);
                    if (listener != null) listener.onUploadMicEvent(1, retCode, errInfo);
                    // The role changes to "lianmai" only after authority succeeded. On failure,
                    // stage 2 is not reported.
                    if (retCode == 0 && ContextModel.getInstance().getAVContext().getRoom() != null) {
                        ContextModel.getInstance().getAVContext().getRoom().changeAVControlRole("lianmai", new AVCallback() {
                            public void onComplete(int retCode, String errInfo) {
                                if (retCode == 0) {
                                    mCurrRole="lianmai";
                                }

                                Logger2.info("AVRoom.Manager|opensdk","changeAVControlRole lianmai retCode=" + retCode + " errInfo=" + errInfo);
                                if(ContextModel.getInstance().getAVContext() != null){
                                    AVContext context = ContextModel.getInstance().getAVContext();
                                    if(context.getAudioCtrl() != null){
                                        // The mic is enabled unless AudioCaptureSwitch is positive
                                        // and the common Logger2 is ready. Speaker, audio category
                                        // 1 and external capture are switched on whenever an audio
                                        // control exists.
                                        if (Integer.valueOf(SystemDictionary.instance().load("AudioCaptureSwitch")) <= 0 || !com.tencent.mediasdk.common.Logger2.isReady()) {
                                            context.getAudioCtrl().enableMic(true, new AVAudioCtrl.EnableMicCompleteCallback());
                                        }
                                        context.getAudioCtrl().enableSpeaker(true, new AVAudioCtrl.EnableSpeakerCompleteCallback());
                                        context.getAudioCtrl().changeAudioCategory(1);
                                        context.getVideoCtrl().enableExternalCapture(true, true, new AVVideoCtrl.EnableExternalCaptureCompleteCallback() {
                                            @Override
                                            protected void onComplete(boolean enable, int result) {
                                                Log.d("SdkJni", "EnableExternalCaptureCompleteCallback.OnComplete. enable = " + enable + "  result = " + result);
                                            }
                                        });
                                    }
                                }
                                // Stage 2 carries the role-change result even when that change
                                // failed.
                                if (listener != null) listener.onUploadMicEvent(2, retCode, errInfo);
                            }
                        });
                    }
                }
            };
            // With no context or no room, nothing is sent and the listener gets no event.
            if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getRoom() != null)
                if (aDstSig != null) {
                    ContextModel.getInstance().getAVContext().getRoom().changeAuthority(-1L, aDstSig, aDstSig.length, cb);
                    // Remembered so a later re-entry replays the same authority request.
                    dstRoomSig = aDstSig;
                }
                else {
                    ContextModel.getInstance().getAVContext().getRoom().changeAuthority(-1L, roomSig, roomSig.length, cb);
                    dstRoomSig = roomSig;
                }
        }
        else {
            Logger2.error("AVRoom.Manager|opensdk","changeAuthAndRole err mRoomRunning=" + roomRunning);
            if (listener != null) listener.onUploadMicEvent(2, -1000, "please retry!");
        }
        return 0;
	}

    /**
     * While true, onRoomReady skips onStart and onRoomExit skips onStop. onRoomReady clears it.
     */
    private boolean switchRoom = false;

    /******************************
     视频参数设置
     *******************************/
    Options.DefaultOptions videoSize = new Options.DefaultOptions();

    /******************************
     视频渲染回调
     // 1.拷贝视频数据后渲染
     // 2.如果底层回调的视频宽高、角度改变，通知上层适配视频
     ******************************/
    private byte[] localFrameBuffer = null;

    /**
     * Local preview frames are not copied or rendered here; they only count as sent frames and
     * feed gap timing.
     */
    private AVVideoCtrl.LocalVideoPreviewCallbackWithByteBuffer localPreviewCallback = new AVVideoCtrl.LocalVideoPreviewCallbackWithByteBuffer() {
        @Override
        public void onFrameReceive(AVVideoCtrl.VideoFrameWithByteBuffer frame) {
            try {
                frameMonitor.onFrameSent();
                gapReportManager.onVideoFrame(frame.timeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reused between remote frames from identifiers other than anchorUin; its size survives until
     * dataLen changes.
     */
    private byte[] remoteFrameBuffer = null;
    /**
     * One VideoFrame2 is refilled for every remote frame, so each new frame overwrites the fields
     * a receiver was handed.
     */
    private VideoFrame2 videoFrame = new VideoFrame2();
    /**
     * Copies each remote frame out of the SDK ByteBuffer. While the room runs, it routes the copy
     * to videoReceiveListener or VideoRenderer; it also pushes size changes upward and records the
     * timestamp. Exceptions are caught and printed, so a bad frame does not escape into the SDK
     * callback.
     */
    private AVVideoCtrl.RemoteVideoPreviewCallbackWithByteBuffer remoteVideoCallback = new AVVideoCtrl.RemoteVideoPreviewCallbackWithByteBuffer() {
       public void onFrameReceive(AVVideoCtrl.VideoFrameWithByteBuffer frame) {
            try {
                byte[] videoByte = null;

                if (frame == null) {
                    Logger2.error("AVRoom.Manager|opensdk","onFrameReceive videoFrame is null.");
                    return;
                } else {
                    // 需要把唯一的ByteBuffer拷贝到其它地方
                    if (String.valueOf(anchorUin).equalsIgnoreCase(frame.identifier)) {
                        // Frames from anchorUin use localFrameBuffer, others use
                        // remoteFrameBuffer. A buffer is reallocated only when dataLen changes:
                        // two 1000-byte frames share one array, and a following 1200-byte frame
                        // gets a new one.
                        if (localFrameBuffer == null || localFrameBuffer.length != frame.dataLen)
                            localFrameBuffer = new byte[frame.dataLen];
                        videoByte = localFrameBuffer;
                    } else {
                        if (remoteFrameBuffer == null || remoteFrameBuffer.length != frame.dataLen)
                            remoteFrameBuffer = new byte[frame.dataLen];
                        videoByte = remoteFrameBuffer;
                    }
                    // get(byte[]) copies exactly the array length from the current position. clear
                    // then resets position and limit for the next fill.
                    frame.data.get(videoByte);
                    frame.data.clear();
                    videoFrame.data = videoByte;
                    videoFrame.format = frame.videoFormat;
                    videoFrame.width = frame.width;
                    videoFrame.height = frame.height;
                    videoFrame.rotate = frame.rotate;
                    videoFrame.identifier = frame.identifier;
                    videoFrame.isHardwareFrame = false;
                }

                frameMonitor.onFrameReceived();

                if(roomRunning) {

                    // 主播的画面交给接收监听，其余直接渲染
                    boolean renderable = roomRunning;
                    // Anchor frames go to videoReceiveListener when one is set and skip direct
                    // rendering. Other frames, or every frame when no listener is set, are drawn
                    // by VideoRenderer.
                    if(renderable &&videoReceiveListener != null && !TextUtils.isEmpty(frame.identifier) && frame.identifier.compareToIgnoreCase(String.valueOf(anchorUin))==0){
                        videoReceiveListener.onDataArrived(videoFrame);
                        renderable = false;
                    }
                    if(renderable) {
                        VideoRenderer.drawFrame(videoFrame);
                    }
                }

                // 通知屏幕适配
                if(videoSize.bitrate != frame.width || videoSize.frameRate != frame.height || videoSize.gopSize != frame.rotate) {
                    // videoSize reuses bitrate, frameRate and gopSize to hold displayed width,
                    // height and rotation. An odd rotation swaps width and height: a 640x360 frame
                    // with rotate 1 is stored as 360 by 640.
                    videoSize.gopSize = frame.rotate;
                    if(frame.rotate%2 == 0) {
                        videoSize.bitrate = frame.width;
                        videoSize.frameRate = frame.height;
                    }
                    else {
                        videoSize.bitrate = frame.height;
                        videoSize.frameRate = frame.width;
                    }
                    // setOptions runs later on the main looper and reads videoSize as it is at
                    // that moment.
                    AVUILoopProxy.postTaskToMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            if (roomCallback != null)
                                roomCallback.setOptions(videoSize);
                        }
                    });
                }
                /***************************
                 *
                 *  间隙报告
                 *
                 ***************************/
                gapReportManager.onVideoFrame(frame.timeStamp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Registered with source 2 for the anchor and 5 for audience; only those two sources feed gap
     * timing. A null frame returns 1.
     */
    private AVAudioCtrl.RegistAudioDataCompleteCallback audioDataCallback = new AVAudioCtrl.RegistAudioDataCompleteCallback() {
        protected int onComplete(AVAudioCtrl.AudioFrame audioFrame, int dataSource) {
            if (audioFrame == null)
                return 1;
            if (dataSource == 2 || dataSource == 5)
                gapReportManager.onAudioFrame(audioFrame.timeStamp);
            return 0;
        }
    };


    /**
     * Receives room results from the SDK and turns them into state changes, retries or the end of
     * the session.
     */
    private AVRoomMulti.EventListener roomEventListener = new AVRoomMulti.EventListener() {
        public void onEnterRoomComplete(int result, String description) {
            ContextModel.getInstance().getAVContext();
            Logger2.error("AVRoom.Manager|opensdk","mRoomEventListener.onEnterRoomComplete result = " + result + description +
                    " opensdk version=" + AVContext.getVersion() + ", bSwitchRoom=" + switchRoom);
            QLog.e("AVRoom.Manager|opensdk", 0, "mRoomEventListener.onEnterRoomComplete result = " + result + description);
            // On success, the media path is set up per role and onRoomReady marks the room
            // running. If link-mic was active, the upgrade is requested again.
            if (result == 0) {
                Logger2.error("AVRoom.Manager|opensdk","AVRoomManager onEnterRoomComplete ====########===== ");
                updateRenderRoomIds();
                // A successful entry ends the current failure streak.
                retryCount = 0;

                int netType = NetworkUtil.getNetWorkType(context);
                QLog.d("AVRoom.Manager|opensdk", 0, " connectionReceiver getNetWorkType = " + netType);
                if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getRoom() != null) {
                    ContextModel.getInstance().getAVContext().getRoom().setNetType(netType);
                }
                if (isAnchor) {
                    // The anchor's mic and speaker in the SDK follow whether the local microphone
                    // device is running.
                    boolean isAudioCaptureOn = MediaFoundation.getFoundation(1).getDevice().getMicrophone().isRunning();
                    if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getAudioCtrl() != null) {
                        ContextModel.getInstance().getAVContext().getAudioCtrl().enableMic(isAudioCaptureOn, new AVAudioCtrl.EnableMicCompleteCallback());
                    }
                    if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getAudioCtrl() != null) {
                        ContextModel.getInstance().getAVContext().getAudioCtrl().enableSpeaker(isAudioCaptureOn, new AVAudioCtrl.EnableSpeakerCompleteCallback());
                    }
                    if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getVideoCtrl() != null) {
                        // The anchor sends frames from external capture and receives both preview
                        // callbacks.
                        ContextModel.getInstance().getAVContext().getVideoCtrl().enableExternalCapture(true, true, new AVVideoCtrl.EnableExternalCaptureCompleteCallback());
                        ContextModel.getInstance().getAVContext().getVideoCtrl().setLocalVideoPreviewCallbackWithByteBuffer(localPreviewCallback);
                        ContextModel.getInstance().getAVContext().getVideoCtrl().setRemoteVideoPreviewCallbackWithByteBuffer(remoteVideoCallback);
                    }
                    if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getAudioCtrl() != null) {
                        ContextModel.getInstance().getAVContext().getAudioCtrl().registAudioDataCallback(2, audioDataCallback);
                    }
                } else {
                    // Audience playback follows whether the local speaker device is running, and
                    // external capture is switched off.
                    boolean isAudioPlayOn = MediaFoundation.getFoundation(1).getDevice().getSpeaker().isRunning();
                    if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getAudioCtrl() != null) {
                        ContextModel.getInstance().getAVContext().getAudioCtrl().enableSpeaker(isAudioPlayOn, new AVAudioCtrl.EnableSpeakerCompleteCallback());
                    }
                    if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getVideoCtrl() != null) {
                        ContextModel.getInstance().getAVContext().getVideoCtrl().enableExternalCapture(false, false, new AVVideoCtrl.EnableExternalCaptureCompleteCallback());
                        ContextModel.getInstance().getAVContext().getVideoCtrl().setRemoteVideoPreviewCallbackWithByteBuffer(remoteVideoCallback);
                    }
                    if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getAudioCtrl() != null) {
                        ContextModel.getInstance().getAVContext().getAudioCtrl().registAudioDataCallback(5, audioDataCallback);
                    }
                }
                onRoomReady();
                if(lianmai) {
                    AVView view = new AVView();
                    view.videoSrcType = 1;
                    // Adds a camera view for the own identifier, then re-requests link-mic
                    // authority with the saved signature and no listener.
                    viewManager.addView(ContextModel.getInstance().getStartParam().identifier, view, false);
                    mCurrRole = "lianmai";
                    changeAuthority2(dstRoomSig, null);
                }
            } else if(result == 1003) {
                // 1003 only refreshes the network type: the room is not marked ready, and no retry
                // or finish follows.
                int netType = NetworkUtil.getNetWorkType(context);
                QLog.d("AVRoom.Manager|opensdk", 0, " connectionReceiver getNetWorkType = " + netType);
                if (ContextModel.getInstance().getAVContext() != null && ContextModel.getInstance().getAVContext().getRoom() != null) {
                    ContextModel.getInstance().getAVContext().getRoom().setNetType(netType);
                }

            } else if(result == 1001 || result == 1002) {
                // Re-entry happens only if the room was running; otherwise nothing more follows
                // for this result.
                retryEnterRoom(result);
            } else {
                // Other failures count as a disconnect when the room is running. On a first entry
                // they are reported and the session ends with the result code.
                if (roomRunning)
                    onRoomDisconnected();
                else {
                // The enter-failure report carries the role, room identity, description and
                // result. It is skipped when ReportAgent is not initialized, and errors while
                // building it are only logged.
                if(ReportAgent.isInitialized()) {
                    try {
                        String roomSigHex = StringUtils.bytesToHexes(roomSig);
                        Logger2.error("AVRoom.Manager|opensdk", "enter room err ::" + "mIsEnv=" + isEnv + ",mSdkAppID="
                                + sdkAppId + ",mSdkAccountType=" + accountType + ",mSelfUin=" + selfUin + ",mIsAnchor=" + isAnchor
                                + ",mAnchorUin=" + anchorUin + ",mRoomID=" + mainRoomId);
                        ReportAgent.newReport(3)
                                .putString("recordDataName", "enterRoomExcep")
                                .putLong("RTRExcepModule", 2231218)
                                .putLong("RTRExcepCMD", isAnchor ? 0x7fff : 0x7ffe)
                                .putLong("RTRExcepSubCMD", 0x71)
                                .putString("desc", description)
                                .putLong("errCode:", result)
                                .putString("roominfo", "mSdkAppID=" + sdkAppId + ",mSdkAccountType=" +
                                        accountType + ",mSelfUin=" + selfUin
                                        + ",mIsAnchor=" + isAnchor + ",mAnchorUin=" + anchorUin +",mRoomID=" + mainRoomId +",roomsig="+ roomSigHex)
                                .submit();
                    }
                    catch(Exception e) {
                        com.tencent.mediasdk.common.Logger2.error("AVRoom.Manager|opensdk",e.getMessage());
                    }
                }
                finishRoomSession(result);
                }
            }
        }

        // Clears the exit flag and tears down views, monitors and the session listener, then
        // replays an entry requested during the exit.
        public void onExitRoomComplete() {
            Logger2.error("AVRoom.Manager|opensdk","mRoomEventListener.onExitRoomComplete");
            QLog.e("AVRoom.Manager|opensdk", 0, "mRoomEventListener.onExitRoomComplete");
            exitingRoom = false;
            onRoomExit();
            if (needReenterRoom) {
                Logger2.error("AVRoom.Manager|opensdk","mRoomEventListener.onExitRoomComplete-->enterRoom");
                needReenterRoom = false;
                enterRoom2();
            }
        }

        public void onRoomDisconnect(int reason, String description) {
            Logger2.error("AVRoom.Manager|opensdk","mRoomEventListener.onRoomDisconnect reason = " + reason + description);
            QLog.e("AVRoom.Manager|opensdk", 0, "mRoomEventListener.onRoomDisconnect reason = " + reason + description);
            // Cleared so a later enterRoom2 is not deferred; the disconnect is then handled like
            // one on a running room.
            exitingRoom = false;
            onRoomDisconnected();
        }

        // Completion of a room switch is not handled.
        public void onSwitchRoomComplete(int reason, String description) {

        }

        // Endpoint updates are passed to viewManager together with their event id.
        public void onEndpointsUpdateInfo(int aType, String[] aIdentifierList) {
            Logger2.error("AVRoom.Manager|opensdk","mRoomEventListener.onEndpointsUpdateInfo updateList[] = " + Arrays.toString(aIdentifierList) + " eventid=" + aType);
            viewManager.onVideoEvent(aType, aIdentifierList);
        }

        public void onRoomEvent(int aType, int aSubtype, Object data) {
            QLog.d("AVRoom.Manager|opensdk", 0, "mRoomEventListener.onRoomEvent type = " + aType + ", subtype = " + aSubtype);
        }

        public void onDisableAudioIssue() {
            QLog.d("AVRoom.Manager|opensdk", 0, "mRoomEventListener.onDisableAudioIssue");
        }

        public void onPrivilegeDiffNotify(int priv) {
            Logger2.error("AVRoom.Manager|opensdk","onPrivilegeDiffNotify. privilege = " + priv);
            QLog.e("AVRoom.Manager|opensdk", 0, "onPrivilegeDiffNotify. privilege = " + priv);
        }

        // Camera, screen and media-file identifier lists are forwarded to viewManager, one handler
        // per video type.
        public void onSemiAutoRecvCameraVideo(String[] identifiers) {
            Logger2.error("AVRoom.Manager|opensdk","onSemiAutoRecvCameraVideo. identifier count = " + identifiers.length);
            QLog.d("AVRoom.Manager|opensdk", 0, "onSemiAutoRecvCameraVideo. identifier count = " + identifiers.length);
            viewManager.onCameraVideoRecv(identifiers);
        }

        public void onSemiAutoRecvScreenVideo(String[] identifiers) {
            Logger2.error("AVRoom.Manager|opensdk","onSemiAutoRecvScreenVideo. identifier count = " + identifiers.length);
            QLog.d("AVRoom.Manager|opensdk", 0, "onSemiAutoRecvScreenVideo. identifier count = " + identifiers.length);
            viewManager.onScreenVideoRecv(identifiers);
        }

        public void onSemiAutoRecvMediaFileVideo(String[] identifiers) {
            Logger2.error("AVRoom.Manager|opensdk","onSemiAutoRecvMediaFileVideo. identifier count = " + identifiers.length);
            QLog.d("AVRoom.Manager|opensdk", 0, "onSemiAutoRecvMediaFileVideo. identifier count = " + identifiers.length);
            viewManager.onMediaVideoRecv(identifiers);
        }

        // Applies the camera width, height and fps the SDK reports to the capture device, if one
        // exists.
        public void onCameraSettingNotify(int width, int height, int fps) {
            Logger2.error("AVRoom.Manager|opensdk","onCameraSettingNotify. width " + width + "height " + height + "fps" + fps);
            QLog.d("AVRoom.Manager|opensdk", 0, "onCameraSettingNotify. width " + width + "height " + height + "fps" + fps);
            VideoCapture capture = MediaFoundation.getFoundation(1).getDevice().getCapture();
            if (capture != null)
            {
                MediaParams.CaptureParameter param = new MediaParams.CaptureParameter();
                param.width = width;
                param.height = height;
                param.fps = fps;

                capture.setCaptureParameter(param);
            }
        }

        public void onHwStateChangeNotify(boolean isEncoder, boolean isMainVideo, boolean switchToSoft, String uin) {
            QLog.d("AVRoom.Manager|opensdk", 0, "OnHwStateChangeNotify. isEncoder : " + isEncoder + "isMainVideo : " + isMainVideo + "switchToSoft : " + switchToSoft + "uin : " + uin);
        }

	};

    /**
     * onReady is called from onRoomReady before the session listener's onStart.
     */
    public interface RoomStartListener {
        void onReady();
    }

    /**
     * Sent for audience, or for an anchor before any entry (enterTime not positive); otherwise
     * nothing is sent. Durations are measured from enterTime and become 0 unless the end time is
     * later: enterTime 1000 and connectTime 1500 give cdn_connect_time 500, while connectTime 0
     * gives 0. An AVReporterException is logged, not thrown.
     */
    public void reportCdnInfo() {
        if(!isAnchor || enterTime <= 0) {
            try {
                ReportAgent.newReport(2)
                        .putString("recordDataName", "CDNConnInfo")
                        .putString("uin", SystemDictionary.instance().load("uin"))
                        .putString("player_main_room_id", SystemDictionary.instance().load("player_main_room_id"))
                        .putString("player_anchor_uin", SystemDictionary.instance().load("player_anchor_uin"))
                        .putLong("cdn_mediatype", 1)
                        .putLong("cdn_connect_success", connected ? 0 : 1)
                        .putLong("cdn_connect_time", connectTime > enterTime ? (connectTime - enterTime) : 0)
                        .putLong("cdn_first_frame_time", firstFrameTime > enterTime ? (firstFrameTime - enterTime) : 0)
                        .putLong("cdn_response_code", 0)
                        .submit();

            } catch (AVReporterException e) {
                com.tencent.mediasdk.common.Logger2.error("AVRoom.Manager|opensdk", e.getMessage());
            }
        }
    }
}
