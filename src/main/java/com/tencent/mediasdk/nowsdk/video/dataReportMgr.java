/*
 * Collects playback telemetry for a watched stream and submits exception and summary records
 * through ReportAgent, each only when ReportAgent.isInitialized() is true. A single shared
 * instance receives decode, frame, audio/video sync and network callbacks. Two inner sensors, one
 * for video and one for audio, time each CDN connection. Each sensor owns a ParseStreamReport that
 * counts parse failures and frames per period, and a MediaStreamStatus that reports when no data
 * arrives. Outer fields (anchor uin, room id, the per-media URL map, the last audio frame time,
 * the in-room flag) are read and written by all the inner classes. A session runs sensor
 * onPrepareConnect, then onConnected (which starts parsing), with start() marking the room as
 * entered and stop() flushing summaries before leaving it.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.util.Log;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.reporting.AudioReporterGroup;
import com.tencent.mediasdk.nowsdk.reporting.CdnUrlListener;
import com.tencent.mediasdk.nowsdk.reporting.ReporterGroup;
import com.tencent.mediasdk.nowsdk.reporting.StreamErrorListener;
import com.tencent.mediasdk.nowsdk.reporting.VideoReporterGroup;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.common.IMediaStreamStatus;
import com.tencent.mediasdk.nowsdk.common.INetSensor;
import com.tencent.mediasdk.nowsdk.common.avinfo;
import com.tencent.mediasdk.nowsdk.common.avinterData;
import com.tencent.mediasdk.nowsdk.common.dataReportEvents;
import com.tencent.mediasdk.nowsdk.voice.IAudioInterface;
import com.tencent.qt.base.video.VideoFrame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Single receiver for stream, decode and sync callbacks; all inner classes are non-static so they
 * read and change this object's counters, URL map and in-room flag directly.
 */
public class dataReportMgr implements IMediaStreamStatus, dataReportEvents.onVideoAudioInfo, dataReportEvents.onVideoAudiointer,IVideoDecodeEvent,IAudioInterface
{
    /**
     * Eagerly created shared instance; the constructor is private, so callers go through
     * instance().
     */
    private static dataReportMgr instance = new dataReportMgr();

    private final String TAG ="dataReportMgr";

    private boolean isReportWork = true;

    private videoNetSensor videoNetsenserPtr = null;

    private audioNetSensor audioNetsenserPtr = null;

    private VideoGapReporter videoGapReport = new VideoGapReporter();

    private AudioGapReport audioGapReport = new AudioGapReport();

    /**
     * Wall-clock time of the last video frame with a nonzero timestamp; 0 means no such frame
     * since creation or since stop(), so the next frame pushes no gap.
     */
    private long mGapTime=0;

    /**
     * Wall-clock time of the last parsed audio frame, written by ParseStreamReport and cleared by
     * audioNetSensor.resetCDNParams; 0 marks that the next audio frame is the first of a
     * connection.
     */
    private long lastAudioFrameTime = 0;

    private  ConfigParamReport mConfigParamReport = new ConfigParamReport();

    /**
     * Set by start() and cleared by stop(); CDN summary reports and the -4 connection error
     * reports are only sent while this is true.
     */
    private boolean isInRoom = false;

    /**
     * A frame counts as unsynced when the absolute AVdiff is strictly above this value.
     */
    private long UNSYNCDIFFTHROLD = 500;

    /**
     * A sync report fires when the unsynced count exceeds this, so with 10 it fires on the 11th
     * unsynced frame in a row.
     */
    private int MAXUNSYNCFRAMENUMS = 10;

    /**
     * Sum of the signed AVdiff values of unsynced frames since the last report; divided by the
     * count to give the reported average.
     */
    private long sumLongDiff = 0;

    private int unSyncFrameTimes = 0;

    /**
     * Signed AVdiff with the largest magnitude since the last report, sent as max_diff by
     * reportSyncRTExc.
     */
    private long maxDiff = 0;

    /**
     * Latest URL per media type, keyed by the mediaType string passed to onCDNUrlInvalid ("Audio"
     * or "Video"); reports look URLs up here, so before any URL arrives they send null.
     */
    private LinkedHashMap<String,String> mUrlList = new LinkedHashMap<>();

    /**
     * Taken from the id passed with an "Audio" URL in onCDNUrlInvalid and sent as anchor_uin in
     * every exception report.
     */
    private long mAnchorUin = 0;

    /**
     * Taken from the id passed with a "Video" URL in onCDNUrlInvalid and sent as room_id in every
     * exception report.
     */
    private long mRoomID  = 0;

    private final int MAXDECODEFAILEDFRAMENUMS = 100;

    /**
     * Decode failure counts indexed by decodeType - 1, so decodeType must be 1, 2 or 3; any
     * decoded frame clears all three.
     */
    private int[] mFailedTypeNums ={0,0,0};

    /**
     * Failures of any type since the last decoded frame or the last decode report; assertReport
     * compares it against 100.
     */
    private int topFailedNums = 0;

    /**
     * Index of the failure type reported last; -1 means none yet. The same dominant type is never
     * reported twice in a row.
     */
    private int mPreDecodeError =-1;

    private int mPreDecodeParam = 0;

    private boolean isHardwareDecoded = true;

    /**
     * Message of the last sync exception; a message equal to it is not reported again until
     * start() clears it.
     */
    private  String preUnsyncExcType = "";

    private VideoReporterGroup mUploadVideoRTER = new VideoReporterGroup();
    private AudioReporterGroup mUploadAudioRTER = new AudioReporterGroup();

    /**
     * Returned as the base ReporterGroup type, so callers only see the ReporterGroup interface.
     */
    public ReporterGroup getVideoUploadRTERInstance() {
        return mUploadVideoRTER;
    }

