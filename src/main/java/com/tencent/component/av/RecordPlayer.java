/*
 * Runs the broadcaster side of a live room. It starts and stops camera capture, preview rendering,
 * the microphone and the video and audio senders as one unit, and turns SDK session events and app
 * broadcast events into status changes and listener messages. While streaming, a self-rescheduling
 * heartbeat sends room and media quality data to the server, and the server's reply can change its
 * interval. When sdkType is 1, it also sends start and close requests. A sampler reads the
 * sender's quality text every 10 seconds and reports the averages when streaming stops. All
 * delayed work is posted on BackgroundTaskRunner with this object as the owner, so removeCallbacks
 * can cancel each runnable.
 */
package com.tencent.component.av;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.av.R;
import com.tencent.biz.common.config.BizConfig;
import com.tencent.biz.common.util.ErrorInfo;
import com.tencent.MediaHeartBeat.MediaHeartBeat;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.CpuInfo;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.common.event.VideoBroadcastEvent;
import com.tencent.ilive_start_live_opensdk.ilive_start_live_opensdk;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.AudioSession;
import com.tencent.mediasdk.interfaces.BeautyProcessor;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.interfaces.MediaSender;
import com.tencent.mediasdk.interfaces.Microphone;
import com.tencent.mediasdk.interfaces.Options;
import com.tencent.mediasdk.interfaces.PausableSession;
import com.tencent.mediasdk.interfaces.Render;
import com.tencent.mediasdk.interfaces.VideoCapture;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.mediasdk.nowsdk.video.AVMonitor;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.common.widget.FocusAnimateView;

