/*
 * Runs a two-stage video pipeline. Incoming frames are reordered by a sort queue and pushed into a
 * bounded input queue. One consume thread decodes them into pooled images, and a bounded output
 * queue feeds a second consume thread that hands the images to the registered decode-event
 * listener. The decode thread stops polling while the output queue holds 10 images, so rendering
 * paces decoding. prepareMediadata builds the image pool and decoder for a track, play runs both
 * threads, Buffer pauses rendering, and Clear drops stale data to catch up to a target time. When
 * the hardware decoder returns -5, decoding switches to software, replays a saved frame and skips
 * frames until the next key frame.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.view.Surface;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.IThreadWorkStatus;
import com.tencent.mediasdk.nowsdk.common.SortBaseQueue;
import com.tencent.qt.base.video.AVCDecoder;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoController {
	/**
	 * Software decoder by default. setHardwareDecoder, start, prepareDecoder and createSoftDecoder
	 * each replace this instance.
	 */
	private VideoDecoder videoDecoder = new AVCDecoder();
	private String TAG = "AVTrace|VideoController";
	private ConsumeThread<VideoFrame> mDecodeConsumeThread = null;
	private ConsumeThread<VideoImage> mRenderConsumeThread = null;
	private ArrayBlockingQueue<VideoFrame> mInputQueue = null;
	private ArrayBlockingQueue<VideoImage> mOutputQueue = null;
	private IVideoDecodeEvent mDecodeEventDeleget = null;
	/**
	 * Set on the decode thread once a key frame (type 2) passes isValidFrame. It gates the
	 * one-time first-frame callback on the render thread, and stop and resetEnvionment clear it.
	 */
	private boolean mFirstFrame = false;
	private boolean mFirstFrameEventTrigger = false; //保证只调用mDecodeEventDeleget.onFirstFrameArrived(image)一次
	private volatile boolean mVideoFrameRenderStart = false;

	private long mGopIndex = 0;
	/**
	 * mFrameIndex holds the seq of the last frame checked by isValidFrame, and mDecodeFrameIndex
	 * the seq of the last frame the decoder consumed. Their difference decides whether a non-key
	 * frame is decoded.
	 */
	private long mFrameIndex = 0;
	private long mDecodeFrameIndex = 0;

	/**
	 * Playback position set through Clear or setCurrentFrameTime. isNeedDropFrame compares against
	 * it, and getVideoBufferFirstTS uses it as a fallback.
	 */
	private volatile long mVideoCurrentFrameTimestamp = 0;
	private volatile long mVideoFrameBufferTimestamp = 0;
	private volatile long mNextFrameArrivedTime = 0;
	private volatile long mDecodeDurationTime = 0;
	private volatile long mRenderDurationTime = 0;
	/**
	 * Value returned by Clear: 0 when nothing was dropped, otherwise the timestamp where input
	 * dropping stopped.
	 */
	private long mVideoCurrentHopedropTimestamp = 0;
	
	private long nOfferDataTimes = 0;
	private long nObtainDataTimes = 0;
	
	private boolean isReportDecodeFrameCostTime = false;
	private long ReportDecodeFrameFirstTime = 0;

	private Surface mSurface;
	private boolean mIsEnableHardwareDecoder = true;
	/**
	 * Set after falling back to software decoding. While it is true, isValidFrame rejects every
	 * frame until a key frame arrives.
	 */
	private boolean mIsWaitForKeyFrame = false;
	/**
	 * When true, the next frame reaching the decoder is cloned into mCurrSPSAndPPSFrame.
	 * resetEnvionment re-arms it, so the first frame decoded after prepareMediadata is kept for
	 * replay on fallback.
	 */
	private boolean mIsSaveSPSPPSVideoFrame = false;

	private VideoFrame mCurrSPSAndPPSFrame;
	private VideoMetaData mCurrmeta;
	/**
	 * Reorders incoming frames by seq. In returns how many items are ready to be read through
	 * getItem.
	 */
	private SortBaseQueue mSortQueue = new SortBaseQueue(25);


	private long mDecodeFrameSeqTest = 0;
	private int mOutputImgSeqTest = 0;
	private long mSeq = 0;

	public VideoController() {
		init();
	}

	/**
	 * Swaps the decoder instance immediately and releases the old one. The new decoder is not
	 * created here; prepareDecoder does that later with the stored surface.
	 */
	public void setHardwareDecoder(boolean aIsEnableHardwareDecoder, Surface surface){
		Logger2.error(TAG, "setHardwareDecoder aIsEnableHardwareDecoder=" + aIsEnableHardwareDecoder);
		mIsEnableHardwareDecoder = aIsEnableHardwareDecoder;
		mSurface = surface;
		if (mIsEnableHardwareDecoder){
			if (videoDecoder != null) {
				Logger2.error(TAG, "new AVCDecoder videoDecoder=" + videoDecoder);
				videoDecoder.release();
				videoDecoder = null;
			}
			videoDecoder = new AVCHardwareDecoder();
		} else {
			if (videoDecoder != null) {
				videoDecoder.release();
			}
			videoDecoder = new AVCDecoder();
		}
	}
	
	/**
	 * Only has an effect on a hardware decoder; a software decoder ignores it.
	 */
	public void setRender(boolean enable) {
		if (videoDecoder instanceof AVCHardwareDecoder){
			((AVCHardwareDecoder) videoDecoder).setRender(enable);
		}
	}
	public boolean IsHardwareDecoder(){
		return mIsEnableHardwareDecoder;
	}

	private boolean prepareInputStreamDataEvent() {

		// Once the output queue reaches its capacity of 10, the decode thread declines to poll and
		// gets a wait value of 5. The value goes back to 0 when there is room again.
		mDecodeConsumeThread.setConsumePloy(new IConsumeThreadPloy() {
			@Override
			public boolean isCanPollDataElement() {
				if (mOutputQueue.size()>= 10) {
					mDecodeConsumeThread.setTimes(5);
					return false;

				} else {
					mDecodeConsumeThread.setTimes(0);
					return true;
				}

			}
		});

		mDecodeConsumeThread.setOnDataArrivedListener(new IDataArrived<VideoFrame>() {
			Logger2.RateLimiter mLogTimer = new Logger2.RateLimiter(5000);

			public void OnDataArrived(VideoFrame frame) {
				int ret = -1;
				VideoImage img = null;
				long csttime = System.currentTimeMillis();

				try {
					//test
					if(frame != null && (frame.seq -mDecodeFrameSeqTest) > 5) {
						mDecodeFrameSeqTest = frame.seq;
					}

					// A frame is rejected when it is null or has no content, when a key frame is
					// still awaited, or when its seq is more than one past the last decoded seq.
					if(!isValidFrame(frame)) {
						Logger2.warn(TAG, "is invalid Frame.frame.seq.index=."+frame.seq,
								", mDecodeFrameIndex="+mDecodeFrameIndex);
						return;
					}

					// Only logged; decode below is still called.
					if(videoDecoder == null){
						Logger2.error(TAG, "in decode worker thread, videoDecoder pointer address is null!!");
					}

					// 2 = 关键帧
					if(frame.type == 2) {
						if (!mFirstFrame) {
							mFirstFrame = true;
						}
					}

					if (mDecodeEventDeleget != null) {
						mDecodeEventDeleget.onVideoDecodeBefore(frame);
					}


					// Pooled image that receives the decoded picture. It can be null, and decode
					// is still attempted with it.
					img = VideoImage.obtainSafely();
					if (img == null){
						Logger2.error(TAG, "VideoImage.obtainSafely return null.");
					}
					// Copies the frame only while saving is armed, so the saved frame is the first
					// one decoded after a reset.
					SaveSPSAndPPSFrame(frame);

					// Negative results are handled by code. -5 with hardware enabled triggers the
					// software fallback. -2 still advances the decoded seq, so the next frame is
					// not treated as a gap. Any other failure is reported to the listener with
					// code 3. In every negative case the image goes back to the pool.
					ret = videoDecoder.decode(frame, img);
					if (ret < 0) {
						if (mIsEnableHardwareDecoder && (ret == -5)){
							switchToSoftDecoder();
						}else if (ret == -2){
							setCurrentFrameSeq(frame.seq);
						}else if (mDecodeEventDeleget != null){
							mDecodeEventDeleget.onVideoDecodeFailed(frame, 3, mIsEnableHardwareDecoder);
						}
						if(img != null)
							img.recycle();
					} else {
						setCurrentFrameSeq(frame.seq);
						if (mLogTimer.tryAcquire()) {
							Logger2.info(TAG, "before mOutputQueue(%s).offer", mOutputQueue);
						}
						if(mOutputQueue !=null && img != null){
							// Waits at most 40 ms for space in the output queue.
							mOutputQueue.offer(img, 40, TimeUnit.MILLISECONDS);
						}

						if(System.currentTimeMillis() - csttime > 1000) {
							Logger2.debug(TAG, "videoController input  setOnDataArrivedListener  over 3 cst time=" + (System.currentTimeMillis() - csttime));
						}
					}
				} catch (Exception e) {
					if(System.currentTimeMillis() - csttime > 1000) {
						Logger2.debug(TAG, "videoController input "+
								" setOnDataArrivedListener  over 4 cst time="+(System.currentTimeMillis() - csttime)+" err="+e.getMessage());
					}
					e.printStackTrace();
					if (img != null) {
						img.recycle();
					}
				}

			}

		});

		return true;
	}

	private boolean parepareOutputStreamDataEvent() {

		mRenderConsumeThread.setOnDataArrivedListener(new IDataArrived<VideoImage>() {

			public void OnDataArrived(VideoImage image) {
				long csttime = System.currentTimeMillis();
				// Logs only when seq has moved more than 125 past the last logged image, so the
				// trace stays sparse.
				if(image != null && ((image.seq -mOutputImgSeqTest)  >  125)) {
					Logger2.info(TAG, "videoController output setOnDataArrivedListener  >>");
					mOutputImgSeqTest = image.seq;
				}
				try {
					if(image == null){
						Logger2.info(TAG, "videoController output setOnDataArrivedListener image == null" + " over 1");
						return;
					}

					// Without a listener no one consumes the image, so it is returned to the pool
					// at once.
					if(mDecodeEventDeleget == null){
						Logger2.info(TAG, "videoController output setOnDataArrivedListener over mDecodeEventDeleget == null " + " 2");
						image.recycle();
						return;
					}
					long csttimeforDecode = System.currentTimeMillis();
					// Fires only after a key frame has been decoded and only for an image with a
					// non-zero seq. The trigger flag keeps it to one call until stop or
					// resetEnvionment clears both flags.
					if( mFirstFrame && (!mFirstFrameEventTrigger)) {   //保证只调用mDecodeEventDeleget.onFirstFrameArrived(image)一次
						if(image.seq != 0){
							mDecodeEventDeleget.onFirstFrameArrived(image);
							mFirstFrameEventTrigger = true;
						}
					}

					long decodeDuration = System.currentTimeMillis()- csttimeforDecode;

					mRenderDurationTime = decodeDuration;
					// Images flagged by dropRenderStream and images with seq 0 are not delivered.
					// The listener receives the current output backlog size with each image.
					if (image.deleteFlag == false && image.seq !=0 ) {
						mRenderDurationTime = 0;
						mDecodeEventDeleget.onVideoFrameArrived(image, mOutputQueue.size());
					}

					if(System.currentTimeMillis() - csttime > 500) {
						Logger2.debug(TAG, "videoController output setOnDataArrivedListener over 3" +
								" csttime=" + (System.currentTimeMillis() - csttime));
					}
				} catch (Exception e) {
					if(System.currentTimeMillis() - csttime > 500) {
						Logger2.debug(TAG, "videoController output setOnDataArrivedListener over 4 " +
								"err=" + e.getMessage() + " csttime=" + (System.currentTimeMillis() - csttime));
					}
					e.printStackTrace();
					if(image != null){
						image.recycle();
					}

				}
			}
		});
		return true;
	}

	private boolean prepareInputThreadStatusChangeEvent() {
		mDecodeConsumeThread.setOnStatusChangedListener(new IThreadWorkStatus() {

			@Override
			public void onThreadStart() {
				Logger2.verbose(TAG, "mDecodeConsumeThread.onThreadStart.in.");

			}

			@Override
			public void onThreadPause() {
				Logger2.verbose(TAG, "mDecodeConsumeThread.onThreadPause.in.");

			}

			@Override
			public void onThreadExit() {
				Logger2.verbose(TAG, "mDecodeConsumeThread.onThreadExit.in.");
			}

		});
		return true;

	}

	private boolean parepareOutputThreadStatusChangedEvent() {
		mRenderConsumeThread.setOnStatusChangedListener(new IThreadWorkStatus() {

			@Override
			public void onThreadStart() {
				Logger2.verbose(TAG, "mRenderConsumeThread.onThreadStart.call in.");

			}

			@Override
			public void onThreadPause() {
				Logger2.verbose(TAG, "mDecodeConsumeThread.onThreadPause.in.");

			}

			// Cleans both threads only when the render thread exits.
			@Override
			public void onThreadExit() {
				mDecodeConsumeThread.clean();
				mRenderConsumeThread.clean();

				Logger2.verbose(TAG, "mRenderConsumeThread.onThreadExit.call in.");
			}
		});
		return true;
	}

	private boolean init() {

		try {
			// The input queue holds up to 450 frames and the output queue 10 images. The output
			// capacity matches the threshold of 10 in the decode poll policy.
			mInputQueue = new ArrayBlockingQueue<VideoFrame>(450);
			mOutputQueue = new ArrayBlockingQueue<VideoImage>(10);
			mDecodeConsumeThread = new ConsumeThread<VideoFrame>(mInputQueue);
			mRenderConsumeThread = new ConsumeThread<VideoImage>(mOutputQueue);
			
			mDecodeConsumeThread.setTimes(0);
			// Initial render wait value; setRenderSpeed changes it later.
			mRenderConsumeThread.setTimes(40);
			
			// Each prepare step returns true, so init returns false only when an exception is
			// caught.
			if (this.prepareInputStreamDataEvent() && this.parepareOutputStreamDataEvent()
					&& this.prepareInputThreadStatusChangeEvent() &&
					this.parepareOutputThreadStatusChangedEvent()) {
				Logger2.debug(TAG, "init.");
				return true;
			} else{
				return false;
			}
		}catch (Exception e){
			e.printStackTrace();
			Logger2.debug(TAG, "init.failed.");
		}

		return false;
	}

	public void setVideoDecoderListener(IVideoDecodeEvent event) {
		mDecodeEventDeleget = event;
	}



	/**
	 * Installs a new software decoder without creating it and starts only the decode thread; play
	 * starts rendering.
	 */
	public void start() {
		videoDecoder = new AVCDecoder();
		mDecodeConsumeThread.start();
		Logger2.debug(TAG, "mDecodeConsumeThread.start.");
	}

	/**
	 * Stops both threads, zeroes every index and flag, and releases the decoder, leaving the field
	 * null. A later decode needs a decoder installed again through start, setHardwareDecoder or
	 * prepareDecoder.
	 */
	public void stop() {
		mDecodeConsumeThread.stop();
		mRenderConsumeThread.stop();
		mFirstFrame = false;
		mFirstFrameEventTrigger = false;
		mVideoFrameRenderStart = false;
		mDecodeFrameSeqTest = 0;
		mGopIndex = 0;
		mFrameIndex = 0;
		mDecodeFrameIndex = 0;
		mSeq = 0;
		mOutputImgSeqTest = 0;
		mSurface = null;
		if (videoDecoder != null){
			videoDecoder.release();
		}
		videoDecoder = null;
		resetEnvionment();
		Logger2.debug(TAG, "mDecodeConsumeThread.mRenderConsumeThread.stop.");
	}

	//判断帧是否可以送去解码
	private boolean isValidFrame(VideoFrame frame){
		boolean ret = false;
		if(frame == null || frame.content == null){
			Logger2.error(TAG, "videoController  decode over frame =null");
			return ret;
		}
		// After fallback, this rejects every non-key frame until waitForKeyFrame sees a key frame
		// and clears the flag.
		if(mIsWaitForKeyFrame && !waitForKeyFrame(frame)) {
			return ret;
		}

		if(frame.type != 2) {
			mFrameIndex = frame.seq;
		}

		// A key frame is always accepted and restarts the sequence check by setting the decoded
		// seq to 0.
		if(frame.type == 2){
			ret = true;
			mGopIndex = 0;
			mFrameIndex = frame.seq;
			setCurrentFrameSeq(0);
			mSortQueue.checkExceptionStatus();

		}else if(mFrameIndex - mDecodeFrameIndex > 1){              //背离系列帧号相隔一帧以上不再转码
			ret = false;
		}else{
			ret = true;
		}


		return ret;
	}
	/**
	 * Order matters: the reset arms SPS/PPS saving before the image pool and decoder are built.
	 * Only codec 1 yields a created decoder.
	 */
	public boolean prepareMediadata(VideoMetaData aTrackFormat) {
		this.resetEnvionment();
		return (this.prepareEnvionment(aTrackFormat) && this.prepareDecoder(aTrackFormat.codec, aTrackFormat.width, aTrackFormat.height));
	}

	/**
	 * Each call passes the frame through the sort queue and moves however many frames are ready,
	 * in order, into the input queue. Each offer waits up to 100 ms. The method returns true even
	 * when an exception is caught.
	 */
	public boolean inputStream(VideoFrame frame) {

		try {
			if( frame != null && (frame.seq -mSeq) > 125) {
				mSeq = frame.seq;
				Logger2.debug(TAG, "video inputStream>>." );
			}

			int count = mSortQueue.In(frame.seq, frame);

			if (mInputQueue !=null) {
				for (int i=0; i<count; i++) {
					mInputQueue.offer((VideoFrame) mSortQueue.getItem(i), 100, TimeUnit.MILLISECONDS);
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Pauses only the render thread. Decoding continues until the output queue fills and the poll
	 * policy stops it.
	 */
	public boolean Buffer() {
		this.mVideoFrameRenderStart = false;
		mRenderConsumeThread.pause();
		Logger2.debug(TAG, "mRenderConsumeThread.pause.");
		return true;
	}

	/**
	 * Drops only when the target is more than 300 ms past the current frame time. With the current
	 * time at 1000, a target of 1400 gives 400 and drops; 1200 gives 200 and keeps.
	 */
	private boolean isNeedDropFrame(long aTimeMs) {
		long mVideoCurrentFrameTime = this.getCurrentFrameTime();
		long dlt_audio_video = aTimeMs - this.getCurrentFrameTime();

		if (mVideoCurrentFrameTime > aTimeMs) {
			return false;
		}
		else if (dlt_audio_video > 300) {
			return true;
		}

		return false;
	}

	/**
	 * True when the oldest pending frame in the input queue is earlier than timecode.
	 */
	private boolean isNeedDropCacheQueue(long timecode){
		boolean ret = false;
		VideoFrame frame = mInputQueue.peek();
		if(frame != null && frame.timestamp < timecode){
			ret = true;
		}else if(frame ==null){
			ret =false;
		}
		return ret;
	}

	/**
	 * Holds the locks of both queues while dropping. It returns 0 when the target is not far
	 * enough ahead. Otherwise it drops decoded images up to the target and, if the input head is
	 * stale, drops input frames too. It then moves the current time to the target and returns the
	 * input stop timestamp, truncated to int.
	 */
	public int Clear(long aTimeMs) {
		synchronized (mInputQueue) {
			synchronized (mOutputQueue) {
				int ret;
				this.mVideoCurrentHopedropTimestamp = 0;
				boolean IsNeedDropFrame = isNeedDropFrame(aTimeMs);

				if (IsNeedDropFrame == false) {
					ret = (int) this.mVideoCurrentHopedropTimestamp;
					return ret;
				}

				this.dropRenderStream(aTimeMs);

				if(isNeedDropCacheQueue(aTimeMs)==true) {
					this.mVideoCurrentHopedropTimestamp = this.dropCacheStream(aTimeMs);
					Logger2.info(TAG, "Clear.video Timestampe=" + this.mVideoCurrentHopedropTimestamp);
				}
				this.setCurrentFrameTime(aTimeMs);
				Logger2.info(TAG, "Clear.video Timestampe=" + aTimeMs);

			}
		}
		return (int)this.mVideoCurrentHopedropTimestamp;
	}

	/**
	 * Starts both consume threads and marks rendering as started.
	 */
	public boolean play() {
		mVideoFrameRenderStart = true;
		mDecodeConsumeThread.start();
		mRenderConsumeThread.start();
		Logger2.info(TAG, "mDecodeConsumeThread.mRenderConsumeThread.play.");
		return true;
	}

	/**
	 * Returns the earliest buffered timestamp, taken first from decoded images and then from
	 * pending frames. When both queues are empty it returns the current frame time plus 33.
	 */
	public int getVideoBufferFirstTS() {
		VideoImage frame = mOutputQueue.peek();
		VideoFrame  frameIn  = mInputQueue.peek();
		if (frame != null) {
			mVideoFrameBufferTimestamp = frame.timestamp;
			return (int)(frame.timestamp);
		}
		else if(frameIn != null){
			mVideoFrameBufferTimestamp = frameIn.timestamp;
			return (int)(frameIn.timestamp);
		}
		else {
			return (int) (mVideoCurrentFrameTimestamp+33);
		}
	}

	private void  setCurrentFrameSeq(long seq){
		mDecodeFrameIndex = seq;
	}

	public void setCurrentFrameTime(long aTimeMs) {
		// A zero time is ignored, so it never resets the position.
		if(aTimeMs !=0)
			mVideoCurrentFrameTimestamp = aTimeMs;
	}
	public int getCurrentFrameTime() {
		return (int) this.mVideoCurrentFrameTimestamp;
	}

	//
	// 设置视频渲染间隔
	//
	public void setRenderSpeed(int aInterval) {
		// Passes the interval to the render thread and keeps a copy of it.
		mRenderConsumeThread.setTimes(aInterval);
		this.mNextFrameArrivedTime = aInterval;
	}



	private boolean prepareDecoder(int mime, int width, int height) {
		boolean isInitOk = false;
		// Creates a decoder only for codec 1; any other codec returns false.
		if (mime == 1 && videoDecoder != null) {
			Logger2.verbose(TAG, " videoDecoder.create().in.");
			if(this.mIsEnableHardwareDecoder){
				Logger2.verbose(TAG, " videoHardwareDecoder.create().in.");
				// Hardware creation needs a surface. If the surface is missing or creation fails,
				// a software decoder replaces the instance and is created in the next block during
				// the same call.
				isInitOk = mSurface != null && videoDecoder.create(width, height, mSurface);
				if(isInitOk == false){
					videoDecoder = new AVCDecoder();
					mIsEnableHardwareDecoder = false;
				}else{
					Logger2.verbose(TAG, " videoHardwareDecoder.create().OK");
				}

			}
			if (this.mIsEnableHardwareDecoder == false) {
				Logger2.verbose(TAG, " videoSoftDecoder.create().in");
				isInitOk = videoDecoder.create(width, height, null);
				if(isInitOk){
					Logger2.verbose(TAG, " videoSoftDecoder.create().OK");
				}
			}

		}
		return isInitOk;
	}


	private void resetEnvionment() {
		setCurrentFrameSeq(0);
		mSortQueue.reset();
		mGopIndex = 0;
		mFrameIndex = 0;
		mFirstFrame = false;
		mFirstFrameEventTrigger = false;
		this.mVideoCurrentFrameTimestamp = 0;
		this.mVideoFrameBufferTimestamp =0;
		// Re-arms saving so the next frame decoded after a reset is kept for replay.
		mIsSaveSPSPPSVideoFrame = true;

	}

	private boolean prepareEnvionment(VideoMetaData aTrackFormat) {
		// Keeps a copy of the metadata so createSoftDecoder can recreate a decoder later. It also
		// sizes the image pool to the track dimensions.
		this.mCurrmeta = aTrackFormat.clone();
		float dlt = (float) aTrackFormat.avgTimerPerFrame/10000.0f;

		VideoImage.createImagePool(aTrackFormat.width, aTrackFormat.height);
		Logger2.verbose(TAG, "VideoImage.createImagePool call in.");

		return true;
	}


	private long dropCacheStream(long aTimeMs) {
		long timsFrame = 0;
		long dropFrame = 0;
		long dropTs    = 0;
		while (mInputQueue != null) {
			VideoFrame vfDelplay = mInputQueue.peek();

			if (vfDelplay == null) {
				break;
			}

			dropTs = vfDelplay.timestamp;
			dropFrame = vfDelplay.seq;

			// 丢到目标时间之后的第一个关键帧为止
			if (vfDelplay.timestamp >= aTimeMs && vfDelplay.type == 2) {
				break;
			}
			vfDelplay.clear();
			vfDelplay = null;
			mInputQueue.poll();
			timsFrame++;
		}
		
		Logger2.verbose(TAG, "ClearCacheStream.numbers=" + timsFrame + " timestamp=" + aTimeMs + " drop timestamp= "+dropTs+" frame.seq=" + dropFrame);
		return dropTs;
	}


	private void dropRenderStream(long aTimeMs) {

		long tims = 0;
		while (true) {

			VideoImage vfDelplay = null;
			if ((vfDelplay = mOutputQueue.poll()) == null)
				return;

			// Images at or before the target are flagged and recycled. The first later image is
			// also taken off the queue and recycled, which ends the loop.
			if (vfDelplay.timestamp <= aTimeMs) {
				vfDelplay.deleteFlag = true;
				vfDelplay.recycle();
				vfDelplay = null;
				tims += 1;
			} else {
				vfDelplay.recycle();
				break;
			}
		}
		Logger2.verbose(TAG, "dropRenderStream.numbers=" + tims);
	}

	/**
	 * Order matters: the software decoder must exist before fillSPSAndPPS feeds it the saved
	 * frame.
	 */
	public void switchToSoftDecoder(){
		Logger2.warn(TAG, "decode.switchToSoftDecoder");
		if(mDecodeEventDeleget !=null){

			mDecodeEventDeleget.switchToSoftDecoder();
		}
		createSoftDecoder();
		fillSPSAndPPS();
		reportHardwareDecoderFailData();
	}
	public void reportHardwareDecoderFailData(){
		Logger2.error(TAG, "decode.reportHardwareDecoderFailData");
		// Records the hardware failure under a fixed key with the value 1.
		SystemDictionary.instance().set("moible_upload_HWdecoder_failed", 1);
	}
	public void createSoftDecoder(){
		Logger2.error(TAG, "decode.createSoftDecoder");
		// Releases the current decoder and installs a software one. The hardware flag is now
		// false, so prepareDecoder creates the software path using the saved metadata.
		setHardwareDecoder(false, null);
		prepareDecoder(mCurrmeta.codec, mCurrmeta.width, mCurrmeta.height);
	}
	public void fillSPSAndPPS(){
		Logger2.error(TAG, "decode.fillSPSAndPPS");
		// Decodes the saved frame with no output image, then makes isValidFrame wait for a key
		// frame.
		videoDecoder.decode(mCurrSPSAndPPSFrame, null);
		mIsWaitForKeyFrame = true;
	}
	public void SaveSPSAndPPSFrame(VideoFrame aFrame){
		if(mIsSaveSPSPPSVideoFrame){
			try{
				// If cloning throws, saving stays armed and the next frame is tried instead.
				mCurrSPSAndPPSFrame = (VideoFrame)aFrame.clone();
				mIsSaveSPSPPSVideoFrame = false;
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Clears the wait flag and returns true only for a key frame (type 2).
	 */
	public boolean waitForKeyFrame(VideoFrame aFrame){
		boolean ret = false;
		if(aFrame.type == 2){
			mIsWaitForKeyFrame = false;
			Logger2.error(TAG, "decode.waitForKeyFrame OK");
			ret = true;
		}
		return  ret;
	}
}
