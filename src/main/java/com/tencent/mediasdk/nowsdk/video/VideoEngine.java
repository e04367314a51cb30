/*
 * Buffers compressed video frames from a frame extractor, decodes them one at a time on a shared
 * decode handler, and hands the decoded VideoImage objects to a display through a small output
 * queue. start() arms the engine, and onMetaExtracted() then posts doParepared() to the decode
 * handler and blocks the caller until it signals back. A successful prepare creates the decoder
 * and schedules doDecode(). doDecode() takes one frame from the jitter buffer per run and reposts
 * itself with a delay based on the acceleration state. stop() drains the output queue and posts
 * kill(), which cancels the loop and resets all state through destroy().
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.StreamMetadata;
import com.tencent.mediasdk.nowsdk.common.FrameExtractorDelegate;
import com.tencent.mediasdk.nowsdk.common.TemplateRunnable;
import com.tencent.mediasdk.nowsdk.common.WaitNotify;
import com.tencent.mediasdk.nowsdk.tools.BoundedQueue;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

public class VideoEngine implements FrameExtractorDelegate
{
    private static final String TAG = "VideoEngine";
    private static final String AVTAG = "AVTRACE";
    /**
     * Length of bufFrames; destroy() clears each slot.
     */
    private static final int MISORDER_BUFFER_COUNT = 100;
    int mRoomMode;

    private static final int WINDOW_INIT = 30;
    private static final int WINDOW_INCREMENT = 10;
    private static final int READY_MISORDER_BUFFER_COUNT = 30;

    private static final int READY_DISCARD_FRAME_COUNT = 0;

    /**
     * While true, onFrameExtracted drops every frame until one of type 2 arrives; destroy() and a
     * successful prepare set it back to true.
     */
    private boolean needKeyFrame = true;

    public void enableIgnoresCheck(boolean enableIgnoresCheck) {
        this.enableIgnoresCheck = enableIgnoresCheck;
    }

    private boolean enableIgnoresCheck;

    // 解码是否启动
    private boolean mDecoding;

    // 解码器是否创建了
    private boolean mCreated;

    /**
     * Set by stop(); doDecode then takes back each image it has just queued, so the output queue
     * drains while kill() is still pending on the decode handler.
     */
    private volatile boolean mNeedRecycle;

    /**
     * Filled by onFrameExtracted on the extractor's thread and drained one frame per doDecode run.
     */
    private BoundedQueue<VideoFrame> mJitterBuffer;
    /**
     * Decoded images waiting for nextFrame(); images removed from here outside nextFrame() are
     * recycled back to the VideoImage pool.
     */
    private BoundedQueue<VideoImage> mBlockingQueue;

    private VideoDecoder mVideoDecoder;
    protected int mVideoWidth;
    protected int mVideoHeight;
    private long mVideoAccInterval;
    private long mBufferAccInterval;

    private boolean hasValidWindow = false;

    int mOutVideoWidth, mOutVideoHeight;
    private AVAccState mAccState;

    private boolean shouldReceived = false;
    private boolean firstDataComeIn = true;

    VideoFrame bufFrames[] = new VideoFrame[MISORDER_BUFFER_COUNT];

    /**
     * Handshake between onMetaExtracted, which waits, and doParepared on the decode handler, which
     * clears the flag and notifies.
     */
    private volatile boolean bNeedToWait = true;
    private WaitNotify mWaitNotify = new WaitNotify();

    int jitterNeedDataEmgacy = 0;

    /**
     * Sequence window state; destroy() puts all three back to their starting values.
     */
    private int minSeq = Integer.MAX_VALUE, maxSeq = 0,windowSize = WINDOW_INIT;
    private int windowSeq;
    private int misorderFrameCount = 0;
    volatile boolean needFillJitter = false;
    private volatile boolean needIgnores;
    private long mdiff;

    /**
     * Until metadata arrives the engine assumes 320x240 at a 40 ms frame interval.
     */
    public VideoEngine(IVideoDisplay delegate, StreamMetadata stream)
    {
        mDisplayDelegate = delegate;
        mVideoWidth = 320;
        mVideoHeight = 240;
        mVideoAccInterval = 40;
        mJitterBuffer = new BoundedQueue<>(200, 40);
        mBlockingQueue = new BoundedQueue<>(10, 1);
        mOutVideoWidth = mVideoWidth;
        mOutVideoHeight = mVideoHeight;
        mAccState = AVAccState.normal;
    }
    public void setAccState(AVAccState s) {
        mAccState = s;
    }
    /**
     * Returns false when already running. Decoding itself starts only after metadata has been
     * prepared, because doParepared posts the first doDecode.
     */
    public boolean start()
    {
        if (mDecoding) {
            VLog.w(TAG, "video decode thread already running");
            return false;
        }

        VLog.i(TAG, "start decode thread...");
        mDecoding = true;
        mNeedRecycle = false;
        // Discard is enabled with a zero count, so the first shouldDiscard call turns it off again
        // and returns false.
        enableDiscard(true);
        shouldDiscardCount = 0;
        ready = false;
        syncTimestamp = 0;
        VideoDecodeThreadMgr.getVideoDecodeHandler();
        return true;
    }

    /**
     * mDecoding stays true until kill() runs on the decode handler, so start() called in between
     * returns false.
     */
    public void stop()
    {
        if (mDecoding) {
            mNeedRecycle = true;
            VLog.i(TAG, "stop decode thread...");
            // The size is read once, so images the decode thread adds during the loop are left to
            // the mNeedRecycle path.
            int n = mBlockingQueue.size();
            for (int i = 0; i < n; i++){
                VideoImage r = mBlockingQueue.take();
                if (r != null)
                    r.recycle();
            }
            // Posting kill() after any work already queued on the handler lets that work run
            // before destroy() resets state.
            if(mKillAction != null){
                VideoDecodeThreadMgr.getVideoDecodeHandler().post(mKillAction);
            }
        }
    }


    private Runnable mDecodeAction = new Runnable() {
        public void run() {
                doDecode();
                }
    };
    private Runnable mKillAction = new Runnable(){
        public  void  run()
        {
            kill();
        }
    };
    /**
     * Removing pending doDecode posts first stops the loop before destroy() releases the decoder
     * and clears the queues.
     */
    private void kill(){
        VideoDecodeThreadMgr.getVideoDecodeHandler().removeCallbacks(mDecodeAction);
        mDecoding = false;
        destroy();
    }
    private void notifyDestroy() {
        if (mDisplayDelegate != null) {
            mDisplayDelegate.onCompleted(0);
        }
    }

    private void notifyProgress(int progress) {
        if (mDisplayDelegate != null) {
            mDisplayDelegate.onBuffering(progress);
        }
    }

    private void notifyPrepared(int width, int height){
        if (mDisplayDelegate != null) {
            mDisplayDelegate.onPrepared(this, width, height);
        }
    }

    private void notifyFlush(){
        if (mDisplayDelegate != null) {
            mDisplayDelegate.flush();
        }
    }

    /**
     * The decoder is created lazily; destroy() nulls it, so each prepare after a destroy gets a
     * fresh instance.
     */
    protected VideoDecoder getVideoDecoder() {
            if (mVideoDecoder == null)
            {
                mVideoDecoder = new com.tencent.qt.base.video.AVCDecoder();
            }

        return mVideoDecoder;
    }

    /**
     * Does nothing unless a decoder was created. It resets the key-frame wait, sequence window and
     * statistics, releases the decoder, empties both queues, frees the image pool and reports
     * onCompleted(0).
     */
    protected void destroy() {
        if (mCreated) {
            mCreated = false;
            needKeyFrame = true;
            hasValidWindow = false;
            shouldReceived = false;
            syncTimestamp = 0;
            for(int i = 0; i < MISORDER_BUFFER_COUNT; i ++){
                bufFrames[i] = null;
            }
            minSeq = Integer.MAX_VALUE;
            maxSeq = 0;
            windowSize = WINDOW_INIT;
            misorderFrameCount = 0;
            needFillJitter = false;
            receivedFrameCount = 0;
            lostFrameCount = 0;
            fillLostFrameCount = 0;
            minKeyFrameBytes = Integer.MAX_VALUE;
            minFrameBytes = Integer.MAX_VALUE;
            maxFrameBytes = 0;
            if (mVideoDecoder != null)
            {
                mVideoDecoder.release();
                mVideoDecoder = null;
            }

            mJitterBuffer.clear();
            mBlockingQueue.clear();

            VideoImage.releasePool();
            notifyDestroy();
        }
    }

    /**
     * Runs on the decode handler. Any earlier decoder is destroyed first, and the size from the
     * metadata replaces the current one only when both width and height are positive.
     */
    protected boolean doParepared(VideoMetaData videoMetaData){
        if (mCreated) {
            destroy();
        }
        mCreated = false;
        if (videoMetaData.width > 0 && videoMetaData.height> 0)
                    {
                        mVideoWidth = videoMetaData.width;
                        mVideoHeight = videoMetaData.height;
                    }
        // Rounds avgTimerPerFrame / 10000 to the nearest whole number, e.g. 400000 gives 40.0 +
        // 0.5, truncated to 40, and 333667 gives 33.87, truncated to 33.
        mVideoAccInterval = (long)(videoMetaData.avgTimerPerFrame/10000.0f + 0.5f);
        mBufferAccInterval = mVideoAccInterval;

        boolean candecode = false;
        // Only codec 1 gets a decoder; for any other codec the method returns false. Both branches
        // clear bNeedToWait and notify, so the blocked onMetaExtracted caller is released either
        // way.
        if (videoMetaData.codec == 1) {
                        Logger2.error("testVideo", "doParepared 3");
                        candecode = getVideoDecoder().create(mVideoWidth,mVideoHeight,null);
                        Logger2.info(AVTAG, "AVCDecode.create.success=%b.", candecode);
                        if (candecode) {
                            mCreated = true;
                            needKeyFrame = true;
                            hasValidWindow = false;
                            shouldReceived = true;
                            notifyPrepared(mVideoWidth, mVideoHeight);

                            VideoImage.createImagePool(mVideoWidth,mVideoHeight);

                            // Removing before posting keeps a single doDecode post pending even
                            // when metadata arrives more than once.
                            VideoDecodeThreadMgr.getVideoDecodeHandler().removeCallbacks(mDecodeAction);
                            VideoDecodeThreadMgr.getVideoDecodeHandler().postDelayed(mDecodeAction,10);
                        }
            bNeedToWait = false;
            mWaitNotify.doNotify();

            mCountDisCard = 0;
            mbDiscarding = false;
                    }
                    else{
                        bNeedToWait = false;
                        mWaitNotify.doNotify();
                    }
         return candecode;
    }

    @Override
    public boolean onMetaExtracted(final VideoMetaData videoMetaData) {
        if(mDecoding) {
            Logger2.info("testVideo",
                    "before post doParepared bitrate:%d width:%d height:%d avgTimerPerFrame:%d",
                    videoMetaData.bitrate, videoMetaData.width, videoMetaData.height, videoMetaData.avgTimerPerFrame);
            bNeedToWait = true;
            VideoDecodeThreadMgr.getVideoDecodeHandler().post(new TemplateRunnable<VideoMetaData>(videoMetaData) {
                @Override
                protected void doRun(VideoMetaData data) {
                    doParepared(data);
                }
                    });
            if (bNeedToWait) {
                Logger2.info("testVideo", "NeedTowait 1");
                mWaitNotify.doWait();
                Logger2.info("testVideo", "NeedTowait 2");
            }
            Logger2.info("testVideo", "after post doParepared");
                }
            return true;
    }

    // frame statistics reported by onStat()
    private int receivedFrameCount;
    private int lostFrameCount;
    private int fillLostFrameCount;
    private int minKeyFrameBytes = Integer.MAX_VALUE;
    private int minFrameBytes = Integer.MAX_VALUE;
    private int maxFrameBytes = 0;
    @Override
    public void onFrameExtracted(final VideoFrame frame)
    {
             if(!shouldReceived){
                 Logger2.verbose("testVideo", "onFrameExtracted return frametype:" + frame.type);
                 return;
             }
             if(needKeyFrame){
                 if(frame.type != 2){
                     VLog.e(TAG, "need key frame, discard none key frames!");
                     return;
                 }
                 needKeyFrame = false;
                 Logger2.error("testVideo", "Get keyframe");
             }

            if(firstDataComeIn){
                firstDataComeIn = false;
            }

            mJitterBuffer.offer(frame);
    }

    @Override
    public void onParseError(boolean isFatal, int errorCode) {

    }

    @Override
    public void onStat() {
        VLog.i("VideoStat", "frame stat info - r: %d, l: %d, fl: %d, min: %d, max: %d, minK: %d", receivedFrameCount,
                lostFrameCount, fillLostFrameCount, minFrameBytes, maxFrameBytes, minKeyFrameBytes);
    }

    @Override
    public void flush() {

    }

    private boolean shouldDiscard;
    public void enableDiscard(boolean shouldDiscard) {
        this.shouldDiscard = shouldDiscard;
    }
    /**
     * Counts down shouldDiscardCount. For example, a count of 2 discards the next two frames, and
     * the third call turns discarding off and keeps its frame.
     */
    protected boolean shouldDiscard(VideoFrame frame) {
        boolean result = false;
        if (shouldDiscard) {
            if (shouldDiscardCount > 0) {
                shouldDiscardCount--;
                result = true;
            } else {
                shouldDiscard = false;
            }
        }
        return result;
    }

    /**
     * Integer.MAX_VALUE marks that no frame has been seen, which also keeps lastDecodeSeq + 1 from
     * overflowing in the gap check.
     */
    private int lastDecodeSeq = Integer.MAX_VALUE;
    /**
     * One pass of a self-rescheduling loop. It handles at most one frame, then posts itself again
     * on the decode handler. When no decoder is created it still reposts every 30 ms until kill()
     * removes it.
     */
    private void doDecode()
    {
        VLog.e(TAG, "doDecode jitter count: %d, cache image: %d", mJitterBuffer.size(), mBlockingQueue.size());
        long delay = 30;
        if (mCreated)
        {
            VideoFrame frame = mJitterBuffer.poll();
            if (frame != null)
            {
                if(enableIgnoresCheck){
                     // A gap in sequence numbers, e.g. last 5 then 7, starts ignoring non-key
                     // frames; the next type 2 frame clears the flag and is decoded.
                     if (!needIgnores && lastDecodeSeq != Integer.MAX_VALUE && lastDecodeSeq + 1 < frame.seq) {
                         needIgnores = true;
                         VLog.w(TAG, "lost frame seq: %d, ignores next frames until next key frame", lastDecodeSeq + 1);
                     }
                     lastDecodeSeq = frame.seq;

                     //如果需要丢帧，接下来的所有帧都不需要解码，直到遇到下一个关键帧
                     if (needIgnores) {
                         if (frame.type != 2) {
                             VLog.w(TAG, "ignores frame seq: %d, timestamp: %d", frame.seq, frame.timestamp);
                             delay = 10;
                             VLog.i(TAG, "diff next decode delay time = %d", delay);
                             VideoDecodeThreadMgr.getVideoDecodeHandler().postDelayed(mDecodeAction, delay);
                             return;
                         } else {
                             needIgnores = false;
                         }
                     }
                }
                long decodeTime = System.currentTimeMillis();
                VLog.i(TAG, "frame type: %d, timestamp: %d, seq: %d", frame.type, frame.timestamp, frame.seq);
                // Frames marked for discard still go through decode, but the result is recycled
                // instead of queued.
                boolean shouldDiscard = shouldDiscard(frame);
                frame.shouldDiscard = shouldDiscard;
                // When no image is available, the frame already polled is not put back and the
                // pass is retried after 30 ms.
                VideoImage image = VideoImage.obtainSafely();
                if (image == null) {
                    VLog.e(TAG,"receive interrupt signal!");
                    VideoDecodeThreadMgr.getVideoDecodeHandler().postDelayed(mDecodeAction, 30);
                    return;
                }
                int result = getVideoDecoder().decode(frame, image);
                long coast = System.currentTimeMillis() - decodeTime;
                VLog.i(TAG, "diff decode a frame total time = %d", coast);

                if(result >= 0 && !shouldDiscard)
                {
                    try {
                        // put may return an older image it pushed out of the full queue; that
                        // image is recycled here.
                        VideoImage dropImage = mBlockingQueue.put(image);
                        if (dropImage != null){
                            dropImage.recycle();
                            VLog.e(TAG, "video cache full, recycle old image");
                        }
                        // During a pending stop, one image is taken back for each one added, so
                        // the output queue does not refill.
                        if(mNeedRecycle){
                        VideoImage r = mBlockingQueue.take();
                        if (r != null){
                            r.recycle();
                            VLog.i(TAG, "NeedRecycleImage.recycle");
                        }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        delay = 30;
                        VLog.i(TAG, "diff next decode delay time = %d", delay);
                        VideoDecodeThreadMgr.getVideoDecodeHandler().postDelayed(mDecodeAction, delay);
                        return;
                    }
                    // The next pass waits for the target interval minus the decode cost minus 10
                    // ms, but not less than zero. For example, normal state with a 40 ms interval
                    // and a 12 ms decode gives 18 ms. In ultraFast state any decode time gives 0.
                    if(mAccState.equals(AVAccState.normal))
                            delay = Math.max(mVideoAccInterval  - coast - 10, 0);
                    else if(mAccState.equals(AVAccState.slow))
                        delay = Math.max(100  - coast - 10, 0);
                    else if(mAccState.equals(AVAccState.fast))
                        delay = Math.max(20  - coast - 10, 0);
                    else if(mAccState.equals(AVAccState.ultraFast))
                        delay = Math.max(10  - coast - 10, 0);
                    else
                        delay = Math.max(mBufferAccInterval  - coast - 10, 0);
                }else{
                    // A failed decode or a discarded frame returns the image to the pool and
                    // retries after 10 ms, skipping the refill check below.
                    image.recycle();
                    delay = 10;
                    Logger2.error(AVTAG,"[video]:video decode failed frame.seq=" + frame.seq + "!!, discard= " + shouldDiscard +" ret= " + result + ".");
                    VLog.i(TAG, "diff next decode delay time = %d", delay);
                    VideoDecodeThreadMgr.getVideoDecodeHandler().postDelayed(mDecodeAction, delay);
                    return;
                }
            }else {
                // An empty jitter buffer is polled again after 30 ms.
                delay = 30;
            }

            // Once needFillJitter is set, it is not cleared here. The counter, which starts at 1,
            // rises on each pass, and on the pass where it passes 3 (the third pass after it was
            // set) it resets and flush() is called on the display.
            if(ready){
                if(needFillJitter){
                    jitterNeedDataEmgacy ++;
                    if(jitterNeedDataEmgacy > 3){
                        jitterNeedDataEmgacy = 0;
                        notifyFlush();
                    }
                }else{
                    jitterNeedDataEmgacy = 0;
                    if(misorderFrameCount > 0
                            && mJitterBuffer.size() <= 5
                            && mBlockingQueue.size() <= 2){
                        needFillJitter = true;
                        jitterNeedDataEmgacy ++;
                    }
                }
            }
        }
        VLog.i(TAG, "diff next decode delay time = %d", delay);
        VideoDecodeThreadMgr.getVideoDecodeHandler().postDelayed(mDecodeAction,delay);

    }

    public boolean hasNext()
    {
        return mBlockingQueue.size() > 0;
    }


    /**
     * take may yield null, which is returned as is. syncTimestamp only moves forward, so an image
     * older than one already returned leaves it unchanged.
     */
    public VideoImage nextFrame(){
        VideoImage frame = mBlockingQueue.take();
        if (frame!=null && frame.timestamp > syncTimestamp){
            syncTimestamp = frame.timestamp;
        }
        return frame;
    }

    /**
     * Reset to 0 by start() and destroy().
     */
    private long syncTimestamp =0;
    public long getSyncTimestamp()
    {
        return syncTimestamp;
    }

    public int getBufferedFrameCount()
    {
        return mBlockingQueue.size();
    }

    public int getFrameCount()
    {
        // Counts both undecoded frames and decoded images that have not been taken yet.
        return mJitterBuffer.size()+mBlockingQueue.size();
    }

    public long getVideoAccInterval()
    {
        return mVideoAccInterval;
    }

    volatile boolean ready;

    /**
     * start() sets this to zero and nothing shown raises it, so discarding ends on the first
     * shouldDiscard call.
     */
    private int shouldDiscardCount;
    final IVideoDisplay mDisplayDelegate;
    private long mCountDisCard = 0;
    private boolean mbDiscarding = false;

    public void setDiff(long diff) {
        this.mdiff = diff;
    }
}
