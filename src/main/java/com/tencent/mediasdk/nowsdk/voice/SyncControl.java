/*
 * Drives audio/video sync around a SyncAlgorithm. init() registers this object as the native
 * jitter sink, wires the algorithm's audio, video and log listeners to the voice and video
 * ISyncControlEvent listeners and data providers, and starts a dedicated sync thread. start() and
 * stop() only change a shared volatile status. The thread polls that status with a 25 ms sleep per
 * pass, calling SyncTimer while the status is 0 and waiting on an ObjectLock otherwise. Status
 * changes are raised on that thread through IThreadWorkStatus: the start hook begins a one-second
 * info report cycle on a background handler, and the exit hook clears both streams and reports
 * sync data. relase() belongs last, since it releases the algorithm.
 */
package com.tencent.mediasdk.nowsdk.voice;

import com.qq.qtx.jni.NativeMethod;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.AudioSink;
import com.tencent.mediasdk.nowsdk.common.ISyncControlEvent;
import com.tencent.mediasdk.nowsdk.common.ISyncVideoDependesData;
import com.tencent.mediasdk.nowsdk.common.ISyncVoiceDenpendsData;
import com.tencent.mediasdk.nowsdk.common.IThreadWorkStatus;
import com.tencent.mediasdk.nowsdk.common.LogSink;
import com.tencent.mediasdk.nowsdk.common.ObjectLock;
import com.tencent.mediasdk.nowsdk.common.VideoDelegate;
import com.tencent.mediasdk.nowsdk.common.VideoSink;
import com.tencent.mediasdk.nowsdk.common.avinfo;
import com.tencent.mediasdk.nowsdk.common.avinterData;
import com.tencent.mediasdk.nowsdk.common.dataReportEvents;
import com.tencent.mediasdk.nowsdk.video.SyncAlgorithm;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

public class SyncControl implements VideoDelegate {

    private String strName = "AVTrace|SyncControl";
    private ISyncControlEvent videoSyncControlEvent = null;
    private ISyncControlEvent voiceSyncControlEvent = null;
    private ISyncVoiceDenpendsData voiceDataDepende = null;
    private ISyncVideoDependesData videoDataDepende = null;
    /**
     * Built by prepareSyncRunable and handed to the thread by KeepSyncThreadAlive; it stays null
     * until init() runs.
     */
    private Runnable AVSyncRunable = null;
    private SyncAlgorithm avSyncAlgorithm = new SyncAlgorithm();
    private Thread avSyncThread = null;
    /**
     * Shared between caller threads and the sync thread: -1 not started, 0 working, 1 paused, 2
     * stopped. It is written only inside changestatus.
     */
    private volatile int mSyncThreadStatus = -1;
    /**
     * The sync thread waits on this while it is not working, and changestatus unlocks it to end
     * that wait early.
     */
    private ObjectLock mLockObj = new ObjectLock();

    private avinterData mavInterData = new avinterData();
    private avinfo mAVInfo = new avinfo();
    private IThreadWorkStatus mThreadWorkStatus = null;
    /**
     * Set by changestatus and cleared by raiseEvent once a hook has run; the loop raises an event
     * only while it is set.
     */
    private volatile boolean mRunstateChanged = false;

    private dataReportEvents.onVideoAudiointer dataReportInterEvent = null;
    private dataReportEvents.onVideoAudioInfo dataReportInfoEvent = null;

    /**
     * One instance serves the whole info cycle because it reposts itself, so removeTask with the
     * same instance and HANDLER_ID stops the cycle.
     */
    private ShowVideoAudioInfo mShowVideoAudioInfoRunnable = null;
    private final  String HANDLER_ID = "SHOWAVINFOTHREADHANDLER";

    /**
     * Create() is called before anything else touches the algorithm; its listeners and the sync
     * thread are only set up later by init().
     */
    public SyncControl(){
        avSyncAlgorithm.Create();
        mShowVideoAudioInfoRunnable  = new ShowVideoAudioInfo();
    }

