/*
 * Streams camera video to a video server over one channel. It picks the server from ping results
 * or the room metadata, runs a speed test that sets the bitrate gears, then connects, joins, sends
 * a media-type header and keeps the link alive with hellos, each step driven by messages on a
 * command HandlerThread. Frames come in through sendFrame: with a hardware encoder they are
 * encoded and sent on the caller's thread; otherwise they are copied to a capture queue, encoded
 * on an encode thread into an encoded-frame queue, and sent by a send thread. Server replies reach
 * handle, which routes them into updateState; only an accepted media type sets
 * mVideoChannelIsReady, and that flag gates all sending. A one-second timer samples the channel's
 * send totals, and backlog-based dropping and bitrate changes depend on those samples.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.StreamMetadata;
import com.tencent.mediasdk.nowsdk.common.IPUtil;
import com.tencent.mediasdk.nowsdk.common.channel.ConnectionDelegate;
import com.tencent.mediasdk.nowsdk.common.channel.HostVideoServer;
import com.tencent.mediasdk.nowsdk.common.channel.PbMessageHandler;
import com.tencent.mediasdk.nowsdk.common.channel.SimpleConnectionDelegate;
import com.tencent.mediasdk.nowsdk.common.ping.PingAddress;
import com.tencent.mediasdk.nowsdk.common.ping.PingTask;
import com.tencent.mediasdk.nowsdk.common.ping.VoicePingCallback;
import com.tencent.mediasdk.nowsdk.common.ping.VoicePingManager;
import com.tencent.mediasdk.nowsdk.common.qt_media;
import com.tencent.mediasdk.nowsdk.reporting.ConnectionListener;
import com.tencent.mediasdk.nowsdk.reporting.ErrorListener;
import com.tencent.mediasdk.nowsdk.reporting.FrameListener;
import com.tencent.mediasdk.nowsdk.reporting.PingListener;
import com.tencent.mediasdk.nowsdk.reporting.ReporterGroup;
import com.tencent.mediasdk.nowsdk.reporting.UploadListener;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.qt.base.video.AVCEncoder;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives every asynchronous result of a single push: channel messages, connect and
 * disconnect callbacks, ping results and the speed-test result. All of them feed the same fields.
 */
public class VideoSenderImplement implements PbMessageHandler,SimpleConnectionDelegate, VoicePingCallback, VideoSpeedTestCallback {
	


    private static final String TAG = "VideoSenderImpl|AVTRACE|Video2";
    
    /**
     * What codes VideoServerCmdIoHandler dispatches on; the values only have to be distinct within
     * that handler.
     */
    private static final int MSG_SEND_JOIN = 0x05;
    private static final int MSG_SEND_VIDEO = 0x02;
    private static final int MSG_CONNECT = 0x0a;
    private static final int MSG_SEND_MEDIA_TYPE = 0x13;
    
   
    private static final int MSG_SEND_HELLO = 0x28;

    
	/**
	 * Delay retryNextHello uses between hellos once the server is ready: 10 000 ms.
	 */
	private static final int HELLO_TIME_INTERVAL = 1000 * 10;
	
	/**
	 * doHello sends while the unanswered count is at most 5, so six hellos go out without reply
	 * and the seventh tick reports a timeout and resets the count.
	 */
	private static final int HELLO_RETRY_TIMES = 5;
	/**
	 * Shared delay for a scheduled reconnect (retryConnectVideoServer) and for re-sending a join
	 * (retryEnterVideoServerRoom).
	 */
	private static final long RETRY_CONNECT_TIME_INTERVAL = 3000L;

	/**
	 * If the hardware encoder has produced no frame 5000 ms after the first input frame,
	 * EncodeVideoDataEx switches to software encoding.
	 */
	private static final long ACCEPT_HARDWARE_START_TIME = 5000L;

   
	private VideoServerCmdSendThread mThread;

	/**
	 * Created lazily in doConnect and kept across reconnects. The command thread, the send path,
	 * isDropCurFrame and the speed timer all read it, and each of them checks it for null.
	 */
	private HostVideoServer mNewVideoChannel;

	/**
	 * Assigned in the command thread's onLooperPrepared, so it stays null until that thread is
	 * running; every poster checks it before sending messages.
	 */
	private Handler mIoHandlerForCmd;
	private mediaInfoType mMediaInfo;
	
	private StreamMetadata mRoom;

	/**
	 * Incremented once per frame in newSendVideoData, and every net pack of that frame carries the
	 * same value; EncodeVideoData stamps frames with the value plus one.
	 */
	private int mVideoFrameSequence;
	/**
	 * True while the first server address is still being chosen. The first ping result, success or
	 * failure, clears it so that only that result triggers a connect.
	 */
	private boolean waiting_joining_video_server = true;

	private String mVideoServerHost;
	private int mVideoServerPort;

	/**
	 * Join attempts are counted in newEnterVideoServer; join() treats reaching this count as a
	 * timeout.
	 */
	private final int mTryRequestJoinMaxTimes = 3;
	private long mRequestJoinTimes;

	/**
	 * True from startVideoServerCmdThread until the command thread's run returns; connectToServer
	 * uses it to choose between starting a thread and re-posting a join.
	 */
	private volatile boolean mRunning = false;
	/**
	 * Guards startSendVideoFrameThread against starting twice; the software-encoder fallback
	 * clears it to force a fresh start.
	 */
	private volatile boolean mEventRuning = false;
	private boolean mFirstFrameSendToVideoServer = false;
	private boolean mIsStopLive = false;
	private VideoSpeedTest mSpeedTest = null;
	private VideoGears mVideoGears = null;
	/**
	 * Channel total sent bytes at the last five-second sample of SpeedCalcTimerTask. While it is
	 * 0, isDropCurFrame never drops a frame.
	 */
	private long mSendOutData = 0;
	/**
	 * Encoder bitrate currently applied. isDropCurFrame compares it with the gears' bitrate to
	 * decide on an encoder restart, and the encoder factories use it when it is positive.
	 */
	private int mCurrentSpeed = 0;
	/**
	 * Set when a drop starts, so later frames keep dropping as long as the gears still report a
	 * backlog.
	 */
	private boolean mNeedDropFrame = false;
	VideoFrameObjectPool mVideoFramePool = null;
	private int mConnectRetryTimes = 0;
	/**
	 * Held weakly so this object does not keep the sender alive; the reference itself is what
	 * onData receives.
	 */
	private WeakReference<VideoSender> mVideoSender;

	private SessionListener mSenderCallback;

	/**
	 * Central state switch for channel and server events. Join, hello and media-type replies and
	 * the connect callbacks all land here; codes without a case, such as 1001012 from a rejected
	 * media type, do nothing.
	 */
	private void updateState(int serverEvent) {
		switch (serverEvent) {
			case 1001001:
				changeStateVideoServerIsReady(false);
				break;
			case 1001002:
				startJoinVideoServer();
				break;
			// channel disconnected
			case 1001003:
				// The disconnect is reported first. Readiness is then dropped so the send paths
				// stop, hellos are cancelled, and a reconnect is scheduled after
				// RETRY_CONNECT_TIME_INTERVAL.
				if (mConnectServerExcep != null) {
					mConnectServerExcep.onChannelDisconnected("[video]EVENT_CHANNEL_DISCONNECTED");
				}
				changeStateVideoServerIsReady(false);
				stopHelloVideoServer();
				retryConnectVideoServer();
				break;
			case 1001004:
				if (mConnectServerExcep != null) {
					mConnectServerExcep.onReset();
				}
				break;
			// join failed
			case 1001005:
				// A failed join drops readiness and stops hellos but schedules no reconnect; the
				// callers of this case notify the session separately.
				if (mConnectServerExcep != null) {
					mConnectServerExcep.onJoinFailed("[video]EVENT_JOIN_VIDEO_SERVER_FAILED");
				}
				changeStateVideoServerIsReady(false);
				stopHelloVideoServer();
				break;
			// join succeeded
			case 1001006:
				if (mConnectServerExcep != null) {
					mConnectServerExcep.onJoinSuccess();
				}
				// Hellos start right away and the media type is posted next; readiness waits for
				// the media-type reply, so sending does not begin at join.
				startHelloVideoServer();
				AVMonitor.getInstance().setResponseJoinVideoserverTime(System.nanoTime());
				startSendMediaType();
				break;
			// media type accepted
			case 1001014:
				// Readiness fires onStart, and retryNextHello then starts the ten-second hello
				// cycle, replacing any hello already queued.
				changeStateVideoServerIsReady(true);
				retryNextHello();
				break;
			default:
				break;
		}
	}

	/**
	 * onStart runs on every call with true, even if the channel was already ready; false only
	 * clears the flag.
	 */
	private void changeStateVideoServerIsReady(boolean isReady) {
		mVideoChannelIsReady = isReady;
		if (isReady) {
			mSenderCallback.onStart();
		}
	}
	
	public boolean isVideoServerIsReady()
	{
		return mVideoChannelIsReady;
	}
	
	
	public boolean isFirstFrameSendToVideoServer()
	{
		return mFirstFrameSendToVideoServer;
	}
 

	/**
	 * Becomes true after three join attempts without a successful reply, because a success resets
	 * the count to 0.
	 */
	public boolean isJoinServerTimeOut()
	{
		return mRequestJoinTimes >= mTryRequestJoinMaxTimes;
	}
	
	private VideoFrameReader mVideoFrameRead;
	
	 
	/**
	 * The capture queue holds copied YUV blocks and is locked on itself; the encoded queue holds
	 * pooled VideoFrames and is locked on mLockBufOper.
	 */
	private Queue<Block> mCaptureYUVVideoFrameQueue;
	private Queue<VideoFrame> mEncodeVideoFrameQueue;
	private int mEncodeVideoFrameBufUsedSize;
	
	
	/**
	 * A dedicated lock object created in the constructor; the encode thread, the send thread and
	 * cleanup all synchronize on it.
	 */
	private Integer mLockBufOper;
	
	private defVideoParameter userDefVideoParam;
	
