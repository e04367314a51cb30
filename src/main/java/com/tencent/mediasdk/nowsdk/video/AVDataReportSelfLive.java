/*
 * Collects the timing, state and network figures of a live session and sends them as one report.
 * dataReport reads most values from SystemDictionary, using each key constant both as the lookup
 * key and as the report field name. It takes a few timeout figures from the static fields and five
 * RTT bucket counts from AVMonitor, and submits only when ReportAgent is initialized. Afterwards
 * it always zeroes the static fields and calls the RTT cleanup. The nested cameraDataReport,
 * reached through a lazily created shared instance, sends the camera-sharing values the same way
 * but resets nothing.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

public final class AVDataReportSelfLive {

	/**
	 * Tag for the outer class's Logger2 errors; the nested class keeps its own.
	 */
	private static final String TAG = "AVDataReportSelfLive";
    /*
     * 上报耗时的字段编号
     */
    public static final String BID = "b_sng_im_ReportID_Video";

    /**
     * Each of these strings is passed twice in dataReport, once to SystemDictionary.load and once
     * as the report field name, so editing one renames the reported field and changes the key
     * read. Correcting a spelling such as "moible" or "respone" would stop finding any value
     * stored under the old spelling.
     */
    public static final String START_LIVE_TIME                 = "mobile_upload_video_livebuttonpress_time"          ;
    public static final String STOP_LIVE_TIME                  = "moible_upload_stoplivebuttonpress_time"           ;
    public static final String VIDEO_PING_TIME                 = "mobile_upload_video_ping_time"           ;
    public static final String VIDEO_PING_RESPONSE_TIME        = "mobile_upload_video_ping_response_time"           ;
    public static final String VIDEO_CONNECT_SERVER_TIME       = "mobile_upload_video_connectvideoserver_time"              ;
    public static final String VIDEO_CONNECT_SERVER_STATE      = "mobile_upload_video_connectvideoserver_success";
    public static final String VIDEO_CONNECT_SERVER_FINISH_TIME = "mobile_upload_video_connectvideoserversuccess_time";
    public static final String VIDEO_JOIN_ROOM_TIME            = "mobile_upload_video_joinroom_time"           ;
    public static final String VIDEO_JOIN_ROOM_STATE        = "mobile_upload_video_joinroom_success"        ;
    public static final String VIDEO_JOIN_ROOM_RESPONSE_TIME   = "mobile_upload_video_joinroom_response_time"          ;
    public static final String VIDEO_MEDIA_TYPE_TIME           = "mobile_upload_video_mediatype_time";
    public static final String VIDEO_MEDIA_TYPE_RESPONSE_TIME  = "mobile_upload_video_mediatype_response_time";
    public static final String VIDEO_MEDIA_TYPE_TIMEOUT_TIME   = "mobile_upload_video_mediatype_timeout_time";
    public static final String VIDEO_CAMERA_CAPTURE_TIME       = "mobile_upload_video_cameracapture_time";
    public static final String VIDEO_CAMERA_CAPTURE_FINISH_TIME= "mobile_upload_video_cameracapture_end_time";
    public static final String VIDEO_CAMERA_CAPTURE_25FRAME_TIME = "mobile_upload_video_cameracapture25frame_time";
    public static final String VIDEO_START_LIVE_TIME           = "mobile_upload_video_startlive_time";
    public static final String VIDEO_START_LIVE_RESPONSE_TIME     = "mobile_upload_video_startlive_response_time";
    public static final String VIDEO_START_LIVE_TIMEOUT_TIME   = "mobile_upload_video_startlive_timeout_time";
    public static final String VIDEO_START_LIVE_STATE          = "mobile_upload_video_startlive_success";
    public static final String VIDEO_STOP_LIVE_TIME            = "mobile_upload_video_endlive_time";
    public static final String VIDEO_STOP_LIVE_RESPONSE_TIME  = "mobile_upload_video_endlive_response_time";
    public static final String VIDEO_STOP_LIVE_TIMEOUT_TIME    = "mobile_upload_video_endlive_timeout_time";

    public static final String AUDIO_PING_TIME             = "mobile_upload_audio_ping_time"   ;
    public static final String AUDIO_PING_RESPONSE_TIME    = "mobile_upload_audio_ping_response_time";
    public static final String AUDIO_CONNECT_SERVER_TIME   = "mobile_upload_audio_connectaudioserver_time" ;
    public static final String AUDIO_CONNECT_SERVER_TIMEOUT_TIME   = "mobile_upload_audio_connectaudioserver_timeout_time" ;
    public static final String AUDIO_JOIN_ROOM_TIME        = "mobile_upload_audio_joinroom_time";
    public static final String AUDIO_JOIN_ROOM_RESPONSE_TIME = "mobile_upload_audio_joinroom_respone_time";
    public static final String AUDIO_JOIN_ROOM_RESPONSE_TIMEOUT_TIME = "mobile_upload_audio_joinroom_respone_timeout_time";
    public static final String AUDIO_JOIN_ROOM_STATE = "mobile_upload_audio_joinroom_success"    ;
    /**
     * Loaded under this key but reported under the separate literal field
     * "mobile_down_audio_firstframe_time", so the stored key and the reported name differ for this
     * value only.
     */
    public static final String AUDIO_FIRST_FRAME_TIME      = "mobile_upload_audio_firstframe_time"      ;

    public static final String MOBILE_UPLOAD_BATTERLEVEL = "moible_upload_batteryLevel"  ;
    /**
     * Never loaded from SystemDictionary; dataReport computes it as the current time minus the
     * parsed start-live time.
     */
    public static final String MOIBLE_UPLOAD_BATTERYLEVEL_TIME = "moible_upload_batteryLevel_time"   ;

    public static final String MOBILE_UPLOAD_BITRATE  ="mobile_upload_bitrate"        ;
    public static final String MOIBLE_UPLOAD_VIDEOIP   = "moible_upload_videoip"  ;
    public static final String MOIBLE_UPLOAD_VIDEOPORT    = "moible_upload_videoport" ;
    public static final String MOIBLE_UPLOAD_AUDIOIP     = "moible_upload_audioip"     ;
    public static final String MOIBLE_UPLOAD_AUDIOPORT = "moible_upload_audioport"  ;
    public static final String MOIBLE_UPLOAD_TEST_SPEED    = "moible_upload_test_speed"  ;
    /**
     * The five RTT fields are not read from SystemDictionary; dataReport fills them from the
     * AVMonitor RTT gap counters at the moment the report is built.
     */
    public static final String MOIBLE_UPLOAD_RTT_TIME_0_100 = "moible_upload_RTT_time_0_100"  ;
    public static final String MOIBLE_UPLOAD_RTT_TIME_100_300   = "moible_upload_RTT_time_100_300"   ;
    public static final String MOIBLE_UPLOAD_RTT_TIME_300_600 = "moible_upload_RTT_time_300_600"  ;
    public static final String MOIBLE_UPLOAD_RTT_TIME_600_1000 = "moible_upload_RTT_time_600_1000"  ;
    public static final String MOIBLE_UPLOAD_RTT_TIME_MORETHAN_1000 = "moible_upload_RTT_time_morethan_1000"  ;
    public static final String MOIBLE_UPLOAD_HWENCODER_FAILED = "moible_upload_HWencoder_failed"    ;
    public static final String MOIBLE_UPLOAD_HWDECODER_FAILED = "moible_upload_HWdecoder_failed"  ;

    public static final String ACTION = "self_live";
    /*
     * 投屏数据上报
     * */
    public static final String START_SHARE_CAMERA = "start_share_camera";
    /**
     * These three keys, together with START_SHARE_CAMERA, are read only by
     * cameraDataReport.dataReport, again as both dictionary key and field name.
     */
    public static final String SHARE_CAMERA_FAILED = "share_camera_failed";
    public static final String SHARE_FAILED_ERROR_CODE = "share_failed_error_code";

    public static final String MODULE = "audio_video";

    public static final String TID = "ReportID_Mobile_Upload";

    /**
     * Process-wide static state with no synchronization. dataReport reads just five of these
     * fields: the media-type, start-live and stop-live timeouts, the stop-live response time and
     * the audio connect timeout. Every other value it reports comes from SystemDictionary, so
     * setting the remaining fields has no effect on that report.
     */
    public static long mStartLiveTime    = 0;
    public static long mStopLiveTime    = 0;
    public static long mBatterytime   = 0;
    public static long mBatteryLevel  = 0;
    public static long mVideoPingTime  = 0;
    public static long mVideoPingResponseTime  = 0;
    public static long mVideoConnectServerTime   = 0;
    /**
     * The state fields are ints while the time fields are longs; all default to 0.
     */
    public static int  mVideoConnectServerState  = 0;
    public static long mVideoConnectServerFinishTime = 0;

    public static long mVideoJoinRoomTime        = 0;
    public static long mVideoJoinRoomResponseTime = 0;
    public static int mVideoJoinRoomState        = 0;
    public static long mVideoMediaTypeTime        = 0;
    public static long mVideoMediaTypeResponseTime = 0;
    public static long mVideoMediaTypeTimeoutTime  = 0;
    public static long mVideoCameraCaptureTime    = 0;
    public static long mVideoCameraCaptureFinishTime = 0;
    public static long mVideoCameraCapture25FrameTime = 0;
    public static long mVideoStartLiveTime        = 0;
    public static long mVideoStartLiveResponseTime = 0;
    public static long mVideoStartLiveTimeoutTime = 0;
    public static int mVideoStartLiveState        = 0;

    public static long mVideoStopLiveTime         = 0;
    public static long mVideoStopLiveResponseTime = 0;
    public static long mVideoStopLiveTimeoutTime  = 0;

    public static long mAudioPingTime     = 0;
    public static long mAudioPingResponseTime = 0;
    public static long mAudioConnectServerTime     = 0;
    public static long mAudioConnectServerTimeoutTime = 0;


    public static long mAudioJoinRoomTime   = 0;
    public static long mAudioJoinRoomResponseTime = 0;
    public static long mAudioJoinRoomResponseTimeoutTime = 0;
    public static int  mAudioJoinRoomState   = 0;
    public static long mAudioFirstFrameTime = 0;

    /**
     * Only assigns the static fields; nothing stored in SystemDictionary is cleared, so dictionary
     * values read by dataReport remain for any later report.
     */
    public static void resetContextData() {
        mStartLiveTime   = 0;
        mStopLiveTime    = 0;
        mBatterytime     = 0;
        mBatteryLevel    = 0;
        mVideoPingTime          = 0;
        mVideoPingResponseTime  = 0;
        mVideoConnectServerTime = 0;
        mVideoConnectServerState   = 0;
        mVideoConnectServerFinishTime  = 0;

        mVideoJoinRoomTime     = 0;
        mVideoJoinRoomResponseTime = 0;
        mVideoJoinRoomState       = 0;
        mVideoMediaTypeTime       = 0;
        mVideoMediaTypeResponseTime = 0;
        mVideoMediaTypeTimeoutTime   = 0;
        mVideoCameraCaptureTime  = 0;
        mVideoCameraCaptureFinishTime = 0;
        mVideoCameraCapture25FrameTime = 0;
        mVideoStartLiveTime    = 0;
        mVideoStartLiveResponseTime = 0;
        mVideoStartLiveTimeoutTime = 0;
        mVideoStartLiveState     = 0;

        mVideoStopLiveTime     = 0;
        mVideoStopLiveResponseTime = 0;
        mVideoStopLiveTimeoutTime =0;

        mAudioPingTime      = 0;
        mAudioPingResponseTime  = 0;
        mAudioConnectServerTime   = 0;
        mAudioConnectServerTimeoutTime  = 0;


        mAudioJoinRoomTime    = 0;
        mAudioJoinRoomResponseTime = 0;
        mAudioJoinRoomResponseTimeoutTime = 0;
        mAudioJoinRoomState      = 0;
        mAudioFirstFrameTime  = 0;

    }

    /**
     * Same effect as resetContextData.
     */
    public static void resetAll(){
        resetContextData();
    }

    /**
     * Builds and submits the live-session report, then resets. The reset must come after the
     * report is built, because the putLong calls read the static timeout fields and the RTT
     * counters at build time. Resetting first would send zeros.
     */
    public static void dataReport() {
        // Parsed before the initialization check. A non-decimal stored start time is logged and
        // treated as the current time, so the battery time field is then 0 and the reset below
        // still runs.
        long startLiveTime = System.currentTimeMillis();
        try {
            // Long.parseLong also throws NumberFormatException for a null argument, so a load that
            // yields null takes the same fallback to the current time.
            startLiveTime = Long.parseLong(SystemDictionary.instance().load(START_LIVE_TIME));
        } catch (NumberFormatException e) {
            Logger2.error(TAG, e.getMessage());
        }
        // When the agent is not initialized, nothing is sent, but execution still falls through to
        // the reset and the RTT cleanup, so that session's static figures are lost.
        if (ReportAgent.isInitialized()) {
            try {
                // Every load call runs here, in chain order, while the report is built. The
                // battery-level time field is elapsed milliseconds since the parsed start. For
                // example, a stored start of 1000 and a current time of 61000 give 60000, and the
                // fallback start gives about 0.
                ReportAgent.newReport(2).putString("recordDataName","avDataReportSelfLive")
                        .putString(START_LIVE_TIME, SystemDictionary.instance().load(START_LIVE_TIME))
                        .putString(STOP_LIVE_TIME, SystemDictionary.instance().load(STOP_LIVE_TIME))
                        .putString(VIDEO_PING_TIME,SystemDictionary.instance().load(VIDEO_PING_TIME))
                        .putString(VIDEO_PING_RESPONSE_TIME,SystemDictionary.instance().load(VIDEO_PING_RESPONSE_TIME))
                        .putString(VIDEO_CONNECT_SERVER_TIME,SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_TIME))
                        .putString(VIDEO_CONNECT_SERVER_STATE,SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_STATE))
                        .putString(VIDEO_CONNECT_SERVER_FINISH_TIME,SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_FINISH_TIME))
                        .putString(VIDEO_JOIN_ROOM_TIME,SystemDictionary.instance().load(VIDEO_JOIN_ROOM_TIME))
                        .putString(VIDEO_JOIN_ROOM_STATE, SystemDictionary.instance().load(VIDEO_JOIN_ROOM_STATE))
                        .putString(VIDEO_JOIN_ROOM_RESPONSE_TIME, SystemDictionary.instance().load(VIDEO_JOIN_ROOM_RESPONSE_TIME))
                        .putString(VIDEO_MEDIA_TYPE_TIME,SystemDictionary.instance().load(VIDEO_MEDIA_TYPE_TIME))
                        .putString(VIDEO_MEDIA_TYPE_RESPONSE_TIME, SystemDictionary.instance().load(VIDEO_MEDIA_TYPE_RESPONSE_TIME))
                        .putLong(VIDEO_MEDIA_TYPE_TIMEOUT_TIME,mVideoMediaTypeTimeoutTime)
                        .putString(VIDEO_CAMERA_CAPTURE_TIME,SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_TIME))
                        .putString(VIDEO_CAMERA_CAPTURE_FINISH_TIME, SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_FINISH_TIME))
                        .putString(VIDEO_CAMERA_CAPTURE_25FRAME_TIME,SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_25FRAME_TIME))
                        .putString(VIDEO_START_LIVE_TIME, SystemDictionary.instance().load(VIDEO_START_LIVE_TIME))
                        .putString(VIDEO_START_LIVE_RESPONSE_TIME, SystemDictionary.instance().load(VIDEO_START_LIVE_RESPONSE_TIME))
                        .putLong(VIDEO_START_LIVE_TIMEOUT_TIME, mVideoStartLiveTimeoutTime)
                        .putString(VIDEO_START_LIVE_STATE,SystemDictionary.instance().load(VIDEO_START_LIVE_STATE))
                        .putString(VIDEO_STOP_LIVE_TIME, SystemDictionary.instance().load(VIDEO_STOP_LIVE_TIME))
                        .putLong(VIDEO_STOP_LIVE_RESPONSE_TIME,mVideoStopLiveResponseTime)
                        .putLong(VIDEO_STOP_LIVE_TIMEOUT_TIME,mVideoStopLiveTimeoutTime)
                        .putString(AUDIO_PING_TIME,SystemDictionary.instance().load(AUDIO_PING_TIME))
                        .putString(AUDIO_PING_RESPONSE_TIME, SystemDictionary.instance().load(AUDIO_PING_RESPONSE_TIME))
                        .putString(AUDIO_CONNECT_SERVER_TIME, SystemDictionary.instance().load(AUDIO_CONNECT_SERVER_TIME))
                        .putLong(AUDIO_CONNECT_SERVER_TIMEOUT_TIME, mAudioConnectServerTimeoutTime)
                        .putString(AUDIO_JOIN_ROOM_TIME,SystemDictionary.instance().load(AUDIO_JOIN_ROOM_TIME))
                        .putString(AUDIO_JOIN_ROOM_RESPONSE_TIME, SystemDictionary.instance().load(AUDIO_JOIN_ROOM_RESPONSE_TIME))
                        .putString(AUDIO_JOIN_ROOM_STATE,SystemDictionary.instance().load(AUDIO_JOIN_ROOM_STATE))
                        .putString("mobile_down_audio_firstframe_time", SystemDictionary.instance().load(AUDIO_FIRST_FRAME_TIME))
                        .putString(MOBILE_UPLOAD_BATTERLEVEL,SystemDictionary.instance().load(MOBILE_UPLOAD_BATTERLEVEL))
                        .putLong(MOIBLE_UPLOAD_BATTERYLEVEL_TIME,System.currentTimeMillis() - startLiveTime)
                        .putLong(MOIBLE_UPLOAD_RTT_TIME_0_100, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_0_100())
                        .putLong(MOIBLE_UPLOAD_RTT_TIME_100_300, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_100_300())
                        .putLong(MOIBLE_UPLOAD_RTT_TIME_300_600, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_300_600())
                        .putLong(MOIBLE_UPLOAD_RTT_TIME_600_1000, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_600_1000())
                        .putLong(MOIBLE_UPLOAD_RTT_TIME_MORETHAN_1000, AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_morethan_1000())
                        .putString(MOIBLE_UPLOAD_HWENCODER_FAILED,SystemDictionary.instance().load(MOIBLE_UPLOAD_HWENCODER_FAILED))
                        .putString(MOIBLE_UPLOAD_HWDECODER_FAILED,SystemDictionary.instance().load(MOIBLE_UPLOAD_HWDECODER_FAILED))
                        .putString(MOIBLE_UPLOAD_TEST_SPEED,SystemDictionary.instance().load(MOIBLE_UPLOAD_TEST_SPEED))
                        .putString(MOIBLE_UPLOAD_VIDEOIP,SystemDictionary.instance().load(MOIBLE_UPLOAD_VIDEOIP))
                        .putString(MOIBLE_UPLOAD_VIDEOPORT,SystemDictionary.instance().load(MOIBLE_UPLOAD_VIDEOPORT))
                        .putString(MOIBLE_UPLOAD_AUDIOIP,SystemDictionary.instance().load(MOIBLE_UPLOAD_AUDIOIP))
                        .putString(MOIBLE_UPLOAD_AUDIOPORT,SystemDictionary.instance().load(MOIBLE_UPLOAD_AUDIOPORT))
                        .putString(MOBILE_UPLOAD_BITRATE,SystemDictionary.instance().load(MOBILE_UPLOAD_BITRATE))
                    .submit();
            } catch (AVReporterException e) {
                // The exception is only logged; control continues to the reset below, and this
                // method makes no second attempt.
                Logger2.error(TAG, e.getMessage());
            }
        }
        // Runs on every path, whether the report was submitted, skipped or failed.
        resetContextData();
        // Called after the five gap counters were already copied into the report, and also when no
        // report was built.
        AVMonitor.getInstance().LiveInfo().rttEvent().cleanup();
    }

    /**
     * Created on the first call to getCameraDataReport and returned on every later call. Being
     * public, it can also be assigned directly, which the getter then returns instead.
     */
    public static cameraDataReport mcameraDataReport;

    public static cameraDataReport getCameraDataReport(){
        if (mcameraDataReport == null){
            mcameraDataReport = new cameraDataReport();
        }
        return mcameraDataReport;
    }

    /**
     * Its BID, ACTION and MODULE values match the outer class; only TID differs. Its dataReport
     * neither reads nor resets the outer static fields.
     */
    public static class cameraDataReport{

        /**
         * An instance field rather than a static one, so each cameraDataReport object carries its
         * own copy.
         */
        private String TAG = "cameraDataReport";

        public static final String BID = "b_sng_im_ReportID_Video";

        public static final String ACTION = "self_live";

        public static final String MODULE = "audio_video";

        public static final String TID = "ReportID_Camera_1";

        /**
         * Sends the three camera-sharing values plus the room id and uin. The report field
         * "main_room_id" is read from the differently named key "player_main_room_id". Does
         * nothing when ReportAgent is not initialized, and clears nothing afterwards, so calling
         * it twice sends the same stored values twice.
         */
        public void dataReport(){
            if (ReportAgent.isInitialized()) {
                try {
                    ReportAgent.newReport(2).putString("recordDataName","anchorCameraData")
                            .putString(START_SHARE_CAMERA, SystemDictionary.instance().load(START_SHARE_CAMERA))
                            .putString(SHARE_CAMERA_FAILED, SystemDictionary.instance().load(SHARE_CAMERA_FAILED))
                            .putString(SHARE_FAILED_ERROR_CODE,SystemDictionary.instance().load(SHARE_FAILED_ERROR_CODE))
                            .putString("main_room_id",SystemDictionary.instance().load("player_main_room_id"))
                            .putString("uin",SystemDictionary.instance().load("uin"))
                            .submit();
                } catch (AVReporterException e) {
                    // Logged under the nested class's own tag; the report is not retried.
                    Logger2.error(TAG, e.getMessage());
                }
            }
        }
    }
}
