/*
 * Collects one viewer's watch-live session into a single report. Callers store room ids, anchor
 * uin and stage timestamps in public static fields. report() sends them together with values read
 * back from SystemDictionary and counters from AVMonitor's viewer info. All of this state is
 * static and shared, so each session needs report() or a reset before the next one starts.
 * report() clears the per-session timing fields in its finally block whatever the outcome, and
 * resetAll() also clears the room and anchor identity.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

/**
 * Has only static members, so every field and method is reached without an instance.
 */
public final class AVDataReportWatchLive {

    private static final String TAG = "AVDataReportWatchLive";

    /**
     * Identifiers naming the reporting category (business, table, module and action) for this
     * watch-live record.
     */
    public static final String BID = "b_sng_im_ReportID_Video";
    public static final String TID = "ReportID_Mobile_Download";
    public static final String MODULE = "audio_video";
    public static final String ACTION = "watch_live";

    /**
     * 主房间号(uint64)
     */
    public static final String PLAYER_MAIN_ROOM_ID = "player_main_room_id";

    /**
     * 子房间号(uint64)
     */
    public static final String PLAYER_SUB_ROOM_ID = "player_sub_room_id";

    /**
     * 主播号(uint64)
     */
    public static final String PLAYER_ANCHOR_UIN = "player_anchor_uin";


    /**
     * 点击播放按钮的时间(uint64)
     */
    public static final String START_BUTTON_PRESS_TIME = "mobile_down_startbuttonpress_time";

    /**
     * 点击停止播放按钮的时间(uint64)
     */
    public static final String STOP_BUTTON_PRESS_TIME = "mobile_down_stopbuttonpress_time";


    /**
     * 视频快速踩房间时间(uint64)
     */
    public static final String VIDEO_QUICK_ENTER_ROOM_TIME = "mobile_down_video_quickenterroom_time";

    /**
     * 视频快速踩房间回包时间(uint64)
     */
    public static final String VIDEO_QUICK_ENTER_ROOM_RESPONSE_TIME = "mobile_down_video_quickenterroom_response_time";


    /**
     * 拉流cdn请求时间(uint64)
     */
    public static final String VIDEO_CONNECT_CDN_TIME = "mobile_down_video_conncectcdn_time";

    /**
     * 解码完第一帧视频的时间
     */
    public static final String VIDEO_FIRST_FRAME_TIME = "mobile_down_video_firstframe_time";

    /**
     * 第一帧视频显示出来的时间
     */
    public static final String VIDEO_SHOW_FIRST_FRAME_TIME = "mobile_down_video_showfirstframe_time";


    /**
     * 音频ping包时间(uint64)
     */
    public static final String AUDIO_PING_TIME = "mobile_down_audio_ping_time";

    /**
     * 音频ping包回包时间(uint64)
     */
    public static final String AUDIO_PING_RESPONSE_TIME = "mobile_down_audio_ping_response_time";


    /**
     * 拉流音频服务器请求时间(uint64)
     */
    public static final String AUDIO_CONNECT_SERVER_TIME = "mobile_down_audio_connectaudioserver_time";

    /**
     * 拉流音频服务器超时时间(uint64)
     */
    public static final String AUDIO_CONNECT_SERVER_TIMEOUT_TIME = "mobile_down_audio_connectaudioserver_timeout_time";


    /**
     * 音频踩房请求包时间(uint64)
     */
    public static final String AUDIO_JOIN_ROOM_TIME = "mobile_down_audio_joinroom_time";

    /**
     * 音频踩房响应包时间(uint64)
     */
    public static final String AUDIO_JOIN_ROOM_RESPONSE_TIME = "mobile_down_audio_joinroom_respone_time";

    /**
     * 音频踩房超时包时间(uint64)
     */
    public static final String AUDIO_JOIN_ROOM_RESPONSE_TIMEOUT_TIME = "mobile_down_audio_joinroom_respone_timeout_time";

    /**
     * 音频踩房状态(uint64)
     */
    public static final String AUDIO_JOIN_ROOM_STATE = "mobile_down_audio_joinroom_success";

    /**
     * 音频第一帧时间(uint64)
     */
    public static final String AUDIO_FIRST_FRAME_TIME = "mobile_down_audio_firstframe_time";