	private EncodeVideoThread mEncodeThread;
	private EncoderVideoFrameRunnable mEncodeThreadRunnable;
	/**
	 * Time of the last sent frame; 0 means the next frame is treated as the first and reported to
	 * the gap reporter.
	 */
	private long mLastFrameTime;
	private boolean mIsStartEncoderVideoFrameThread;
	
	private SendVideoFrameThread mSendVideoThread;
	private SendEncodeVideoFrameRunnable mSendVideoThreadRunnable ;
	
	private VoicePingManager mPbPingManager;

	private long mGapTime;
	private VideoGapReporter mGapReporter = new VideoGapReporter();
	/**
	 * Lets only the first data reply set the one-time start-live result.
	 */
	private boolean isFirstFrameResp = true;

	/**
	 * Chooses the server in priority order: a host already set keeps its stored port; otherwise
	 * the ping manager's best address; otherwise the first entries of seiIndexes and
	 * audioFrameTypes. Example: with no host and no best address, seiIndexes [a] and
	 * audioFrameTypes [p] give host ip2Str(htonl(a)) and port p.
	 */
	public void prepareConnect() {
		boolean hasBestAddress = mPbPingManager.getBestAddress() != null;
		if (!TextUtils.isEmpty(mVideoServerHost)) {
			Logger2.info(TAG, "[video]:TextUtils.is valid string. use default server ip  ");
		} else if (hasBestAddress) {
			mVideoServerHost = IPUtil.ip2Str(mPbPingManager.getBestAddress()
					.ip);
			mVideoServerPort = mPbPingManager.getBestAddress().port;
		} else {
			if (!mRoom.seiIndexes.isEmpty()) {
				mVideoServerHost = IPUtil.ip2Str(IPUtil.htonl(mRoom.seiIndexes.get(0)));
			}
			
			// Returns without connecting when either room list is null.
			if (mRoom.seiIndexes == null || mRoom.audioFrameTypes == null) {
				Logger2.error(TAG, "[video]:video list is null or port list is null.");
				return;
			}
			if (!mRoom.seiIndexes.isEmpty()) {
				mVideoServerHost = IPUtil.ip2Str(IPUtil.htonl(mRoom.seiIndexes.get(0)));

			}
			if (!mRoom.audioFrameTypes.isEmpty()) {
				mVideoServerPort = mRoom.audioFrameTypes.get(0);
			}
		}

		Logger2.info(TAG, "[video]:join video srv ip = "
				+ mVideoServerHost + ", port =" + mVideoServerPort);
		waiting_joining_video_server = true;
		 
		this.connectToServer(mVideoServerHost, mVideoServerPort);
	}

	/**
	 * Posts one hello immediately and resets the unanswered count; any later hellos come from the
	 * handler rescheduling itself.
	 */
	private void startHelloVideoServer() {
		if (mIoHandlerForCmd != null) {
			mIoHandlerForCmd.sendEmptyMessage(MSG_SEND_HELLO);
		}
		mWaitingRespondHelloCount = 0;
		Logger2.info(TAG, "[video]:start video hello!");
	}

	private void stopHelloVideoServer() {
		if (mIoHandlerForCmd != null) {
			mIoHandlerForCmd.removeMessages(MSG_SEND_HELLO);
		}
		Logger2.info(TAG, "[video]:stop video hello!");
	}

	/**
	 * Any pending join is removed first, so an immediate join replaces a delayed retry instead of
	 * adding a second one.
	 */
	private void startJoinVideoServer() {
		if (mIoHandlerForCmd != null) {
			SystemDictionary.instance().set("mobile_upload_video_joinroom_time", System.currentTimeMillis());
			mIoHandlerForCmd.removeMessages(MSG_SEND_JOIN);
			mIoHandlerForCmd.sendEmptyMessage(MSG_SEND_JOIN);
		}
	}

	
	/**
	 * Posts the media-type send; its reply arrives as sub-command 7 and drives readiness.
	 */
	private void startSendMediaType() {
		if (mIoHandlerForCmd != null) {
			SystemDictionary.instance().set("mobile_upload_video_mediatype_time", System.currentTimeMillis());
			mIoHandlerForCmd.sendEmptyMessage(MSG_SEND_MEDIA_TYPE);
		}
	}
	
	

	private void setFirstFrameSendToVideoServer(boolean yes) {
		mFirstFrameSendToVideoServer = yes;
	}

	private PingListener  mPingFaileExcep = null;

	/**
	 * Handles ping results two ways. On the first result it connects, reusing the audio server's
	 * address when that address was pinged successfully. During a network reselect it connects to
	 * the best new address unless it equals the current one.
	 */
	@Override
	public void onPingSuccess(VoicePingManager pingMgr,List<PingAddress> pingAddrs) {
		if (mPingFaileExcep != null) {
			mPingFaileExcep.onPingStop();
		}
		SystemDictionary.instance().set("mobile_upload_video_ping_response_time", System.currentTimeMillis());

		boolean sameAddress = false;

		int numAddrs = pingAddrs.size();
		// The audio address is mRoom.bitrate as IP and codecType as port. Example: if pingAddrs[2]
		// has that IP and that port, sameAddress becomes true and video reuses the audio server.
		if (mRoom.hasAudio && mRoom.bitrate != 0) {
			for (int i = 0; i < numAddrs; i++) {
				PingAddress pingAddress = pingAddrs.get(i);
				if (pingAddress.ip == mRoom.bitrate) {
					if (pingAddress.port == mRoom.codecType) {
						sameAddress = true;
						break;
					}
				}
			}
		}
		if (sameAddress) {
			Logger2.info(TAG, "IP选择策略：接口机音视频均ping成功，可以使用相同IP");
		}
		
		if (waiting_joining_video_server) {
			waiting_joining_video_server = false;
			if (mRoom.hasAudio && mRoom.bitrate != 0 && sameAddress) {
				mVideoServerHost = IPUtil.ip2Str(mRoom.bitrate);
				mVideoServerPort = mRoom.codecType;
				Logger2.info(TAG, "IP选择策略：视频选择相同IP=" + mVideoServerHost);
			} else {
				// Otherwise the first pinged address is taken; this path expects at least one
				// address. With audio present, the chosen address is written back into the room's
				// audio fields.
				PingAddress pingAddr = pingAddrs.get(0);
				mVideoServerHost = IPUtil.ip2Str(pingAddr.ip);
				mVideoServerPort = pingAddr.port;
				
				Logger2.info(TAG, "ip = " + mVideoServerHost + ", port =" + mVideoServerPort);
				
				if (mRoom.hasAudio) {
					mRoom.bitrate = pingAddr.ip;
					mRoom.codecType = pingAddr.port;
					Logger2.info(TAG, "IP选择策略：视频选择IP=" + mVideoServerHost);
				}
				
			}
			this.connectToServer(mVideoServerHost, mVideoServerPort);
		} else if(mIsReselectStreamServer) {
			Logger2.info(TAG, "网络切换重选接口机: ping 成功");
			PingAddress pingAddr = pingAddrs.get(0);
			if ((IPUtil.str2IP(mVideoServerHost) == pingAddr.ip) && isVideoServerIsReady()) {
				Logger2.info(TAG, "网络切换重选接口机: 和原来一样，无需重选");
				return;
			}
			mVideoServerHost = IPUtil.ip2Str(pingAddr.ip);
			mVideoServerPort = pingAddr.port;
			Logger2.info(TAG, "网络切换重选接口机: 重选视频接口机：%s, port=%d",mVideoServerHost, mVideoServerPort);
			// stopVideoThread joins the command thread, whose run clears mRunning, so
			// connectToServer below starts a fresh thread instead of only re-posting a join. The
			// quality lists are then promoted so that doConnect's fallback retries use them.
			stopVideoThread();
			this.connectToServer(mVideoServerHost, mVideoServerPort);
			mIsReselectStreamServer = false;
			mRoom.seiIndexes = mRoom.qualityValues;
			mRoom.audioFrameTypes = mRoom.qualityIndexes;
		}
		AVMonitor.getInstance().setResponsepingVideoserverTime(System.nanoTime());
		Logger2.verbose(TAG, "[video]:VideoServer on ping success" 
				 + " ip = " + mVideoServerHost
				 + ", port =" + mVideoServerPort);
	}

	/**
	 * An empty or null list is only reported, with code 1, and nothing connects. With addresses
	 * present, the first failure still connects once: to the audio address if audio has one,
	 * otherwise to the first listed address.
	 */
	@Override
	public void onPingFail(VoicePingManager pingMgr,int error, List<PingAddress> pingAddrs) {
		if (pingAddrs == null || pingAddrs.size() == 0) {
			if (mPingFaileExcep != null) {
				mPingFaileExcep.onPingFailed(1,"addrs is error or length is 0", "", 0);
			}
		} else {
			if (mPingFaileExcep != null) {
				mPingFaileExcep.onPingFailed(2,"Error="+error, mVideoServerHost, mVideoServerPort);
			}
			Logger2.info(TAG, "[video]:VideoServer on ping fail" 
					+ " ip = " + mVideoServerHost
					+ ", port =" + mVideoServerPort
					+ " ,Error =%d", error);
			SystemDictionary.instance().set("mobile_upload_video_ping_response_time", System.currentTimeMillis());

			// A failed ping still connects once. With audio and an audio address present it uses
			// mRoom.bitrate and codecType, otherwise the first address.
			if (waiting_joining_video_server) {
				waiting_joining_video_server = false;
				if (mRoom.hasAudio && mRoom.bitrate != 0) {
					mVideoServerHost = IPUtil.ip2Str(mRoom.bitrate);
					mVideoServerPort = mRoom.codecType;
				} else {
					PingAddress pingAddr = pingAddrs.get(0);
					mVideoServerHost = IPUtil.ip2Str(pingAddr.ip);
					mVideoServerPort = pingAddr.port;
					
					Logger2.info(TAG, "ip = " + mVideoServerHost + ", port =" + mVideoServerPort);
					
					if (mRoom.hasAudio) {
						mRoom.bitrate = pingAddr.ip;
						mRoom.codecType = pingAddr.port;
					}
				}
				this.connectToServer(mVideoServerHost, mVideoServerPort);
			}

			AVMonitor.getInstance().setResponsePingTimeoutTime(System.nanoTime());
		}
	
	}

