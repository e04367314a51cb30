/*
 * Uploads audio frames to a voice server through a HostVoiceServer connection, and handles server
 * selection, joining, keep-alive and reconnection. start() pings candidate addresses through
 * VoicePingManager. The ping callbacks pick a host and port, and connectToServer then starts a
 * HandlerThread whose AudioHandler runs connect, join retries, hellos and re-pings as messages on
 * one looper. A join reply with error code zero (sub-command 1 in handle) sets the ready flag and
 * starts the hello loop. A socket disconnect clears the chosen host and pings again, unless a stop
 * is in progress. Frames arrive through sendFrame, get a small header and are sent, while reporter
 * listeners fetched from dataReportMgr receive ping, connection, join, encode and send events.
 */
package com.tencent.mediasdk.nowsdk.voice;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qq.qtx.ISpeechNotify;
import com.qq.qtx.jni.NativeMethod;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.StreamMetadata;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.common.IPUtil;
import com.tencent.mediasdk.nowsdk.common.channel.BaseConnector;
import com.tencent.mediasdk.nowsdk.common.channel.HostVoiceServer;
import com.tencent.mediasdk.nowsdk.common.channel.PbMessageHandler;
import com.tencent.mediasdk.nowsdk.common.ping.PingAddress;
import com.tencent.mediasdk.nowsdk.common.ping.PingTask;
import com.tencent.mediasdk.nowsdk.common.ping.VoicePingCallback;
import com.tencent.mediasdk.nowsdk.common.ping.VoicePingManager;
import com.tencent.mediasdk.nowsdk.common.qt_media;
import com.tencent.mediasdk.nowsdk.reporting.ConnectionListener;
import com.tencent.mediasdk.nowsdk.reporting.EncodeData;
import com.tencent.mediasdk.nowsdk.reporting.ErrorListener;
import com.tencent.mediasdk.nowsdk.reporting.FrameListener;
import com.tencent.mediasdk.nowsdk.reporting.PingListener;
import com.tencent.mediasdk.nowsdk.reporting.ReporterGroup;
import com.tencent.mediasdk.nowsdk.reporting.UploadListener;
import com.tencent.mediasdk.nowsdk.tools.TaskScheduler;
import com.tencent.mediasdk.nowsdk.video.AVDataReportSelfLive;
import com.tencent.mediasdk.nowsdk.video.AVDataReportWatchLive;
import com.tencent.mediasdk.nowsdk.video.AVMonitor;
import com.tencent.mediasdk.nowsdk.video.AudioGapReport;
import com.tencent.mediasdk.nowsdk.video.SystemDictionary;
import com.tencent.mediasdk.nowsdk.video.VLog;
import com.tencent.mediasdk.nowsdk.video.dataReportMgr;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Registers itself on HostVoiceServer in doConnect as both the protobuf message handler and the
 * connection delegate, and is passed as the callback of every PingTask it submits.
 */