    private class ShowVideoAudioInfo implements Runnable{
        @Override
        public void run() {
           getAVInfo();
        }
    }

    /**
     * Each pass refills the single shared mAVInfo from the algorithm, hands that same object to
     * the info listener, and posts the runnable again after 1000 ms. After onThreadStart posts it
     * once, it therefore repeats about every second until onThreadExit or relase removes it.
     */
    private void getAVInfo(){
        if(this.avSyncAlgorithm != null){
            mAVInfo.reset();
            this.avSyncAlgorithm.getAVInfo(mAVInfo);
        }

        if(dataReportInfoEvent != null){
            dataReportInfoEvent.onVideoAudioInfo(mAVInfo);
        }

        BackgroundTaskRunner.postDelayed(mShowVideoAudioInfoRunnable,1 * 1000,HANDLER_ID);
    }

    String getName(){
        return this.strName;
    }

    private boolean prepareCallback(){
        // Registers this object as the native jitter sink; relase() undoes this by passing null.
        NativeMethod.SetJitterSinkCallback(this);
        Logger2.verbose(getName(),"register jitter callback! handle="+toString());
        return  true;
    }

    private boolean prepareSyncRunable(){
        AVSyncRunable = new Runnable() {
            public void run() {
                try {
                    // The loop has no exit condition of its own, so only an exception ends it.
                    while(true) {

                        switch(mSyncThreadStatus){

                            case 0: // working
                                if(isCanraiseEvent()){
                                    raiseEvent(mSyncThreadStatus);
                                }
                                // SyncTimer runs once per pass while working, so its rate is the
                                // 25 ms sleep plus the time the call itself takes.
                                avSyncAlgorithm.SyncTimer(false);
                                break;
                            case 1: // paused
                                if(isCanraiseEvent()){
                                    raiseEvent(mSyncThreadStatus);
                                }
                                // Waits up to 1000 ms, unless changestatus unlocks the lock first.
                                mLockObj.Lock(1 * 1000);
                                break;
                            case 2: // stopped
                            case -1: // not started yet
                                if(isCanraiseEvent()){
                                    raiseEvent(mSyncThreadStatus);
                                }
                                mLockObj.Lock(1 * 1000);
                                break;
                            // An unknown status only sleeps 25 ms and polls again.
                            default:
                                break;
                        }
                        Thread.sleep(25);
                    }

                } catch (Exception e) {
                    // An InterruptedException from Thread.sleep, as happens after relase()
                    // interrupts the thread, lands here and ends the thread for good.
                    e.printStackTrace();
                    Logger2.error(getName(),"AVSync.Thread.crash.");
                }
            }
        };
        // The thread starts at status -1 with no pending change, so it only waits on the lock
        // until start() is called.
        KeepSyncThreadAlive();
        Logger2.verbose(getName(),"AVSync.Thread.start.ThreadID= "+avSyncThread.getId());
        return  true;
    }

    private boolean prepareSyncStatusChangedEvent(){
        // These hooks run on the sync thread, called from raiseEvent.
        mThreadWorkStatus = new IThreadWorkStatus(){
            @Override
            public void onThreadStart() {
                BackgroundTaskRunner.post(mShowVideoAudioInfoRunnable,HANDLER_ID);
                Logger2.verbose(getName(),"prepareSyncStatusChangedEvent.onThreadStart.");
            }

            @Override
            public void onThreadPause() {

            }

            @Override
            public void onThreadExit() {
                // Drops any pending info pass first. It then clears both streams and reads the
                // final sync data into mavInterData for the report listener.
                BackgroundTaskRunner.removeTask(mShowVideoAudioInfoRunnable,HANDLER_ID);

                if(avSyncAlgorithm != null){
                    avSyncAlgorithm.ClearAudio();
                    avSyncAlgorithm.ClearVideo();
                    avSyncAlgorithm.getAVSyncData(mavInterData);
                }

                if(dataReportInterEvent != null){
                    dataReportInterEvent.onVideoAudioSyncData(mavInterData);
                }

                Logger2.verbose(getName(),"prepareSyncStatusChangedEvent.onThreadExit.");
            }
        };

        return true;
    }