	/**
	 * Error 0 makes the channel ready. Any other code maps to 1001012, which updateState has no
	 * case for, so the channel stays not ready.
	 */
	private void onMediaTypeVideoServerResponse(qt_media.Head head) {
		int err_code = head.uint32_err_code.get();
		Logger2.info(TAG, "VideoServer onMediaType(MediaHeader) Response result=%d",err_code);
		if (err_code == 0)
		{
			updateState(1001014);
		}
		else
		{
			updateState(1001012);
		}
		AVMonitor.getInstance().setResponseSendMediatypeTime(System.nanoTime());
		SystemDictionary.instance().set("mobile_upload_video_mediatype_response_time", System.currentTimeMillis());
	}

	/**
	 * Rate limiters for the data-reply and send logs, so per-packet traffic produces a log line
	 * only every few seconds along with a rate figure.
	 */
	private Logger2.CountingRateLimiter mVideoDataResponseTimer = new Logger2.CountingRateLimiter(3000);
	Logger2.CountingRateLimiter mSendAVDataLogTimer = new Logger2.CountingRateLimiter(4000);

	/**
	 * Each data reply updates the receive counters. Only the first reply records start-live
	 * success, as 1 for error 0 and 2 otherwise.
	 */
	private void onDataSendVideoServerResponse(qt_media.Head head) {
		int err_code = head.uint32_err_code.get();
		if (mVideoDataResponseTimer.tryAcquire()) {
			Logger2.info(TAG, "[video]: onDataSendVideoServerResponse result="+err_code + ", seq="+head.uint32_seq.get() + ", mVideoDataResponseFps="+mVideoDataResponseTimer.fpsAndReset());
		}

		// 回给系统一个状态值，只调用一次
		if (err_code == 0) {
			if (isFirstFrameResp) {
				isFirstFrameResp = false;
				SystemDictionary.instance().set("mobile_upload_video_startlive_success",1);
				SystemDictionary.instance().set("mobile_upload_video_startlive_response_time", System.currentTimeMillis());
			}
		} else {
			if (isFirstFrameResp) {
				isFirstFrameResp = false;
				SystemDictionary.instance().set("mobile_upload_video_startlive_success",2);
				SystemDictionary.instance().set("mobile_upload_video_startlive_response_time", System.currentTimeMillis());
			}
		}
		VideoDataMonitor.getInstance().addReciveFrame();
		AVMonitor.getInstance().LiveInfo().markRecvNetPack();
		AVMonitor.getInstance().LiveInfo().addRecvBytes(head.toByteArray().length);
        // pollPack takes the reply's sequence, which pairs with the pushPack calls
        // newSendVideoData makes with the channel sequence number.
        AVMonitor.getInstance().LiveInfo().rttEvent().pollPack(head.uint32_seq.get());
	}

	private int mWaitingRespondHelloCount = 0;

	/**
	 * Any hello reply, whatever its error code, clears the unanswered count that doHello checks.
	 */
	private void onHelloVideoServerResponse(qt_media.Head head) {
		mWaitingRespondHelloCount = 0;
		Logger2.info(TAG, "[video]:VideoServer response on hello result=%d",
				head.uint32_err_code.get());
	}

	/**
	 * Resets the attempt count so a later join starts fresh, marks the join as failed, and reports
	 * 1002006 only if the sender object is still alive.
	 */
	private void onJoinVideoServerTimeOut() {
		Logger2.warn(TAG, "[video]:join VideoServer no response time out !!");
		mRequestJoinTimes = 0;
		this.updateState(1001005);
		VideoSender sender = mVideoSender.get();
		if (sender != null) {
			Logger2.warn(TAG, "[video]:join VideoServer no response time out, call onAVTerminated");
			mSenderCallback.onData(mVideoSender, 1002006);
		}
	}

	/**
	 * On error it marks the join as failed and, if the sender is alive, reports 1002006 and
	 * cancels queued join retries. On success it resets the attempt count and cancels retries
	 * before moving to the joined state.
	 */
	private void onJoinVideoServerResponse(qt_media.Head head) {
		SystemDictionary.instance().set("mobile_upload_video_joinroom_response_time", System.currentTimeMillis());

		int err_code = head.uint32_err_code.get();
		Logger2.info(TAG, "VideoServer response join result=%d, this=%s",err_code, this.hashCode());
		if (err_code != 0) {
			SystemDictionary.instance().set("mobile_upload_video_joinroom_success", 2);
			updateState(1001005);
			VideoSender sender = mVideoSender.get();
			if (sender != null) {
				Logger2.warn(TAG, "[video]:join VideoServer return error, call onAVTerminated");
				mSenderCallback.onData(mVideoSender, 1002006);
				if (mIoHandlerForCmd != null) {
					mIoHandlerForCmd.removeMessages(MSG_SEND_JOIN);
				}
			}
		} else {
			mRequestJoinTimes = 0;
			if (mIoHandlerForCmd != null) {
				mIoHandlerForCmd.removeMessages(MSG_SEND_JOIN);
			}
			SystemDictionary.instance().set("mobile_upload_video_joinroom_success", 1);
			updateState(1001006);
		}
	}

	@Override
	public void didConnectToHost(String name, int port) {
		if (mConnectServerExcep != null) {
			mConnectServerExcep.onConnectSuccess(name, port);
		}
		Logger2.info(TAG, "[video]:didConnectToHost VideoServer! host:" + name + " port:" + port);
		startJoinVideoServer();
		AVDataReportSelfLive.mVideoConnectServerFinishTime = System.currentTimeMillis();
	}

	/**
	 * 断线回调
	 */
	@Override
	public void willDisconnectWithError() {
		if (mConnectServerExcep != null) {
			mConnectServerExcep.onDisconnected();
		}
		Logger2.info(TAG, "[video]:willDisconnectWithError VideoServer! ");
		updateState(1001003);
	}

	private ConnectionListener  mConnectServerExcep = null;
	private ErrorListener  mCollectDataExcept = null;
	private FrameListener  mEncodeFrameExcept = null;
	private UploadListener  mUploadSendDataExcept = null;

	/**
	 * The queue takes ownership of the pooled frame; the send thread returns it to the pool after
	 * sending, or cleanEncodeVideoQueue returns it on stop.
	 */
	public void AddEncoderVideoFrame(VideoFrame videoFrame) {
		synchronized (mLockBufOper) {
			mEncodeVideoFrameQueue.offer(videoFrame);
		}
		VideoDataMonitor.getInstance().addEncodeVideoFrame();
	}

	int mFrameRate = 0;
	long mFrameRateStartTime = 0;
	/**
	 * Creates the pool on first use, so frames can be taken even if the pool was not built yet.
	 */
	private VideoFrame getVideoFrame() {
		if (mVideoFramePool == null)
			initVideoFramePool();
		return mVideoFramePool.getObject();
	}
	private void freeVideoFrame(VideoFrame newVideoFrame) {
		if (mVideoFramePool != null)
			mVideoFramePool.freeObject(newVideoFrame);
	}
	

	/**
	 * Hardware path. Until the first successful encode, it times from the first call; past
	 * ACCEPT_HARDWARE_START_TIME it switches to software, starts the encode and send threads, and
	 * returns false for this frame. After the switch mUseHardcode is false, so later sendFrame
	 * calls go to MulitThreadEncode. Only a return above 0 counts as an encoded frame.
	 */
	private boolean EncodeVideoDataEx(byte[] videoBuffer, VideoFrame videoFrame) {
		if (!mIsStartHardwareEncode) {
			if (mBeginFrameTime <= 0) {
				mBeginFrameTime = System.currentTimeMillis();
			} else {
				if ((System.currentTimeMillis() - mBeginFrameTime)> ACCEPT_HARDWARE_START_TIME) {
					if (AVCHardwareEncoder.class.isInstance(mAVCEncoder)) {
						((AVCHardwareEncoder)mAVCEncoder).setIsUseSoftwareEncode(true);
					}
					SystemDictionary.instance().set("moible_upload_HWencoder_failed",1);
					Logger2.error(TAG, "switch to soft encoder");
					mUseHardcode = false;
					AVMonitor.getInstance().LiveInfo().markHardwareEncode(mUseHardcode);
					releaseEncoder();
					createAVCEncoder(false);
					mEncodeThread.start();
					if (mSendVideoThreadRunnable == null) {
						// The send thread is normally skipped in hardware mode while its flag is
						// still set; clearing the flag lets startSendVideoFrameThread create it
						// now.
						mEventRuning = false;
						startSendVideoFrameThread();
					}
					return false;
				}
			}
		}

		boolean retcode = false;
		long begin = System.currentTimeMillis();

		if (videoBuffer == null) {
			if (mEncodeFrameExcept != null) {
				mEncodeFrameExcept.onFrameDropped(1, 00,"[video]:Encode videoFrame data =null");
			}
			Logger2.error(TAG, "[video]:Encode videoFrame data =null ");
			return retcode;
		}

		if (mAVCEncoder == null) {
			if (mEncodeFrameExcept != null) {
				mEncodeFrameExcept.onFrameDropped(2, 00,"[video]:mAVEncoder=" + mAVCEncoder);
			}
			return retcode;
		}
		
		// The encoder's PTS is scaled by 1000 before encoding.
		int ret = mAVCEncoder.encode(videoBuffer,  mAVCEncoder.getPTS()* 1000, videoFrame);
		if (ret > 0) {
			retcode = true;
			
			long currtime = System.currentTimeMillis();
			long costTime = currtime - begin;

			if (mEncodeFrameExcept != null) {
				mEncodeFrameExcept.onFrame(videoFrame);
			}
			// The first successful encode ends the fallback timer for good and records success
			// under the same key the fallback uses.
			if (!mIsStartHardwareEncode) {
				mIsStartHardwareEncode = true;
				SystemDictionary.instance().set("moible_upload_HWencoder_failed",0);
				AVMonitor.getInstance().LiveInfo().markHardwareEncode(mUseHardcode);
			}
		} else {
			if (mEncodeFrameExcept != null) {
				mEncodeFrameExcept.onFrameDropped(3, ret,"EncodeVideoDataEx AVCEncode Frame error, Frame index=%d !" + videoFrame.seq);
			}
			Logger2.warn(TAG, "EncodeVideoDataEx AVCEncode Frame Frame index=%d error !",videoFrame.seq);
		}

		return retcode;
	}

