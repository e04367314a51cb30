/*
 * Collects statistics for an anchor's live video session and outputs them either as multi-line
 * text from toString or as a report submitted through ReportAgent from report. The mark, add and
 * Count methods update counters or store the latest values. toString clears the per-period
 * counters after formatting, so each call covers the time since the previous call. Video and audio
 * slice counts are taken under the object's lock: a Count call starts a timer on first use, and
 * the matching Calc call turns the count into a per-second rate and restarts the timer.
 * markStatistics passes the frame count to the weak-frame helper, and stop and report clean up the
 * RTT and weak-frame helpers.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

//主播视频直播测试数据类
public class AnchorLiveInfo
{
	private static final String AVTAG = "AVTRACE";

    /**
     * Frame counter cleared by toString; mLastFrameRate counts the same frames but is cleared by
     * markStatistics instead.
     */
    private long mCurFrameRate = 0;
    private long mLastFrameRate = 0;
    private long mSendNetPackNumber = 0;
    private long mRecvFromNetPackNumber = 0;
    /**
     * Totals summed by addSendBytes and addRecvBytes and cleared by toString, which shows them
     * divided by 1024.
     */
    private long mSendBytesTotal = 0;
    private long mRecvBytesTotal = 0;
    private long mBeatuty = 0;
    private long mWithe = 0;
    private long mSendRate = 0;
    /**
     * Paired with mSendRate, which is set by markSendRate: toString prints mBufSize / mSendRate as
     * "Used time" only when the send rate is nonzero.
     */
    private long mBufSize = 0;

    private boolean mHardwareEncode = false;

    private long mCurEncodeBitRate = 0;
    private long mSpeedTestRate = 0;
    /**
     * Wall-clock milliseconds set by markStartLiveTime and markEndStartLiveTime; toString prints
     * their difference in whole seconds.
     */
    private long mStartLiveTime = 0;
    private long mEndLiveTime = 0;

    private long mVideoTimestamp = 0;
    private long mAudioTimestamp = 0;

    private String mVideoServerIP = "";
    private long mVideoPort = 0;
    private long mMainRoomId = 0;
    private long mSubRoomId = 0;
    private long mAnchorUin = 0;

    /**
     * Taken from mVideoEvent in the constructor; the weakFrameEvent accessor creates a new one
     * only if this is null.
     */
    private WeakFrameEvent mWeakFrameHandle = null;
    private VideoStateEvent mVideoEvent = new VideoStateEvent();
    private VideoRTTEvent mRTTEvent = null;

    //视频发包计数
    private int mVideoSliceFrameRate = 0;

    //语音发包计数
    private int mAudioSliceFrameRate = 0;

    /**
     * Millisecond start of the current counting period. A value of 0 means the period is not
     * started, so the next Count call starts it. The field is 0 at construction and is set back to
     * 0 only by ResetSliceFrameRateCount.
     */
    private long mVideoSliceFrameRateTimer = 0;
    private long mAudioSliceFrameRateTimer = 0;

    //主播采集视频的编码帧率
    private int mEncodeFrameRateVideo = 0;
    //主播语音的编码帧率
    private int mEncodeFrameRateVoice = 0;
    /**
     * Plain values stored and returned by the getters and setters at the end of the class.
     */
    private int mBindWidth = 0;
    private int mBitRate = 0;

    /**
     * Installs a weak-frame listener whose callbacks are empty, so this class takes no action when
     * a weak frame starts or ends.
     */
    AnchorLiveInfo()
    {
        mRTTEvent = new VideoRTTEvent();
        mWeakFrameHandle = mVideoEvent.HappendWeakFrame();
        mWeakFrameHandle.setWeakFrameListener(new IWeakFrameEvent() {

            @Override
            public void onWeakFrameHappend()
            {
            }

            @Override
            public void onWeakFrameClose()
            {
            }

        });
    }

    VideoRTTEvent rttEvent()
    {
        if( null == mRTTEvent )
        {
            mRTTEvent = new VideoRTTEvent();
        }

        return mRTTEvent;
    }

    WeakFrameEvent weakFrameEvent()
    {
        if( null == mWeakFrameHandle )
        {
            mWeakFrameHandle = new WeakFrameEvent();
        }

        return mWeakFrameHandle;
    }

    /**
     * Increments both counters, so toString and markStatistics each see the frames counted since
     * their own last reset.
     */
    public void markVideoFrame()
    {
        mCurFrameRate++;
        mLastFrameRate++;
    }

    public void markCurEncodeBitRate(long rate)
    {
        this.mCurEncodeBitRate = rate;
    }

    public void markSpeedTestRate(long rate)
    {
        this.mSpeedTestRate = rate;
    }

    public void markNetPack()
    {
        mSendNetPackNumber++;
    }

    public void markRecvNetPack()
    {
        mRecvFromNetPackNumber++;
    }

    public void addSendBytes(long value)
    {
        mSendBytesTotal += value;
    }

    public void addRecvBytes(long value)
    {
        mRecvBytesTotal += value;
    }

    public void markHardwareEncode(boolean encode)
    {
        this.mHardwareEncode = encode;
    }

    public void markBeauty(long value)
    {
        mBeatuty = value;
    }

    public void markWithe(long value)
    {
        mWithe = value;
    }

    public void markVideoTimestamp(long value)
    {
        mVideoTimestamp = value;
    }

    public void markAudioTimestamp(long value) { mAudioTimestamp = value;  }

    public void markBufSize(long size)
    {
        mBufSize = size;
    }

    public void markSendRate(long rate)
    {
        this.mSendRate = rate;
    }

    public void markStartLiveTime()
    {
        mStartLiveTime = System.currentTimeMillis();
    }

    public void markEndStartLiveTime()
    {
        mEndLiveTime = System.currentTimeMillis();
    }

    /**
     * Passes the gap to the RTT helper; the null check skips the call if the helper is absent.
     */
    public void addGap(long gap)
    {
        if( null != mRTTEvent )
        {
            mRTTEvent.addGap(gap);
        }
    }

    //主播发送的视频切片计数
    public void CountVideoSliceFrame(){
        // Takes the same lock as CalcVideoSliceFrameRate, so a count cannot be lost between the
        // read and the reset in Calc.
        synchronized(this){
            if( 0 == mVideoSliceFrameRateTimer ){
                mVideoSliceFrameRateTimer = System.currentTimeMillis();
            }
            mVideoSliceFrameRate++;
        }
        return;
    }

    //计算主播发送视频切片每秒个数，并重新开始计数
    public int CalcVideoSliceFrameRate(){
        int rate;
        synchronized(this){
            long tmsCurTime = System.currentTimeMillis();
            // Elapsed time is truncated to whole seconds and raised to at least 1. Example: 37
            // slices over 2500 ms gives 2 s and a rate of 18. Under 1000 ms the rate equals the
            // raw count.
            int tmsDuring = (int)((tmsCurTime - mVideoSliceFrameRateTimer) / 1000);
            if( tmsDuring <= 0 ){
                tmsDuring = 1;
            }
            rate = mVideoSliceFrameRate / tmsDuring;
            // Restarts the period at the current time, not at 0, so the next period is measured
            // from this call.
            mVideoSliceFrameRateTimer = System.currentTimeMillis();
            mVideoSliceFrameRate = 0;
        }
        // Written outside the lock into the public field that holds the latest result.
        mLastmVideoSliceFrameRate = rate;
        return rate;
    }

    /**
     * Audio version of CountVideoSliceFrame, with the same rule that the timer starts on the first
     * count.
     */
    public void CountAudioSliceFrame(){
        synchronized(this){
            if( 0 == mAudioSliceFrameRateTimer ){
                mAudioSliceFrameRateTimer = System.currentTimeMillis();
            }
            mAudioSliceFrameRate++;
        }
        return;
    }

    public int CalcAudioSliceFrameRate(){
        int rate;
        synchronized(this){
            long tmsCurTime = System.currentTimeMillis();
            // Same whole-second rule as the video version: 10 slices in 400 ms gives a divisor of
            // 1 and a rate of 10.
            int tmsDuring = (int)((tmsCurTime - mAudioSliceFrameRateTimer) / 1000);
            if( tmsDuring <= 0 ){
                tmsDuring = 1;
            }
            rate = mAudioSliceFrameRate / tmsDuring;
            mAudioSliceFrameRateTimer = System.currentTimeMillis();
            mAudioSliceFrameRate = 0;
        }
        mLastmVoiceSliceFrameRate = rate;
        return rate;
    }

    /**
     * Zeroing both timers makes the next Count call start a new period for each stream.
     */
    public void ResetSliceFrameRateCount(){
        synchronized(this){
            mVideoSliceFrameRateTimer = 0;
            mVideoSliceFrameRate = 0;
            mAudioSliceFrameRateTimer = 0;
            mAudioSliceFrameRate = 0;
        }
        return;
    }

    public void markEncodeFrameRateVideo(int encodeFrameRateVideo){
        mEncodeFrameRateVideo = encodeFrameRateVideo;
    }

    public void markEncodeFrameRateVoice(int encodeFrameRateVoice){

        mEncodeFrameRateVoice = encodeFrameRateVoice;
    }
    /**
     * Latest results of CalcVideoSliceFrameRate and CalcAudioSliceFrameRate, readable directly by
     * callers.
     */
    public int mLastmVideoSliceFrameRate = 0;
    public int mLastmVoiceSliceFrameRate = 0;


    //输出统计信息，并清零本周期的计数
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // The division is on longs before the conversion to float, so 1500 bytes shows as 1.0 and
        // the fractional kilobyte is dropped.
        float temp1 = mSendBytesTotal / 1024;
        float temp2 = mRecvBytesTotal / 1024;

        // The resolution is a fixed literal and is not read from any field.
        builder.append("分辨率:" + "368x640" + "\n");
        builder.append("美颜:" + mBeatuty + " " + "美白:" + mWithe + " " + "\n");
        builder.append("视频编码率："  + mEncodeFrameRateVideo + "Fr/s" + "\n");
        builder.append("音频编码率：" + mEncodeFrameRateVoice + "Fr/s" + "\n");
        builder.append("帧率:" + mCurFrameRate + "\n");
        builder.append("码率:" + mCurEncodeBitRate + "kBps" + "\n");
        builder.append("speedTest : " + mSpeedTestRate + "\n");
        builder.append("BufSize:" + mBufSize + "\n");
        builder.append("SendRate:" + mSendRate + "\n");

        if (mSendRate != 0) {
            // Integer division. The check above prevents an ArithmeticException when no send rate
            // has been set.
            builder.append("Used time:" + mBufSize/mSendRate + "\n");
        }

        builder.append("硬件编码:" + mHardwareEncode + "\n");

        builder.append("发送包数:"+mSendNetPackNumber+"|"+mRecvFromNetPackNumber + "\n");
        builder.append("发送字节数:"+temp1+"|"+temp2+" K/s " + "\n");
        builder.append("视频时间戳:"+mVideoTimestamp+"\n");
        builder.append("直播时间:"+(mEndLiveTime - mStartLiveTime) / 1000);

        // Only the per-period counters are cleared. mLastFrameRate, the last-set values and the
        // live times keep their values.
        mCurFrameRate = 0;
        mSendNetPackNumber = 0;
        mRecvFromNetPackNumber = 0;
        mSendBytesTotal = 0;
        mRecvBytesTotal = 0;
        mVideoTimestamp = 0;
        mAudioTimestamp = 0;

        return builder.toString();
    }

    public void markStatistics()
    {
        // Passes the frames counted since the previous call, then starts a new count.
        mWeakFrameHandle.markWeakFrameRate(mLastFrameRate);
        mLastFrameRate=0;
    }

    public void stop()
    {
        // Records the end time before cleaning up both helpers, so a later toString shows the full
        // live duration.
        markEndStartLiveTime();
        mRTTEvent.cleanup();
        mWeakFrameHandle.cleanup();
    }

    public void report()
    {
        long beginTimes = 0;
        long endTimes = 0;

        // Long.parseLong throws NumberFormatException if the stored value is not a number.
        long liveButtonPressTime = Long.parseLong( SystemDictionary.instance().load("mobile_upload_video_livebuttonpress_time") );

        if( null != mWeakFrameHandle )
        {
            beginTimes = mWeakFrameHandle.getBeginTimes();
            endTimes = mWeakFrameHandle.getEndTimes();

            // Skips the report if either weak-frame time is not positive; otherwise both times
            // become offsets from the live-button press time.
            if( 0 >= beginTimes || 0 >= endTimes ){
                return;
            }else{
                beginTimes = beginTimes - liveButtonPressTime;
                endTimes = endTimes - liveButtonPressTime;
            }
        }

        if( ReportAgent.isInitialized() )
        {
            try {

                // Sends the weak-frame start, end and duration along with the server and room ids
                // stored in SystemDictionary. A failure is only logged.
                ReportAgent.newReport(2).putString("recordDataName", "mobileVideoStasis").
                        putLong("video_ka_startime",        beginTimes).
                        putLong("video_ka_endtime",         endTimes).
                        putLong("video_ka_duration",        endTimes - beginTimes).
                        putString("video_ka_serverip",        SystemDictionary.instance().load("moible_upload_videoip")).
                        putString("video_ka_serverport",      SystemDictionary.instance().load("moible_upload_videoport")).
                        putString("player_main_room_id",      SystemDictionary.instance().load("player_main_room_id")).
                        putString("player_sub_room_id",       SystemDictionary.instance().load("player_sub_room_id")).
                        putString("player_anchor_uin",        SystemDictionary.instance().load("player_anchor_uin")).
                        putLong("video_ka_upordown",        2).submit();

            } catch (AVReporterException e) {
                Logger2.error(AVTAG,  e.getMessage());
            }
        }

        // Runs whether or not a report was sent, but it is skipped by the early return above.
        mWeakFrameHandle.cleanup();
    }

    public int getBindWidth() {
        return mBindWidth;
    }

    public void setBindWidth(int mBindWidth) {
        this.mBindWidth = mBindWidth;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public void setBitRate(int mBitRate) {
        this.mBitRate = mBitRate;
    }
}
