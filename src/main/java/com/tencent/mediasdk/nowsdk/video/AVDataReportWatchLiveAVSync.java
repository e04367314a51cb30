/*
 * Sends one audio/video sync record per call, built from an avinterData object the caller
 * supplies. report() reads that object's getters and public fields while the record is being
 * built, so the values sent are whatever the object holds at that moment. Nine keys form a
 * histogram of A/V offset buckets, with the ranges listed beside each constant. The remaining keys
 * carry buffering, speed-up drop and audio error counters.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.common.avinterData;

/**
 * Only static members; report() is the single entry point and keeps no state between calls.
 */
public final class AVDataReportWatchLiveAVSync {

    public static final String TAG = "AVDataReportWatchLiveAVSync";

    public static final String BID = "b_sng_im_ReportID_Video";
    public static final String TID = "ReportID_Player_AVInter_1";
    public static final String MODULE = "audio_video";
    public static final String ACTION = "live_event";

    public static final String EVENT_ID = "mobile_event_id";
    public static final String EVENT_VALUE_1 = "mobile_event_value1";
    public static final String EVENT_VALUE_2 = "mobile_event_value2";
    public static final String EVENT_VALUE_3 = "mobile_event_value3";
    public static final String EVENT_STRING_VALUE = "mobile_event_stringvalue";
    public static final String BUSINESS_TYPE = "businesstype";
    public static final String REVERSE_1 = "reverse_1";
    public static final String REVERSE_2 = "reverse_2";
    public static final String REVERSE_3 = "reverse_3";
    public static final String REVERSE_4 = "reverse_4";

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
    public static final String PLAYER_UIN = "player_uin";


    //<-2000
    public static final String PLAYER_AVINTERLESS_N2000 = "player_avinterless_n2000";

    //>=-2000 <-1000
    public static final String PLAYER_AVINTER_N2000_N1000 = "player_avinter_n2000_n1000";

    //>=-1000 <-600
    public static final String PLAYER_AVINTER_N1000_N600 = "player_avinter_n1000_n600";

    //>=-600 <-300
    public static final String PLAYER_AVINTER_N600_N300 = "player_avinter_n600_n300";

    //>=-300 <300
    public static final String PLAYER_AVINTER_N300_300 = "player_avinter_n300_300";

    //>=300 <600
    public static final String PLAYER_AVINTER_300_600 = "player_avinter_300_600";

    //>=600 <1000
    public static final String PLAYER_AVINTER_600_1000 = "player_avinter_600_1000";

    //1000<=x<2000
    public static final String PLAYER_AVINTER_1000_2000 = "player_avinter_1000_2000";

    //>=2000
    public static final String PLAYER_AVINTERMORE_2000 = "player_avintermore_2000";


    /**
     * Keys for the playback counters. report() fills each of these from a public field of
     * avinterData rather than from a getter.
     */
    public static final String AVReportKey_Video_Play_duration = "player_avinter_playduration";
    public static final String AVReportKey_VideoWaitCount = "player_avinter_videowaitcount";
    public static final String AVReportKey_AudioWaitCount = "player_avinter_audiowaitcount";
    public static final String AVReportKey_StartBufTime = "player_avinter_firstbuftime";
    public static final String AVReportKey_AudioBuffCount = "player_avinter_onlyaudiobufcount";

    //av均buff次数
    public static final String AVReportKey_AVBuffCount = "player_avinter_avbufcount";

    //加速丢弃数据次数
    public static final String AVReportKey_ReduceCount = "player_avinter_reducecount";

    //加速丢弃数据等级
    public static final String AVReportKey_ReduceLevel = "player_avinter_reducelevel";

    //缓存等级
    public static final String AVReportKey_BufLevel = "player_avinter_buflevel";

    /**
     * Sent from avgSyncBuffLenth.
     */
    public static final String AVReportKey_BufAvgLenth = "player_avinter_bufavgtime";

    //最大延迟时间平均值
    public static final String AVReportKey_MaxDelayAvgLenth = "player_avinter_maxdelayavgtime";

    /**
     * Sent from _avoutdiffcount.
     */
    public static final String AVReportKey_AVOutDiffCount = "player_avinter_avoutdiffcount";