	private boolean mIsStartHardwareEncode = false;
	/**
	 * Counts frames in one-second windows; when a window reaches 1000 ms, the count and start time
	 * reset and the next call opens a new window.
	 */
	private void CalcFrameRate() {
		if (mFrameRateStartTime == 0) {
			mFrameRateStartTime = System.currentTimeMillis();
		}
		
		mFrameRate++;
		if (System.currentTimeMillis() - mFrameRateStartTime >= 1000) {
			float frameRate = mFrameRate * 1000 / (System.currentTimeMillis() - mFrameRateStartTime);
			mFrameRateStartTime = 0;
			
			mFrameRate = 0;
		}
	}

	/**
	 * Decides whether to skip this frame based on the channel backlog in thousands of bytes, e.g.
	 * 250000 pending bytes gives 250. Frames are dropped while there is no channel. Otherwise
	 * nothing is dropped before mSendOutData gets its first 5-second sample or before the gears
	 * exist.
	 */
	private boolean isDropCurFrame() {
		if (mNewVideoChannel == null) {
			return true;
		}
		boolean isDrop = false;
		// The backlog is converted to thousands of bytes to match the units VideoGears is given by
		// the speed timer.
		int needSendLength = (int) mNewVideoChannel.getNeedSendDataLength()/ 1000;
		int dataLength = needSendLength;
		// Once in drop mode, frames stay dropped while the gears still report the backlog as too
		// large. When they stop reporting it, drop mode is cleared and the frame is checked again.
		if ((mNeedDropFrame) && (mSendOutData != 0) && (mVideoGears != null)
				&& (mVideoGears.isNeedDropFrame(dataLength))) {
			isDrop = true;
			Logger2.warn(TAG, "IGNORE THE FRAME!");
		}

		else {
			mNeedDropFrame = false;
			if (mVideoGears != null) {
				if ((mSendOutData != 0)
						&& (mVideoGears.isNeedDropFrame(dataLength))) {
					mNeedDropFrame = true;
					isDrop = true;
				}

				// A bitrate change is checked only outside an ongoing drop run; a change restarts
				// the encoder at the gears' new rate.
				if (mVideoGears.isNeedChangeBitRate(mCurrentSpeed)) {
					Logger2.info(TAG, "need change bit rate, old bit rate:" 
									+ mCurrentSpeed + "new bit rate: ",
											mVideoGears.getCurrentBitRate());
					mCurrentSpeed = mVideoGears.getCurrentBitRate();
					AVMonitor.getInstance().LiveInfo().markCurEncodeBitRate(mCurrentSpeed);
					restartAVCEncoder();
				}
			}
		}

		return isDrop;
	}

	private void initVideoFramePool() {
		if (mVideoFramePool == null) {
			mVideoFramePool = new VideoFrameObjectPool(1, 235520);
		}
	}

	/**
	 * mUseHardcode selects the path: the hardware encoder runs on the caller's thread, while the
	 * software encoder hands off to the capture queue and its worker threads.
	 */
	public void sendFrame(byte[] videoBuffer) {
		if (mUseHardcode) {
			SingleThreadEncode(videoBuffer);
		} else {
			MulitThreadEncode(videoBuffer);
		}
	}

	/**
	 * The pooled frame goes back to the pool after sending, or right away if encoding failed, so
	 * this path never leaves a frame in the queue.
	 */
	public void SingleThreadEncode(byte[] videoBuffer) {
		if (!isDropCurFrame()) {
			VideoFrame videoFrame = getVideoFrame();
			if (EncodeVideoDataEx(videoBuffer, videoFrame)) {
				newSendVideoData(videoFrame);
				onVideoFrameNetpackSending();
			}
			freeVideoFrame(videoFrame);
		}
	}

	/**
	 * Clears both queues and then releases all memory blocks, so nothing captured or encoded
	 * survives a stop.
	 */
	private void onCleanupDataQueue() {
		cleanVideoQueue();
		cleanEncodeVideoQueue();
		MemroySupport.getInstance().ReleaseAll();
	}

	private void cleanVideoQueue() {
		synchronized (mCaptureYUVVideoFrameQueue) {
			mCaptureYUVVideoFrameQueue.clear();
		}
	}

	/**
	 * Each frame returns to the pool before the queue is cleared; clearing alone would leave the
	 * pooled frames unreturned.
	 */
	private void cleanEncodeVideoQueue() {
		synchronized (mLockBufOper) {
			while (mEncodeVideoFrameQueue.size() != 0) {
				freeVideoFrame(mEncodeVideoFrameQueue.poll());
			}
			mEncodeVideoFrameQueue.clear();
		} 
	}

	
	/** 从摄像头过来的YUV */
	private void MulitThreadEncode(byte[] videoBuffer) {
		if (!mVideoChannelIsReady) {
			cleanVideoQueue();
			MemroySupport.getInstance().ReleaseAll();
		} else {
			if (videoBuffer == null) {
				Logger2.info(TAG, "onPreviewFrame data is null");
				return;
			}
			
			VideoDataMonitor.getInstance().addCaptureVideoFrame();

			if (!isDropCurFrame()) {
				Block videobuffer = MemroySupport.getInstance().getBlock();
				if (videobuffer == null) {
					Logger2.info(TAG, "onPreviewFrame data is null");
					return;
				}				
				
				System.arraycopy(videoBuffer, 0, videobuffer.getData(), 0, videoBuffer.length);						
					
				synchronized (mCaptureYUVVideoFrameQueue) {
					mCaptureYUVVideoFrameQueue.offer(videobuffer);
				}
				
				// Enabling encoding on every frame lets the encode thread, which idles in 5 ms
				// sleeps, start polling the capture queue.
				if (mEncodeThreadRunnable != null) {
					mEncodeThreadRunnable.EnabledVideoFrame(true);
				} else {
					if (mEncodeFrameExcept != null) {
						mEncodeFrameExcept.onError(2, "mEncodeThreadRunnable is null");
					}
				}

				if (mSendVideoThreadRunnable != null) {
					mSendVideoThreadRunnable.EnabledSendVideoFrame(true);
				} else {
					if (mUploadSendDataExcept != null) {
						mUploadSendDataExcept.onError(2,"mSendVideoThreadRunnable is null");
					}
				}
			}
		}
	}

	/**
	 * A ping is needed when the room has no server list or the ping manager has no best address
	 * yet.
	 */
	public boolean needPing() {
		return (mRoom.seiIndexes == null || mPbPingManager.getBestAddress() == null);
	}

	/**
	 * Without a ping, it connects directly through prepareConnect. With a ping, the waiting flag
	 * is set first so that the first ping result on this object performs the connect.
	 */
	private void StartPing() {
		if (!needPing()) {
			if (mPingFaileExcep != null) {
				mPingFaileExcep.onPingStart();
			}
			Logger2.warn(TAG, "[video]:not need ping.");
			prepareConnect();
		} else {
			if (mPbPingManager != null) {
				waiting_joining_video_server = true;

				mPbPingManager.ping(new PingTask(mPbPingManager, mRoom.seiIndexes, mRoom.audioFrameTypes,
						0, mRoom.extraPayload, mRoom.seiPayload, mRoom.sessionId, mRoom.extraTimestamp,2),this
						);
				if (mPingFaileExcep != null) {
					mPingFaileExcep.onPingSuccess();
				}
				AVMonitor.getInstance().setStartPingVideoServerTime(System.nanoTime());
				SystemDictionary.instance().set("mobile_upload_video_ping_time",System.currentTimeMillis());
			} else {
				if (mPingFaileExcep != null) {
					mPingFaileExcep.onError(2,"pingManager is null");
				}
			}
		}
	}

	/**
	 * The speed test is created once and reused; its end callback, onSpeedTestEnd, builds the
	 * gears and starts the command thread.
	 */
	private void StartSpeedTest() {
		Logger2.info(TAG, "StartSpeedTest");
		if (mSpeedTest == null)
			mSpeedTest = new VideoSpeedTest(this, mVideoServerHost, mVideoServerPort, mRoom);
		mSpeedTest.startTest();
	}

	/**
	 * Listeners come from the reporter group when one exists; otherwise they stay null, and every
	 * use checks them. The pool, reader, queues, lock and ping manager are all created here,
	 * before start().
	 */
	public VideoSenderImplement(StreamMetadata room, VideoSender videoSender, SessionListener senderCallback) {
		mVideoSender = new WeakReference<>(videoSender);
		ReporterGroup video_pushRTERGroup = dataReportMgr.instance().getVideoUploadRTERInstance();
		if (video_pushRTERGroup != null) {
			mPingFaileExcep = video_pushRTERGroup.getPingListener();
			mConnectServerExcep = video_pushRTERGroup.getConnectListener();
			mCollectDataExcept  = video_pushRTERGroup.getErrorListener();
			mEncodeFrameExcept = video_pushRTERGroup.getEncodeListener();
			mUploadSendDataExcept = video_pushRTERGroup.getUploadListener();
		}
		this.mSenderCallback = senderCallback;
		mRoom = room;
		mMediaInfo = new mediaInfoType();
		userDefVideoParam = MemroySupport.getInstance().userDefVideoParam;
		
		initVideoFramePool();
		
		mVideoFrameRead = new VideoFrameReader();
		
		mEncodeVideoFrameQueue = new LinkedList<>();
		mEncodeVideoFrameBufUsedSize = 0;
		
		mLockBufOper = new Integer(0);
		
		mPbPingManager = new VoicePingManager(mRoom.seiPayload,
				mRoom.extraPayload, mRoom.sessionId);
		
		mGapReporter.setMainRoomId(mRoom.firstTimestamp);
		mGapReporter.setSubroomId(mRoom.lastTimestamp);
		mEncodeVideoFrameQueue = new LinkedList<>();
		
		mCaptureYUVVideoFrameQueue = new LinkedList<>();
	}