public class AudioSenderImpl extends BaseConnector
    implements PbMessageHandler, VoicePingCallback {

  private static final String TAG = "AudioSenderImpl|AVTRACE|Audio2";
  /**
   * Delay in milliseconds before join_inner sends MSG_SEND_JOIN again when no join reply has
   * arrived.
   */
  private static final int TIME_INTERVAL = 3000;

  private ISpeechNotify mSpeechNotify;
  private Handler mIoHandler;
  private AudioThread mThread;

  private AudioManager mAudioManager;
  private boolean mCancelling;
  private long mConnectTime = 0;
  /**
   * Written by the caller thread in startThread and stopThread, and by the audio thread when its
   * loop ends, hence volatile; it gates disconnect handling, destroy and capture monitoring.
   */
  private volatile boolean mRunning = false;
  private volatile boolean mIsHangUp = false;  // 标记为是否挂断的状态

  private boolean mIsFirstFrameSendToAudioServer = false;

  /**
   * join_inner gives up once mRejoinCount exceeds this, so the eleventh call without a successful
   * join triggers the failure report and a re-ping.
   */
  private static final int MaxRetryJoinCount = 10;
  private StreamMetadata mRoom;
  private String mAudioServerHost;
  private int mAudioServerPort;
  /**
   * True only from a join reply with error code zero until the next reconnect, disconnect error or
   * destroy; queued MSG_SEND_AUDIO frames are dropped while it is false.
   */
  private transient boolean mIsAudioServerIsReady;
  /**
   * Join attempts since the last connect or successful join; didConnectToHost and onAudioJoin
   * reset it.
   */
  private transient int mRejoinCount;
  /**
   * Hellos sent without a reply; onAudioHello resets it and doHello times out once it passes 6.
   */
  private transient int mWaitingRespondHelloCount;
  private AudioConfig mAudioConfig;
  private HostVoiceServer mServer;
  private VoicePingManager mPingManager;
  /**
   * doHello treats this many milliseconds since the previous hello as a timeout; with hellos every
   * HELLO_TIME_INTERVAL, this fires only if the handler ran very late.
   */
  private static final int HELLO_TIME_OUT = 30 * 1000;
  private static final int HELLO_TIME_INTERVAL = 5 * 1000;
  /**
   * Time of the last hello sent; zero after a join, which makes the first doHello skip the
   * elapsed-time check.
   */
  private long mHelloTime;

  private final long upload = 2;

  private boolean mIsFirstMicFrame = true;
  private long mGapTime = 0;

  /**
   * Message codes for AudioHandler; MSG_SEND_AUDIO carries AudioData in obj, and the device error
   * codes carry two native values in arg1 and arg2.
   */
  private static final int MSG_Audio_EVENT = 1;
  private static final int MSG_SEND_AUDIO = 2;
  private static final int MSG_SEND_EOS = 3;
  private static final int MSG_SEND_HELLO = 4;
  private static final int MSG_SEND_JOIN = 5;
  private static final int MSG_CONNECT = 10;
  private static final int MSG_RECONFIG_FORMAT = 11;
  private static final int MSG_Audio_ERR_EVENT = 12;
  private static final int MSG_INDEV_ERR_BUFFERSIZE = 13;
  private static final int MSG_INDEV_ERR_STATE = 14;
  private static final int MSG_OUTDEV_ERR_BUFFERSIZE = 15;
  private static final int MSG_OUTDEV_ERR_STATE = 16;
  private static final int MSG_TEST_DIRECTHOOK = 17;
  private static final int MSG_SEND_PING = 18;

  /*
   * report data
   */
  private static final String RecordDataName = "recordDataName";
  private static final String Eng_AudioCnnType = "eng_audiocnntype";
  private static final String main_room_id = "main_room_id";
  private static final String sub_room_id = "sub_room_id";
  private static final String CodecDeviceAbility = "codecability";
  private static final String Voice_Server_IP = "eng_roomserver_bigint_ip";
  private static final String Voice_Server_Join_Result =
      "voice_server_join_result";
  private static final String uin = "uin";

  /*
   * 上报的数据
   */
  private PingListener mPingFailExcept = null;
  private ConnectionListener mConnectSercerExcep = null;
  private ErrorListener mCollectDataExcept = null;
  private FrameListener mEncodeFrameExcept = null;
  private UploadListener mUploadSendDataExcept = null;

  /**
   * Sequence number written at the start of every packet; it is incremented per send and never
   * reset, so by Java int rules it wraps to negative after Integer.MAX_VALUE.
   */
  private int seqAVData = 0;
  private boolean mIsReselectStreamServer = false;
  private long mOnMicAudioPacketCount = 0L;

  private AudioGapReport mAudioGapRep = null;

  private long mLastFrameTime = 0;
  private SessionListener mAVCoreEventCallback;

  private EncodeData tempVoiceFrame = null;

  private int mSendAudioFps = 0;
  private int mTotalLen = 0;
  /**
   * Built with 3000 and gates the periodic send-rate log line in doSendAudio; the two counters
   * above add up between log lines.
   */
  Logger2.RateLimiter mLogTimerSendAudio = new Logger2.RateLimiter(3000);

  /**
   * Result of syncVideoAudio: the two values the native engine writes back, widened to unsigned
   * longs.
   */
  public class AVSyncInfo {
    public long AudioTimeStamp;
    public long LeftAudioPacket;
  }

  /**
   * Packs both timestamps into the first two slots of a four-int array, runs native command 1007
   * and reads slots 2 and 3 back as unsigned 32-bit values; for example, a returned -1 becomes
   * 4294967295. The inputs are cast to int, and the native result is not checked, so after a
   * failure the fields hold whatever the slots contain (zero if untouched).
   */
  public AVSyncInfo syncVideoAudio(long ts, long audiots) {
    AVSyncInfo syncInfo = new AVSyncInfo();
    int[] plParam = new int[4];
    plParam[0] = (int) ts;
    plParam[1] = (int) audiots;
    invokeEngine(1007, 0, 0, plParam);
    syncInfo.AudioTimeStamp = plParam[2] & 0xFFFFFFFFL;
    syncInfo.LeftAudioPacket = plParam[3] & 0xFFFFFFFFL;
    return syncInfo;
  }

  /**
   * Sends native command 1008 with the audio timestamp in slot 0 and the other timestamp in slot
   * 1; true means the native call returned 0.
   */
  public boolean notifyAudioPlay(long audioTs, long ts) {
    VLog.e(TAG, "notifyAudioPlay");
    int[] plParam = new int[4];
    plParam[0] = (int) audioTs;
    plParam[1] = (int) ts;
    return invokeEngine(1008, 0, 0, plParam);
  }

  /**
   * Same array layout as notifyAudioPlay, but with native command 1010.
   */
  public boolean pauseAudioPlay(long audioTs, long ts) {
    VLog.e(TAG, "pauseAudioPlay");
    int[] plParam = new int[4];
    plParam[0] = (int) audioTs;
    plParam[1] = (int) ts;
    return invokeEngine(1010, 0, 0, plParam);
  }

  /**
   * Requires exactly four slots, since callers read results back from indices 2 and 3; any other
   * length returns false without calling native code. Success means a native return of 0.
   */
  private boolean invokeEngine(int id, int parma, int parmb, int[] parmc) {
    if (parmc.length != 4) {
      return false;
    }
    return NativeMethod.Invoke(id, parma, parmb, parmc) == 0;
  }

  /**
   * Starts a re-selection ping against the address lists of newVideoServer, and does nothing when
   * its audioTimestamps list is empty. The candidates are parked in mRoom.videoFrameTypes and
   * videoKeyFrames, so mRoom.audioTimestamps and audioKeyFrames stay unchanged until onPingSuccess
   * decides to switch and copies them over.
   */
  public void reselectAudioServer(StreamMetadata newVideoServer) {
    if (newVideoServer.audioTimestamps.size() == 0) {
      return;
    }
    mRoom.videoKeyFrames = newVideoServer.audioKeyFrames;
    mRoom.videoFrameTypes = newVideoServer.audioTimestamps;
    // Makes the next onPingSuccess take the re-selection branch instead of the normal selection
    // branch.
    mIsReselectStreamServer = true;
    mPingManager.ping(new PingTask(
                          mPingManager, mRoom.videoFrameTypes, mRoom.videoKeyFrames,
                          0,
                          mRoom.videoPayload, mRoom.audioPayload, mRoom.sessionId, mRoom.videoTimestamp,
                          1),
                      this);
  }

  // ping成功
  @Override
  public void onPingSuccess(VoicePingManager pingManager,
                            List<PingAddress> addrs) {
    if (mPingFailExcept != null) {
      mPingFailExcept.onPingStop();
    }
    // A null room means destroy has run or the constructor got no room; the ping result is then
    // ignored.
    if (mRoom == null) {
      return;
    }
    Logger2.info(TAG, "AudioServer Ping Success");
    Logger2.info("RoomFlow", "AudioServer Ping Succ");
    AVDataReportWatchLive.mAudioPingResponseTime = System.currentTimeMillis();
    SystemDictionary.instance().set("mobile_upload_audio_ping_response_time",
                                    System.currentTimeMillis());
    // Re-selection branch: keeps the current server only when the first address has the same IP
    // and the join is still live; otherwise it restarts the connection against the new address.
    if (mIsReselectStreamServer) {
      Logger2.info(TAG, "网络切换重选接口机: ping 成功");
      PingAddress bestAddress = addrs.get(0);
      if (mAudioServerHost != null && IPUtil.str2IP(mAudioServerHost) == bestAddress.ip &&
          isAudioServerIsReady()) {
        Logger2.info(TAG, "网络切换重选接口机: 和原来一样，无需重选");
      } else {
        mAudioServerHost = IPUtil.ip2Str(bestAddress.ip);
        mAudioServerPort = bestAddress.port;
        // Stopping first marks the thread not running, so startThread creates a fresh AudioThread
        // instead of posting MSG_CONNECT to the old one.
        stopThread();
        connectToServer(mAudioServerHost, mAudioServerPort);
        Logger2.info(TAG, "网络切换重选接口机: 重选视频接口机：%s, port=%d", mAudioServerHost,
                     mAudioServerPort);
        // Cleared only on this switching branch, so a ping that keeps the same server leaves the
        // flag set for the next success callback.
        mIsReselectStreamServer = false;

        // Commits the candidate lists as the audio lists that later startPing calls will ping.
        mRoom.audioTimestamps = mRoom.videoFrameTypes;
        mRoom.audioKeyFrames = mRoom.videoKeyFrames;
      }
    } else {
      // Normal branch: samesrv becomes 1 when some pinged address matches the IP and port already
      // stored in mRoom.bitrate and mRoom.codecType; a zero bitrate skips the search.
      int len = addrs.size();
      int samesrv = 0;
      if (0 != mRoom.bitrate) {
        for (int i = 0; i < len; i++) {
          PingAddress addr = addrs.get(i);
          if (addr.ip == mRoom.bitrate && addr.port == mRoom.codecType) {
            samesrv = 1;
            break;
          }
        }
      }

      if (samesrv == 1) {
        Logger2.info(TAG, "IP选择策略：接口机音视频均ping成功，可以使用相同IP");
      }

      // Reuses the stored address only when hasAudio is set and that address was among the ping
      // results. Otherwise it takes the first entry and, when hasAudio is set, stores that entry
      // back into bitrate and codecType for later matching.
      if (mRoom.hasAudio && (0 != mRoom.bitrate) && (samesrv == 1)) {
        mAudioServerHost = IPUtil.ip2Str(mRoom.bitrate);
        mAudioServerPort = mRoom.codecType;
        Logger2.info(TAG, "IP选择策略：视频选择相同IP=" + mAudioServerHost);
      } else {
        PingAddress bestAddress = addrs.get(0);
        mAudioServerHost = IPUtil.ip2Str(bestAddress.ip);
        mAudioServerPort = bestAddress.port;

        if (mRoom.hasAudio) {
          mRoom.bitrate = bestAddress.ip;
          mRoom.codecType = bestAddress.port;
          Logger2.info(TAG, "IP选择策略：音频选择IP=" + mAudioServerHost);
        }
      }

      Logger2.info(TAG, "ip = " + mAudioServerHost + ", port =" + mAudioServerPort);
      connectToServer(mAudioServerHost, mAudioServerPort);
    }
  }

  // ping失败
  @Override
  public void onPingFail(VoicePingManager pingManager, int error,
                         List<PingAddress> addrs) {
    // Even on failure, a non-empty list still gives a candidate: the first address is used and the
    // connection goes ahead. A null or empty list only reports the failure and leaves the sender
    // without a server.
    if (addrs != null && addrs.size() != 0) {
      if (mRoom == null) {
        return;
      }
      Logger2.error(TAG, "VoiceServer onPingFail error = " + error);
      Logger2.info("RoomFlow", "VoiceServer Ping fail, errorCode=" + error);
      AVDataReportWatchLive.mAudioPingResponseTime = System.currentTimeMillis();
      SystemDictionary.instance().set("mobile_upload_audio_ping_response_time",
                                      System.currentTimeMillis());
      PingAddress bestAddress = addrs.get(0);
      mAudioServerHost = IPUtil.ip2Str(bestAddress.ip);
      mAudioServerPort = bestAddress.port;
      // 上报ping失败的数据
      if (mPingFailExcept != null) {
        String reason = "AudioServer onPingFail erro";
        mPingFailExcept.onPingFailed(error, reason, mAudioServerHost,
                                     mAudioServerPort);
      }
      Logger2.info(TAG, "ip = " + mAudioServerHost + ", port =" + mAudioServerPort);
      connectToServer(mAudioServerHost, mAudioServerPort);
    } else {
      // 上报ping失败的数据
      if (mPingFailExcept != null) {
        mPingFailExcept.onPingFailed(error,
                                     "VoiceServer onPingFail erro,addrs is null or addrs.size is 0", "",
                                     0);
      }
    }
  }

  /**
   * True when no host has been chosen yet or the ping manager holds no best address;
   * doAudioDisconnect clears both so the next startPing pings again.
   */
  public boolean needPing() {
    return mAudioServerHost == null || mPingManager.getBestAddress() == null;
  }

  /**
   * Drops any queued MSG_SEND_PING so that a delayed retry scheduled by join_inner does not ping
   * again after this call. When no ping is needed, the existing host is kept and this path starts
   * no connection.
   */
  private void startPing() {
    if (mIoHandler != null) {
      mIoHandler.removeMessages(MSG_SEND_PING);
    }
    if (!needPing()) {
      if (mPingFailExcept != null) {
        mPingFailExcept.onPingStart();
      }
      Logger2.info(TAG, "AudioServer no need ping");
    } else {
      Logger2.info(TAG, "AudioServer start ping...");
      AVDataReportWatchLive.mAudioPingTime = System.currentTimeMillis();
      SystemDictionary.instance().set("mobile_upload_audio_ping_time",
                                      System.currentTimeMillis());
      if (mPingFailExcept != null) {
        mPingFailExcept.onPingSuccess();
      }
      // The result comes back through onPingSuccess or onPingFail, which pick the address and call
      // connectToServer.
      mPingManager.ping(new PingTask(
                            mPingManager, mRoom.audioTimestamps, mRoom.audioKeyFrames,
                            0,
                            mRoom.videoPayload, mRoom.audioPayload, mRoom.sessionId, mRoom.videoTimestamp,
                            1),
                        this);
    }
  }

  /**
   * Fetches the reporting listeners first, so they are set even when room is null. With a null
   * room the constructor returns early and leaves mRoom, mPingManager and mAudioGapRep null.
   */
  public AudioSenderImpl(final StreamMetadata room,
                         SessionListener avCoreEventCallback) {
    super();
    mAVCoreEventCallback = avCoreEventCallback;
    ReporterGroup audioUploadRTER =
        dataReportMgr.instance()
        .getAudioUploadRTERInstacne();
    if (audioUploadRTER != null) {
      mPingFailExcept = audioUploadRTER.getPingListener();
      mConnectSercerExcep = audioUploadRTER.getConnectListener();
      mCollectDataExcept = audioUploadRTER.getErrorListener();
      mEncodeFrameExcept = audioUploadRTER.getEncodeListener();
      mUploadSendDataExcept = audioUploadRTER.getUploadListener();
    }
    if (room == null) {
      Logger2.warn(TAG, "room is null or subRoomId = 0 ");
      return;
    }

    mRoom = room;
    mAudioServerHost = null;
    mAudioServerPort = 0;
    // Resets the per-session state, so the first start pings, connects, joins and sends hellos
    // from scratch.
    changedStateAudioServerReady(false);
    mRejoinCount = 0;
    mWaitingRespondHelloCount = 0;
    mAudioConfig = null;
    mOnMicAudioPacketCount = 0;
    mConnectTime = 0;
    mHelloTime = 0;
    mPingManager = new VoicePingManager(room.audioPayload, room.videoPayload,
                                        mRoom.sessionId);

    // Gap reporter tagged with the live mode and the room and user identifiers; addGap feeds it
    // the intervals between frames.
    mAudioGapRep = new AudioGapReport();
    mAudioGapRep.setLivemode(upload);
    mAudioGapRep.setMainRoomId(room.firstTimestamp);
    mAudioGapRep.setSubroomId(mRoom.lastTimestamp);
    mAudioGapRep.setUin(mRoom.sessionId);

    Logger2.info(TAG, "AudioSenderImpl create, this=" + hashCode());

    initEngine();
  }

  private boolean IsFirstFrameSendToAudioServer() {
    return mIsFirstFrameSendToAudioServer;
  }
  private void
  setFirstFrameSendToAudioServer(boolean bIsFirstFrameSendToAudioServer) {
    mIsFirstFrameSendToAudioServer = bIsFirstFrameSendToAudioServer;
  }

  private void changedStateAudioServerReady(boolean isready) {
    mIsAudioServerIsReady = isready;
  }

  private void changedStateAudioThreadRunning(boolean running) {
    mRunning = running;
  }

  private boolean isAudioThreadRunning() {
    return mRunning;
  }

  /**
   * Records the chosen address in SystemDictionary for reporting, then either starts the audio
   * thread or, if it is already running, asks it to reconnect.
   */
  private void connectToServer(String ip, int port) {
    Logger2.info(TAG, "connect to AudioServer... host=%s port=%d", ip, port);
    mAudioServerHost = ip;
    mAudioServerPort = port;
    SystemDictionary.instance().set("moible_upload_audioip", mAudioServerHost);
    SystemDictionary.instance().set("moible_upload_audioport",
                                    mAudioServerPort);
    SystemDictionary.instance().set("mobile_upload_audio_connectaudioserver_time",
                                    System.currentTimeMillis());

    startThread();
  }

  /**
   * The reporter gets the running state before any change. If the thread is already running, the
   * ready flag is cleared and MSG_CONNECT makes the existing looper connect to the newly stored
   * host. Otherwise a new AudioThread starts, and its onLooperPrepared makes the first connect.
   */
  private void startThread() {
    if (mConnectSercerExcep != null) {
      mConnectSercerExcep.onStateChanged(isAudioThreadRunning());
    }

    if (isAudioThreadRunning()) {
      if (mIoHandler != null) {
        changedStateAudioServerReady(false);
        mIoHandler.sendEmptyMessage(MSG_CONNECT);
      }
      Logger2.info(TAG, "AudioSenderImpl.audio thread already running");
    } else {
      Logger2.info(TAG, "audio thread running");
      changedStateAudioThreadRunning(true);
      AudioThread thread = new AudioThread();
      // Reset so that disconnects on the new connection lead to a re-ping instead of being treated
      // as a shutdown.
      mCancelling = false;
      mThread = thread;
      mThread.start();
    }
  }

  /**
   * Everything else follows from the ping result. Exceptions from startPing are reported with code
   * 3 and swallowed.
   */
  public void start() {
    Logger2.info(TAG, "AudioSenderImpl start, this=" + hashCode());
    // 开始ping
    try {
      startPing();
    } catch (Exception e) {
      if (mPingFailExcept != null) {
        mPingFailExcept.onError(3, "Audio:" + e.getMessage());
      }
      e.printStackTrace();
    }
  }

  /**
   * Stops the shared audio upload reporter group before tearing down.
   */
  public void stop() {
    ReporterGroup audioUploadRTER =
        dataReportMgr.instance().getAudioUploadRTERInstacne();
    if (audioUploadRTER != null) {
      audioUploadRTER.stop();
    }
    Logger2.info(TAG, "AudioSenderImpl stop, this=" + hashCode());
    destroy();
  }

  /**
   * mCancelling is set before the looper quits, so a socket disconnect that arrives during
   * shutdown does not start a new ping. The join waits at most 1000 ms, and the thread's own run()
   * shuts down and clears mServer when its loop ends.
   */
  private void stopThread() {
    if (isAudioThreadRunning()) {
      mCancelling = true;
      changedStateAudioThreadRunning(false);
      if (mThread != null) {
        try {
          mThread.getLooper().quit();
          mThread.interrupt();
          mThread.join(1000);
        } catch (InterruptedException e) {
          Logger2.logThrowable(e);
        } finally {
          if (mIoHandler != null) {
            mIoHandler.removeMessages(MSG_SEND_HELLO);
          }
          mThread = null;
          Logger2.info(TAG, "stop audio thread...");
        }
      }
    }
  }

  /**
   * Runs on the audio thread. HostVoiceServer is created once per thread lifetime, registered with
   * this object, and reused for reconnects until AudioThread.run clears it. The boolean from
   * connect is only logged; success is signalled later through didConnectToHost.
   */
  private void doConnect() {
    if (mConnectSercerExcep != null) {
      mConnectSercerExcep.onConnecting(mAudioServerHost, mAudioServerPort);
    }
    mCancelling = false;
    if (mServer == null) {
      mServer =
          new HostVoiceServer(mRoom.videoPayload, mRoom.audioPayload,
                              mRoom.sessionId, mRoom.sessionToken);
      mServer.addHandler(this);
      mServer.setConnectionDelegate(this);
    }
    boolean suc = mServer.connect(mAudioServerHost, mAudioServerPort,
                                  mRoom.videoTimestamp, 1);
    Logger2.info(TAG, "connect to AudioServer ip=%s port=%d ret=%b", mAudioServerHost,
                 mAudioServerPort, suc);
  }

  /**
   * Resets the join counter and replaces any pending join with an immediate one, which starts the
   * join retry cycle.
   */
  @Override
  public void didConnectToHost(String hostname, int port) {
    Logger2.info(TAG,
                 "didConnectToHost AudioServer! host:" + hostname + " port:" + port + ", this=" +
                     hashCode());
    if (mConnectSercerExcep != null) {
      mConnectSercerExcep.onConnectSuccess(hostname, port);
    }
    mRejoinCount = 0;
    mIoHandler.removeMessages(MSG_SEND_JOIN);
    mIoHandler.sendEmptyMessage(MSG_SEND_JOIN);
    if (mRoom != null) {
      long roomId = mRoom.firstTimestamp;
    }
  }

  @Override
  public void onSocketError(int errorcode, String errormsg) {
    // 上报连接错误数据
    if (mConnectSercerExcep != null) {
      mConnectSercerExcep.onError(errorcode, errormsg);
    }
  }

  private String getSvrIP() {
    if (mAudioServerHost != null) {
      return mAudioServerHost;
    } else {
      return "";
    }
  }

  /**
   * Clears readiness so queued MSG_SEND_AUDIO frames are dropped, then shuts the connection down.
   */
  @Override
  public void willDisconnectWithError() {
    Logger2.error(TAG, "willDisconnectWithError, this=" + hashCode());
    // 需要上报断开连接的失败数据
    if (mConnectSercerExcep != null) {
      mConnectSercerExcep.onDisconnected();
    }
    changedStateAudioServerReady(false);
    if (mServer != null) {
      mServer.shutdown();
    }
  }

  /**
   * Stops the hello and join timers of the dead connection. Unless a stop is in progress, it
   * forgets the host and the ping results so that needPing returns true and startPing selects a
   * server again.
   */
  private void doAudioDisconnect() {
    // 需要上报断开连接的失败数据
    if (mConnectSercerExcep != null) {
      mConnectSercerExcep.onChannelDisconnected("[Audio]doAudioDisconnect");
    }
    if (mIoHandler != null) {
      mIoHandler.removeMessages(MSG_SEND_HELLO);
      mIoHandler.removeMessages(MSG_SEND_JOIN);
    }
    if (!mCancelling) {
      if (mIoHandler != null) {
        mAudioServerHost = null;
        mPingManager.clear();
        startPing();
      }
    }
  }

  /**
   * Re-selection happens only while the audio thread is marked running; after stopThread or thread
   * exit, the disconnect is just logged.
   */
  @Override
  public void onSocketDidDisconnect() {
    // 需要上报断开连接的失败数据
    if (mConnectSercerExcep != null) {
      mConnectSercerExcep.onChannelDisconnected("[Audio]onSocketDidDisconnect");
    }
    Logger2.info(TAG, "onSocketDidDisconnect happend.");
    if (isAudioThreadRunning()) {
      doAudioDisconnect();
    } else {
      Logger2.info(TAG, "audio thread has exit.");
    }
  }

  /**
   * Only touches the DeviceMgr singleton.
   */
  private void initEngine() {
    DeviceMgr.instance();
  }

  /**
   * Called from the cleanup that destroy posts to the audio thread.
   */
  private void destroyEngine() { mSpeechNotify = null; }

  /**
   * Resets the unanswered count and shuts the connection down; doHello does not reschedule after
   * calling this, so the hello loop ends.
   */
  private void onHelloTimeout() {
    if (mConnectSercerExcep != null) {
      mConnectSercerExcep.onReportError("[audio]on Hello Timeout");
    }
    Logger2.info(TAG, "onHelloTimeout");
    mWaitingRespondHelloCount = 0;
    if (mServer != null) {
      mServer.shutdown();
    }
  }

  public boolean isAudioServerIsReady() { return mIsAudioServerIsReady; }

  /**
   * Each call counts one outstanding hello. With no replies, calls 1 to 6 send hellos 5 s apart,
   * and the seventh call, about 30 s after the first, sees a count of 7 and times out. The
   * elapsed-time check compares against the previous hello, so it fires only if the handler ran at
   * least 30 s late.
   */
  private void doHello() {
    mWaitingRespondHelloCount++;
    if (mWaitingRespondHelloCount > 6) {
      Logger2.warn(TAG, "WaitingRespondHelloCount = " + mWaitingRespondHelloCount);
      onHelloTimeout();
    } else {
      long cur = System.currentTimeMillis();
      if (mHelloTime > 0 && (cur >= (mHelloTime + HELLO_TIME_OUT))) {
        Logger2.warn(TAG, "timeout  = " + mHelloTime);
        onHelloTimeout();
      } else {
        mHelloTime = cur;
        hello();
        if (mIoHandler != null) {
          mIoHandler.removeMessages(MSG_SEND_HELLO);
          long timeout = HELLO_TIME_INTERVAL;
          mIoHandler.sendEmptyMessageDelayed(MSG_SEND_HELLO, timeout);
        }
      }
    }
  }

  protected void hello() {
    Logger2.info(TAG, "hello to AudioServer, this=" + hashCode());
    if (mServer != null) {
      mServer.hello();
    }
  }

  /**
   * Both forceJoin and join route to join_inner; join is also what MSG_SEND_JOIN calls on every
   * retry.
   */
  public boolean forceJoin() { return join_inner(true); }

  public boolean join() { return join_inner(false); }

  /**
   * Submits the join report on TaskScheduler and reads mRoom when the task runs, so nothing is
   * sent once destroy has cleared it. Codes used in this class: 0 for success, 1 on the second
   * attempt, 2 for a null reply header, 129 after retries run out, and the server's error code
   * otherwise.
   */
  private void reportJoinRoom(final int code) {
    TaskScheduler.getInstance().post(new Runnable() {
      @Override
      public void run() {
        StreamMetadata room = mRoom;
        if (room == null) {
          return;
        }
        if (ReportAgent.isInitialized()) {
          try {
            ReportAgent.newReport(1)
                .putString(RecordDataName, "audioSender")
                .putLong(Eng_AudioCnnType, 1)
                .putLong(CodecDeviceAbility, 0)
                .putString(Voice_Server_IP, getSvrIP())
                .putLong(uin, room.sessionId)
                .putLong(Voice_Server_Join_Result, code)
                .putString("terminalType", "2")
                .putString(main_room_id,
                     SystemDictionary.instance().load("player_main_room_id"))
                .putString(sub_room_id,
                     SystemDictionary.instance().load("player_sub_room_id"))
                .submit();
          } catch (AVReporterException e) {
            Logger2.error(TAG, e.getMessage());
          }
        }
      }
    });
  }

  /**
   * Returns true at once when already joined. Otherwise it counts the attempt; when mRejoinCount
   * goes from 10 to 11, it reports code 129 and schedules a ping in 4000 ms without scheduling
   * another join, which ends this retry chain. Below that limit it sends enter and schedules the
   * next MSG_SEND_JOIN after TIME_INTERVAL. For example, the second call sees a count of 1 and
   * reports code 1 before incrementing.
   */
  private boolean join_inner(boolean forceJoin) {
    boolean ret = false;

    if (isAudioServerIsReady()) {
      Logger2.warn(TAG, "has join to AudioServer");
      ret = true;
    } else {
      if (mRejoinCount == 1) {
        reportJoinRoom(1);
      }
      mRejoinCount++;

      SystemDictionary.instance().set("mobile_upload_audio_joinroom_time",
                                      System.currentTimeMillis());
      if (mRejoinCount > MaxRetryJoinCount) {
        Logger2.warn(TAG, "Audio join failed for %d more times!", MaxRetryJoinCount);
        if (mConnectSercerExcep != null) {
          mConnectSercerExcep.onJoinFailed(
              "onAudioJoin fail, cause: Audio join failed for 3 more times!");
        }
        mIoHandler.sendEmptyMessageDelayed(MSG_SEND_PING, 4000);
        // 上报进房失败的数据
        reportJoinRoom(129);
      } else {
        // Without audioPayload, no enter is sent and no retry is scheduled, so the retry chain
        // stops here and the method returns false.
        if (mRoom.audioPayload == null) {
          Logger2.error(TAG, "st_sig is null");
        } else {
          ByteArrayOutputStream os = new ByteArrayOutputStream();

          ret = mServer != null ? mServer.enter() : false;
          if (mRoom != null) {
            Logger2.info(TAG, "join to AudioServer roomid=%d, mRejoinCount=%d",
                         mRoom.lastTimestamp, mRejoinCount);
          }

          AVDataReportSelfLive.mAudioJoinRoomTime =
              AVDataReportWatchLive.mAudioJoinRoomTime =
                  System.currentTimeMillis();
          if (mIoHandler != null) {
            mIoHandler.removeMessages(MSG_SEND_JOIN);
            mIoHandler.sendEmptyMessageDelayed(MSG_SEND_JOIN, TIME_INTERVAL);
          }
        }
      }
    }

    return ret;
  }

  public void LeaveRoom() {
    if (mServer != null) mServer.leave();
  }

  /**
   * Flushes the gap report and resets the frame timing, so a later addGap starts fresh.
   */
  private void audioDataReportCleanup() {
    mGapTime = 0;
    mAudioGapRep.onReportGap();
    mLastFrameTime = 0;
  }

  /**
   * Posted to the audio thread, so handler removal and engine cleanup run on the same looper as
   * message handling.
   */
  private void asyncAudioSenderImplCleanup() {
    mIoHandler.post(new Runnable() {
      @Override
      public void run() {
        Logger2.info(TAG, "Exit1");
        if (mServer != null) {
          mServer.removeHanlder(AudioSenderImpl.this);
        }
        destroyEngine();
        Logger2.info(TAG, "Exit2");
      }
    });
  }

  /**
   * Only destroy is synchronized, so two destroy calls cannot interleave. When the thread is live,
   * readiness is cleared first so queued frames are dropped, the cleanup is posted to the looper,
   * and then the thread is stopped. Both branches drop the callback and the room, which the ping
   * callbacks and reportJoinRoom check.
   */
  public synchronized void destroy() {
    Logger2.info(TAG, "destroy");
    if (isAudioThreadRunning() && mIoHandler != null) {
      changedStateAudioServerReady(false);
      asyncAudioSenderImplCleanup();
      audioDataReportCleanup();
      stopThread();
      // 删掉Room的引用
      mAVCoreEventCallback = null;
      mRoom = null;
      Logger2.info(TAG, "AudioSenderImpl.destroy.call this=" + hashCode());
    } else {
      Logger2.warn(TAG, "AudioSenderImpl.destroy.mRuning=" + isAudioThreadRunning());
      // 删掉Room的引用
      mAVCoreEventCallback = null;
      mRoom = null;
    }
  }

  /**
   * Dispatches server replies by sub-command: 1 is join, 2 is hello and 5 is leave; every message,
   * known or not, is reported as handled.
   */
  @Override
  public boolean handle(qt_media.Head head, byte[] body) {
    boolean handled = true;
    switch (head.uint32_sub_cmd.get()) {
    case 1: {
      onAudioJoin(head);
      break;
    }
    case 2: {
      onAudioHello(head);
      break;
    }
    case 5: {
      Logger2.info(TAG, "audio leave response");
      break;
    }
    default:
      break;
    }
    return handled;
  }

  /**
   * A null header counts as an unknown outcome (code 2). A non-zero error code removes the pending
   * join, so no further attempts go out on their own. Zero marks the server ready, resets the
   * counters and starts the hello loop, with mHelloTime cleared so the first doHello skips the
   * elapsed-time check.
   */
  private void onAudioJoin(qt_media.Head head) {
    Logger2.info(TAG, "AudioServer response onAudioJoin");
    if (head == null) {
      // 上报未知类的数据
      reportJoinRoom(2);
      SystemDictionary.instance().set(
          "mobile_upload_audio_joinroom_success", 2);
    } else {
      AVDataReportWatchLive.mAudioJoinRoomResponseTime =
          AVDataReportSelfLive.mAudioJoinRoomResponseTime =
              System.currentTimeMillis();
      SystemDictionary.instance().set(
          "mobile_upload_audio_joinroom_respone_time",
          System.currentTimeMillis());
      SystemDictionary.instance().set(
          "mobile_upload_audio_joinroom_respone_time",
          System.currentTimeMillis());
      int result = head.uint32_err_code.get();
      if (result != 0) {
        // 上报进房失败的数据
        reportJoinRoom(result);
        SystemDictionary.instance().set(
            "mobile_upload_audio_joinroom_success", result);
        if (mIoHandler != null) {
          mIoHandler.removeMessages(MSG_SEND_JOIN);
        }
        String cause = head.str_err_msg.get();
        if (mConnectSercerExcep != null) {
          mConnectSercerExcep.onJoinFailed("onAudioJoin fail, cause: " +
                                           cause);
        }
        Logger2.warn(TAG, "onAudioJoin fail, cause: " + cause +
                                ", result=" + result);
      } else {
        if (mIoHandler != null) {
          mIoHandler.removeMessages(MSG_SEND_JOIN);
        }
        mRejoinCount = 0;
        mOnMicAudioPacketCount = 0;

        changedStateAudioServerReady(true);
        if (mConnectSercerExcep != null) {
          mConnectSercerExcep.onJoinSuccess();
        }
        mConnectTime = System.currentTimeMillis();
        reportJoinRoom(0);
        SystemDictionary.instance().set(
            "mobile_upload_audio_joinroom_success", 1);

        Logger2.info(TAG, "successfully to join AudioServer!");
        mHelloTime = 0;
        if (mIoHandler != null) {
          mIoHandler.removeMessages(MSG_SEND_HELLO);
          mIoHandler.sendEmptyMessage(MSG_SEND_HELLO);
        }
      }
    }
  }

  /**
   * Any reply clears the unanswered-hello count, including result 1, which is only logged.
   */
  private void onAudioHello(qt_media.Head head) {
    int result = head.uint32_err_code.get();
    mWaitingRespondHelloCount = 0;
    Logger2.verbose(TAG, "onAudioHello Result = " + result);
    switch (result) {
    case 0:
      break;
    case 1:
      Logger2.warn(TAG, "AudioServer kick you out!");
      break;
    }
  }

  /**
   * Pushes the interval since the previous frame; the first frame after a reset only records its
   * time. Example: frames sent at 1000 and 1021 ms push a gap of 21.
   */
  private void addGap(long tick) {
    if (mLastFrameTime != 0) {
      long fps = tick - mLastFrameTime;
      mAudioGapRep.pushGapReport(fps);
    }

    mLastFrameTime = tick;
  }

  /**
   * Queues the event 200 ms later; AudioHandler then removes any other queued MSG_Audio_EVENT that
   * carries the same object.
   */
  private void doPostAudioEvent(VoiceEvent evt) {
    if (mIoHandler != null) {
      Message msg = Message.obtain(mIoHandler, MSG_Audio_EVENT, evt);
      mIoHandler.sendMessageDelayed(msg, 200);
    }
  }

  /**
   * One EncodeData object is reused across frames; after the first frame, only its dataLength,
   * frameType and frameFlags fields are rewritten. Unlike the MSG_SEND_AUDIO path, this sends
   * without checking isAudioServerIsReady, then records the send time for gap reporting.
   */
  public void sendFrame(AudioData ad) {
    if (mEncodeFrameExcept != null) {
      if (tempVoiceFrame == null) {
        tempVoiceFrame =
            new EncodeData(ad.audioBytes, ad.audioBytes.length, ad.seqNo);
      } else {
        tempVoiceFrame.dataLength = ad.audioBytes.length;
        tempVoiceFrame.frameType = ad.audioBytes.length;
        tempVoiceFrame.frameFlags = ad.seqNo;
      }
      mEncodeFrameExcept.onFrame(tempVoiceFrame);
    }
    doSendAudio(ad);
    addGap(System.currentTimeMillis());
  }

  /**
   * Builds each packet in a fresh buffer: the running sequence number, a zero short, the payload
   * length, a zero value, the bytes 1 and 0, the current time in seconds, the length again as a
   * short, and then the payload.
   */
  private void doSendAudio(AudioData ad) {
    byte[] sendData = null;
    ByteArrayOutputStream os = new ByteArrayOutputStream(512);

    try {
      // Logs only the first send in this object's lifetime; the flag is never cleared.
      if (!IsFirstFrameSendToAudioServer()) {
        setFirstFrameSendToAudioServer(true); /*第一次发送音频数据*/
        Logger2.info(TAG,
                     "First times doSendAudio Audio.seq = %d timestamp =%d complete !",
                     ad.seqNo, 0);
      }

      // The counters add up until the rate limiter allows a log line, which reports them and
      // resets them.
      mSendAudioFps++;
      mTotalLen += ad.audioBytes.length;
      if (mLogTimerSendAudio.tryAcquire()) {
        Logger2.info(TAG, " doSendAudio seq" + ad.seqNo + " len=" + ad.audioBytes.length +
                              " mSendAudioFps=" + mSendAudioFps + " mTotalLen=" + mTotalLen);
        mSendAudioFps = 0;
        mTotalLen = 0;
      }

      IOUtils.writeInt(os, seqAVData++);      // seq
      IOUtils.writeShort(os, 0);
      IOUtils.writeInt(os, ad.audioBytes.length);
      IOUtils.writeInt(os, 0L);
      os.write(1);
      os.write(0);
      IOUtils.writeInt(os, (int)(System.currentTimeMillis() / 1000));
      IOUtils.writeShort(os, ad.audioBytes.length);
      os.write(ad.audioBytes);

      sendData = os.toByteArray();
      os.close();

      // The send result and the monitor's frame count are recorded whether or not the send
      // succeeded; a missing server is reported as error 1.
      if (mServer != null) {
        boolean ret = mServer.sendAudioData(sendData);
        AVMonitor.getInstance().LiveInfo().CountAudioSliceFrame();

        if (mUploadSendDataExcept != null) {
          mUploadSendDataExcept.onSendResult(ret);
        }
      } else {
        if (mUploadSendDataExcept != null) {
          String cause = "[Audio]Send mServer is null.";
          mUploadSendDataExcept.onError(1, cause);
        }
      }
    } catch (IOException e) {
      if (mUploadSendDataExcept != null) {
        mUploadSendDataExcept.onSendFailed(e.getMessage());
      }
    }
  }

  /**
   * State for MonitorCaptureIsOK: the time of the previous call, the start of the current switch
   * back-off window, and the number of switches attempted.
   */
  private long mLastTime = 0;
  private long mSwitchStartTime = 0;
  private long mCaptureTryCount = 0;
  private final int CAPTURE_INTERVAL_TIME = 500;
  private final int MAX_TRY_COUNT = 3;

  // 500毫秒没有音频回调、尝试判断采集状态
  private void MonitorCaptureIsOK(int nLen, int nTimeStamp, int isTest) {
    // Each call marks one capture callback. When more than 500 ms have passed since the previous
    // call and at least 2000 ms since the window start, it switches the native capture source to
    // 2, at most three times (counts 0, 1 and 2). Example: a first call at t=0 sets both times,
    // and a call at t=2600 sees a 2600 ms gap and switches. Calls inside the 2000 ms window return
    // before updating mLastTime.
    if (isAudioThreadRunning()) {
      if (mLastTime == 0) {
        mLastTime = System.currentTimeMillis();
        mSwitchStartTime = System.currentTimeMillis();
      }

      if ((System.currentTimeMillis() - mLastTime) > CAPTURE_INTERVAL_TIME) {
        if ((System.currentTimeMillis() - mSwitchStartTime) < 2000) {
          return;
        }

        int nIntervalTime = (int)(System.currentTimeMillis() - mLastTime);
        if ((mCaptureTryCount++) < MAX_TRY_COUNT) {
          mSwitchStartTime = System.currentTimeMillis();
          NativeMethod.SwitchAudioCapSource(2);
          Logger2.error("AVTrace|AudioSenderImpl|QTNative", "capture Audio AudCapJAVAToJni nIntervalTime=" +
                                         nIntervalTime);
        } else {
          Logger2.error(
              "AVTrace|AudioSenderImpl|QTNative",
              "capture Audio switch AudCapJAVAToJni retry mix count and nIntervalTime=" +
                  nIntervalTime);
        }
      }

      mLastTime = System.currentTimeMillis();
    }
  }

  /**
   * Runs on the AudioThread looper, so connect, join, hello, ping and queued sends run one at a
   * time.
   */
  private class AudioHandler extends Handler {
    private long mLastTime = 0;  // 上次回调时间

    AudioHandler(Looper looper) { super(looper); }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_CONNECT: {
        doConnect();
        break;
      }
      case MSG_Audio_EVENT: {
        // The current message is already dequeued; this drops other pending messages for the same
        // event object.
        removeMessages(MSG_Audio_EVENT, (VoiceEvent)msg.obj);
        break;
      }
      case MSG_SEND_AUDIO: {
        if (isAudioServerIsReady()) {
          AudioData ad = (AudioData)msg.obj;
          doSendAudio(ad);
        }
        break;
      }
      case MSG_SEND_HELLO: {
        doHello();
        break;
      }
      case MSG_SEND_JOIN: {
        join();  // 断线重连
        if (mConnectSercerExcep != null) {
          mConnectSercerExcep.onReset();
        }
        break;
      }
      // Format messages and generic device error messages are accepted but need no work here.
      case MSG_RECONFIG_FORMAT:
        break;
      case MSG_Audio_ERR_EVENT:
        break;
      // Device buffer and state errors are forwarded with the two native values and the device
      // model.
      case MSG_INDEV_ERR_BUFFERSIZE:
        if (mCollectDataExcept != null) {
          mCollectDataExcept.onError(
              MSG_INDEV_ERR_BUFFERSIZE,
              "Indev err buffer size,n1=" + msg.arg1 + ";n2=" + msg.arg2 +
                  ",MC=" + Build.MODEL);
        }
        break;
      case MSG_INDEV_ERR_STATE:
        if (mCollectDataExcept != null) {
          mCollectDataExcept.onError(MSG_INDEV_ERR_STATE,
                                     "INDEV ERR STATE,n1=" + msg.arg1 + ";n2=" + msg.arg2 +
                                         ",MC=" + Build.MODEL);
        }
        break;
      case MSG_OUTDEV_ERR_BUFFERSIZE:
        if (mCollectDataExcept != null) {
          mCollectDataExcept.onError(
              MSG_OUTDEV_ERR_BUFFERSIZE,
              "OUTDEV ERR BUFFERSIZE,n1=" + msg.arg1 + ";n2=" + msg.arg2 +
                  ",MC=" + Build.MODEL);
        }
        break;
      case MSG_OUTDEV_ERR_STATE:
        if (mCollectDataExcept != null) {
          mCollectDataExcept.onError(MSG_OUTDEV_ERR_STATE,
                                     "OUTDEV ERR STATE,n1=" + msg.arg1 + ";n2=" + msg.arg2 +
                                         ",MC=" + Build.MODEL);
        }
        break;
      // The 5 s check scheduled in onLooperPrepared shares the ping path; startPing does nothing
      // more when a host and a best address are already known.
      case MSG_TEST_DIRECTHOOK:
      case MSG_SEND_PING: {
        startPing();  // 断线重连
        break;
      }
      default:
        break;
      }
    }
  }

  /**
   * The thread's looper hosts AudioHandler, and its exit path is what closes the server.
   */
  private class AudioThread extends HandlerThread {
    public AudioThread() { super("Audio"); }

    @Override
    protected void onLooperPrepared() {
      super.onLooperPrepared();

      // When mRoom is null, no handler is created and nothing connects.
      if (mRoom != null) {
        mIoHandler = new AudioHandler(getLooper());
        // Called directly rather than through a message, so the first connect happens before any
        // queued message.
        doConnect();
        mIoHandler.sendEmptyMessageDelayed(MSG_TEST_DIRECTHOOK, 5000);
      }
    }

    @Override
    public void run() {
      Logger2.info(TAG, "audio thread started!");
      // Returns once the looper quits. The server is then shut down and cleared, so the next
      // thread builds a new one, and the running flag is cleared even if the thread ended on its
      // own.
      super.run();
      if (mServer != null) {
        mServer.shutdown();
        mServer = null;
      }
      changedStateAudioThreadRunning(false);
      if (mIoHandler != null) {
        mIoHandler.getLooper().quit();
      }
      Logger2.info(TAG, "audio thread stopped!");
    }
  }

  /**
   * Turns native engine callbacks into handler messages: code 1 is a voice event, 3 and 11 are a
   * generic device error, and 12 to 15 are input or output buffer and state errors with parmb and
   * id as arguments. Other codes are ignored, every call returns 0, and messages are not sent
   * while no handler exists.
   */
  private class SpeechNotify implements ISpeechNotify {
    SpeechNotify() {}

    @Override
    public int SpeechNotify(int parma, int parmb, int id) {
      if (parma == 1) {
        // parmb is widened as unsigned, so a negative int becomes a value of 2^31 or more.
        VoiceEvent evt = new VoiceEvent((parmb & 0xffffffffL), parma, id);
        doPostAudioEvent(evt);
      } else if (parma == 3 || parma == 11) {
        // 音频设备错误
        Message msg = Message.obtain(mIoHandler, MSG_Audio_ERR_EVENT, parma,
                                     parmb);
        if (mIoHandler != null) {
          mIoHandler.sendMessage(msg);
        }
      } else if (parma == 12) {
        Message msg = Message.obtain(mIoHandler, MSG_INDEV_ERR_BUFFERSIZE,
                                     parmb, id);
        if (mIoHandler != null) {
          mIoHandler.sendMessage(msg);
        }
      } else if (parma == 13) {
        Message msg =
            Message.obtain(mIoHandler, MSG_INDEV_ERR_STATE, parmb, id);
        if (mIoHandler != null) {
          mIoHandler.sendMessage(msg);
        }
      } else if (parma == 14) {
        Message msg = Message.obtain(mIoHandler, MSG_OUTDEV_ERR_BUFFERSIZE,
                                     parmb, id);
        if (mIoHandler != null) {
          mIoHandler.sendMessage(msg);
        }
      } else if (parma == 15) {
        Message msg =
            Message.obtain(mIoHandler, MSG_OUTDEV_ERR_STATE, parmb, id);
        if (mIoHandler != null) {
          mIoHandler.sendMessage(msg);
        }
      }
      return 0;
    }
  }
}