public class RecordPlayer extends BasePlayer
  implements BackgroundTaskRunner.TaskOwner
{
  private View mView;
  private Context mContext;
  private VideoCapture mCapture;
  private BeautyProcessor mBeautyProcessor;
  private MediaSender mSender;
  private PausableSession mVideoSender;
  private Microphone mMicrophone;
  private AudioSession mAudioSender;
  private Render mRender;
  private FrameLayout mVideoViewParent;
  private FocusAnimateView mFocusAnimateView;
  private MediaParams.StreamParams mVideoStreamParams;
  private MediaParams.StreamParams mAudioStreamParams;
  /**
   * Base time for the elapsed value passed to onTimeUpdate in triggerFirstFrame.
   */
  private long mStartTime = 0L;
  /**
   * Set to PLAY only by the start-live-success broadcast event, and to STOP by the start-failure
   * event. The network-quality tips in onAVEvent only appear while this is PLAY.
   */
  protected BasePlayer.VideoStatus mVideoStatus = BasePlayer.VideoStatus.STOP;
  protected boolean mShowNetworkTips = true;
  private boolean mIsFirstFrame = true;
  /**
   * Heartbeat period in milliseconds. Each heartbeat reply may replace it, and each new post of
   * the heartbeat uses the current value.
   */
  private int mHeartbeatInterval = 1000;
  /**
   * Tracks whether a weak-network tip is currently showing. onAVEvent shows a new tip only when
   * this value changes, so repeated weak or restored events each produce one tip per change.
   */
  protected BasePlayer.VideoQuality mVideoQuality = BasePlayer.VideoQuality.OK;
  private boolean mIsLiveStarted = false;
  /**
   * When true, the call-ended broadcast does not restart capture and sending.
   */
  private boolean mIsPaused;
  private int mVideoWidth;
  private int mVideoHeight;
  /**
   * Sends one heartbeat, then posts itself again after mHeartbeatInterval. The chain runs until
   * cancelHeartbeat removes the pending post.
   */
  private Runnable mHeartbeatRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      RecordPlayer.this.sendHeartbeat();
      BackgroundTaskRunner.postDelayed(RecordPlayer.this, RecordPlayer.this.mHeartbeatRunnable, RecordPlayer.this.mHeartbeatInterval);
    }
  };
  private SessionListener mEventCallback = new SessionListener()
  {
    @Override
    public void onStart()
    {
      Logger2.info("RecordPlayer|AVTrace", "eventCallback,onAVStart:");
      // Marks the session live so that a later onStop sends exactly one close request.
      RecordPlayer.this.mIsLiveStarted = true;
      RecordPlayer.this.requestStartLive();
    }

    @Override
    public void onStop()
    {
      Logger2.info("RecordPlayer|AVTrace", "eventCallback,onAVStop:");
      RecordPlayer.this.requestCloseLive();
    }

    @Override
    public void setOptions(Options.DefaultOptions options)
    {
    }

    // Runs the listener work on the background runner. With sdkType 1, every termination shows a
    // retry message. For other SDK types, only error code 1002006 with BizConfig enabled does; any
    // other code is just logged.
    @Override
    public void onData(Object obj, final int errorCode)
    {
      Logger2.info("RecordPlayer|AVTrace", "eventCallback,onAVTerminated:" + obj + "," + errorCode);
      BackgroundTaskRunner.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (RecordPlayer.this.sdkType == 1)
          {
            if (RecordPlayer.this.listener != null)
            {
              RecordPlayer.this.listener.onShareInfo(0, "", "开播失败，请重试" + errorCode, "video break, errorCode=" + errorCode, false, 6);
              RecordPlayer.this.reportUIExcep("mOpenSdkTypeExcep", "开播失败，请重试:" + errorCode);
            }
          }
          else if ((errorCode == 1002006) && (BizConfig.isEnabled()))
          {
            if (RecordPlayer.this.listener != null)
            {
              RecordPlayer.this.listener.onShareInfo(0, "", "开播失败，请重试" + errorCode, "video break, errorCode=" + errorCode, false, 6);
              RecordPlayer.this.reportUIExcep("AVERR_VIDEO_ENTER_FAILED", "开播失败，请重试:" + errorCode);
            }
          }
          else
          {
            Logger2.warn("RecordPlayer|AVTrace", "onAVTerminated unknown errCode");
          }
        }
      });
    }

    @Override
    public void onAVEvent(final int eventId, final int subEventId)
    {
      Logger2.info("RecordPlayer|AVTrace", "onAVEvent id=%d, subEventId=%d", eventId, subEventId);
      BackgroundTaskRunner.post(new Runnable()
      {
        @Override
        public void run()
        {
          // Only eventId 2 is handled; all other event ids are ignored.
          if (eventId == 2)
          {
            // subEventId 2: network became unstable, 3: network restored
            if (subEventId == 2)
            {
              // The CATON check prevents repeating the tip. For example, two unstable events in a
              // row give one tip, because the first sets mVideoQuality to CATON.
              if ((RecordPlayer.this.mShowNetworkTips) && (RecordPlayer.this.mVideoQuality != BasePlayer.VideoQuality.CATON) && (RecordPlayer.this.mVideoStatus == BasePlayer.VideoStatus.PLAY))
              {
                RecordPlayer.this.mVideoQuality = BasePlayer.VideoQuality.CATON;
                RecordPlayer.this.listener.onShareInfo(1001026, "", "你的网络不稳定", "network weak, errorCode=" + 1001026, true, 0);
                RecordPlayer.this.reportUIExcep("Re:EVENT_CHECK_NETWORK_INSTABILITY", "你的网络不稳定");
              }
            }
            else if ((subEventId == 3) && (RecordPlayer.this.mShowNetworkTips) && (RecordPlayer.this.mVideoQuality != BasePlayer.VideoQuality.OK) && (RecordPlayer.this.mVideoStatus == BasePlayer.VideoStatus.PLAY))
            {
              RecordPlayer.this.mVideoQuality = BasePlayer.VideoQuality.OK;
              RecordPlayer.this.listener.onShareInfo(1001027, "", "你的网络已恢复", "network recover, Code=" + 1001027, true, 0);
              RecordPlayer.this.reportUIExcep("Re:EVENT_CHECK_NETWORK_RESTORE", "你的网络已恢复");
            }
          }
        }
      });
    }
  };
  /**
   * Stops all media, tells the listener to dismiss, then removes any further pending copies of
   * itself.
   */
  private Runnable mBackgroundTimeoutRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      RecordPlayer.this.stopVideoAndAudio();
      if (RecordPlayer.this.listener != null)
      {
        Logger2.info("RecordPlayer|AVTrace", "RecordPlayer,mBackgroundTimeoutRunnable,onPlayOver:");
        RecordPlayer.this.listener.onDismiss();
      }
      BackgroundTaskRunner.removeCallbacks(RecordPlayer.this, RecordPlayer.this.mBackgroundTimeoutRunnable);
    }
  };
  /**
   * Shows the reconnecting tip only if the network is still down. It then replaces any pending
   * reconnect-fail check with one 500 ms later, so a burst of breaks leads to a single failure
   * check.
   */
  private Runnable mNetworkBreakRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      if ((RecordPlayer.this.listener != null) && (!RecordPlayer.this.isNetworkAvailable(RecordPlayer.this.mContext)))
      {
        RecordPlayer.this.listener.onShareInfo(1000002, "", "网络异常，直播重连中...", "network break reconnect", false, 2);
        RecordPlayer.this.reportUIExcep("ERROR_CODE_NO_NETWORK", "网络异常，直播重连中...");
      }
      BackgroundTaskRunner.removeCallbacks(RecordPlayer.this, RecordPlayer.this.mReconnectFailRunnable);
      BackgroundTaskRunner.postDelayed(RecordPlayer.this, RecordPlayer.this.mReconnectFailRunnable, 500L);
    }
  };
  /**
   * The failure tip appears only if the network is still unavailable after the 500 ms delay. The
   * UI exception report runs whenever a listener exists.
   */
  private Runnable mReconnectFailRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      if (RecordPlayer.this.listener != null)
      {
        if (!RecordPlayer.this.isNetworkAvailable(RecordPlayer.this.mContext))
          RecordPlayer.this.listener.onShareInfo(1000002, "", "重连失败，点击重新连接", "network break reconnect fail", false, 3);
        RecordPlayer.this.reportUIExcep("ERROR_CODE_NO_NETWORK", "重连失败，点击重新连接");
      }
      RecordPlayer.this.mIsFirstFrame = false;
    }
  };
  /**
   * Unlike mNetworkBreakRunnable, this one shows the reconnecting tip only while the network
   * reports as available.
   */
  private Runnable mNetworkReconnectingRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      if ((RecordPlayer.this.listener != null) && (RecordPlayer.this.isNetworkAvailable(RecordPlayer.this.mContext)))
      {
        RecordPlayer.this.listener.onShareInfo(1000002, "", "网络异常，直播重连中...", "network break reconnect", false, 2);
        RecordPlayer.this.reportUIExcep("ERROR_CODE_NO_NETWORK", "网络异常，直播重连中..network break reconnect");
      }
    }
  };
  private NotificationListener<VideoBroadcastEvent> mVideoBroadcastListener = new NotificationListener<VideoBroadcastEvent>()
  {
    @Override
    public void onEvent(VideoBroadcastEvent event)
    {
      Logger2.info("RecordPlayer|AVTrace", "onEvent,event.operType,event.liveType:" + event.operType + "," + event.liveType);
      // Operation -104 restarts capture and sending unless the player was paused. Operation -103
      // stops them.
      if (event.operType == -104)
      {
        Logger2.info("RecordPlayer|AVTrace", "onEvent,VideoBroadcastEvent.CALLOFF_VIDEOSTART:");
        Logger2.info("RoomFlow", "Phone CallOff");
        if (!RecordPlayer.this.mIsPaused)
          RecordPlayer.this.startVideoAndAudio();
      }
      else if (event.operType == -103)
      {
        Logger2.info("RecordPlayer|AVTrace", "onEvent,VideoBroadcastEvent.CALLIN_VIDEOEND:");
        Logger2.info("RoomFlow", "Phone CallIn");
        RecordPlayer.this.stopVideoAndAudio();
      }
      else if (event.operType == -8)
      {
        // Operation -8 carries a live status code in liveType. Weak and restored network codes are
        // routed through mEventCallback.onAVEvent(2, 2) and (2, 3), so they share the same tip
        // de-duplication.
        if (event.liveType == 1001014)
        {
          RecordPlayer.this.mVideoStatus = BasePlayer.VideoStatus.PLAY;
          RecordPlayer.this.listener.onShareInfo(0, "", "", "startlive success!", false, 4);
        }
        else if (event.liveType == 1001026)
        {
          RecordPlayer.this.mEventCallback.onAVEvent(2, 2);
          RecordPlayer.this.reportUIExcep("event type:" + event.liveType, "你的网络不稳定");
        }
        else if (event.liveType == 1001027)
        {
          RecordPlayer.this.mEventCallback.onAVEvent(2, 3);
          RecordPlayer.this.reportUIExcep("event type:" + event.liveType, "你的网络已恢复");
        }
        else if (event.liveType == 1001031)
        {
          Logger2.info("RecordPlayer|AVTrace", "onEvent,VideoserverCommon.EVENT_CAMERA_OPEN_FAILED:");
          String errorInfo = ErrorInfo.build("open camera fail", 1000140, String.format("%d", Integer.valueOf(event.liveType)), 0, 0, RecordPlayer.this.roomInfo.roomId, 0L, RecordPlayer.this.roomInfo.anchorIds.first);
          RecordPlayer.this.listener.onShareInfo(event.liveType, "", "打开摄像头失败", errorInfo, false, 6);
          RecordPlayer.this.reportUIExcep("EVENT_CAMERA_OPEN_FAILED:" + event.liveType, "打开摄像头失败:" + errorInfo);
        }
      }
      else if (event.operType == -7)
      {
        // Operation -7 is a start failure. It resets status to STOP, so later network tips are
        // suppressed, and shows a message chosen by liveType.
        String tips;
        if (1001025 == event.liveType)
          tips = "2G网络下不能开播";
        else
          tips = "开播失败";
        String errorInfo = ErrorInfo.build("video openAVStream error", 1000140, String.format("%d", Integer.valueOf(event.liveType)), 0, 0, RecordPlayer.this.roomInfo.roomId, 0L, RecordPlayer.this.roomInfo.anchorIds.first);
        RecordPlayer.this.mVideoStatus = BasePlayer.VideoStatus.STOP;
        RecordPlayer.this.listener.onShareInfo(event.liveType, "", tips, errorInfo, false, 6);
        RecordPlayer.this.reportUIExcep("ANCHOR_START_LIVE_FAILE:" + event.liveType, tips);
      }
    }
  };
  private Runnable mTriggerFirstFrameRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      RecordPlayer.this.triggerFirstFrame();
    }
  };
  private VideoCapture.CaptureListener mStartCompleteCallback = new VideoCapture.CaptureListener()
  {
    @Override
    public void onCaptureSize(int cameraId, int result)
    {
      Logger2.info("RecordPlayer|AVTrace", "mStartCompleteCallback,onComplete(int cameraId, int result):" + cameraId + "," + result);
      // The listener is told the camera is ready only when the capture result is 1.
      if ((result == 1) && (RecordPlayer.this.listener != null))
        RecordPlayer.this.listener.onReady();
    }
  };
  private Microphone.MicrophoneListener mMicStartCompleteCallback = new Microphone.MicrophoneListener()
  {
    @Override
    public void onStarted(int result)
    {
      Logger2.info("RecordPlayer|AVTrace", "mMicStartCompleteCallback,onComplete(int result):" + result);
      if ((result == 1) && (RecordPlayer.this.listener != null))
        RecordPlayer.this.listener.onShareInfo(result, "", "打开麦克风失败,请检查麦克风", "", false, 6);
    }

    @Override
    public void onStopped(int result)
    {
      if (RecordPlayer.this.listener != null)
        RecordPlayer.this.listener.onProgress(result);
    }
  };
  private Microphone.MicrophoneListener mMicStopCompleteCallback = new Microphone.MicrophoneListener()
  {
    @Override
    public void onStarted(int result)
    {
      Logger2.info("RecordPlayer|AVTrace", "mMicStopCompleteCallback");
    }

    @Override
    public void onStopped(int result)
    {
    }
  };
  private VideoCapture.CaptureListener mStopCompleteCallback = new VideoCapture.CaptureListener()
  {
    @Override
    public void onCaptureSize(int cameraId, int result)
    {
      Logger2.info("RecordPlayer|AVTrace", "mStopCompleteCallback");
    }
  };
  private VideoCapture.CaptureListener mSwitchCompleteCallback = new VideoCapture.CaptureListener()
  {
    @Override
    public void onCaptureSize(int cameraId, int result)
    {
      Logger2.info("RecordPlayer|AVTrace", "mSwitchCompleteCallback");
    }
  };
  /**
   * The next fields are running sums and counts filled by mCpuInfoRunnable, then averaged and
   * cleared by reportAVCpuInfo.
   */
  private float mCpuUsage = 0.0F;
  private int mWidth = 0;
  private int mCaptureFps = 0;
  private int mRealFps = 0;
  private int mExpectFps = 0;
  private int mSampleCount = 0;
  private int mParsedCount = 0;
  // Samples CPU usage and frame rates from the sender's quality tips every 10 seconds
  Runnable mCpuInfoRunnable = new Runnable()
  {
    String qualityTips;
    String value;
    int searchIndex = 0;

    @Override
    public void run()
    {
      try
      {
        // Removing pending copies first keeps at most one sampler scheduled.
        BackgroundTaskRunner.removeCallbacks(RecordPlayer.this, RecordPlayer.this.mCpuInfoRunnable);
        // The sample is counted before parsing. A failed parse leaves mSampleCount above
        // mParsedCount, and reportAVCpuInfo then skips reporting.
        RecordPlayer.this.mSampleCount++;
        this.qualityTips = RecordPlayer.this.getQualityTips();
        if (parseValue("AppCPU=", "%"))
        {
          RecordPlayer.this.mCpuUsage = RecordPlayer.this.mCpuUsage + Float.parseFloat(this.value);
          if (parseValue("FPS=", "\r"))
          {
            RecordPlayer.this.mCaptureFps = RecordPlayer.this.mCaptureFps + Integer.parseInt(this.value);
            // If CodecType is missing, indexOf returns -1. String.indexOf treats a negative start
            // as 0, so the next search restarts from the beginning of the text.
            this.searchIndex = this.qualityTips.indexOf("CodecType", this.searchIndex);
            // The width is parsed only once per reporting period, because it stays set until
            // reportAVCpuInfo clears it to 0.
            if (RecordPlayer.this.mWidth == 0)
            {
              if (!parseValue(", W=", ","))
                return;
              RecordPlayer.this.mWidth = Integer.parseInt(this.value);
            }
            if (parseValue("FPS=", ","))
            {
              RecordPlayer.this.mRealFps = RecordPlayer.this.mRealFps + Integer.parseInt(this.value);
              if (parseValue("FPS=", ","))
              {
                // The expected FPS is summed at ten times its parsed value, so the reported
                // expectFps is ten times the average. For example, a parsed 15 adds 150.
                RecordPlayer.this.mExpectFps = RecordPlayer.this.mExpectFps + Integer.parseInt(this.value) * 10;
                // The cursor is reset and the sample counted as parsed only after every field was
                // read. Only then is the next sample scheduled.
                this.searchIndex = 0;
                RecordPlayer.this.mParsedCount++;
                BackgroundTaskRunner.postDelayed(RecordPlayer.this, RecordPlayer.this.mCpuInfoRunnable, 10000L);
              }
            }
          }
        }
      }
      catch (Exception exception)
      {
        Logger2.error("RecordPlayer|AVTrace", "AV cpu Info statistic exception");
      }
    }

    // Stores the trimmed text between prefix and suffix, starting at searchIndex, in value
    private boolean parseValue(String prefix, String suffix)
    {
      // The suffix is searched from one character after the prefix start. For "AppCPU= 12.5%", the
      // prefix is found at 0 and % at 12. substring(7, 12) gives " 12.5", which is trimmed to
      // "12.5", and searchIndex becomes 12.
      boolean found = false;
      int prefixIndex = this.qualityTips.indexOf(prefix, this.searchIndex);
      if (prefixIndex != -1)
      {
        int suffixIndex = this.qualityTips.indexOf(suffix, prefixIndex + 1);
        if (suffixIndex != -1)
        {
          this.value = this.qualityTips.substring(prefixIndex + prefix.length(), suffixIndex).trim();
          this.searchIndex = suffixIndex;
          found = true;
        }
      }
      return found;
    }
  };

  /**
   * Each component is started only if it exists. The heartbeat begins first, and the first CPU
   * sample runs 10 seconds after start.
   */
  private void startVideoAndAudio()
  {
    Logger2.info("RecordPlayer|AVTrace", "startVideoAndAudio,mCapture,mRender,mVideoSender,mMicrophone,mAudioSender:" + this.mCapture + "," + this.mRender + "," + this.mVideoSender + "," + this.mMicrophone + "," + this.mAudioSender);
    startHeartbeat();
    if (this.mCapture != null)
      this.mCapture.start(this.mStartCompleteCallback);
    if (this.mRender != null)
      this.mRender.start();
    if (this.mVideoSender != null)
      this.mVideoSender.resume(this.mVideoStreamParams, this.mEventCallback);
    if (this.mMicrophone != null)
      this.mMicrophone.start(this.mMicStartCompleteCallback);
    if (this.mAudioSender != null)
      this.mAudioSender.resume(this.mAudioStreamParams, null);
    BackgroundTaskRunner.postDelayed(this, this.mCpuInfoRunnable, 10000L);
  }

  /**
   * Mirrors startVideoAndAudio. Sampling is cancelled before reportAVCpuInfo, so the report covers
   * exactly the samples taken so far.
   */
  private void stopVideoAndAudio()
  {
    Logger2.info("RecordPlayer|AVTrace", "stopVideoAndAudio,mCapture,mRender,mVideoSender,mMicrophone,mAudioSender:" + this.mCapture + "," + this.mRender + "," + this.mVideoSender + "," + this.mMicrophone + "," + this.mAudioSender);
    cancelHeartbeat();
    if (this.mCapture != null)
      this.mCapture.stop(this.mStopCompleteCallback);
    if (this.mRender != null)
      this.mRender.stop();
    if (this.mVideoSender != null)
      this.mVideoSender.pause();
    if (this.mMicrophone != null)
      this.mMicrophone.stop(this.mMicStopCompleteCallback);
    if (this.mAudioSender != null)
      this.mAudioSender.pause();
    BackgroundTaskRunner.removeCallbacks(this, this.mCpuInfoRunnable);
    reportAVCpuInfo();
  }

  /**
   * The value is applied only when a beauty processor exists, but it is always recorded in
   * AVMonitor.
   */
  public void setBeauty(int value)
  {
    Logger2.info("RecordPlayer|AVTrace", "RecordPlayer,setBeauty(int value):" + value);
    if (this.mBeautyProcessor != null)
      this.mBeautyProcessor.setBeautyFace(value);
    AVMonitor.getInstance().LiveInfo().markBeauty(value);
  }

  /**
   * Same pattern as setBeauty: applied only with a processor and always recorded through
   * markWithe.
   */
  public void setWhiten(int value)
  {
    Logger2.info("RecordPlayer|AVTrace", "RecordPlayer,setWhiten(int value):" + value);
    if (this.mBeautyProcessor != null)
      this.mBeautyProcessor.setClearFace(value);
    AVMonitor.getInstance().LiveInfo().markWithe(value);
  }

  @Override
  public String getQualityTips()
  {
    // With no sender, fixed fallback text is returned. That text has no "AppCPU=", so the sampler
    // stops at its first step.
    return this.mSender != null ? this.mSender.getQualityTips() : "RecordPlayer getQualityTips mSender == null";
  }

  /**
   * A start request is sent only for sdkType 1. Other SDK types only log here.
   */
  private void requestStartLive()
  {
    Logger2.info("RecordPlayer|AVTrace", "requestStartLive,mAVSDKType:" + this.sdkType);
    if (this.sdkType == 1)
      requestStartOrCloseLiveForOpenSdk(1);
  }

  private void requestCloseLive()
  {
    // The flag is cleared before sending, so repeated stop events send at most one close request
    // per start.
    if (this.mIsLiveStarted)
    {
      this.mIsLiveStarted = false;
      Logger2.info("RecordPlayer|AVTrace", "requestCloseLive,mAVSDKType:" + this.sdkType);
      if (this.sdkType == 1)
        requestStartOrCloseLiveForOpenSdk(2);
    }
  }

  /**
   * subCmd 1 is sent by requestStartLive and subCmd 2 by requestCloseLive. Only subCmd 1 responses
   * and errors affect the UI or the heartbeat; close results are only logged.
   */
  private void requestStartOrCloseLiveForOpenSdk(final int subCmd)
  {
    Logger2.info("RecordPlayer|AVTrace", "requestStartOrCloseLiveForOpenSdk,subCmd:" + subCmd);
    // live_type is 5 when the room uses the alternate live type, and 4 otherwise. sendHeartbeat
    // uses the same choice.
    int liveType = this.roomInfo.useAltLiveType ? 5 : 4;
    ilive_start_live_opensdk.ChangeAnchorStatusReq request = new ilive_start_live_opensdk.ChangeAnchorStatusReq();
    request.roomid.set(this.roomInfo.roomId);
    request.client_type.set(AppConfig.getSdkId());
    request.live_type.set(liveType);
    request.sdk_type.set(1);
    ilive_start_live_opensdk.Extinfo extinfo = new ilive_start_live_opensdk.Extinfo();
    extinfo.phone_type.set(Build.MODEL);
    extinfo.client_version.set(DeviceInfo.getVersionName());
    ilive_start_live_opensdk.Resolution resolution = new ilive_start_live_opensdk.Resolution();
    MediaParams.CaptureParameter captureParameter = VideoConfigLoader.getVideoFormat("anchor");
    resolution.height.set(captureParameter.width);
    resolution.width.set(captureParameter.height);
    extinfo.resolution.set(resolution);
    request.extinfo.set(extinfo);
    // The request goes out on the room session as command 20481. The reply is decoded as
    // ChangeAnchorStatusRsp.
    this.session.send(20481, subCmd, request.toByteArray(), new ChannelService.SendCallback()
    {
      @Override
      public void onSendData(byte[] data)
      {
        ilive_start_live_opensdk.ChangeAnchorStatusRsp response = new ilive_start_live_opensdk.ChangeAnchorStatusRsp();
        try
        {
          response.mergeFrom(data);
          int result = response.result.get();
          Logger2.debug("RecordPlayer|AVTrace", "0x5001 result " + result);
          if (subCmd == 1)
          {
            // A start result of 0 begins the heartbeat. Any other result shows a retry message
            // that includes the code.
            if (result == 0)
              RecordPlayer.this.startHeartbeat();
            else if (RecordPlayer.this.listener != null)
              RecordPlayer.this.listener.onShareInfo(0, "", "开播失败，请重试" + result, "video break, errorCode=" + result, false, 6);
          }
          Logger2.info("RecordPlayer|AVTrace", "requestStartOrCloseLiveForOpenSdk|onRecv|  ret=" + result + ",subCmd=" + subCmd);
        }
        catch (Exception exception)
        {
          // A reply that fails to decode is only logged; no message reaches the listener.
          Logger2.error("RecordPlayer|AVTrace", "0x5001, " + subCmd + " " + exception.getMessage());
        }
      }

      @Override
      public void onSendError(int errorCode, String message)
      {
        Logger2.info("RecordPlayer|AVTrace", "requestStartOrCloseLiveForOpenSdk|onError| errCode=" + errorCode + ", msg=" + message + ",subCmd=" + subCmd);
        if ((subCmd == 1) && (RecordPlayer.this.listener != null))
          RecordPlayer.this.listener.onShareInfo(0, "", "开播失败，请重试：" + errorCode, "video break! errorCode=" + errorCode, false, 6);
      }

      @Override
      public void onSendTimeout()
      {
        Logger2.info("RecordPlayer|AVTrace", "requestStartOrCloseLiveForOpenSdk,onTimeout:");
      }
    });
  }

  /**
   * The first heartbeat runs after one interval, not immediately.
   */
  private void startHeartbeat()
  {
    Logger2.info("RecordPlayer|AVTrace", "startHeartbeat:");
    BackgroundTaskRunner.postDelayed(this, this.mHeartbeatRunnable, this.mHeartbeatInterval);
  }

  private void cancelHeartbeat()
  {
    Logger2.info("RecordPlayer|AVTrace", "cancelHeartbeat:");
    BackgroundTaskRunner.removeCallbacks(this, this.mHeartbeatRunnable);
  }

  /**
   * Reads quality numbers from the sender that MediaFoundation provides for the current sdkType,
   * not from mSender. It serialises them as a MediaInfo message that sendHeartbeat embeds.
   */
  private byte[] getMediaInfo()
  {
    MediaSender.QualityParam qualityParam = MediaFoundation.getFoundation(this.sdkType).getSender().getQualityParam();
    MediaHeartBeat.MediaInfo mediaInfo = new MediaHeartBeat.MediaInfo();
    mediaInfo.audio_cap_fps.set(qualityParam.audioSampleRate);
    mediaInfo.audio_send_fps.set(qualityParam.audioBitrate);
    mediaInfo.video_cap_fps.set(qualityParam.videoFps);
    mediaInfo.video_send_fps.set(qualityParam.encodeFps);
    mediaInfo.interface_ip.set(qualityParam.interfaceIp);
    mediaInfo.lost_rate.set(qualityParam.lossRate);
    return mediaInfo.toByteArray();
  }

  /**
   * Builds a heartbeat with room id, client and live type, and sdkType, adds the media-info bytes,
   * and sends it as command 20482, sub 1. Send errors are ignored, and the next heartbeat is still
   * posted by mHeartbeatRunnable.
   */
  private void sendHeartbeat()
  {
    int liveType = this.roomInfo.useAltLiveType ? 5 : 4;
    MediaHeartBeat.SendHeartBeatReq request = new MediaHeartBeat.SendHeartBeatReq();
    request.roomid.set(this.roomInfo.roomId);
    request.client_type.set(AppConfig.getSdkId());
    request.live_type.set(liveType);
    request.sdk_type.set(this.sdkType);
    long startTime = SystemClock.uptimeMillis();
    byte[] mediaInfo = getMediaInfo();
    Logger2.error("getMediaInfo", String.valueOf(SystemClock.uptimeMillis() - startTime));
    if (mediaInfo != null)
      request.vinfo.set(ByteStringMicro.copyFrom(mediaInfo));
    this.session.send(20482, 1, request.toByteArray(), new ChannelService.SendCallback()
    {
      @Override
      public void onSendData(byte[] data)
      {
        MediaHeartBeat.SendHeartBeatRsp response = new MediaHeartBeat.SendHeartBeatRsp();
        try
        {
          response.mergeFrom(data);
          // the server returns the heartbeat interval in seconds
          if ((response.hb_interval.has()) && (response.hb_interval.get() >= 1))
            RecordPlayer.this.mHeartbeatInterval = response.hb_interval.get() * 1000;
        }
        catch (InvalidProtocolBufferMicroException exception)
        {
          exception.printStackTrace();
        }
      }

      @Override
      public void onSendError(int errorCode, String message)
      {
      }

      @Override
      public void onSendTimeout()
      {
        Logger2.info("RecordPlayer|AVTrace", "sendHeartbeat,onTimeout:");
      }
    });
  }

  @Override
  public void initWidget2(Context context, ViewGroup parent)
  {
    Logger2.info("RecordPlayer|AVTrace", "RecordPlayer,initWidget(before),mView,mVideoViewParent,mFocusAnimateView:" + this.mView + "," + this.mVideoViewParent + "," + this.mFocusAnimateView);
    // The base class is set up before inflation. Because inflate is called with attachToRoot true,
    // Android returns the parent itself, so the lookup of iv_video searches the parent.
    super.initWidget2(context, parent);
    this.mView = LayoutInflater.from(context).inflate(R.layout.content_anchor_live_room_player_new, parent, true);
    this.mVideoViewParent = ((FrameLayout)this.mView.findViewById(R.id.iv_video));
  }

  /**
   * Gives the listener the stored video size and the milliseconds elapsed since mStartTime.
   */
  public void triggerFirstFrame()
  {
    Logger2.info("RecordPlayer|AVTrace", "triggerFirstFrame,mIsFirstFrame:" + this.mIsFirstFrame);
    Logger2.info("RecordPlayer|AVTrace", "triggerFirstFrame,playerCallback:" + this.listener);
    if (this.listener != null)
      this.listener.onTimeUpdate(this.mVideoWidth, this.mVideoHeight, System.currentTimeMillis() - this.mStartTime);
  }

  /**
   * Does nothing unless ReportAgent is initialized. Reporter failures are logged and never thrown
   * to callers.
   */
  private void reportUIExcep(String errorCode, String message)
  {
    if (ReportAgent.isInitialized())
    {
      try
      {
        ReportAgent.newReport(3).putString("recordDataName", "UIExcep").putLong("RTRExcepModule", 2231218).putLong("RTRExcepCMD", 32767).putLong("RTRExcepSubCMD", 153).putString("desc", "UI pop except activity").putString("errCode:", errorCode).putString("msg", message).submit();
      }
      catch (AVReporterException exception)
      {
        com.tencent.mediasdk.common.Logger2.error("RecordPlayer|AVTrace", exception.getMessage());
      }
    }
  }

  // Reports the averaged CPU and frame rate samples, only when every sample was parsed
  private void reportAVCpuInfo()
  {
    com.tencent.mediasdk.common.Logger2.info("RecordPlayer|AVTrace", "reportAVCpuInfo:");
    // When samples were missed or nothing was sampled, the sums are neither reported nor cleared.
    if ((this.mSampleCount != 0) && (this.mSampleCount == this.mParsedCount))
    {
      // The CPU average is floating point, but the FPS averages use integer division. For example,
      // a capture sum of 46 over 3 samples reports 15.
      this.mCpuUsage /= (float) this.mSampleCount;
      this.mCaptureFps /= this.mSampleCount;
      this.mRealFps /= this.mSampleCount;
      this.mExpectFps /= this.mSampleCount;
      if (ReportAgent.isInitialized())
      {
        try
        {
          ReportAgent.newReport(3).putString("recordDataName", "reportAVCpuInfo").putLong("RTRExcepModule", 2231218).putLong("RTRExcepCMD", 32767).putLong("RTRExcepSubCMD", 259).putString("desc", "reportAVCpuInfo").putLong("mWidth", this.mWidth).putDouble("mCpuUsage", this.mCpuUsage).putLong("captureFps", this.mCaptureFps).putLong("realFps", this.mRealFps).putLong("expectFps", this.mExpectFps).putString("CpuInfo", String.format("Cores:%d, Freq:%d", Integer.valueOf(CpuInfo.getCoreCount()), Integer.valueOf(CpuInfo.getFrequency()))).putString("CpuModel2", String.format("%s", CpuInfo.getModel())).submit();
        }
        catch (AVReporterException exception)
        {
          com.tencent.mediasdk.common.Logger2.error("RecordPlayer|AVTrace", exception.getMessage());
        }
      }
      // Clearing every sum and count starts the next reporting period from zero, including the
      // width, which is parsed again.
      this.mCpuUsage = 0.0F;
      this.mWidth = 0;
      this.mCaptureFps = 0;
      this.mRealFps = 0;
      this.mExpectFps = 0;
      this.mSampleCount = 0;
      this.mParsedCount = 0;
    }
  }

  /**
   * Returns false for a null context or when there is no active network. Otherwise it returns the
   * active network's availability.
   */
  public boolean isNetworkAvailable(Context context)
  {
    if (context != null)
    {
      NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
      if (activeNetworkInfo != null)
        return activeNetworkInfo.isAvailable();
    }
    return false;
  }
}