    private boolean prepareAudioSyncEvent(){
        // Every audio callback from the algorithm goes to the voice listener. Without a listener,
        // the play, buffer and clear calls do nothing, and without a data provider the two time
        // getters answer 0.
        avSyncAlgorithm.setOnAudiosyncAlgorithmListener(new AudioSink() {
            @Override
            public void playAudio() {
                if(voiceSyncControlEvent != null){
                    voiceSyncControlEvent.onPlay();
                }
            }

            @Override
            public void BufferAudio() {
                if(voiceSyncControlEvent != null){
                    voiceSyncControlEvent.onBuffer();;
                }
            }

            @Override
            public void setClearAudioData(long millseconds) {
                if(voiceSyncControlEvent != null){
                    voiceSyncControlEvent.onClear(millseconds);
                }
            }

            @Override
            public int GetAudioBufferFirstTime() {

                return voiceDataDepende != null ?voiceDataDepende.GetAudioBufferFirstTime():0;
            }

            @Override
            public int GetAudioPlayingTime() {
                return voiceDataDepende != null ? voiceDataDepende.GetAudioPlayingTime():0;
            }
        });

        Logger2.verbose(getName(),"register.voice.audiosink!");
        return  true;
    }

    /**
     * Only a real change sets the flag and releases the lock, so repeated start() or stop() calls
     * raise no extra callbacks. Releasing the lock wakes a waiting sync thread, so it reaches the
     * new state without sitting out its full 1000 ms wait. Synchronized with raiseEvent, so a
     * change made while a callback is raised is raised in its turn.
     */
    private synchronized void changestatus(int status){
        if(mSyncThreadStatus != status) {
            mRunstateChanged = true;
            mLockObj.unLock();
            mSyncThreadStatus = status;
        }
    }

    private boolean isCanraiseEvent(){
        return mRunstateChanged;
    }

    /**
     * The flag is cleared only when mThreadWorkStatus is set; otherwise the same event is retried
     * on every loop pass. Any other status, including -1, raises nothing. The current status is
     * raised, not the one the loop read before a change.
     */
    private synchronized void raiseEvent(int status){
        switch (mSyncThreadStatus){
            case 0:
                if(mThreadWorkStatus != null){
                    mThreadWorkStatus.onThreadStart();
                    mRunstateChanged = false;
                }
                break;
            case 1:
                if(mThreadWorkStatus != null){
                    mThreadWorkStatus.onThreadPause();
                    mRunstateChanged = false;
                }
                break;
            case 2:
                if(mThreadWorkStatus != null){
                    mThreadWorkStatus.onThreadExit();
                    mRunstateChanged = false;
                }
                break;
            default:
                break;
        }
    }
    private boolean prepareVideoSyncEvent(){
        // Follows the same pattern for video. setClearVideoData returns the listener's result, or
        // 0 with no listener, and StartBuffingVideo and ShowAnchorPauseView do nothing.
        avSyncAlgorithm.setOnVideosyncAlgorithmListener(new VideoSink() {
            public void playVideo() {
                if(videoSyncControlEvent != null){
                    videoSyncControlEvent.onPlay();
                }
            }

            public void BufferVideo() {
                if(videoSyncControlEvent != null){
                    videoSyncControlEvent.onBuffer();;
                }
            }

            @Override
            public int setClearVideoData(long millseconds) {
                return videoSyncControlEvent != null ? videoSyncControlEvent.onClear(millseconds) : 0;
            }

            public void SetSpeed(float speed) {
                if(videoSyncControlEvent != null){
                    videoSyncControlEvent.onSpeed(speed);
                }
            }

            public void StartBuffingVideo() {

            }

            public void ShowAnchorPauseView() {

            }

            public int getVideoBufferFirstTS() {
                return videoDataDepende != null ? videoDataDepende.getVideoBufferFirstTS():0;
            }

            public int getCurrentFrameTime() {
               return videoDataDepende != null ? videoDataDepende.getCurrentFrameTime():0;
            }
        });

        Logger2.verbose(getName(),"register.video.videosink!");
        return true;
    }