    public ReporterGroup getAudioUploadRTERInstacne() {
        return mUploadAudioRTER;
    }

    /**
     * Field initializers run before this body, so both gap reporters already exist and both
     * sensors are still null; the checks therefore always configure the reporters and always
     * create the sensors.
     */
    private dataReportMgr() {
        // set up mode
        if(videoGapReport != null)
        {
            videoGapReport.setUporDown(1);
        }

        if(audioGapReport !=null)
        {
            audioGapReport.setLivemode(1L);
        }

        if(videoNetsenserPtr == null)
        {
            videoNetsenserPtr = new videoNetSensor();
        }

        if(audioNetsenserPtr == null)
        {
            audioNetsenserPtr = new audioNetSensor();
        }
    }

    public ConfigParamReport getConfigParamReportInstance(){
        return mConfigParamReport;
    }

    public static dataReportMgr instance() {
        return instance;
    }

    public videoNetSensor getVideoNetsenser(){
        return videoNetsenserPtr;
    }

    /**
     * Calls the video sensor's private accessor, which Java allows from the enclosing class.
     */
    public IMediaStreamStatus getVideoMediaStreamStatus() {
        return videoNetsenserPtr.getMediaStreamStatus();
    }

    public audioNetSensor getAudioNetsenser(){
        return audioNetsenserPtr;
    }

    public IMediaStreamStatus getAudioMediaStreamStatus() {
        return audioNetsenserPtr.getMediaStreamStatus();
    }

    /**
     * Clears the sync counters and the last sync message so each session can report sync problems
     * afresh.
     */
    public boolean start() {
        isInRoom = true;
        resetSyncRTEParam();
        VideoDataMonitor.getInstance().start(true);
        return true;
    }

    /**
     * Both CDN summaries and gap reports are flushed before isInRoom is cleared, because
     * reportCDNConnInfo sends nothing once isInRoom is false.
     */
    public boolean stop() {

        if(audioNetsenserPtr != null){
            audioNetsenserPtr.reportCDNConnInfo();
        }

        if(videoNetsenserPtr != null)
        {
            videoNetsenserPtr.reportCDNConnInfo();
        }

        if(audioGapReport != null)
        {
            audioGapReport.onReportGap();
        }

        if(videoGapReport !=null)
        {
            videoGapReport.reportVideoGapAll();
        }

        isInRoom = false;

        // Stopping the parsers cancels their frame-rate timers and rearms their first-frame
        // detection for the next connection.
        if(getAudioNetsenser()!=null){
            getAudioNetsenser().getParseStreamReport().stopParse();
        }

        if(getVideoNetsenser() != null)
        {
            getVideoNetsenser().getParseStreamReportInstance().stopParse();
        }

        VideoDataMonitor.getInstance().stop();
        // Clearing the gap base keeps the first frame of the next session from producing a gap
        // that spans the pause between sessions.
        mGapTime=0;
        return true;
    }

    @Override
    public void onFrame(byte[] data, long dataLen, short frameType, long pts, long nTotollFrames) {
    }

    /**
     * A stall is recorded as a breakdown, and the monitor also marks a cache and a reconnect for
     * it.
     */
    @Override
    public void onNothingReceive(String msg) {
        AVMonitor.getInstance().ViewInfo().breakDownEvent().Happend();
        AVMonitor.getInstance().ViewInfo().markStreamCache();
        AVMonitor.getInstance().ViewInfo().markStreamReconnect();

    }

    @Override
    public void onStreamReceive() {
    }


    @Override
    public void onStreamInterrupt() {

    }

    public void onAudioDataPlayingTime(long timestamp) {
        AVMonitor.getInstance().ViewInfo().markAudioTimestamp(timestamp);
    }