    /**
     * 观看时长(uint64)
     */
    public static final String MOIBLE_DOWN_LIVE_DURATION = "moible_down_live_duration";

    /**
     * 打点间覆盖时间
     */
    public static final String MOIBLE_DOWNLOAD_BATTERYLEVEL_TIME = "moible_down_batteryLevel_time";

    /**
     * 电池电量
     */
    public static final String MOBILE_DOWNLOAD_BATTERLEVEL = "moible_down_batteryLevel";

    /**
     * 无数据次数(uint32)
     */
    public static final String MOIBLE_DOWN_NODATA_TIMES = "moible_down_nodata_times";

    /**
     * 视频硬编码失败(uint32)
     */
    public static final String MOIBLE_UPLOAD_HWENCODER_FAILED = "moible_upload_HWencoder_failed";

    /**
     * Session state written by callers, where 0 means not set, as the resetAll comment notes. The
     * room ids and anchor uin survive resetContextData; only resetAll clears them. Of these
     * fields, report() sends only mAudioConnectServerTimeoutTime, mAudioJoinRoomResponseTime and
     * mAudioJoinRoomTime directly. The other values it sends come from SystemDictionary.
     */
    public static long mPlayerMainRoomId = 0;
    public static long mPlayerSubRoomId = 0;
    public static long mPlayerAnchorUin = 0;
    public static long mStartButtonPressTime = 0;
    public static long mStopButtonPressTime = 0;
    public static long mVideoQuickEnterRoomTime = 0;
    public static long mVideoQuickEnterRoomResponseTime = 0;
    public static long mVideoConnectCdnTime = 0;
    public static long mVideoFirstFrameTime = 0;
    public static long mVideoShowFirstFrameTime = 0;
    public static long mAudioPingTime = 0;
    public static long mAudioPingResponseTime = 0;
    public static long mAudioConnectServerTime = 0;
    public static long mAudioConnectServerTimeoutTime = 0;
    public static long mAudioJoinRoomTime = 0;
    public static long mAudioJoinRoomResponseTime = 0;
    public static long mAudioJoinRoomResponseTimeoutTime = 0;
    /**
     * An int, unlike the long fields around it, and reset to 0 together with the timing data.
     */
    public static int mAudioJoinRoomState = 0;
    public static long mAudioFirstFrameTime = 0;
    /**
     * Neither resetContextData nor resetAll clears these battery fields, so they keep their last
     * values across sessions. report() reads the battery level from SystemDictionary, not from
     * here.
     */
    public static long mBatteryLevel = 0;
    public static long mBatterytime = 0;

    /**
     * Clears every per-stage timestamp and the join-room state. It leaves the room identity and
     * the battery fields, so consecutive sessions in the same room keep their ids.
     */
    public static void resetContextData() {
        mStartButtonPressTime = 0;
        mStopButtonPressTime = 0;
        mVideoQuickEnterRoomTime = 0;
        mVideoQuickEnterRoomResponseTime = 0;
        mVideoConnectCdnTime = 0;
        mVideoFirstFrameTime = 0;
        mVideoShowFirstFrameTime = 0;
        mAudioPingTime = 0;
        mAudioPingResponseTime = 0;
        mAudioConnectServerTime = 0;
        mAudioConnectServerTimeoutTime = 0;
        mAudioJoinRoomTime = 0;
        mAudioJoinRoomResponseTime = 0;
        mAudioJoinRoomResponseTimeoutTime = 0;
        mAudioJoinRoomState = 0;
        mAudioFirstFrameTime = 0;
    }


    /**
     * Full reset: clears the room and anchor identity, then hands the timing fields to
     * resetContextData so that list of cleared fields lives in one place.
     */
    public static void resetAll() {
        mPlayerMainRoomId = 0; // 0默认值，表示未设置
        mPlayerSubRoomId = 0;
        mPlayerAnchorUin = 0;
        resetContextData();
    }