    private boolean prepareLogEvent(){
        // Each algorithm log line goes to Logger2.info under this class's tag.
        avSyncAlgorithm.setOnLogListener(new LogSink() {
            @Override
            public void Synclog(String s) {
                Logger2.info(getName(),s);
            }
        });

        Logger2.verbose(getName(),"register.jitter.Logsink!");
        return  true;
    }
    public void setOnVideoSyncListener(ISyncControlEvent listener){
        videoSyncControlEvent = listener;
        Logger2.verbose(getName(),"setOnVideoSyncListener!" + (listener == null ? "null":listener.toString()));
    }

    public void setOnVoiceSyncListener(ISyncControlEvent listener){
        voiceSyncControlEvent = listener;
        Logger2.verbose(getName(),"setOnVoiceSyncListener!" + (listener == null ? "null":listener.toString()));
    }

    public void setOnVideoAudioSyncOfDataReportListener(dataReportEvents.onVideoAudiointer listenr){
        dataReportInterEvent = listenr;
        Logger2.verbose(getName(),"setOnVideoAudioSyncOfDataReportListener!" + (listenr == null ? "null":listenr.toString()));
    }

    public void setOnVideoAuioInfoListener(dataReportEvents.onVideoAudioInfo listener){
        dataReportInfoEvent = listener;
        Logger2.verbose(getName(),"setOnVideoAuioInfoListener!" + (listener == null ? "null":listener.toString()));
    }

    public void setOnVoiceSyncDataDependsListener(ISyncVoiceDenpendsData listener){
        voiceDataDepende = listener;
        Logger2.verbose(getName(),"setOnVoiceSyncDataDependsListener!" + (listener == null ? "null":listener.toString()));
    }
    public void setOnVideoSyncDataDependsListener(ISyncVideoDependesData listener){
        videoDataDepende = listener;
        Logger2.verbose(getName(),"setOnVideoSyncDataDependsListener!" + (listener == null ? "null":listener.toString()));
    }

    public int onJitterSinkCallback(int index,int timestamp,int date,int length,int samplerate){
        // Returns the algorithm's result as-is, or 0 when there is no algorithm.
        return this.avSyncAlgorithm != null ? this.avSyncAlgorithm.OnAudioCallBack(index,timestamp,date,length,samplerate) : 0;
    }

    @Override
    public void onMetaExtracted(VideoMetaData metaData) {
        // Width and height are written into the same mAVInfo object that the info cycle passes to
        // its listener.
        mAVInfo.mVideoWidth = metaData.width;
        mAVInfo.mVideoHeight = metaData.height;
    }

    @Override
    public void onFrameExracted(VideoFrame frame) {
        if(this.avSyncAlgorithm != null){
            // Only frame.type 2 sets the last argument to true; every other type passes false. The
            // first argument is always false.
            if(frame.type == 2){
                this.avSyncAlgorithm.OnVideoDataCome(false, frame.timestamp,frame.seq,true);
            }else{
                this.avSyncAlgorithm.OnVideoDataCome(false, frame.timestamp,frame.seq,false);
            }
        }
    }

    /**
     * Video state is cleared before InitVideo(uin) on every connect, including a reconnect with
     * the same uin. akka and timestamp are not used.
     */
    public void onVideoConnected(long uin,String akka,long timestamp){
        if(this.avSyncAlgorithm != null) {
            this.avSyncAlgorithm.ClearVideo();
            Logger2.verbose(getName(),"avsync.onVideoConnected.ClearVideo");
            this.avSyncAlgorithm.InitVideo(uin);
            Logger2.verbose(getName(),"setuin avsync.onVideoConnected.InitVideo.uin "+uin);
        }
    }