    /**
     * Audio counters: sample errors, total packets, engine errors, and an expected packet count
     * that report() derives from _audioframetickdiff.
     */
    public static final String AVReportKey_AudioSampleErrorCount = "player_avinter_audiosampleerrorcount";

    public static final String AVReportKey_AudioPacketCount = "player_avinter_audiopacketcount";

    public static final String AVReportKey_AudioEngineErrorCount = "player_avinter_audioengineerrorcount";

    public static final String AVReportKey_AudioPacketShouldCount = "player_avinter_audiopacketshouldcount";


    /**
     * Does nothing when ReportAgent is not initialized, and dataCopy is dereferenced only inside
     * that branch, so a null argument fails only once the agent is up. The nine bucket values come
     * from getter methods and the other counters from public fields, each sent as a long under the
     * constants above.
     */
    public static void report(final avinterData dataCopy) {
        if (ReportAgent.isInitialized()) {
            try {
                // Uses the same newReport(2) type as the watch-info record; the recordDataName
                // "audienceAVSync" tells the two apart. The last field sends _audioframetickdiff +
                // 1 as an inclusive span, so a tick difference of 99 reports 100.
                ReportAgent.newReport(2).putString("recordDataName", "audienceAVSync")
                        .putLong(PLAYER_AVINTERLESS_N2000, dataCopy.get_avinterless_n2000())
                        .putLong(PLAYER_AVINTER_N2000_N1000, dataCopy.get_avinter_n2000_n1000())
                        .putLong(PLAYER_AVINTER_N1000_N600, dataCopy.get_avinter_n1000_n600())
                        .putLong(PLAYER_AVINTER_N600_N300, dataCopy.get_avinter_n600_n300())
                        .putLong(PLAYER_AVINTER_N300_300, dataCopy.get_avinter_n300_300())
                        .putLong(PLAYER_AVINTER_300_600, dataCopy.get_avinter_300_600())
                        .putLong(PLAYER_AVINTER_600_1000, dataCopy.get_avinter_600_1000())
                        .putLong(PLAYER_AVINTER_1000_2000, dataCopy.get_avinter_1000_2000())
                        .putLong(PLAYER_AVINTERMORE_2000, dataCopy.get_avintermore_2000())
                        .putLong(AVReportKey_Video_Play_duration, dataCopy._start_Sync_buffLenth)
                        .putLong(AVReportKey_VideoWaitCount, dataCopy._videowatingcount)
                        .putLong(AVReportKey_AudioWaitCount, dataCopy._audiowatingcount)
                        .putLong(AVReportKey_StartBufTime, dataCopy._start_Sync_buffLenth)
                        .putLong(AVReportKey_AudioBuffCount, dataCopy._audio_buf_count)
                        .putLong(AVReportKey_AVBuffCount, dataCopy._buff_count)
                        .putLong(AVReportKey_ReduceCount, dataCopy._reduce_count)
                        .putLong(AVReportKey_ReduceLevel, dataCopy._nReduceLever)
                        .putLong(AVReportKey_BufLevel, dataCopy._nBuffingLever)
                        .putLong(AVReportKey_BufAvgLenth, dataCopy.avgSyncBuffLenth)
                        .putLong(AVReportKey_MaxDelayAvgLenth, dataCopy.avgMaxBuffLenth)
                        .putLong(AVReportKey_AVOutDiffCount, dataCopy._avoutdiffcount)
                        .putLong(AVReportKey_AudioSampleErrorCount, dataCopy._audiosamoleerrorcount)
                        .putLong(AVReportKey_AudioPacketCount, dataCopy._audiofrmetotalcount)
                        .putLong(AVReportKey_AudioEngineErrorCount, dataCopy._audioengineerrorcount)
                        .putLong(AVReportKey_AudioPacketShouldCount, dataCopy._audioframetickdiff + 1).submit();
            } catch (AVReporterException e) {
                // Build or submit failures are only logged, and this method never sends the same
                // avinterData values again.
                Logger2.error(TAG, e.getMessage());
            }
        }
    }

}