	/**
	 * Marks the channel not ready, then starts pinging; connecting, the speed test, joining and
	 * sending all follow from the ping callbacks.
	 */
	public boolean start() {
		Logger2.info(TAG, "start");
		mIsStartHardwareEncode =  false; 
		updateState(1001001);
		VideoDataMonitor.getInstance().start(false);
		StartPing();
		if (mGapReporter != null) {
			mGapReporter.setDefVideoParam(userDefVideoParam);
			mGapReporter.setUporDown(2); 
			mGapReporter.setStartVideoTime(System.currentTimeMillis());
		}
		SystemDictionary.instance().set("mobile_upload_video_livebuttonpress_time", System.currentTimeMillis());
		mIsStopLive = false;
		SystemDictionary.instance().set("start_share_camera",1);
		AVMonitor.getInstance().LiveInfo().markStartLiveTime();
		return true;
	}

	/**
	 * Runs only once, guarded by mIsStopLive. It tells the server it is leaving before readiness
	 * is dropped, then stops hellos, shuts down the channel and threads, frees the queued frames,
	 * stops the timer, and flushes the gap reports.
	 */
	public void stopLive() {
		ReporterGroup video_pushRTERGroup = dataReportMgr.instance().getVideoUploadRTERInstance();
		if (video_pushRTERGroup != null)
			video_pushRTERGroup.stop();
		
		if (mIsStopLive) {
			Logger2.info(TAG, "[video]:has stop Live.");
		} else {
			Logger2.info(TAG, "[video]:stopLive. this=" + this.hashCode());
			
			if (mNewVideoChannel != null) {
				mNewVideoChannel.leave();
			}
			
			mIsStopLive = true;
			changeStateVideoServerIsReady(false);
			SystemDictionary.instance().set("moible_upload_stoplivebuttonpress_time", System.currentTimeMillis());
			onVideoServerExit();
			onThreadExit();
			onCleanupDataQueue();
			VideoDataMonitor.getInstance().stop();
			cancelTimerTask();
			if (mGapReporter != null) {
				mGapReporter.reportVideoGapAll();
			}
			
			mLastFrameTime = 0;
		}
	}

	private void onVideoServerExit() {
		stopHelloVideoServer();
		if (mNewVideoChannel != null) {
			mNewVideoChannel.shutdown();
		}
	}

	private void onThreadExit() {
		stopVideoThread();
		if (mEncodeThreadRunnable != null) {
			mEncodeThreadRunnable.ExitThread(true);
		}
		if (mSendVideoThreadRunnable != null) {
			mSendVideoThreadRunnable.ExitThread(true);
		}
	}

	
	 @Override
     public boolean handle(qt_media.Head head, byte[] body){
		switch (head.uint32_sub_cmd.get()) {
		// join
		case 1:
			onJoinVideoServerResponse(head);
			break;

		// hello
		case 2:
			onHelloVideoServerResponse(head);
			break;

		// data
		case 4:
			onDataSendVideoServerResponse(head);
			break;

		// media type
		case 7:
			onMediaTypeVideoServerResponse(head);
			break;

		default:
			break;
		}

		return true;
     }


	private boolean mIsReselectStreamServer = false;