    public void onVideoDisconnected(){
        // Only ClearVideo is called here; InitVideo runs again on the next onVideoConnected.
        this.avSyncAlgorithm.ClearVideo();
    }

    public void onVoiceConnected(long uin,String akka,long timestamp){
        if(this.avSyncAlgorithm != null) {
            this.avSyncAlgorithm.ClearAudio();
            Logger2.verbose(getName(),"avsync.onVoiceConnected.ClearAudio");
            this.avSyncAlgorithm.InitAudio(uin);
            Logger2.verbose(getName(),"setuin avsync.onVoiceConnected.InitAudio.uin "+uin);
        }
    }

    /**
     * Nothing is cleared on voice disconnect; audio is cleared on the next onVoiceConnected or in
     * onThreadExit.
     */
    public void onVoiceDisconnected(){
    }

    public void onShowNextFrame(long currentTimestamp,long nextTimestamp){
        // Masking keeps the low 32 bits as unsigned values for the log and the order check, while
        // the gap check below uses the raw longs. For example, a raw current of -1 masks to
        // 4294967295, so with next at 100 the order check logs the pair, while the raw gap of 101
        // stays under 1000.
        long next  = ((long) nextTimestamp) & 0x00000000FFFFFFFFL;
        long current  = ((long) currentTimestamp) & 0x00000000FFFFFFFFL;
        if(nextTimestamp-currentTimestamp>1000){
            Logger2.info(getName(),"onShowNextFrame.nextTimestamp="+next +" currentTimestamp "+current);
        }
        if(current > next){
            Logger2.info(getName(),"onShowNextFrame.nextTimestamp="+next +" currentTimestamp "+current);
        }
        // Both checks above only log; the raw values reach ShowNextFrame unchanged.
        if(this.avSyncAlgorithm != null){
            this.avSyncAlgorithm.ShowNextFrame(currentTimestamp,nextTimestamp);
        }
    }

    /**
     * Only a null field creates a thread, so each object gets at most one. A thread that has ended
     * stays in the field and is not started again.
     */
    private void KeepSyncThreadAlive(){
        if ((avSyncThread != null) && (avSyncThread.isAlive())) {
            // already running
        }
        if (avSyncThread == null) {
            avSyncThread = new Thread(AVSyncRunable);
            avSyncThread.setName("avSyncRunable");
            avSyncThread.start();
            Logger2.verbose(getName(),"avSyncThread.create.in");
        }
    }

    /**
     * init() has to come first: before it AVSyncRunable is null, and a thread created here would
     * run nothing.
     */
    public  void start(){
        KeepSyncThreadAlive();
        changestatus(0);
        Logger2.debug(getName(),"avsync.start.");
    }

    public  void stop(){
        // Only the status changes; the thread keeps running, fires onThreadExit, then waits on the
        // lock each pass.
        changestatus(2);
        Logger2.debug(getName(),"avsync.stop.");
    }

    public  void init(){
        // Every prepare method returns true, so the && chain runs all six in order; if one
        // returned false, the later ones would be skipped. The status hooks are built before the
        // thread starts.
        if(prepareLogEvent() &&
                prepareCallback()&&
                prepareSyncStatusChangedEvent() &&
                prepareSyncRunable()&&
                prepareAudioSyncEvent()&&
                prepareVideoSyncEvent()){
            Logger2.debug(getName(),"init.call.in.");
        }
    }

    /**
     * Unregisters the native callback, ends the sync thread and stops the info cycle, then
     * releases the algorithm, so nothing touches it after the release.
     */
    public  void relase(){
        NativeMethod.SetJitterSinkCallback(null);
        if (avSyncThread != null) {
            avSyncThread.interrupt();
            try {
                avSyncThread.join();
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag so it is not lost, then carries on with the
                // cleanup.
                Thread.currentThread().interrupt();
            }
        }
        BackgroundTaskRunner.removeTask(mShowVideoAudioInfoRunnable,HANDLER_ID);
        this.avSyncAlgorithm.Release();
        Logger2.debug(getName(),"release.call.in.");
    }
}