    /**
     * A decoded frame ends any failure streak, so all decode counters are cleared first. Frames
     * with a zero timestamp are then skipped for monitoring and gap timing.
     */
    @Override
    public void onVideoFrameArrived(VideoImage videoFrame, long decodeTime) {
        mFailedTypeNums[0] = 0;
        mFailedTypeNums[1] = 0;
        mFailedTypeNums[2] = 0;
        topFailedNums = 0;

        if(0!=videoFrame.timestamp) {
            VideoDataMonitor.getInstance().addReciveFrame();
            AVMonitor.getInstance().ViewInfo().markVideoTimestamp(videoFrame.timestamp);
            AVMonitor.getInstance().ViewInfo().markRecvNetPack();
            AVMonitor.getInstance().ViewInfo().markRenderSize(decodeTime);
            // The gap is the time between consecutive frames; for example, a frame at 10040 after
            // one at 10000 pushes 40.
            if (0 != mGapTime && videoGapReport!= null) {
                videoGapReport.pushGapReport(System.currentTimeMillis() - mGapTime);
            }

            mGapTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onFirstFrameArrived(VideoImage videoFrame) {
        if(videoGapReport != null) {
            videoGapReport.onReportFirstFrame(System.currentTimeMillis());
        }
    }

    @Override
    public void onVideoDecodeFailed(VideoFrame videoFrame, int decodeType,boolean is_HardwareDecoded) {
        this.isHardwareDecoded = is_HardwareDecoded;
        mFailedTypeNums[decodeType-1]++;
        assertReport();
    }

    @Override
    public void switchToSoftDecoder() {
        AVMonitor.getInstance().ViewInfo().markDecoderType(false);
    }

    @Override
    public void onVideoDecodeBefore(VideoFrame videoFrame) {
        AVMonitor.getInstance().ViewInfo().markStreamBytes(videoFrame.content.length);
    }


    @Override
    public void onVideoAudioSyncData(avinterData data) {
        AVDataReportWatchLiveAVSync.report(data);
    }

    @Override
    public void onVideoAudioInfo(avinfo info) {
        // A null info reports "avinfo is null" with zero values; like every sync message, it is
        // reported only once until the message changes or start() runs.
        if(info == null)
        {
            reportSyncRTExc("avinfo is null",0,0,0);
        }
        else
        {
            // Example with threshold 500: eleven frames in a row at AVdiff 600 give a count of 11,
            // above 10, so the report carries an average of 6600/11 = 600. Only the count is
            // cleared when a synced frame interrupts the run; the sum and maximum keep
            // accumulating until a report clears them.
            if(Math.abs(info.AVdiff)>UNSYNCDIFFTHROLD){
                unSyncFrameTimes++;
                sumLongDiff += info.AVdiff;
                if(Math.abs(info.AVdiff)>Math.abs(maxDiff))
                {
                    maxDiff = info.AVdiff;
                }

                if(unSyncFrameTimes> MAXUNSYNCFRAMENUMS)
                {
                    // The average uses the current count, while the sum may include frames from
                    // earlier interrupted runs.
                    reportSyncRTExc("unsync exception",sumLongDiff/unSyncFrameTimes,info.nAudeoLenth,info.nVideoLenth);
                    unSyncFrameTimes = 0;
                    sumLongDiff =0;
                    maxDiff =0;
                }
            }
            else
            {
                unSyncFrameTimes = 0;
            }

            // The monitor receives every non-null info, whether synced or not.
            AVMonitor.getInstance().ViewInfo().markAVInfo(info);
        }
    }

    /**
     * A report is considered once more than 100 failures (101 or more) arrive without a decoded
     * frame. If the dominant type equals the last reported one, nothing resets, so each further
     * failure checks again.
     */
    private void  assertReport()
    {
        topFailedNums++;
        if(100<topFailedNums)
        {
            int index = getMaxIndex();
            if(index != mPreDecodeError )
            {
                // The type is sent 1-based again, matching the decodeType that was passed in, and
                // the count is sent for that type only.
                reportDecodeRTExcep(1+index,mFailedTypeNums[index]);
                mPreDecodeError = index;
                mPreDecodeParam =mFailedTypeNums[index];
                resetDecodeParams();
            }
        }
    }

    /**
     * Returns the index of the largest count, with ties going to the lower index; for example,
     * {5,5,2} gives 0 and {1,4,4} gives 1.
     */
    private int getMaxIndex()
    {
        int index = 0;
        if(mFailedTypeNums[index]<mFailedTypeNums[1])
        {
            index =1;
        }

        if(mFailedTypeNums[index]< mFailedTypeNums[2])
        {
            index = 2;
        }
        return index;
    }

    private void resetDecodeParams(){
        mFailedTypeNums[0] = 0;
        mFailedTypeNums[1] = 0;
        mFailedTypeNums[2] = 0;
        topFailedNums = 0;
    }

    /**
     * Sends a decode failure record with the video URL, anchor, room and decoder kind; when
     * ReportAgent is not initialized it sends nothing and does not retry.
     */
    private void reportDecodeRTExcep(int curState,int param){
        if(ReportAgent.isInitialized()) {
            try {
                ReportAgent.newReport(3).putString("recordDataName", "videoDecodeFailed").putLong("RTRExcepModule", LOG_MODULEID_VIDEO).putLong("RTRExcepCMD", LOG_CMD).putLong("RTRExcepSubCMD", LOG_SUBCMD_VIDEO_DECODE).
                        putString("desc", "video decode failed ").putString("cdn_url", mUrlList.get("Video")).putLong("anchor_uin", mAnchorUin).
                        putLong("room_id", mRoomID).putString("error_state", "" + curState).putString("error_param", "" + param).putString("hardware_decode", "" + isHardwareDecoded).submit();
            } catch (AVReporterException e) {
                Logger2.error(TAG, e.getMessage());
            }
        }

    }

    private final int LOG_MODULEID_VIDEO = 2231211;

    private final int LOG_CMD =0x7ffe;

    private final int LOG_SUBCMD_VIDEO_DECODE = 0x12;

    private final int LOG_MODULEID_DATASYNC =2231212;

    private final int LOG_SUBCMD_DATASYNC = 0x31;

    /**
     * Receives the CDN URL for each media type, records it with its id, and sends a report only
     * when the URL is null or empty.
     */
    public class ConfigParamReport implements CdnUrlListener
    {
        @Override
        public void onCDNUrlInvalid(String mediaType, String url, long id) {
            Log.e(TAG,"type:"+mediaType+",url:"+url+"id:"+id);
            // An "Audio" URL that is new or differs from the stored one is treated as entering a
            // new room, so both MediaStreamStatus objects clear their nothing-received counters
            // and last reported code.
            if(mediaType.equals("Audio")) {
                mAnchorUin = id;

                String curUrl = mUrlList.get(mediaType);
                if(curUrl !=null) {
                    if (!curUrl.equals(url)) {
                        resetAllParams();
                    }
                }
                else
                {
                    resetAllParams();
                }
            }
            else if(mediaType.equals("Video"))
            {
                mRoomID =id;
            }

            // The URL is stored even when empty, so later reports carry the same value that was
            // reported as invalid.
            mUrlList.put(mediaType,url);
            if(url==null || url.isEmpty()) {
                reportCDNUrlInvalid(mediaType, url);
            }
        }

        /**
         * Skips the send when ReportAgent is not initialized; the early return has no further
         * effect.
         */
        private void reportCDNUrlInvalid(String mediaType,String txtUrl)
        {
            if(ReportAgent.isInitialized())
            {
                try {
                    ReportAgent.newReport(3).putString("recordDataName","CDNUrlInvalid").putLong("RTRExcepModule",2231207).putLong("RTRExcepCMD",LOG_CMD).putLong("RTRExcepSubCMD",LOG_SUBCMD_CDNURLINVALID).
                            putString("desc","cnd url invalid ").putString("cdn_url",txtUrl).putLong("anchor_uin",mAnchorUin).putLong("room_id",mRoomID).
                            putString("media_type",mediaType).submit();
                } catch (AVReporterException e) {
                    Logger2.error(TAG,e.getMessage());
                }
            }else
            {
                return;
            }
        }
    }

    /**
     * Counts parse errors and parsed frames for one media stream, sends a parse exception when a
     * streak passes its threshold, and runs a timer that publishes the received frame rate every
     * period.
     */
    public class ParseStreamReport implements StreamErrorListener {

        private boolean isWork = true;

        private  int mModuleID = 0;

        private short mCmd = 0;

        private byte mSubCmd = 0;

        private String urlCDN ="";

        /**
         * Each streak is reported when it exceeds 100, so on its 101st occurrence, and its counter
         * then restarts at 0.
         */
        private final int PARSERRECDATATIMESTHR = 100;

        private final int PARSERRECDATAINVALIDTMTHR = 100;

        private final int PARSERDATAINVALIDTIMESTHR = 100;

        private int mParserRecDataTimes = 0;

        private int mParserRecDataInvalidTimes =0;

        private int mParsedDataInvalid =0;

        /**
         * Last reported error state; a state equal to it is not reported again until resetParam
         * clears it to -1, so only changes of state produce reports.
         */
        private int preErrorState = -1;

        private int parseErrorCode = 0;

        private boolean isFirstFrame = true;

        /**
         * Frames parsed in the current timer period; the timer task reads it and sets it back to
         * 0.
         */
        private int curFrameNum = 0;

        /**
         * Overwritten in the constructor with FRAMETIMEGAP times the frame rate, so 4 * 10 = 40
         * for video and 4 * 15 = 60 for audio.
         */
        private int NORMALFRAMENUMSTHROLD = 40;

        // length of one frame counting period, in seconds
        private final int FRAMETIMEGAP = 4;

        /**
         * Number of consecutive periods whose frame count was at or below the normal threshold; a
         * period above it sets this back to 0.
         */
        private int lostFrameSuccessfully = 0;

        private final int LOSTFRAMESUCCESNUM_1 =1;

        private final int LOSTFRAMESUCCESNUM_2 =10;

        private final int LOSTFRAMESUCCESNUM_3 =100;

        private String mMediaType;

        private ReceFrameTask mReceFrameTask = null;

        private Timer mTimer = null;

        /**
         * Stores the report codes and media type, and derives the low-frame-rate threshold from
         * the expected frame rate.
         */
        public ParseStreamReport(int moduleID,short cmd,byte subCmd,String mediaType,int videoFrameRate)
        {
            if(isWork)
            {
                NORMALFRAMENUMSTHROLD = FRAMETIMEGAP * videoFrameRate;
                mModuleID = moduleID;
                mCmd = cmd;
                mSubCmd = subCmd;
                mMediaType = mediaType;
            }
        }

        private void  reportFrameRateLost(int num){
        }

        /**
         * Runs on the Timer's own thread once per period. It publishes frames per second as the
         * period count divided by 4 in integer math, so 42 frames publish 10.
         */
        class ReceFrameTask extends TimerTask {
            @Override
            public void run() {
                if(mMediaType.equals("Video"))
                {
                    AVMonitor.getInstance().ViewInfo().markRecNetFrameRateVideo(curFrameNum/FRAMETIMEGAP);
                }
                else if(mMediaType.equals("Audio"))
                {
                    AVMonitor.getInstance().ViewInfo().markRecNetFrameRateVoice(curFrameNum/FRAMETIMEGAP);
                }

                // A period at or below the threshold counts as low; for video, 40 frames in 4
                // seconds is still low.
                if(curFrameNum<=NORMALFRAMENUMSTHROLD)
                {
                    lostFrameSuccessfully++;
                    reportFrameRateLost(lostFrameSuccessfully);
                }
                else
                {
                    lostFrameSuccessfully = 0;
                }

                curFrameNum = 0;
            }
        }

        /**
         * A cancelled Timer cannot be scheduled again, so it is dropped and a new one is created
         * on the next start.
         */
        private void cancelTimerTask() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            if(mReceFrameTask != null)
            {
                mReceFrameTask.cancel();
                mReceFrameTask = null;
            }
        }

        /**
         * Cancelling first ensures a reconnect never leaves two timers counting the same frames.
         * The first run comes after one period, then one run every period.
         */
        private void initTimerTask() {
            cancelTimerTask();

            mTimer = new Timer();
            mReceFrameTask = new ReceFrameTask();
            mTimer.schedule(mReceFrameTask, 1000 * FRAMETIMEGAP, 1000 * FRAMETIMEGAP);
        }

        public void setUrlValue(String url){
            if(isWork)
            {
                urlCDN = url;
            }
        }

        /**
         * Clears every streak and the last reported state, so the first error of a new connection
         * is always reportable.
         */
        private void resetParam()
        {
            if(isWork)
            {
                mParserRecDataTimes = 0;
                mParserRecDataInvalidTimes = 0;
                mParsedDataInvalid = 0;
                preErrorState = -1;
                parseErrorCode = 0;
                curFrameNum = 0;
                lostFrameSuccessfully = 0;
            }
        }

        @Override
        public void onParseStreamError(boolean isRec, int error) {
            parseErrorCode = error;
            if(isWork) {
                if (isRec) {
                    mParserRecDataTimes++;
                    if (mParserRecDataTimes > PARSERRECDATATIMESTHR||error ==1) {
                        reportStreamParseRTE(STREAMPARSERECEERROR,mParserRecDataTimes,"parse the stream is error");
                        mParserRecDataTimes = 0;
                    }
                } else {
                    mParserRecDataInvalidTimes++;
                    if (mParserRecDataInvalidTimes > PARSERRECDATAINVALIDTMTHR) {
                        reportStreamParseRTE(STREAMRECDATAINVALID,mParserRecDataInvalidTimes,"net stream is invalid");
                        mParserRecDataInvalidTimes = 0;
                    }
                }
            }
        }

        @Override
        public void onExtraFrameCalled(byte[] data, int nNumber) {
            if(mMediaType.equals("Audio"))
            {
                long curTime = System.currentTimeMillis();
                if(lastAudioFrameTime != 0) {
                    audioGapReport.pushGapReport(curTime - lastAudioFrameTime);
                }
                else
                {
                    audioNetsenserPtr.recFirstFrame();
                }
                lastAudioFrameTime = System.currentTimeMillis();
            }
            else
            {
                if(isFirstFrame) {
                    videoNetsenserPtr.recFirstFrame();
                    isFirstFrame = false;
                }

            }

            // Every parsed frame counts toward the period rate, valid or not.
            curFrameNum++;

            // Any parsed frame ends both error streaks. A null frame gets size -1, so null and
            // empty data both count toward the invalid-frame streak, and a non-empty frame clears
            // it.
            if(isWork) {
                mParserRecDataTimes = 0;
                mParserRecDataInvalidTimes = 0;

                int size = -1;
                if (data != null)
                    size = data.length;

                if (size <= 0) {
                    mParsedDataInvalid++;
                    if (mParsedDataInvalid > PARSERDATAINVALIDTIMESTHR) {
                        reportStreamParseRTE(DATAINVALIDATE, mParsedDataInvalid, "the frame parsed is invalid");
                        mParsedDataInvalid = 0;
                    }
                } else {
                    mParsedDataInvalid = 0;
                }
            }
        }


        /**
         * Called from the sensors' onConnected, so each connection starts with clean counters and
         * a fresh timer.
         */
        public void starParse(){
            resetParam();
            initTimerTask();

        }

        /**
         * Counters are left as they are until the next starParse; only the timer is stopped and
         * first-frame detection rearmed.
         */
        public void stopParse(){
            cancelTimerTask();
            isFirstFrame = true;
        }

        /**
         * preErrorState is updated even when ReportAgent is not initialized, so that state stays
         * suppressed afterwards. Alternating states, for example 2, 1, 2, report every time.
         */
        private void reportStreamParseRTE(int state,int param,String msg)
        {
            if(preErrorState != state)
            {
                preErrorState = state;
                if(ReportAgent.isInitialized())
                {
                    try {
                        ReportAgent.newReport(3).putString("recordDataName","streamParseRTE").putLong("RTRExcepModule",mModuleID).putLong("RTRExcepCMD",mCmd).putLong("RTRExcepSubCMD",mSubCmd).
                                putString("desc",mMediaType+" net data parse failed").putString("cdn_url",urlCDN).putLong("anchor_uin",mAnchorUin).
                                putLong("room_id",mRoomID).putLong("error_state",state).putLong("error_param",param).putLong("parese_error",parseErrorCode).putString("msg",msg).submit();
                    } catch (AVReporterException e) {
                        Logger2.error(TAG,e.getMessage());
                    }
                }else
                {
                    return;
                }
            }
        }
    }

    /**
     * Tracks one video CDN connection from prepare to stop: start, connect and first frame times,
     * success, and whether it closed before any response. A summary is sent at stop() and a report
     * is sent for connection error -4.
     */
    public class videoNetSensor implements INetSensor
    {
        private String url ="invalid";
        private final String VIDEO = "Video";
        private long mUin = 0;
        private boolean mIsConnectSuce = false;
        private long startConnTime =0;
        private long connectTime = 0;
        private long firstFrameArrTime = 0;
        private boolean isFirstFrame = true;
        /**
         * Stays true until a connect, disconnect or error callback, and is reported as
         * cdn_close_before_response = 1 while still true.
         */
        private boolean isClosedBrforeResponse = true;

        /**
         * Expected rate 10 gives a low-frame-rate threshold of 40 frames per 4-second period.
         */
        private ParseStreamReport mVideoParseStreamReport = new ParseStreamReport(2231210,(short)LOG_CMD,(byte)LOG_SUBCMD_STREAMRECEERROR,VIDEO,10);
        private MediaStreamStatus mVideoMediaStreamStatus = new MediaStreamStatus(VIDEO);

        private MediaStreamStatus getMediaStreamStatus(){
            return mVideoMediaStreamStatus;
        }

        private void setConnectTime(String curTime) {
            mVideoMediaStreamStatus.setConnectTime(curTime);
        }

        private void setErrorNetRet(int value){
            mVideoMediaStreamStatus.setNetRet(value);
        }


        private void setUrlCDN(String value){
            url = value;
            mVideoParseStreamReport.setUrlValue(url);
            mVideoMediaStreamStatus.setURLCDN(url);
        }

        public ParseStreamReport getParseStreamReportInstance(){
            return mVideoParseStreamReport;
        }

        /**
         * Resets this connection's timing, the outer decode failure counters and the stream
         * status, then starts the monitor. The start time is taken only after resetCDNParams has
         * set it to 0.
         */
        @Override
        public void onPrepareConnect(long uin) {
            mUin = uin;
            resetCDNParams();
            setConnectTime(getCurTime());
            resetDecodeParams();
            mVideoMediaStreamStatus.resetParams();
            setErrorNetRet(0);
            setUrlCDN("invalid");
            AVMonitor.getInstance().setAnchorMode(false);
            AVMonitor.getInstance().start();
            AVMonitor.getInstance().ViewInfo().markStartWatch();
            AVMonitor.getInstance().ViewInfo().markDecoderType(AVCDecoderHelper.isSupportAVCCodec());
            startConnTime = System.currentTimeMillis();
            SystemDictionary.instance().set("mobile_down_video_conncectcdn_time",startConnTime);

            if(videoGapReport != null) {
                videoGapReport.setStartVideoTime(startConnTime);
                videoGapReport.setUin(mUin);
            }
        }

        /**
         * Marks success and the connect time, records the URL for parse and status reports, and
         * starts the parser's counters and timer.
         */
        @Override
        public void onConnected(long uin, String url, long roomId) {
            isClosedBrforeResponse = false;
            connectTime = System.currentTimeMillis();
            mIsConnectSuce = true;
            setUrlCDN(url);
            mVideoParseStreamReport.starParse();
        }

        @Override
        public void onPrepareDisconnect() {
            AVDataReportWatchLive.report();

        }

        @Override
        public void onDisconnect(String url,long nTotollFrames,String errmsg) {
            setUrlCDN(url);
            isClosedBrforeResponse = false;
        }

        @Override
        public void onTimeout(String msg ,String url)
        {
            setUrlCDN(url);
        }

        /**
         * Every code is stored for the status report, but a record is sent only for code -4 while
         * in a room. The URL comes from the shared URL map, not from this sensor.
         */
        @Override
        public void onError(int ret, int reconnetCount, String msg) {
            isClosedBrforeResponse = false;
            setErrorNetRet(ret);
            if(isInRoom && -4 == ret)
            {
                if(ReportAgent.isInitialized())
                {
                    try {
                        ReportAgent.newReport(3).putString("recordDataName","CDNconnFailedExce").putLong("RTRExcepModule",2231208).putLong("RTRExcepCMD",LOG_CMD).putLong("RTRExcepSubCMD",LOG_SUBCMD_CDNINFO).
                                putString("desc","cdn connection failed ").putString("cdn_url",mUrlList.get(VIDEO)).putLong("anchor_uin",mAnchorUin).
                                putLong("room_id",mRoomID).putString("media_type",VIDEO).putString("error_net_ret",""+ret).putString("detail",""+reconnetCount).putString("cause",msg).submit();
                    } catch (AVReporterException e) {
                        Logger2.error(TAG,e.getMessage());
                    }
                }else
                {
                    return;
                }
            }
        }

        @Override
        public void onStopComplete() {

        }

        /**
         * Overwrites the time on every call; ParseStreamReport limits the calls to the first frame
         * after each stopParse.
         */
        public void recFirstFrame(){
            firstFrameArrTime = System.currentTimeMillis();
            Logger2.error("cdnTrace","FirstFrameArrTime:"+firstFrameArrTime);
        }

        /**
         * Formats the current local time; a new formatter is created on every call.
         */
        private String getCurTime(){
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return df.format(new Date());
        }

        /**
         * Nothing is sent if no connection was prepared (start time 0). Success is encoded as 0
         * and failure as 1. The durations are clamped to 0 when the event did not come after the
         * start; for example, start 1000, connect 1250 and first frame 1600 give 250 and 600.
         */
        public void reportCDNConnInfo(){
            if(startConnTime ==0){
                return ;
            }

            if(isInRoom && ReportAgent.isInitialized())
            {
                Logger2.error("cdnTrace","FirstFrameArrTime:"+firstFrameArrTime+",startContT:"+startConnTime+"=>"+(firstFrameArrTime - startConnTime )+",isINroom?"+isInRoom);
                try {
                    ReportAgent.newReport(2).putString("recordDataName","CDNConnInfo").putString("uin", SystemDictionary.instance().load("uin"))
                            .putString("player_main_room_id",SystemDictionary.instance().load("player_main_room_id"))
                            .putString("player_anchor_uin",SystemDictionary.instance().load("player_anchor_uin"))
                            .putLong("cdn_mediatype",1)
                            .putLong("cdn_connect_success", mIsConnectSuce ? 0:1)
                            .putLong("cdn_connect_time",(connectTime>startConnTime)?(connectTime - startConnTime):0)
                            .putLong("cdn_first_frame_time",(firstFrameArrTime>startConnTime)?((firstFrameArrTime - startConnTime)):0)
                            .putLong("cdn_close_before_response",!isClosedBrforeResponse ? 0: 1)
                            .putLong("cdn_response_code",0).submit();
                } catch (AVReporterException e) {
                    Logger2.error(TAG,e.getMessage());
                }
                finally {
                    // Only the uin is cleared, so the timing values stay until the next
                    // onPrepareConnect.
                    mUin = 0;
                }
            }else
            {
                return;
            }
        }

        /**
         * Clears the per-connection timing and flags; onPrepareConnect sets the start time again
         * right after.
         */
        private void resetCDNParams(){
            mIsConnectSuce = false;
            startConnTime = 0;
            connectTime = 0;
            isClosedBrforeResponse = true;
            Logger2.error("cdnTrace","WILL SET 0 TO  FirstFrameArrTime:"+firstFrameArrTime+",isINroom?"+isInRoom);
            firstFrameArrTime = 0;
            isFirstFrame = true;
        }
    }

    /**
     * Tracks one audio CDN connection like the video sensor. Its summary also resets the timing
     * afterwards, and its reset also clears the shared last-audio-frame time.
     */
    public class audioNetSensor implements INetSensor
    {

        private String url="invalid";
        private final String AUDIO = "Audio";
        private long mUin = 0;
        private boolean mIsConnectSuce = false;
        private long startConnTime =0;
        private long connectTime = 0;
        private long firstFrameArrTime = 0;
        private boolean isFirstFrame = true;
        private boolean isClosedBrforeResponse = true;

        /**
         * Uses expected rate 15, so the low-frame-rate threshold is 60 frames per period; 32766
         * equals LOG_CMD (0x7ffe).
         */
        ParseStreamReport mAudioParseStreamReport = new ParseStreamReport(2231209,(short)32766,(byte)1,"Audio",15);
        MediaStreamStatus mAudioMediaStreamStatus = new MediaStreamStatus("Audio");

        private void setUrlCDN(String value){
            url = value;
            mAudioParseStreamReport.setUrlValue(url);
            mAudioMediaStreamStatus.setURLCDN(url);
        }

        private void setConnectTime(String curTime) {
            mAudioMediaStreamStatus.setConnectTime(curTime);
        }

        private void setCodeNetRet(int value){
            mAudioMediaStreamStatus.setNetRet(value);
        }

        public ParseStreamReport getParseStreamReport(){
            return mAudioParseStreamReport;
        }

        public MediaStreamStatus getMediaStreamStatus(){
            return mAudioMediaStreamStatus;
        }

        /**
         * The gap reporter's start is set only when an audio frame has been seen since the last
         * reset. resetCDNParams then clears that time, so the first frame of this connection is
         * treated as a first frame.
         */
        @Override
        public void onPrepareConnect(long uin) {
            if(lastAudioFrameTime !=0) {
                audioGapReport.setStartAudioTime(System.currentTimeMillis());
                audioGapReport.setUin(uin);
            }
            mUin = uin;
            setConnectTime(getCurTime());
            mAudioMediaStreamStatus.resetParams();
            resetCDNParams();
            setCodeNetRet(0);
            setUrlCDN("invalid");
            startConnTime = System.currentTimeMillis();
        }

        /**
         * The mUin parameter hides the field, so the field keeps the value stored in
         * onPrepareConnect.
         */
        @Override
        public void onConnected(long mUin, String url, long roomId) {
            mIsConnectSuce = true;
            connectTime = System.currentTimeMillis();
            isClosedBrforeResponse = false;
            setUrlCDN(url);
            mAudioParseStreamReport.starParse();
        }

        @Override
        public void onPrepareDisconnect() {
        }

        @Override
        public void onDisconnect(String url,long nTotollFrames,String errmsg) {
            isClosedBrforeResponse = false;
            setUrlCDN(url);
        }

        @Override
        public void onTimeout(String msg ,String url)
        {
            setUrlCDN(url);
        }

        /**
         * As with video, every code is stored for the status report, and a record is sent only for
         * -4 while in a room.
         */
        @Override
        public void onError(int ret, int reconnetCount, String msg) {
            isClosedBrforeResponse = false;
            setCodeNetRet(ret);
            if(isInRoom && -4 == ret) {
                if(ReportAgent.isInitialized()) {
                    try {
                        ReportAgent.newReport(3).putString("recordDataName", "CDNconnFailedExce").putLong("RTRExcepModule", 2231208).putLong("RTRExcepCMD", LOG_CMD).putLong("RTRExcepSubCMD", LOG_SUBCMD_CDNINFO).
                                putString("desc", "cdn connection failed ").putString("cdn_url", mUrlList.get(AUDIO)).putLong("anchor_uin", mAnchorUin).
                                putLong("room_id", mRoomID).putString("media_type", AUDIO).putString("error_net_ret", "" + ret).putString("detail", "" + reconnetCount).putString("cause", msg).submit();
                    } catch (AVReporterException e) {
                        Logger2.error(TAG, e.getMessage());
                    }
                }else
                {
                    return;
                }
            }
        }

        @Override
        public void onStopComplete() {

        }

        /**
         * Records only the first frame per connection; resetCDNParams rearms it.
         */
        public void recFirstFrame(){
            if(isFirstFrame) {
                firstFrameArrTime = System.currentTimeMillis();
                isFirstFrame = false;

            }
        }

        private String getCurTime(){
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return df.format(new Date());
        }

        /**
         * After a send, the finally block clears the timing, including the start time. A second
         * stop() therefore returns early instead of reporting the same connection twice.
         */
        public void reportCDNConnInfo(){
            if(startConnTime ==0){
                return;
            }

            if(isInRoom && ReportAgent.isInitialized())
            {
                try {
                    ReportAgent.newReport(2).putString("recordDataName","CDNConnInfo").putString("uin", SystemDictionary.instance().load("uin"))
                            .putString("player_main_room_id",SystemDictionary.instance().load("player_main_room_id"))
                            .putString("player_anchor_uin",SystemDictionary.instance().load("player_anchor_uin"))
                            .putLong("cdn_mediatype",2)
                            .putLong("cdn_connect_success", mIsConnectSuce ? 0:1)
                            .putLong("cdn_connect_time",(connectTime>startConnTime)?(connectTime - startConnTime):0)
                            .putLong("cdn_first_frame_time",(firstFrameArrTime>startConnTime)?((firstFrameArrTime - startConnTime)):0)
                            .putLong("cdn_close_before_response",!isClosedBrforeResponse ? 0: 1)
                            .putLong("cdn_response_code",0).submit();
                } catch (AVReporterException e) {
                    Logger2.error(TAG,e.getMessage());
                }
                finally {
                    mUin = 0;
                    resetCDNParams();
                }
            }else
            {
                return;
            }
        }

        private void resetCDNParams(){
            mIsConnectSuce = false;
            startConnTime = 0;
            connectTime = 0;
            isClosedBrforeResponse = true;
            firstFrameArrTime = 0;
            isFirstFrame =true;
            lastAudioFrameTime =0;
        }
    }

    /**
     * Called when the audio URL changes; clears only the nothing-received counters and last
     * reported code of both streams, not their per-connection values.
     */
    private void resetAllParams(){
        audioNetsenserPtr.getMediaStreamStatus().enterNewRoom();
        videoNetsenserPtr.getMediaStreamStatus().enterNewRoom();
    }

    /**
     * Reports only when the message differs from the last one. The last message is recorded even
     * when ReportAgent is not initialized. maxDiff is read here, before the caller clears it.
     */
    private void  reportSyncRTExc(String msg,long aveDiff,int audioLength,int videoLength){
        if(!msg.equals(preUnsyncExcType))
        {
            if(ReportAgent.isInitialized()) {
                try {
                    ReportAgent.newReport(3).putString("recordDataName", "AVSyncFailed").putLong("RTRExcepModule", LOG_MODULEID_DATASYNC).putLong("RTRExcepCMD", LOG_CMD).putLong("RTRExcepSubCMD", LOG_SUBCMD_DATASYNC).
                            putString("desc", "audio and video sync is failed ").putString("audio_url", mUrlList.get("Audio")).putLong("anchor_uin", mAnchorUin).
                            putLong("room_id", mRoomID).putString("video_url", mUrlList.get("Video")).putString("excep_type", msg).putLong("ave_diff", aveDiff).putLong("max_diff", maxDiff)
                            .putString("audioLength", "" + audioLength).putString("videoLength", ""+videoLength).submit();

                } catch (AVReporterException e) {
                    Logger2.error(TAG, e.getMessage());
                }
            }

            preUnsyncExcType = msg;
        }
    }

    /**
     * Called from start() so each session begins with no recorded sync message and empty unsync
     * sums.
     */
    private void resetSyncRTEParam()
    {
        preUnsyncExcType="";
        unSyncFrameTimes = 0;
        sumLongDiff = 0;
        maxDiff =0;
    }

    /**
     * Values sent as error_state by the parse reports; a change between them is what allows a new
     * report.
     */
    private final int DATAINVALIDATE = 3;
    private final int STREAMRECDATAINVALID = 1;
    private final int STREAMPARSERECEERROR = 2;

    private final int LOG_SUBCMD_STREAMRECEERROR = 0x11;
    private final int LOG_SUBCMD_CDNINFO = 0x22;
    private final int LOG_SUBCMD_CDNURLINVALID = 0x21;

    /**
     * Counts nothing-received callbacks for one media type and reports the current network code
     * when it differs from the last reported one.
     */
    public class MediaStreamStatus implements IMediaStreamStatus{

        private int mAudioNothingReceiveTimes = 0;

        /**
         * Set to 0, so the very first nothing-received callback already exceeds it.
         */
        private int MAXAUDIONOTHINGRECTIMES  = 0;

        private int mErrorNetRet = 0;

        /**
         * Last reported network code; -1 means nothing reported since the last enterNewRoom.
         */
        private int preAduioErrorNetRet = -1;

        private String urlCDN = "";

        private  String mediaType = "";

        private String msg = "";

        private String mConnectTime = "";

        private int receFrameNums = 0;

        private final int RECFRAMNUMS = 0;

        /**
         * Starts with all counters cleared, so the first stall reports any code other than -1.
         */
        public  MediaStreamStatus(String media){
            mediaType = media;
            resetParams();
            enterNewRoom();
        }

        /**
         * Per-connection reset, called from the sensors' onPrepareConnect; the last reported code
         * survives so a reconnect does not repeat the same report.
         */
        public  void  resetParams()
        {
            mErrorNetRet =0;
            receFrameNums = 0;
        }

        /**
         * Per-room reset, called at construction and when the audio URL changes; it allows the
         * same code to be reported again.
         */
        public void enterNewRoom()
        {
            mAudioNothingReceiveTimes = 0;
            preAduioErrorNetRet =  -1;
        }

        public void setURLCDN(String url){
            urlCDN = url;
        }

        public void setConnectTime(String connTime){
            mConnectTime = connTime;
        }

        public void setNetRet(int code){
            mErrorNetRet = code;
        }

        @Override
        public  void  onNothingReceive(String movement)
        {
            msg = movement;
            mAudioNothingReceiveTimes ++;

            if(mAudioNothingReceiveTimes > MAXAUDIONOTHINGRECTIMES)
            {
                if(mErrorNetRet !=preAduioErrorNetRet) {
                    reportMediaStatus();
                    preAduioErrorNetRet = mErrorNetRet;
                    mAudioNothingReceiveTimes = 0;
                }
            }
        }

        /**
         * Any received data ends the nothing-received streak.
         */
        @Override
        public void onStreamReceive() {
            receFrameNums++;
            mAudioNothingReceiveTimes = 0;
        }

        @Override
        public void onStreamInterrupt() {
        }

        /**
         * Sends the media type's URL from the shared map together with the stored code, the
         * connect time string and the last stall message; nothing is sent when ReportAgent is not
         * initialized.
         */
        public void reportMediaStatus()
        {
            if(ReportAgent.isInitialized())
            {
                try {
                    ReportAgent.newReport(3).putString("recordDataName","CDNconnFailedExce").putLong("RTRExcepModule",2231208).putLong("RTRExcepCMD",LOG_CMD).putLong("RTRExcepSubCMD",LOG_SUBCMD_CDNINFO).
                            putString("desc","cdn connection failed ").putString("cdn_url",mUrlList.get(mediaType)).putLong("anchor_uin",mAnchorUin).
                            putLong("room_id",mRoomID).putString("media_type",mediaType).putString("error_net_ret",""+mErrorNetRet).putString("connect_time",""+mConnectTime).putString("time_out_msg",msg).submit();
                } catch (AVReporterException e) {
                    Logger2.error(TAG,e.getMessage());
                }
            }else
            {
                return;
            }
        }

    }
}