	@Override
	public void onSpeedTestEnd(long speed) {
		Logger2.info(TAG, "speed test end, speed :" + String.valueOf(speed));
		if (mIsStopLive) {
			Logger2.warn(TAG, "speed test end, but have stop already mIsStopLive=%b",mIsStopLive);
		} else {
			AVMonitor.getInstance().LiveInfo().setBindWidth((int) speed);
			int[] videoGears = null;
			int videoGearLength = 0;
			int downgear = 20;
			int upgear = 60;
			int buflerlength = 4;
			JSONObject json = null;
			
			json = VideoConfigLoader.getVideoGearConfig();
			if (json != null) {
				Logger2.info(TAG, "read videoGears Info:" + json.toString());
				
				try {
					if (json.has("upgeartime")) {
						upgear = json.getInt("upgeartime");
					}
					
					if (json.has("downgeartime")) {
						downgear = json.getInt("downgeartime");
					}
					
					if (json.has("tcpchannelbuftime")) {
						buflerlength = json.getInt("tcpchannelbuftime") * 25;
					}
					
					if (json.has("videogear")) {
						JSONArray jsontemp = json.getJSONArray("videogear");
						videoGearLength = jsontemp.length();
						
						videoGears = new int[videoGearLength];
						for (int i = 0; i < videoGearLength; ++i) {
							videoGears[i] = jsontemp.getInt(i);
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			mVideoGears = new VideoGears();
			mVideoGears.init(speed, videoGears, videoGearLength, downgear, upgear, buflerlength);			
			mCurrentSpeed = mVideoGears.getCurrentBitRate();
			AVMonitor.getInstance().LiveInfo().markSpeedTestRate(speed);
			AVMonitor.getInstance().LiveInfo().markCurEncodeBitRate(mCurrentSpeed);
			StartEncoderThread();
			StartSpeedCalcTimer();
			startVideoServerCmdThread();
		}
	}

	/**
	 * Ignored when the new list is empty. The new lists are stored as quality fields and pinged;
	 * onPingSuccess's reselect branch handles the result.
	 */
	public void reselectVideoServer(StreamMetadata subroomType) {
		if (subroomType.seiIndexes.size() == 0) {
			return;
		}
		
		mRoom.qualityIndexes = subroomType.audioFrameTypes;
		mRoom.qualityValues = subroomType.seiIndexes;
		mIsReselectStreamServer = true;
		mPbPingManager.ping(new PingTask(mPbPingManager, mRoom.qualityValues, mRoom.qualityIndexes,
				0, mRoom.extraPayload, mRoom.seiPayload, mRoom.sessionId, mRoom.extraTimestamp,2),this
				);		
	}
	
	/**
	 * Returns false when no encoder object exists; otherwise returns the encoder's own create
	 * result.
	 */
	private boolean initEncoder(int biWidth,int biHeight,int dwFrameRate,int dwBitRate) {
		boolean bres = false;
		if (mAVCEncoder == null) {
			Logger2.info(TAG, " mAVCEncoder Handle is null ");
			return bres;
		}		 
		
		Logger2.info(TAG, "[video]:Create AVCEncoder Start width=%d,height=%d,framerate=%d,bitrate=%d",biWidth,biHeight,dwFrameRate,dwBitRate);
		bres = mAVCEncoder.create(biWidth, biHeight, dwFrameRate, dwBitRate,0);
		return bres;
	}
	
	private boolean releaseEncoder() {
		if (mAVCEncoder != null) {
			mAVCEncoder.release();
		}
		
		Logger2.info(TAG, "[video]:releaseEncoder AVCEncoder.");
		return true;
	}
	
    
	/**
	 * The first call, before gears exist, runs the speed test, whose end starts the command
	 * thread. Later calls go straight to startVideoServerCmdThread.
	 */
	public void connectToServer(String host, int port) {
		Logger2.info(TAG, "[video]:connect to VideoServer... host=%s ip = %d", host, port);
		mVideoServerHost = host;
		mVideoServerPort = port;
		if (mVideoGears == null)
			StartSpeedTest();
		else
			startVideoServerCmdThread();
		SystemDictionary.instance().set("moible_upload_videoip",host);
		SystemDictionary.instance().set("moible_upload_videoport",port);
		SystemDictionary.instance().set("mobile_upload_video_connectvideoserver_time", System.currentTimeMillis());
	}
	
	 private boolean mUseHardcode = true;

	/**
	 * Each call enters the room and schedules another join after RETRY_CONNECT_TIME_INTERVAL; a
	 * successful reply cancels it. Example with a channel: joins at 0, 3 and 6 s raise the count
	 * to 3, so the call at 9 s takes the timeout path.
	 */
	public boolean join() {
		if (isJoinServerTimeOut()) {
			onJoinVideoServerTimeOut();
			return false;
		}
		
		if (newEnterVideoServer(false)) {
			retryEnterVideoServerRoom();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true whenever a room exists, even with no channel; in that case no enter is sent and
	 * the count does not rise.
	 */
	private boolean newEnterVideoServer(boolean isEnterRoom) {
		{
			if (mRoom == null) {
				Logger2.warn(TAG, "[video]:inner join VideoServer room handle is null.");
			} else {
				if (mRequestJoinTimes <= 0)
				{
					AVMonitor.getInstance().setStartjoinVideoServerTime(System.nanoTime());
				}
				if (mNewVideoChannel != null)
				{
					Logger2.info(TAG, "[video]:join to VideoServer start:mRequestJoinTimes=%d",mRequestJoinTimes);
					mNewVideoChannel.enter();
					mRequestJoinTimes++;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Always announces 368x640 at bitrate 600, whatever the encoder uses. The message is session
	 * id and totalBytes, then the length-prefixed media struct, then a one-byte length, a 7 byte,
	 * and tag-length-value entries.
	 */
	public void sendMediaHeadInfo() {
		mMediaInfo.biWidth = 368;
		mMediaInfo.biHeihgt = 640;
		mMediaInfo.bitrate = 600;
		mMediaInfo.nDeviceId = 0;
		mMediaInfo.nEncodeId = 0;
		mMediaInfo.nSeq = 0;
		
		if (mRoom == null) {
			Logger2.info(TAG, " [video]:send media type message when room handle is null.");
			return;
		}
		
		ByteArrayOutputStream mediaHeaderIntArr = new ByteArrayOutputStream();
		try {
			IOUtils.writeInt(mediaHeaderIntArr, mRoom.sessionId);
			IOUtils.writeInt(mediaHeaderIntArr, mRoom.totalBytes);
			
			ByteArrayOutputStream mediastream = new ByteArrayOutputStream();
			IOUtils.writeInt(mediastream, mMediaInfo.srcl);
			IOUtils.writeInt(mediastream, mMediaInfo.srct);
			IOUtils.writeInt(mediastream, mMediaInfo.srcb);
			IOUtils.writeInt(mediastream, mMediaInfo.srcr);		
			IOUtils.writeInt(mediastream, mMediaInfo.dstl);
			IOUtils.writeInt(mediastream, mMediaInfo.dstt);
			IOUtils.writeInt(mediastream, mMediaInfo.dstb);
			IOUtils.writeInt(mediastream, mMediaInfo.dstr);		
			IOUtils.writeInt(mediastream, mMediaInfo.bitrate, false);
			IOUtils.writeInt(mediastream, mMediaInfo.biterrorrate);			
			IOUtils.writeInt(mediastream, mMediaInfo.avgTimeH);
			IOUtils.writeInt(mediastream, mMediaInfo.avgTimeL);
			mMediaInfo.biSize = 40;
			IOUtils.writeInt(mediastream, mMediaInfo.biSize, false);
			IOUtils.writeInt(mediastream, mMediaInfo.biWidth, false);
			IOUtils.writeInt(mediastream, mMediaInfo.biHeihgt, false);
			
			mMediaInfo.biPlanes = 1;
			IOUtils.writeShort(mediastream, mMediaInfo.biPlanes, false);		
			IOUtils.writeShort(mediastream, mMediaInfo.biBitcount);
			IOUtils.writeInt(mediastream, mMediaInfo.biCompression);
			IOUtils.writeInt(mediastream, mMediaInfo.biSizeImage);		
			mMediaInfo.bixPelsperMeter = mMediaInfo.biWidth;
			mMediaInfo.biyPelsperMeter = mMediaInfo.biHeihgt;
			
			IOUtils.writeInt(mediastream, mMediaInfo.bixPelsperMeter, false);		
			IOUtils.writeInt(mediastream, mMediaInfo.biyPelsperMeter, false);
			IOUtils.writeInt(mediastream, mMediaInfo.biClrUsed);
			IOUtils.writeInt(mediastream, mMediaInfo.biClrImportant);
			mediastream.write(mMediaInfo.nDeviceId);
			IOUtils.writeInt(mediastream, mMediaInfo.nSeq);
			IOUtils.writeInt(mediastream, mMediaInfo.nEncodeId);
			byte[] mediaBytes = mediastream.toByteArray();
			// Reset so the same stream can be reused for the tag-length-value section.
			mediastream.reset();
			IOUtils.writeCLenData(mediaHeaderIntArr, mediaBytes);

			int iscreatevideoroom = 0;
			if (mRoom.isLive) 
			{
				// Tag 3 carries 249 for a live room and 0 otherwise.
				iscreatevideoroom = 249;
			}
	        long retryCount = mRoom.retryCount;
			
			// each entry: tag byte, 4-byte length, value
			mediastream.write(1);
			IOUtils.writeInt(mediastream, 4L);
			IOUtils.writeInt(mediastream, mMediaInfo.biWidth);

			mediastream.write(2);
			IOUtils.writeInt(mediastream, 4L);
			IOUtils.writeInt(mediastream, mMediaInfo.biHeihgt);		
			
			mediastream.write(3);
			IOUtils.writeInt(mediastream, 4L);
			IOUtils.writeInt(mediastream, iscreatevideoroom);
	        
			mediastream.write(4);
			IOUtils.writeInt(mediastream, 4L);
			IOUtils.writeInt(mediastream, retryCount);
			
			
			mediastream.write(5);
			IOUtils.writeInt(mediastream, 4L);
			IOUtils.writeInt(mediastream, mMediaInfo.bitrate);
			

			mediastream.write(6);
			IOUtils.writeInt(mediastream, 4L);
			IOUtils.writeInt(mediastream, MemroySupport.getInstance().userDefCameraParam.getCaptureFrameRate());
			

			mediastream.write(9);
			IOUtils.writeInt(mediastream, 4L);
			IOUtils.writeInt(mediastream, 0L);
			
			byte[] newMediaBytes = mediastream.toByteArray();
			int newheaderLen = newMediaBytes.length;
			// write(int) keeps only the low byte. The seven entries take 1 + 4 + 4 bytes each, 63
			// bytes in all, so the length fits.
			mediaHeaderIntArr.write(newheaderLen);
			mediaHeaderIntArr.write(7);
			mediaHeaderIntArr.write(newMediaBytes);
			if (mNewVideoChannel != null) {
				mNewVideoChannel.SendVideoMediaHeader(mediaHeaderIntArr.toByteArray());
			}
			
			Logger2.info(TAG, "[video]:VideoServer do send VideoMediaType(MediaHeader) message mediaInfo len=%d", mediaBytes.length);
			
			AVMonitor.getInstance().setSendMediatypeTime(System.nanoTime());
		} catch (IOException e) {
			Logger2.error(TAG, "sendMediaHeadInfo error: " + e.getMessage());
		}
	}
	
	/**
	 * Reports each send result to the upload listener; returns false without sending when there is
	 * no channel.
	 */
	private Boolean SendAVData(byte[] buffer) throws IOException {
		Boolean retcode = false;
		
		if(mNewVideoChannel != null) {
			retcode = mNewVideoChannel.sendAVData(buffer);
			if (mUploadSendDataExcept != null) {
				mUploadSendDataExcept.onSendResult(retcode);
			}			
		} else {
			if (mUploadSendDataExcept != null) {
				mUploadSendDataExcept.onError(1,"[Video]Send mServer is null." );
			}
		}
		
		return retcode;
	}
	
	/**
	 * Splits one encoded frame into net packs of at most 700 bytes through the reader. Each pack
	 * carries the frame sequence, pack index, total length, offset, key-frame flag, timestamp and
	 * payload. Frames with no content, or sent before the channel is ready, are skipped without
	 * consuming a sequence number.
	 */
	public  void newSendVideoData(VideoFrame mVideoFrame) {
		long data_offset_pos = 0;
		long dataLength = 0;
		long videoFrameTimestamp = mVideoFrame.timestamp;
		dataLength = mVideoFrame.contentLength;
		
		if (dataLength <= 0) {
			return;
		}
		
		if (!mVideoChannelIsReady)
			return;
		
		int mMediaPacksize = 700;

		if (!isFirstFrameSendToVideoServer()) {
			setFirstFrameSendToVideoServer(true);
			SystemDictionary.instance().set("mobile_upload_video_startlive_time", System.currentTimeMillis());			
			Logger2.info(TAG, "[video]:first times send encoder video data mVideoFrame.seq = %d timestamp =%d complete !",mVideoFrameSequence, videoFrameTimestamp);
		}
		
		try {
			mVideoFrameSequence++;
			mVideoFrameRead.assign(mVideoFrame);
			mVideoFrameRead.setMediaPacksize(mMediaPacksize);

			ByteArrayOutputStream datastream = new ByteArrayOutputStream();
	
			for (int i = 0; i < mVideoFrameRead.getNetPackNumber(); i++) 
			{
				byte[] encodecData = mVideoFrameRead.getNetPackData(i);
				
				IOUtils.writeInt(datastream, mVideoFrameSequence);
				IOUtils.writeShort(datastream, i);
				IOUtils.writeInt(datastream, mVideoFrame.contentLength);
				// The offset grows by each pack's payload length, so packs of 700, 700 and 100
				// bytes carry offsets 0, 700 and 1400.
				IOUtils.writeInt(datastream, data_offset_pos);
				datastream.write(0);
				datastream.write(mVideoFrameRead.isKeyFrame());
				IOUtils.writeInt(datastream, videoFrameTimestamp);
				IOUtils.writeShort(datastream, encodecData.length);
				datastream.write(encodecData, 0, encodecData.length);
				
                data_offset_pos += encodecData.length;
                
                if (mNewVideoChannel != null) {
                	
                	byte[] data = datastream.toByteArray();
                	Boolean bresult = SendAVData(data);
                	if (mSendAVDataLogTimer.tryAcquire()) {
						Logger2.info(TAG, "[video]:VideoServer newSendVideoData seq"+mNewVideoChannel.getSequenceNumber() + " mSendVideoDataFps="+mSendAVDataLogTimer.fpsAndReset());
                	}
                	
                	// Closing a ByteArrayOutputStream has no effect, so the reset below still lets
                	// the next pack reuse the stream.
                	datastream.close();
                	
                	if (mUploadSendDataExcept != null) {
    					mUploadSendDataExcept.onSendResult(bresult);
                    }
                	
                	AVMonitor.getInstance().LiveInfo().rttEvent().pushPack(mNewVideoChannel.getSequenceNumber());
					AVMonitor.getInstance().LiveInfo().markNetPack();
					AVMonitor.getInstance().LiveInfo().addSendBytes(data.length);
					AVMonitor.getInstance().LiveInfo().markVideoTimestamp(videoFrameTimestamp);
				} else {
					if (mUploadSendDataExcept != null) 
					{
						mUploadSendDataExcept.onError(1,"mVideoChannel is null");
					} 
				}
				datastream.reset();
			} 
			datastream.close();
		} catch (IOException e) {
			if (mUploadSendDataExcept != null) 
			{
				mUploadSendDataExcept.onSendFailed(e.getMessage());
			} 
			e.printStackTrace();
		}
	}

	/**
	 * The first sent frame is only reported as the start time. After that, each frame pushes the
	 * gap since the previous one, so frames at 1000 ms and 1040 ms push 40.
	 */
	private void onVideoFrameNetpackSending() {
		CalcFrameRate();

		if (mLastFrameTime <= 0) {
			mLastFrameTime = System.currentTimeMillis();
			if (mGapReporter != null) {
				mGapReporter.onReportFirstFrame(mLastFrameTime);
			}
		} else {

			VideoDataMonitor.getInstance().addSendVideoFrame();
			AVMonitor.getInstance().LiveInfo().markVideoFrame();
			AVMonitor.getInstance().LiveInfo().CountVideoSliceFrame();
			long TempTime = System.currentTimeMillis() - mLastFrameTime;
			mGapReporter.pushGapReport(TempTime);
			mLastFrameTime = System.currentTimeMillis();
		}
	}
	   
	
	AVCEncoder mAVCEncoder;
	/**
	 * Uses mCurrentSpeed as bitrate once gears have set it, otherwise 600. If hardware init fails
	 * it builds a software encoder instead, and that sets mUseHardcode to false.
	 */
	private boolean createAVCHardwareEncoder() {
		Logger2.info(TAG, "createAVCHardwareEncoder");
		mAVCEncoder = new AVCHardwareEncoder();
		int widht = 368;
		int height = 640;
		int fps = 25;
		int bitrate = 600;
		if (mCurrentSpeed > 0) {
			bitrate = mCurrentSpeed;
		}
		
		if (initEncoder(widht, height, fps, bitrate)) {
			Logger2.info(TAG, "init hardware Encoder success!");
			mUseHardcode = true;
			return true;
		} else {
			Logger2.info(TAG, "init hardware Encoder error!, then switch to soft encoder");
			return createSoftAVCEncoder();
		}
	}
	private boolean createSoftAVCEncoder() {
		Logger2.info(TAG, "createSoftAVCEncoder");
		mAVCEncoder = new AVCEncoder();
		mUseHardcode = false;
		
		int widht = 368;
		int height = 640;
		int fps = 25;			
		int bitrate = 600;
		
		if (mCurrentSpeed > 0) {
			bitrate = mCurrentSpeed;
		}
		return initEncoder(widht, height, fps, bitrate);
	}
	/**
	 * Hardware is tried only when requested and supported. A software result also prepares the
	 * encode thread and runnable, which StartEncoderThread or the fallback then starts.
	 */
	private void createAVCEncoder(boolean bHardwareCodec){
		Logger2.info(TAG, "[video]:input hardware Encode parameter:%s", (bHardwareCodec ? "true" : "false"));
		if (bHardwareCodec && AVCEncoderHelper.isSupportAVCCodec()) {
			createAVCHardwareEncoder();
		} else {
			createSoftAVCEncoder();
		}
		
		if (!mUseHardcode) {
			mEncodeThread = new EncodeVideoThread();
			mEncodeThreadRunnable = new EncoderVideoFrameRunnable(mAVCEncoder);
		}
    }
	
	/**
	 * Signals the runnable to exit, and its loop then releases the encoder it holds. Clearing the
	 * flag lets StartEncoderThread build a new encoder.
	 */
	private void stopEncoderThread() {
		if (mEncodeThreadRunnable != null) {
			mEncodeThreadRunnable.ExitThread(true);
		}
		mEncodeThreadRunnable = null;
		mEncodeThread = null;
		mIsStartEncoderVideoFrameThread = false;
	}
	
	private void restartAVCEncoder() {
		Logger2.info(TAG, "restart encoder!");
		stopEncoderThread();
		StartEncoderThread();		
	}


	/**
	 * Runs every second. The rate is bytes sent since the last sample, divided by ticks since
	 * then, in thousands. Example: 500000 bytes over 2 ticks gives 250. Every fifth tick it takes
	 * a new sample and resets the count, and that first sample is what enables frame dropping.
	 */
	class SpeedCalcTimerTask extends TimerTask {
		private int count = 0;
		@Override
		public void run() {
			if (mNewVideoChannel != null) {
				count++;
				int sendByteSpeed = (int) ((mNewVideoChannel.getTotalSentLength() - mSendOutData) / count / 1000);
				int dataNeedSendLength = (int) mNewVideoChannel.getNeedSendDataLength() / 1000;
				
				Logger2.verbose(TAG, "SpeedCalcTimerTask VideoGears sendByteSpeed=%d, dataNeedSendLength=%d", sendByteSpeed, dataNeedSendLength);
				
				AVMonitor.getInstance().LiveInfo().markBufSize(dataNeedSendLength);
                AVMonitor.getInstance().LiveInfo().markSendRate(sendByteSpeed);
				
				
				if (mVideoGears != null) {
					mVideoGears.setChannelInfo(dataNeedSendLength, sendByteSpeed);
					AVMonitor.getInstance().LiveInfo().setBitRate(mVideoGears.getCurrentBitRate());
					SystemDictionary.instance().set("mobile_upload_bitrate",mVideoGears.getCurrentBitRate());
				}

				if (count == 5) {
					mSendOutData = mNewVideoChannel.getTotalSentLength();
					count = 0;
				} 
			}
		}
	}

	/**
	 * Cancels any earlier timer, so only one sampler runs; the first tick runs immediately, then
	 * every 1000 ms.
	 */
	private void StartSpeedCalcTimer() {
		cancelTimerTask();
		mSpeedCalcTimerTask = new SpeedCalcTimerTask();
		mTimerSpeedCal = new Timer();
		mTimerSpeedCal.schedule(mSpeedCalcTimerTask, 0, 1000);
	}

	private void cancelTimerTask() {
		if (mTimerSpeedCal != null) {
			mTimerSpeedCal.cancel();
			mTimerSpeedCal = null;
		}

		if (mSpeedCalcTimerTask != null) {
			mSpeedCalcTimerTask.cancel();
			mSpeedCalcTimerTask = null;
		}
	}

	private SpeedCalcTimerTask mSpeedCalcTimerTask = null;
	Timer mTimerSpeedCal = null;

	/**
	 * Needs mVideoGears, which exists only after the speed test has ended.
	 */
	public void resetBitrate(int mVideoBitrate) {
		mVideoGears.manualSetBitrate(mVideoBitrate);
	}
	
	/**
	 * Builds the encoder only once until stopEncoderThread clears the flag, and always asks for
	 * hardware first. The encode thread starts only when a software encoder results.
	 */
	private void StartEncoderThread() {
		if (mEncodeFrameExcept != null) 
		{
			mEncodeFrameExcept.onEncodingState(mIsStartEncoderVideoFrameThread);
		}
		
		if (!mIsStartEncoderVideoFrameThread) {
			mIsStartEncoderVideoFrameThread = true;
			createAVCEncoder(true);

			if (!mUseHardcode) {
				if (mEncodeThread != null) {
					mEncodeThread.start();
				} else {
					if (mEncodeFrameExcept != null) {
						mEncodeFrameExcept.onError(1,"the Encode thread is null!");
					}
				}
			}
		} 
	}
	
	
	/** 编码器读取mCaptureYUVVideoFrameQueue */
	private void EncodeVideoData() {
		Block videobuffer = null;
		
		synchronized (mCaptureYUVVideoFrameQueue) {
			if (mCaptureYUVVideoFrameQueue.isEmpty()) {
				return;
			}
		}
		
		try
		{
			synchronized (mCaptureYUVVideoFrameQueue) {
				videobuffer = mCaptureYUVVideoFrameQueue.poll();
			}
			
			if (videobuffer == null) {
				if (mEncodeFrameExcept != null) {
					mEncodeFrameExcept.onFrameDropped(1, 0,"[video]:Encode videoFrame data =null");
				}
				Logger2.error(TAG, "[video]:Encode videoFrame data =null ");
				return;
			}
			
			if (mAVCEncoder == null) {
				if (mEncodeFrameExcept != null) {
					mEncodeFrameExcept.onFrameDropped(2, 0,"[video]:mAVEncoder=" + mAVCEncoder);
				}
				return;
			}
			
			VideoFrame videoframe = getVideoFrame();
			videoframe.seq = mVideoFrameSequence + 1;
			int ret = mAVCEncoder.encode(videobuffer.getData(), mAVCEncoder.getPTS() * 1000, videoframe);
			if (ret >= 0) {
				if (mEncodeFrameExcept != null) 
				{
					mEncodeFrameExcept.onFrame(videoframe);
				}
				AddEncoderVideoFrame(videoframe);
			} else {
				if (mEncodeFrameExcept != null) 
				{
					mEncodeFrameExcept.onFrameDropped(3, ret,"[video]:AVCEncode Frame error, Frame index=%d !" + videoframe.seq);
				}
				
				freeVideoFrame(videoframe);
				Logger2.info(TAG, "[video]:AVCEncode Frame Frame index=%d error !",videoframe.seq);
			}
		} catch (Exception e) {
			if (videobuffer != null) {
				videobuffer.Release();
			}
			e.printStackTrace();
			Logger2.info(TAG, "[video]:EncodeVideoData Frame Exception!", mVideoFrameSequence + 1);
			return;
		}
		
		if (videobuffer != null) 
			videobuffer.Release();
	}
	
	private long mBeginFrameTime = -1;
	/**
	 * Worker loop for software encoding. It polls EncodeVideoData whenever encoding is enabled,
	 * sleeps 5 ms otherwise, and releases the encoder it was built with once told to exit.
	 */
	private class EncoderVideoFrameRunnable implements Runnable {
		private AVCEncoder mAVCEncoderHolder = null;
		private boolean isCanEncoderFrame = false;
		private boolean isExitThread =   false;
		
		EncoderVideoFrameRunnable(AVCEncoder h) { 
			mAVCEncoderHolder = h; 
		}
		
		public void EnabledVideoFrame(boolean canEncoderVideoFrame) {
			isCanEncoderFrame = canEncoderVideoFrame;
		}
		
		public void ExitThread(Boolean isExit) {
			isExitThread = isExit;
		}
		
		public boolean isCanEncoderFrame() {
			return isCanEncoderFrame;
		}
		
		@Override
		public void run() {
			if (mAVCEncoderHolder != null) {
				try {
					while (!isExitThread) {
						if (isCanEncoderFrame()) {
							EncodeVideoData();
						} else {
							Thread.sleep(5);
						}
					}
					
					mAVCEncoderHolder.release();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean mVideoChannelIsReady = false;
	/**
	 * Replaces any queued join with one delayed by RETRY_CONNECT_TIME_INTERVAL, which join()
	 * itself uses as its retry.
	 */
	private void retryEnterVideoServerRoom() {
		if (mIoHandlerForCmd != null) {
			mIoHandlerForCmd.removeMessages(MSG_SEND_JOIN);
			mIoHandlerForCmd.sendEmptyMessageDelayed(MSG_SEND_JOIN, RETRY_CONNECT_TIME_INTERVAL);
		}
	}
	
	/**
	 * Reschedules only while ready. The single hello sent at join therefore does not repeat until
	 * the media-type reply makes the channel ready and starts the ten-second cycle.
	 */
	private void retryNextHello(){
		if (isVideoServerIsReady()) {
			if (mIoHandlerForCmd != null) {
				mIoHandlerForCmd.removeMessages(MSG_SEND_HELLO);
				mIoHandlerForCmd.sendEmptyMessageDelayed(MSG_SEND_HELLO, HELLO_TIME_INTERVAL);
			}
		}
	}

	/**
	 * Only one delayed connect is pending at a time; the counter is used just for the log.
	 */
	private void retryConnectVideoServer() {
		if (mIoHandlerForCmd != null) {
			mConnectRetryTimes++;
			mIoHandlerForCmd.removeMessages(MSG_CONNECT);
			mIoHandlerForCmd.sendEmptyMessageDelayed(MSG_CONNECT, RETRY_CONNECT_TIME_INTERVAL);

			Logger2.info(TAG, "[video]:async retryConnect videoserver times = %d",
					mConnectRetryTimes);
		}
	}

	/**
	 * Creates the channel once and registers this object as its handler and delegate. If the
	 * connect fails, each IP in seiIndexes is tried in order with the same port; if all of them
	 * fail, the session gets 1002006.
	 */
	private void doConnect() {
		if (mConnectServerExcep != null) {
			mConnectServerExcep.onConnecting(mVideoServerHost, mVideoServerPort);
		}
		if (mNewVideoChannel == null) {
			mNewVideoChannel = new HostVideoServer(mRoom.extraPayload,
					mRoom.seiPayload, mRoom.sessionId,
					mRoom.sessionToken);
			mNewVideoChannel.addHandler(this);
			mNewVideoChannel.setConnectionDelegate(this);
		}
		boolean bret = mNewVideoChannel.connect(mVideoServerHost, mVideoServerPort, mRoom.extraTimestamp, 2, false);
		if (!bret) {
			Logger2.info(TAG, "用不同IP重试");
			
			if (mRoom.seiIndexes.size() > 1) {
				Iterator<Integer> it =mRoom.seiIndexes.iterator();
				while(it.hasNext()){
					int videoServerIp = it.next();
					mVideoServerHost = IPUtil.ip2Str(videoServerIp);
					bret =  mNewVideoChannel.connect(mVideoServerHost, mVideoServerPort, mRoom.extraTimestamp, 2, false);
					if( bret){
						break;
					}
				}
			}
			
			if (bret == false) {
				mSenderCallback.onData(mVideoSender,
						1002006);
			}
		}
		AVDataReportSelfLive.mVideoConnectServerTime = System.currentTimeMillis();
	}
	
	private void onHelloTimeout() {
		if (mConnectServerExcep != null) {
			mConnectServerExcep.onReportError("[video]:onHelloTimeout WaitingRespondHelloCount = " + mWaitingRespondHelloCount);
		}
		
		Logger2.info(TAG, "[video]:onHelloTimeout WaitingRespondHelloCount = " + mWaitingRespondHelloCount);
		mWaitingRespondHelloCount = 0;
	}

	/**
	 * A hello is sent and counted while the count is at most HELLO_RETRY_TIMES; past that, a
	 * timeout is reported and counting starts over.
	 */
	private void doHello() {
		if (mWaitingRespondHelloCount > HELLO_RETRY_TIMES) {
			onHelloTimeout();
		} else {
			mWaitingRespondHelloCount++;
			newHello();
		}
	}
	
	protected void newHello() {
		if (mNewVideoChannel != null) {
			Logger2.info(TAG, "hello to VideoServer this=" + this.hashCode());
			mNewVideoChannel.hello();
		}
	}
			
	/**
	 * Runs on the command thread's looper, so join, media type, connect and hello all run one at a
	 * time on that thread.
	 */
	private class VideoServerCmdIoHandler extends Handler {
		VideoServerCmdIoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SEND_JOIN: {
					join();
					break;
				}
				case MSG_SEND_MEDIA_TYPE: {
					sendMediaHeadInfo();
					break;
				}
				case MSG_CONNECT: {
					doConnect();
					break;
				}
				case MSG_SEND_HELLO: {
					doHello();
					retryNextHello();// 无论如何都会进发送下一个hello
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Command thread. Once its looper is ready it creates the handler, connects on this thread and
	 * starts the send thread. When the looper quits, run shuts down the channel and clears
	 * mRunning.
	 */
	private class VideoServerCmdSendThread extends HandlerThread {
		public VideoServerCmdSendThread() {
			super("VideoServerCmdSendThread");
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
			mIoHandlerForCmd = new VideoServerCmdIoHandler(getLooper());
			
			// 开始连接,
			doConnect();
			startSendVideoFrameThread();
		}

		@Override
		public void run() {
			Logger2.info(TAG, "video thread started!");
			super.run();

			if (mNewVideoChannel != null) {
				Logger2.info(TAG, "shutdown VideoServer this=" + hashCode());
				mNewVideoChannel.shutdown();
			}

			// 跳出run说明线程要结束退出了
			mRunning = false;
			if (mIoHandlerForCmd != null) {
				mIoHandlerForCmd.getLooper().quit();
			}

			Logger2.info(TAG, "video thread stopped!");
		}
	}

	/**
	 * Overrides run without calling super, so no looper runs; the thread just executes the encode
	 * runnable until that runnable exits.
	 */
	private class EncodeVideoThread extends HandlerThread {
		public EncodeVideoThread() {
			super("EncodeVideoThread");
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
		}

		@Override
		public void run() {
			if (mEncodeThreadRunnable != null) {
				mEncodeThreadRunnable.run();
			} else {
				if (mEncodeFrameExcept != null) {
					mEncodeFrameExcept.onError(2,"mEncodeThreadRunnable is null");
				}
			}
		}
	}

	/**
	 * Like the encode thread, it runs only the given runnable, with no looper.
	 */
	private class SendVideoFrameThread extends HandlerThread {
		private Runnable sRunnable;

		public SendVideoFrameThread() {
			super("SendVideoFrameThread");
		}

		public void setRunnable(Runnable r) {
			sRunnable = r; 
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
		}

		@Override
		public void run() {
			if (sRunnable != null) {
				sRunnable.run();
			}
		}
	}

	/**
	 * In hardware mode this sets the flag but creates no thread, because frames are sent on the
	 * caller's thread; the software fallback clears the flag to get a real send thread.
	 */
	private void startSendVideoFrameThread() {
		if (mEventRuning) {
			Logger2.info(TAG, "[video]:start send video frame thread has running");
		} else {
			Logger2.info(TAG, "[video]:start send video frame thread thread running");
			mEventRuning = true;
			
			if (mSendVideoThread != null) {
				mSendVideoThread = null;
			}
			
			if (!mUseHardcode) {
				mSendVideoThread = new SendVideoFrameThread();
				mSendVideoThreadRunnable = new SendEncodeVideoFrameRunnable(mNewVideoChannel);
				mSendVideoThread.setRunnable(mSendVideoThreadRunnable);
				mSendVideoThread.start();
			}
		}
	}

	/**
	 * If the thread already runs, this only re-posts an immediate join; otherwise a new command
	 * thread is started, and its looper setup connects.
	 */
	private void startVideoServerCmdThread() {
		if (mConnectServerExcep != null) {
			mConnectServerExcep.onStateChanged(mRunning);
		}
		if (mRunning) {
			mIoHandlerForCmd.removeMessages(MSG_SEND_JOIN);
			mIoHandlerForCmd.sendEmptyMessage(MSG_SEND_JOIN);
			Logger2.info(TAG, "[video]:video thread already running");
		} else {
			Logger2.info(TAG, "[video]:video thread running");
			mRunning = true;
			if (mThread != null) {
				mThread = null;
			}
			mThread = new VideoServerCmdSendThread();
			mThread.start();
		}
	}

	/**
	 * getLooper waits until the looper exists. After the quit and the join, run has finished
	 * shutting down the channel and clearing mRunning.
	 */
	private void stopVideoThread() {
		if (mRunning) {
			Logger2.info(TAG, "[video]:stop video thread...");
			if (mThread != null) {
				mThread.getLooper().quit();
				mThread.interrupt();
				try {
					mThread.join();
				} catch (InterruptedException e) {
					// stop waiting and drop the thread reference
				}
				mThread = null;
			}
		}
	}
	
	/**
	 * Send loop for software encoding. While enabled and ready, it takes one frame every 5 ms
	 * under mLockBufOper, sends it, returns it to the pool and records timing; otherwise it sleeps
	 * 500 ms. Because sending happens inside the lock, AddEncoderVideoFrame waits while a frame is
	 * being written.
	 */
	private class SendEncodeVideoFrameRunnable implements Runnable {
		private ConnectionDelegate SendEncodeVideoFrameChannel = null;
		private boolean isCanSendVideoFrame = false;
		private boolean mIsExitThread = false;
		
		SendEncodeVideoFrameRunnable(ConnectionDelegate c) {
			SendEncodeVideoFrameChannel = c;
		}
		
		public void EnabledSendVideoFrame(boolean CanSendVideoFrame) {
			isCanSendVideoFrame = CanSendVideoFrame;
		}
		
		public void ExitThread(boolean Isexit) {
			mIsExitThread= Isexit;
		}
		
		@Override
		public void run() {
			VideoFrame vframe = null;
			if (SendEncodeVideoFrameChannel != null) {
				try {
					while  (!mIsExitThread && ! mIsExitThread){
						if (isCanSendVideoFrame && isVideoServerIsReady()) {
							
							synchronized (mLockBufOper) {
								if (mEncodeVideoFrameQueue.size() > 0) {
									vframe =  mEncodeVideoFrameQueue.poll();
									if (vframe == null)
										continue;
									
									newSendVideoData(vframe);
									freeVideoFrame(vframe);
									onVideoFrameNetpackSending();
								}
							}

							Thread.sleep(5);
						} else {
							Thread.sleep(500);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}// @end of com.tencent.mediasdk.nowsdk.common.channel.ConnectionDelegate
		}
	}
	
}