    /**
     * Sends one "audienceWatchInfo" record, then clears the per-session timing data. Nothing is
     * sent when ReportAgent is not initialized or when the stored connect-server time does not
     * parse. In both cases the reset in finally still runs.
     */
    public static void report() {
        try {
            // Parsed before anything is sent because the battery interval below is computed from
            // it. A non-numeric value, or null (Long.parseLong also rejects it), jumps to the
            // NumberFormatException catch and skips the whole report.
            final long Time = Long.parseLong(SystemDictionary.instance().load("mobile_upload_audio_connectaudioserver_time"));
            if (ReportAgent.isInitialized()) {
                try {
                    // Most fields are strings copied from SystemDictionary as stored, three are
                    // the static longs above, and the last three are computed at send time.
                    // Battery interval example: stored time 1000000 and current time 1000500 give
                    // 500. The no-data count is the size of the viewer info's breakDownEvent
                    // collection, and the duration is its getWatchDruation value.
                    ReportAgent.newReport(2).putString("recordDataName", "audienceWatchInfo")
                            .putString(AVDataReportWatchLive.PLAYER_MAIN_ROOM_ID, SystemDictionary.instance().load("player_main_room_id"))
                            .putString(AVDataReportWatchLive.PLAYER_SUB_ROOM_ID, SystemDictionary.instance().load("player_sub_room_id"))
                            .putString(AVDataReportWatchLive.PLAYER_ANCHOR_UIN, SystemDictionary.instance().load("player_anchor_uin"))
                            .putString(AVDataReportWatchLive.AUDIO_CONNECT_SERVER_TIME, SystemDictionary.instance().load("mobile_upload_audio_connectaudioserver_time"))
                            .putLong(AVDataReportWatchLive.AUDIO_CONNECT_SERVER_TIMEOUT_TIME, mAudioConnectServerTimeoutTime)
                            .putString(AVDataReportWatchLive.AUDIO_FIRST_FRAME_TIME, SystemDictionary.instance().load("mobile_upload_audio_firstframe_time"))
                            .putLong(AVDataReportWatchLive.AUDIO_JOIN_ROOM_RESPONSE_TIME, mAudioJoinRoomResponseTime)
                            .putLong(AVDataReportWatchLive.AUDIO_JOIN_ROOM_TIME, mAudioJoinRoomTime)
                            .putString(AVDataReportWatchLive.AUDIO_PING_RESPONSE_TIME, SystemDictionary.instance().load("mobile_upload_audio_ping_response_time"))
                            .putString(AVDataReportWatchLive.VIDEO_CONNECT_CDN_TIME, SystemDictionary.instance().load("mobile_down_video_conncectcdn_time"))
                            .putString(AVDataReportWatchLive.VIDEO_FIRST_FRAME_TIME, SystemDictionary.instance().load("mobile_down_video_firstframe_time"))
                            .putString(AVDataReportWatchLive.VIDEO_QUICK_ENTER_ROOM_RESPONSE_TIME, SystemDictionary.instance().load("mobile_down_video_quickenterroom_response_time"))
                            .putString(AVDataReportWatchLive.VIDEO_QUICK_ENTER_ROOM_TIME, SystemDictionary.instance().load("mobile_down_video_quickenterroom_time"))
                            .putString(AVDataReportWatchLive.VIDEO_SHOW_FIRST_FRAME_TIME, SystemDictionary.instance().load("mobile_down_video_showfirstframe_time"))
                            .putString(AVDataReportWatchLive.MOBILE_DOWNLOAD_BATTERLEVEL, SystemDictionary.instance().load("moible_upload_batteryLevel"))
                            .putLong(AVDataReportWatchLive.MOIBLE_DOWNLOAD_BATTERYLEVEL_TIME, System.currentTimeMillis() - Time)
                            .putLong(AVDataReportWatchLive.MOIBLE_DOWN_NODATA_TIMES, AVMonitor.getInstance().ViewInfo().breakDownEvent().size())
                            .putLong(AVDataReportWatchLive.MOIBLE_DOWN_LIVE_DURATION, AVMonitor.getInstance().ViewInfo().getWatchDruation())
                            .submit();
                } catch (AVReporterException e) {
                    // A failed build or submit is only logged. The finally block still clears the
                    // timing fields, so those values are dropped rather than sent again.
                    Logger2.error(TAG, e.getMessage());
                }
            }
        } catch (final NumberFormatException e) {
            // Logged only. Exceptions other than NumberFormatException and AVReporterException
            // propagate to the caller after the finally block runs.
            Logger2.logThrowable(e);
        } finally {
            // Runs on every exit path, so the next session starts from zeroed timestamps even
            // after a skipped or failed report.
            resetContextData();
        }


    }


}
