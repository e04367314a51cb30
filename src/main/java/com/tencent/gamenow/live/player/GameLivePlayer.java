/*
 * Runs an anchor's live push. After initSDK fills the module fields from AVFactory instance 3,
 * openAVStream builds two chains: camera capture to encoder to the video sender (and optionally
 * the preview renderer), and microphone to the audio sender. The SDK's onStarted callback sends a
 * start request on the channel, and a successful reply starts the repeating heartbeat. Network
 * events, reporter callbacks, room pushes and bus broadcasts update the shared videoStatus,
 * videoQuality, networkOk and isReconnecting flags and pass room states to playerListener. Every
 * timer is posted to BackgroundTaskRunner with this player as owner, so uninit's cancelAll drops
 * the pending ones.
 */
package com.tencent.gamenow.live.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.example.monitor.AppLog;
import com.example.monitor.LogSink2;
import com.example.monitor.PathUtil;
import com.example.monitor.PerfMonitor;
import com.tencent.biz.common.config.BizConfig;
import com.tencent.biz.common.util.ErrorInfo;
import com.tencent.component.av.protocol.audiovieomanualctrl.AudioVieoManualCtrl;
import com.tencent.MediaHeartBeat.MediaHeartBeat;
import com.tencent.streamextrainfo.StreamExtraInfo;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.interfaces.room.RoomInfo;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.CpuInfo;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.gamelivemedia.common.AVFactory;
import com.tencent.component.core.log.Logger2;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReportListener;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamelivemedia.interfaces.AVConfigs;
import com.tencent.gamelivemedia.interfaces.AVEventListener;
import com.tencent.gamelivemedia.interfaces.AudioEncoder;
import com.tencent.gamelivemedia.interfaces.BitrateControlPipeline;
import com.tencent.gamelivemedia.interfaces.CameraController;
import com.tencent.gamelivemedia.interfaces.Listener;
import com.tencent.gamelivemedia.interfaces.Payload;
import com.tencent.gamelivemedia.interfaces.RenderController;
import com.tencent.gamelivemedia.interfaces.StreamController;
import com.tencent.gamelivemedia.interfaces.StreamInfo;
import com.tencent.gamelivemedia.interfaces.StreamManager;
import com.tencent.gamelivemedia.interfaces.StreamPipeline;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.RtmpTools;
import com.tencent.gamelivemedia.rtmpsdk.encoder.EncoderManager;
import com.tencent.gamelivemedia.rtmpsdk.encoder.EncoderSettings;
import com.tencent.gamelivemedia.rtmpsdk.report.RtmpBitrateControl;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.gamenow.live.floatwindows.ConfirmDialogView;
import com.tencent.gamenow.live.floatwindows.FloatWindowManager;
import com.tencent.gamenow.live.player.PlayerEvents.PlayerEventListener;
import com.tencent.hy.common.data.IntPair;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.room.ItemInfo;
import com.tencent.ilive_start_live_opensdk.ilive_start_live_opensdk;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.FocusAnimateView;
import com.tencent.now.framework.flag.FlagPair;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.wns.client.WnsLog;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;

@Deprecated
public class GameLivePlayer extends BasePlayer
  implements BackgroundTaskRunner.TaskOwner
{
  /**
   * Rebuilt on each openAVStream from the room's anchor, room and stream fields, then passed to
   * mVideoSender.start; uninit clears it.
   */
  private AVConfigs.Frame2 mVideoSenderParam;
  private AVConfigs.Frame2 mAudioSenderParam;
  /**
   * Kept in fields so close and uninit can drop the capture, encoder and microphone listeners
   * created in openAVStream.
   */
  private Listener mCaptureCallback;
  private Listener mRenderCallback;
  private Listener mSenderCallback;
  /**
   * Subscription made in attachChannel; close unsubscribes it and sets it to null.
   */
  private EventSubscriber mNetworkEvent;
  private ChannelService.PushReceiver2 mPushReceiver;
  private Context mContext;
  private long startTime = 0L;
  /**
   * Becomes PLAY only on bus event -8 with code 1001014, and STOP on start failure or a forced
   * end. The network-unstable and network-restored notices fire only while it is PLAY.
   */
  protected VideoStatus videoStatus = VideoStatus.STOP;
  /**
   * Tracks the last network event. Only the true-to-false change schedules the timeout and
   * reconnect notice, and only the false-to-true change reports recovery, so repeated events of
   * the same kind do nothing.
   */
  protected boolean networkOk = true;
  private boolean mIsFirstFrame = true;
  /**
   * Heartbeat period in milliseconds. A reply with hb_interval of 1 or more replaces it, e.g. 3
   * gives 3000.
   */
  private int heartbeatInterval = 1000;
  private int roomId = 0;
  private long anchorId = 0L;
  protected VideoQuality videoQuality = VideoQuality.OK;
  /**
   * Set in onStarted so that closeLive sends the close request at most once per start.
   */
  private boolean liveStarted = false;
  private PerfMonitor mStatsCollector = PerfMonitor.getInstance();
  private int encodeWidth = 0;
  private int encodeHeight = 0;
  private int encodeFps = 0;
  /**
   * Reset on openAVStream and on reporter code 105. The reconnect check compares it with the clock
   * to decide when the push URL is too old.
   */
  private long lastOpenTime = 0L;
  /**
   * Cleared when the user picks the first dialog button, so later bitrate suggestions are ignored
   * until the next openAVStream sets it again.
   */
  private boolean mSuggestEnabled = true;
  private int pendingLevel = 0;
  /**
   * Registered with RtmpBitrateControl in openAVStream and again on reporter code 105; close
   * registers null in its place.
   */
  private RtmpBitrateControl.BitrateListener mQualityListener = new RtmpBitrateControl.BitrateListener()
  {
    @Override
    public void onBitrateSuggested(final int bitrate)
    {
      if (!GameLivePlayer.this.mSuggestEnabled)
      {
        com.tencent.gamelivemedia.common.Logger2.info("GameLivePlayer|AVTrace", "not to be suggested!");
        return;
      }
      // The level defaults to the raw bitrate. A stored Integer under the level's name replaces
      // it, so a bitrate of 800 with stored value 2 suggests level 2.
      String levelName = com.tencent.gamenow.gamepack.data.VideoQuality.nameFor(bitrate);
      Object savedLevel = com.tencent.gamenow.gamepack.data.VideoQuality.getInstance().get(levelName);
      int level = bitrate;
      if ((savedLevel instanceof Integer)) {
        level = ((Integer)savedLevel).intValue();
      }
      // A null name means no level fits the bitrate, so the else branch shows the low-uplink
      // dialog instead of a level choice.
      if (levelName != null)
      {
        Logger2.debug("GameLivePlayer|AVTrace", "网络不佳，建议调整档位：" + level);
        final int suggestedLevel = level;
        final String finalQualityName = levelName;
        // The dialog and its report are posted to the task runner rather than shown from the
        // bitrate callback itself.
        BackgroundTaskRunner.post(new Runnable()
        {
          @Override
          public void run()
          {
            String tip = String.format("网络不佳，是否调整为：%s?", new Object[] { finalQualityName });
            Logger2.debug("GameLivePlayer|AVTrace", tip);
            FloatWindowManager.popDialogWindows(tip, "自己调", "好的", new ConfirmDialogView.ChoiceListener()
            {
              @Override
              public void onChoose()
              {
                // Turns off all further suggestions for this stream and reports the click with
                // obj1 = 2.
                GameLivePlayer.this.mSuggestEnabled = false;
                Logger2.debug("GameLivePlayer|AVTrace", "自己调，不在显示。");
                GameLivePlayer.this.showClickToast(false);
              }
            }, new ConfirmDialogView.ChoiceListener()
            {
              @Override
              public void onChoose()
              {
                // Applies the suggested level but keeps the current auto-level flag, passing
                // isFloatWindows as true, then reports the click with obj1 = 1.
                GameLivePlayer.this.setVideoLevel(suggestedLevel, GameLivePlayer.this.mUseAutoLevel, true);
                Logger2.debug("GameLivePlayer|AVTrace", "设置档位为：" + suggestedLevel);
                GameLivePlayer.this.showClickToast(true);
              }
            });
            // Reports that the popup was shown, tagged with the install channel.
            ReportBuilder report = new ReportBuilder();
            report.setModule("game_pic_toast").setAction("popup").put("installsrc", DeviceInfo.getChannel()).send();
          }
        });
      }
      else
      {
        Logger2.debug("GameLivePlayer|AVTrace", "码率太低，实在无法进行直播活动");
        BackgroundTaskRunner.post(new Runnable()
        {
          @Override
          public void run()
          {
            // The tip shows the raw bitrate value passed in, formatted as kbps.
            String tip = String.format("当前上行网速%d kbps,太低", new Object[] { Integer.valueOf(bitrate) });
            Logger2.debug("GameLivePlayer|AVTrace", tip);
            FloatWindowManager.popDialogWindows(tip + "\n请更换网络再开播", "再等等", "关播", new ConfirmDialogView.ChoiceListener()
            {
              @Override
              public void onChoose()
              {
                // Choosing to wait only logs; the stream keeps running.
                Logger2.debug("GameLivePlayer|AVTrace", "用户坚持不关播，选择了再等等");
              }
            }, new ConfirmDialogView.ChoiceListener()
            {
              @Override
              public void onChoose()
              {
                // Choosing to close only sends a message to the listener; no capture or sender is
                // stopped here.
                if (GameLivePlayer.this.playerListener != null) {
                  GameLivePlayer.this.playerListener.onMessage("网速过低，无法正常开播，\n直播已结束。");
                }
              }
            });
          }
        });
      }
    }
  };
  /**
   * Sends one heartbeat and posts itself again. heartbeatInterval is read on each repost, so an
   * interval from a server reply applies from the next beat. cancelHeartbeat removes the pending
   * post and ends the loop.
   */
  private Runnable mHeartbeatRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      GameLivePlayer.this.sendHeartbeat();
      BackgroundTaskRunner.postDelayed(GameLivePlayer.this, GameLivePlayer.this.mHeartbeatRunnable, GameLivePlayer.this.heartbeatInterval);
    }
  };
  /**
   * Passed to mVideoSender.start in openAVStream. Start and stop map to the channel requests, and
   * quality events update videoQuality.
   */
  private AVEventListener mAvEventCallback = new AVEventListener()
  {
    @Override
    public void onStarted()
    {
      Logger2.debug("GameLivePlayer|AVTrace", "eventCallback,onAVStart:");
      // The flag must be set before the start request so that a later onStopped or close sends the
      // matching close request.
      GameLivePlayer.this.liveStarted = true;
      GameLivePlayer.this.requestStartLive();
    }
    
    @Override
    public void onStopped()
    {
      Logger2.debug("GameLivePlayer|AVTrace", "eventCallback,onAVStop:");
      // closeLive does nothing unless onStarted ran first.
      GameLivePlayer.this.closeLive();
    }
    
    @Override
    public void onAVEvent(final int id, final int subEventId)
    {
      Logger2.debug("GameLivePlayer|AVTrace", "onAVEvent id=%d, subEventId=%d", id, subEventId);
      // The handling runs on the task runner. Only event id 2 is used: sub-event 2 reports
      // instability and 3 reports recovery.
      BackgroundTaskRunner.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (id == 2)
          {
            if (subEventId == 2)
            {
              // The notice fires only on a change of videoQuality while the network is up and the
              // stream is playing. A second sub-event 2 in a row finds CATON already set and stays
              // silent.
              if ((GameLivePlayer.this.networkOk) && (GameLivePlayer.this.videoQuality != GameLivePlayer.VideoQuality.CATON) && (GameLivePlayer.this.videoStatus == GameLivePlayer.VideoStatus.PLAY))
              {
                GameLivePlayer.this.videoQuality = GameLivePlayer.VideoQuality.CATON;
                GameLivePlayer.this.playerListener.onRoomState(1001026, "", "你的网络不稳定", "network weak, errorCode=" + 1001026, true, 0);
                GameLivePlayer.this.reportUiException("Re:EVENT_CHECK_NETWORK_INSTABILITY", "你的网络不稳定");
              }
            }
            else if ((subEventId == 3) && (GameLivePlayer.this.networkOk) && (GameLivePlayer.this.videoQuality != GameLivePlayer.VideoQuality.OK) && (GameLivePlayer.this.videoStatus == GameLivePlayer.VideoStatus.PLAY))
            {
              GameLivePlayer.this.videoQuality = GameLivePlayer.VideoQuality.OK;
              GameLivePlayer.this.playerListener.onRoomState(1001027, "", "你的网络已恢复", "network recover, Code=" + 1001027, true, 0);
              GameLivePlayer.this.reportUiException("Re:EVENT_CHECK_NETWORK_RESTORE", "你的网络已恢复");
            }
          }
        }
      });
    }
  };
  /**
   * Posted 120 seconds after the network first drops and removed when any network-open event
   * arrives. If it runs, it stops every capture and sender and tells the listener the live has
   * ended.
   */
  private Runnable mNetworkTimeoutRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      GameLivePlayer.this.stopCapture();
      if (GameLivePlayer.this.playerListener != null)
      {
        Logger2.debug("GameLivePlayer|AVTrace", "RecordPlayer,mBackgroundTimeoutRunnable,onPlayOver:");
        GameLivePlayer.this.playerListener.onMessage("网络异常，直播已结束");
      }
      BackgroundTaskRunner.removeCallbacks(GameLivePlayer.this, GameLivePlayer.this.mNetworkTimeoutRunnable);
    }
  };
  /**
   * Posted 200 ms after the network drops. It shows the reconnecting state only if the network is
   * still missing, then gives the fail check 500 ms. Removing the fail check first keeps at most
   * one of it pending.
   */
  private Runnable mReconnectRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      if ((GameLivePlayer.this.playerListener != null) && (!GameLivePlayer.this.isNetworkAvailable(GameLivePlayer.this.mContext)))
      {
        GameLivePlayer.this.playerListener.onRoomState(1000002, "", "网络异常，直播重连中...", "network break reconnect", false, 2);
        GameLivePlayer.this.reportUiException("ERROR_CODE_NO_NETWORK", "网络异常，直播重连中...");
      }
      BackgroundTaskRunner.removeCallbacks(GameLivePlayer.this, GameLivePlayer.this.mReconnectFailRunnable);
      BackgroundTaskRunner.postDelayed(GameLivePlayer.this, GameLivePlayer.this.mReconnectFailRunnable, 500L);
    }
  };
  /**
   * Shows the reconnect-failed state only if the network is still down, but it logs the UI
   * exception whenever a listener exists.
   */
  private Runnable mReconnectFailRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      if (GameLivePlayer.this.playerListener != null)
      {
        if (!GameLivePlayer.this.isNetworkAvailable(GameLivePlayer.this.mContext)) {
          GameLivePlayer.this.playerListener.onRoomState(1000002, "", "重连失败，点击重新连接", "network break reconnect fail", false, 3);
        }
        GameLivePlayer.this.reportUiException("ERROR_CODE_NO_NETWORK", "重连失败，点击重新连接");
      }
      // Clearing the flag means no later captured frame posts a first-frame report for this
      // stream.
      GameLivePlayer.this.mIsFirstFrame = false;
    }
  };
  
  /**
   * Shows the reconnecting state only while a network is available, the reverse of the check in
   * mReconnectRunnable.
   */
  private Runnable mReconnectNotifyRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      if ((GameLivePlayer.this.playerListener != null) && (GameLivePlayer.this.isNetworkAvailable(GameLivePlayer.this.mContext)))
      {
        GameLivePlayer.this.playerListener.onRoomState(1000002, "", "网络异常，直播重连中...", "network break reconnect", false, 2);
        GameLivePlayer.this.reportUiException("ERROR_CODE_NO_NETWORK", "网络异常，直播重连中..network break reconnect");
      }
    }
  };
  /**
   * Registered for IntPair on the event bus in setRoom and unregistered in uninit. first is the
   * operation type and second a result code.
   */
  private NotificationListener<IntPair> mBroadcastListener = new NotificationListener<IntPair>()
  {
    @Override
    public void onEvent(IntPair pair)
    {
      Logger2.debug("GameLivePlayer|AVTrace", "onEvent,event.operType,event.liveType:" + pair.first + "," + pair.second);
      // -104 leaves silent mode and -103 enters it, as logged for the end and start of a phone
      // call.
      if (pair.first == -104)
      {
        Logger2.debug("GameLivePlayer|AVTrace", "onEvent,VideoBroadcastEvent.CALLOFF_VIDEOSTART:");
        Logger2.debug("RoomFlow", "Phone CallOff");
        GameLivePlayer.this.setSilentMode(false);
      }
      else if (pair.first == -103)
      {
        Logger2.debug("GameLivePlayer|AVTrace", "onEvent,VideoBroadcastEvent.CALLIN_VIDEOEND:");
        Logger2.debug("RoomFlow", "Phone CallIn");
        GameLivePlayer.this.setSilentMode(true);
      }
      else if (pair.first == -8)
      {
        // Code 1001014 marks the stream as playing and reports state 4 with a success text.
        if (pair.second == 1001014)
        {
          GameLivePlayer.this.videoStatus = GameLivePlayer.VideoStatus.PLAY;
          GameLivePlayer.this.playerListener.onRoomState(0, "", "", "startlive success!", false, 4);
        }
        else if (pair.second == 1001026)
        {
          // The bus codes 1001026 and 1001027 reuse the SDK event path as (2, 2) and (2, 3), so
          // the same change-only and PLAY checks apply.
          GameLivePlayer.this.mAvEventCallback.onAVEvent(2, 2);
          GameLivePlayer.this.reportUiException("event type:" + pair.second, "你的网络不稳定");
        }
        else if (pair.second == 1001027)
        {
          GameLivePlayer.this.mAvEventCallback.onAVEvent(2, 3);
          GameLivePlayer.this.reportUiException("event type:" + pair.second, "你的网络已恢复");
        }
        else if (pair.second == 1001031)
        {
          Logger2.debug("GameLivePlayer|AVTrace", "onEvent,VideoserverCommon.EVENT_CAMERA_OPEN_FAILED:");
          // Builds an error text that includes the room and anchor ids saved in openAVStream, then
          // reports state 6.
          String info = ErrorInfo.build("open camera fail", 1000140, String.format("%d", new Object[] { Integer.valueOf(pair.second) }), 0, 0, GameLivePlayer.this.roomId, 0L, GameLivePlayer.this.anchorId);
          GameLivePlayer.this.playerListener.onRoomState(pair.second, "", "打开摄像头失败", info, false, 6);
          GameLivePlayer.this.reportUiException("EVENT_CAMERA_OPEN_FAILED:" + pair.second, "打开摄像头失败:" + info);
        }
      }
      else if (pair.first == -7)
      {
        // Operation -7 is a start failure. Code 1001025 swaps in the 2G message, and the status
        // returns to STOP.
        String msg = "开播失败";
        if (1001025 == pair.second) {
          msg = "2G网络下不能开播";
        }
        String info = ErrorInfo.build("video openAVStream error", 1000140, String.format("%d", new Object[] { Integer.valueOf(pair.second) }), 0, 0, GameLivePlayer.this.roomId, 0L, GameLivePlayer.this.anchorId);
        GameLivePlayer.this.videoStatus = GameLivePlayer.VideoStatus.STOP;
        GameLivePlayer.this.playerListener.onRoomState(pair.second, "", msg, info, false, 6);
        GameLivePlayer.this.reportUiException("ANCHOR_START_LIVE_FAILE:" + pair.second, msg);
      }
      else if (pair.first == -2)
      {
        // Unlike most branches, these branches call playerListener without a null check.
        Logger2.error("GameLivePlayer|AVTrace", "网络断开，无法直播了");
        Log.d("GameLivePlayer|AVTrace", "网络断开，无法直播了");
        GameLivePlayer.this.playerListener.onRoomState(pair.first, "网络断开", null, null, false, 0);
      }
      else if (-9 == pair.first)
      {
        // A reconnected-network event only logs; the restart is left to the reconnect loop.
        Logger2.debug("GameLivePlayer|AVTrace", "网络连接上，准备重新开播。");
        Log.d("GameLivePlayer|AVTrace", "网络连接上，准备重新开播");
      }
    }
  };
  /**
   * Posted from the capture callback so the report runs on the task runner and not in the frame
   * path.
   */
  private Runnable mFirstFrameRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      GameLivePlayer.this.triggerFirstFrame();
    }
  };
  
  /**
   * Added to ReporterHub in attachChannel and in doResult, and removed in close. callback selects
   * the event and reason carries its number.
   */
  private ReportListener mAvReporterListener = new ReportListener()
  {
    @Override
    public void onReport(int callback, String desc, int reason, Object data)
    {
      switch (callback)
      {
      case 114: 
        if (GameLivePlayer.this.mStatsCollector != null) {
          // Code 114 passes reason shifted right by 7, which divides it by 128, e.g. 12800 becomes
          // 100.
          GameLivePlayer.this.mStatsCollector.setBitrate(reason >> 7);
        }
        break;
      // Code 105 means the connection opened. It ends any reconnect loop, zeroes the attempt
      // count, registers the quality listener again, restarts the URL-age clock and tells the
      // listener it is ready.
      case 105: 
        Logger2.error("GameLivePlayer|AVTrace", "AVEventListener:" + desc);
        GameLivePlayer.this.stopReconnect();
        GameLivePlayer.this.reconnectCount = 0;
        GameLivePlayer.this.setQualityListener(GameLivePlayer.this.mQualityListener);
        GameLivePlayer.this.lastOpenTime = System.currentTimeMillis();
        if (GameLivePlayer.this.playerListener != null) {
          GameLivePlayer.this.playerListener.onReady();
        }
        break;
      case 109: 
        Logger2.error("GameLivePlayer|AVTrace", "AVEventListener:" + desc);
        if (GameLivePlayer.this.playerListener != null) {
          GameLivePlayer.this.playerListener.onStateChanged(109);
        }
        break;
      // Codes 107, 101, 104 and 102 all go through onConnectionLost, which starts the reconnect
      // loop if it is not already running.
      case 107: 
        Logger2.error("GameLivePlayer|AVTrace", "AVEventListener:" + desc);
        GameLivePlayer.this.onConnectionLost();
        break;
      case 101: 
        Logger2.error("GameLivePlayer|AVTrace", "AVEventListener:" + desc);
        GameLivePlayer.this.onConnectionLost();
        break;
      case 104: 
        Logger2.error("GameLivePlayer|AVTrace", "AVEventListener:" + desc);
        GameLivePlayer.this.onConnectionLost();
        break;
      // Codes 501 and 601 set isReconnecting directly, which controls whether startReconnect opens
      // a new loop.
      case 501: 
        GameLivePlayer.this.isReconnecting = true;
        break;
      case 601: 
        GameLivePlayer.this.isReconnecting = false;
        break;
      // Code 701 carries EncoderSettings. The values are copied into the encode fields and passed
      // to the stats collector; other data types are ignored.
      case 701: 
        if ((data instanceof EncoderSettings))
        {
          EncoderSettings settings = (EncoderSettings)data;
          Logger2.debug("GameLivePlayer|AVTrace", "EncodeCodecinfo:" + settings.height + "," + settings.fps + "," + settings.width);
          GameLivePlayer.this.encodeWidth = settings.height;
          GameLivePlayer.this.encodeHeight = settings.fps;
          GameLivePlayer.this.encodeFps = settings.width;
          if (GameLivePlayer.this.mStatsCollector != null) {
            GameLivePlayer.this.mStatsCollector.setVideoInfo(GameLivePlayer.this.encodeWidth, GameLivePlayer.this.encodeHeight, GameLivePlayer.this.encodeFps);
          }
        }
        break;
      case 106: 
        Logger2.error("GameLivePlayer|AVTrace", "AVEventListener:" + desc);
        break;
      case 102: 
        Logger2.error("GameLivePlayer|AVTrace", "AVEventListener:" + desc);
        GameLivePlayer.this.onConnectionLost();
        break;
      case 201: 
        Logger2.error("GameLivePlayer|AVTrace", "AVEventListener:" + desc);
        break;
      // Codes 301, 401 and 402 are setup failures that send an ending message to the listener.
      // Codes 302 and 303 pass microphone permission and start events on with their codes.
      case 301: 
        if (GameLivePlayer.this.playerListener != null)
        {
          Logger2.debug("GameLivePlayer|AVTrace", "音频初始化失败：" + desc);
          GameLivePlayer.this.playerListener.onMessage("音频初始化失败，请检查手\n机设备是否正常，直播已结束。");
        }
        break;
      case 302: 
        if (GameLivePlayer.this.playerListener != null)
        {
          Logger2.debug("GameLivePlayer|AVTrace", "录音权限失败：" + reason);
          GameLivePlayer.this.playerListener.onUploadMicEvent(302, reason, null);
        }
        break;
      case 303: 
        if (GameLivePlayer.this.playerListener != null)
        {
          Logger2.debug("GameLivePlayer|AVTrace", "录音开始启动");
          GameLivePlayer.this.playerListener.onUploadMicEvent(303, 0, null);
        }
        break;
      case 401: 
        if (GameLivePlayer.this.playerListener != null)
        {
          Logger2.debug("GameLivePlayer|AVTrace", "编码器初始化失败：" + desc);
          GameLivePlayer.this.playerListener.onMessage("编码器初始化失败，\n请检查手机设备是否正常，\n直播已结束。");
        }
        break;
      case 402: 
        if (GameLivePlayer.this.playerListener != null)
        {
          Logger2.debug("GameLivePlayer|AVTrace", "编码器启动失败失败：" + desc);
          GameLivePlayer.this.playerListener.onMessage("编码器启动失败，\n请检查手机设备是否正常，\n直播已结束。");
        }
        break;
      default:
        break;
      }
    }
  };
  /**
   * Empty callback objects used only as arguments to the capture, microphone and encoder start and
   * stop calls.
   */
  private RenderController.CaptureCallback mRenderCallbackStub = new RenderController.CaptureCallback()
  {
  };
  private AudioEncoder.AudioCallback mRenderCallbackStubAudio = new AudioEncoder.AudioCallback()
  {
  };
  private AudioEncoder.AudioCallback mSenderCallbackStub = new AudioEncoder.AudioCallback()
  {
  };
  private RenderController.CaptureCallback mMicCallbackStub = new RenderController.CaptureCallback()
  {
  };
  
  private RenderController.CaptureCallback mEncoderCallbackStub = new RenderController.CaptureCallback()
  {
  };
  /**
   * Running sums for the CPU and frame-rate report. cpuSampleCount grows on every sampling run,
   * but cpuReportedCount grows only when every value was parsed, and reportAvCpuInfo reports only
   * when the two are equal.
   */
  private float cpuUsageSum = 0.0F;
  private int videoWidth = 0;
  private int captureFpsSum = 0;
  private int realFpsSum = 0;
  private int expectFpsSum = 0;
  private int cpuSampleCount = 0;
  private int cpuReportedCount = 0;
  // Every 10s, parses CPU usage and frame rates out of the sender's quality text.
  Runnable mCpuInfoRunnable = new Runnable()
  {
    // Parser state: the quality text, the last value found, and a cursor that findValue advances
    // so keys are matched in order.
    String statText;
    String matchValue;
    int searchFrom = 0;
    
    @Override
    public void run()
    {
      try
      {
        // Removes any queued copy first, so the one repost below is the only pending run.
        BackgroundTaskRunner.removeCallbacks(GameLivePlayer.this, GameLivePlayer.this.mCpuInfoRunnable);
        GameLivePlayer.this.cpuSampleCount++;
        this.statText = GameLivePlayer.this.getQualityTips();
        // Each value is needed for the next. If any is missing, the chain stops before the repost,
        // so sampling ends and the two counters stay unequal.
        if (findValue("AppCPU=", "%"))
        {
          GameLivePlayer.this.cpuUsageSum = GameLivePlayer.this.cpuUsageSum + Float.parseFloat(this.matchValue);
          // The first FPS value, ended by a carriage return, is the capture rate.
          if (findValue("FPS=", "\r"))
          {
            GameLivePlayer.this.captureFpsSum = GameLivePlayer.this.captureFpsSum + Integer.parseInt(this.matchValue);
            // Moves the cursor to "CodecType" so the next FPS matches come after it. If the marker
            // is missing, indexOf returns -1, which later searches treat as 0.
            this.searchFrom = this.statText.indexOf("CodecType", this.searchFrom);
            // The width is read once per report cycle; reportAvCpuInfo sets it back to 0.
            if (GameLivePlayer.this.videoWidth == 0)
            {
              if (!findValue(", W=", ",")) {
                return;
              }
              GameLivePlayer.this.videoWidth = Integer.parseInt(this.matchValue);
            }
            if (findValue("FPS=", ","))
            {
              GameLivePlayer.this.realFpsSum = GameLivePlayer.this.realFpsSum + Integer.parseInt(this.matchValue);
              if (findValue("FPS=", ","))
              {
                // The expected rate is multiplied by 10 before it is added, so expectFps in the
                // report is ten times the parsed average, e.g. 15 adds 150.
                GameLivePlayer.this.expectFpsSum = GameLivePlayer.this.expectFpsSum + Integer.parseInt(this.matchValue) * 10;
                // The cursor goes back to 0 so the next run parses the new text from the start.
                this.searchFrom = 0;
                GameLivePlayer.this.cpuReportedCount++;
                BackgroundTaskRunner.postDelayed(GameLivePlayer.this, GameLivePlayer.this.mCpuInfoRunnable, 10000L);
              }
            }
          }
        }
      }
      catch (Exception ex)
      {
        // A value that does not parse as a number lands here. No repost follows, so sampling stops
        // for this stream.
        Logger2.error("GameLivePlayer|AVTrace", "AV cpu Info statistic exception");
      }
    }
    
    // Finds key from the cursor, then endMarker after it, and stores the trimmed text between
    // them. For "AppCPU= 12.5%" with key "AppCPU=" and marker "%" it stores "12.5" and moves the
    // cursor to the "%". It returns false and leaves the state unchanged if either is missing.
    private boolean findValue(String key, String endMarker)
    {
      int keyPos = this.statText.indexOf(key, this.searchFrom);
      if (keyPos != -1)
      {
        int endPos = this.statText.indexOf(endMarker, keyPos + 1);
        if (endPos != -1)
        {
          this.matchValue = this.statText.substring(keyPos + key.length(), endPos).trim();
          this.searchFrom = endPos;
          return true;
        }
      }
      return false;
    }
  };
  
  /**
   * When true, each encoded texture is also handed to mRender.configure after it is sent.
   */
  private boolean mVideoDisplayEnabled = false;
  /**
   * Passed as hasUserMode when a suggested level is accepted; setVideoLevel overwrites it.
   */
  private boolean mUseAutoLevel = true;
  /**
   * Started 120 seconds after a heartbeat fails; any successful heartbeat reply cancels it. If it
   * runs, capture stops and the listener is told the live has ended.
   */
  private Runnable mStopRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      GameLivePlayer.this.stopCapture();
      if (GameLivePlayer.this.playerListener != null)
      {
        Logger2.debug("GameLivePlayer|AVTrace", "RecordPlayer,mBackgroundTimeoutRunnable,onPlayOver:");
        GameLivePlayer.this.playerListener.onMessage("网络断开，直播已结束。");
      }
      GameLivePlayer.this.cancelStopTimer();
    }
  };
  private boolean isReconnecting = false;
  /**
   * Posted 1 second after startReconnect. With no network it polls each second; with a network it
   * counts an attempt and pauses publishing.
   */
  private Runnable mReconnectCheckRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      if (!GameLivePlayer.this.isNetworkAvailable(GameLivePlayer.this.mContext))
      {
        // The attempt count only counts tries made while a network exists, so an outage sets it
        // back to 0.
        GameLivePlayer.this.reconnectCount = 0;
        if (GameLivePlayer.this.isReconnecting)
        {
          Logger2.error("GameLivePlayer|AVTrace", "网络依然断开状态，不进行重连。");
          BackgroundTaskRunner.removeCallbacks(GameLivePlayer.this, GameLivePlayer.this.mReconnectCheckRunnable);
          // Polling goes on only while isReconnecting is set; stopReconnect or reporter code 601
          // ends it.
          BackgroundTaskRunner.postDelayed(GameLivePlayer.this.mReconnectCheckRunnable, 1000L);
          if (GameLivePlayer.this.playerListener != null) {
            GameLivePlayer.this.playerListener.onRoomState(-2, "网络断开", null, null, false, 0);
          }
        }
      }
      else
      {
        // When more than 7100000 ms (just over 118 minutes) have passed since the last open, state
        // 115 asks the listener to fetch a new RTMP URL.
        if ((System.currentTimeMillis() - GameLivePlayer.this.lastOpenTime > 7100000L) && (GameLivePlayer.this.playerListener != null))
        {
          GameLivePlayer.this.playerListener.onStateChanged(115);
          Logger2.debug("GameLivePlayer|AVTrace", "重新拉取RTMP URL 地址。");
        }
        GameLivePlayer.this.reconnectCount++;
        // From the seventh attempt on, each try also sends state 109, the same code sent for
        // reporter event 109.
        if ((GameLivePlayer.this.reconnectCount >= 7) && (GameLivePlayer.this.playerListener != null)) {
          GameLivePlayer.this.playerListener.onStateChanged(109);
        }
        Logger2.debug("GameLivePlayer|AVTrace", "正在重连");
        // Clears isReconnecting and any pending check before pausing publishing, so a later
        // connection-lost callback can start a new loop.
        GameLivePlayer.this.stopReconnect();
        RtmpTools.getInstance().pausePublish();
      }
    }
  };
  
  /**
   * Reset to 0 on a successful open, during a network outage and on close.
   */
  private int reconnectCount = 0;
  /**
   * Makes sure only one mStopRunnable is pending, so repeated heartbeat failures do not restart
   * the 120-second countdown.
   */
  private boolean stopTimerStarted = false;
  /**
   * Filled by initSDK from AVFactory instance 3 and cleared by uninit. openAVStream dereferences
   * them without null checks, so initSDK must run first.
   */
  private RenderController mCapture;
  private StreamController mEncoder;
  private StreamManager mSender;
  private BitrateControlPipeline mVideoSender;
  private AudioEncoder mMicrophone;
  private StreamPipeline mAudioSender;
  private CameraController mRender;
  private FocusAnimateView mFocusView;
  
  /**
   * Sends AppLog output to Logger2 and starts the PerfMonitor writing a csv file into a per-day
   * folder under the WNS log directory. Each csv line it produces is logged and recorded in the
   * app state store.
   */
  private void initReporter(Context context)
  {
    // The day folder name uses yyyy-MM-dd, so all streams opened on the same day share one folder.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    String dayDate = sdf.format(Long.valueOf(System.currentTimeMillis()));
    Log.d("devuser", WnsLog.getLogDir().getPath() + "/" + dayDate);
    AppLog.setSink(new LogSink2()
    {
      @Override
      public void logInfo(String srcName, String content)
      {
        Logger2.debug(srcName, content);
      }
      
      @Override
      public void logError(String srcName, String content)
      {
        Logger2.error(srcName, content);
      }
      
      @Override
      public void logException(String srcName, Exception srcException, String message)
      {
        Logger2.error(srcName, srcException);
      }
    });
    this.mStatsCollector.start(PathUtil.buildPath(WnsLog.getLogDir().getPath() + "/" + dayDate, "gameNow", "csv"), 5, context, false);
    
    this.mStatsCollector.setListener(new PerfMonitor.DataListener()
    {
      @Override
      public void onData(Object[] data)
      {
        String csvLine = (String)data[0];
        if (csvLine != null)
        {
          Logger2.debug("AutoGapstate", csvLine);
          
          AppRuntime.getStateStore().record(csvLine);
        }
      }
    });
    Logger2.debug("GameLivePlayer|AVTrace", "phoneInfo:" + this.mStatsCollector.getHeader() + ",gamenowVersion:" + DeviceInfo.getVersionCode() + ",name:" + DeviceInfo.getVersionName());
    // The encode fields still hold their last values here; reporter code 701 updates them later.
    this.mStatsCollector.setVideoInfo(this.encodeWidth, this.encodeHeight, this.encodeFps);
    
    AppRuntime.getStateStore().record("phoneInfo:" + this.mStatsCollector.getHeader() + ",gamenowVersion:" + DeviceInfo.getVersionCode() + ",name:" + DeviceInfo.getVersionName());
  }
  
  /**
   * Stops the collector with the application context, since close has already cleared mContext.
   */
  private void releaseStats()
  {
    if (this.mStatsCollector != null) {
      this.mStatsCollector.stop(GameApplication.getContext());
    }
  }
  
  public void setContext(Context context)
  {
    this.mContext = context;
  }
  
  /**
   * Binds the channel and listener, resets the live flag, registers the reporter listener, and
   * sets up the room-item listener, the push receiver and the network subscription, all of which
   * close undoes.
   */
  @Override
  public void attachChannel(Context context, ViewGroup surfaceViewContainer, PlayerEventListener eventListener, ChannelService channelService, int playerMode)
  {
    super.attachChannel(context, surfaceViewContainer, eventListener, channelService, playerMode);
    this.mContext = context;
    this.liveStarted = false;
    // Stays -1 until setRoom or initSDK sets it to 3, and uninit sets it back to -1.
    this.roomChannelId = -1;
    ReporterHub.addReporter(this.mAvReporterListener);
    
    initWidget(context, surfaceViewContainer);
    this.roomInfoListener = new RoomInfoListener()
    {
      @Override
      public void onRoomInfo(ItemInfo itemInfo)
      {
        // Only items whose expireTime equals the first anchor id are handled. itemId -2 ends the
        // live, 6 passes error info on, 7 marks stutter and 8 marks OK.
        if ((GameLivePlayer.this.playerListener != null) && (itemInfo.expireTime == GameLivePlayer.this.room.anchorIds.first))
        {
          Logger2.debug("GameLivePlayer|AVTrace", "videoPushDispatcher,dispatcher,event.operType:" + itemInfo.itemId);
          if (itemInfo.itemId == -2)
          {
            GameLivePlayer.this.videoStatus = GameLivePlayer.VideoStatus.STOP;
            if (GameLivePlayer.this.playerListener != null)
            {
              Logger2.debug("GameLivePlayer|AVTrace", "GameLivePlayer,dispatcher,onPlayOver:");
              GameLivePlayer.this.playerListener.onMessage("后台连接断开，直播已结束。");
              GameLivePlayer.this.reportUiException("GameLivePlayer|IVideoPush|dispatcher()", "收到0x4a指令，被强踢！");
            }
          }
          else if (itemInfo.itemId == 6)
          {
            if (GameLivePlayer.this.playerListener != null) {
              GameLivePlayer.this.playerListener.onErrorInfo(itemInfo.kind, itemInfo.name);
            }
          }
          else if (itemInfo.itemId == 7)
          {
            if (GameLivePlayer.this.videoQuality == GameLivePlayer.VideoQuality.OK) {}
            GameLivePlayer.this.videoQuality = GameLivePlayer.VideoQuality.CATON;
          }
          else if (itemInfo.itemId == 8)
          {
            GameLivePlayer.this.videoQuality = GameLivePlayer.VideoQuality.OK;
          }
        }
      }
    };
    
    // Receiver for push command 58. Its payload is decoded as a ManualCtrl message, and each field
    // present is applied in turn: beauty settings, the video bitrate on instance 0, or a cut that
    // stops the video modules of instances 0 and 1 and starts the stream module of instance 1.
    this.mPushReceiver = new ChannelService.PushReceiver2(58, new ChannelService.PushListener()
    {
      @Override
      public void onPush(int cmd, byte[] data, Bundle extra)
      {
        Logger2.debug("GameLivePlayer|AVTrace", "BasePlayer,onPush,data:" + data);
        if (data != null)
        {
          new ByteArrayInputStream(data);
          try
          {
            // An empty payload is only logged, and a parse failure only prints its stack trace, so
            // bad pushes change nothing.
            if (0 != data.length)
            {
              AudioVieoManualCtrl.ManualCtrl pb = new AudioVieoManualCtrl.ManualCtrl();
              pb.mergeFrom(data);
              if (pb.beauty.has())
              {
                AudioVieoManualCtrl.BeautyManualCtrl bc = pb.beauty.get();
                
                Logger2.debug("GameLivePlayer|AVTrace", "BasePlayer,onPush 0x3a beauty=%d, clear=%d", bc.uint32_beauty.get(), bc.uint32_clear.get());
                
                // These overrides only log here, so pushed beauty values have no effect on this
                // player.
                GameLivePlayer.this.setBeauty(bc.uint32_beauty.get());
                GameLivePlayer.this.setWhiten(bc.uint32_clear.get());
              }
              if (pb.bitrate.has())
              {
                Logger2.debug("GameLivePlayer|AVTrace", "BasePlayer,onPush 0x3a bitrate=%d", pb.bitrate.uint32_bitrate.get());
                
                AVFactory.getInstance(0).getManager().getVideoPipeline().setBitrate(pb.bitrate.uint32_bitrate.get());
              }
              if (pb.cut.has())
              {
                Logger2.debug("GameLivePlayer|AVTrace", "BasePlayer,onPush 0x3a cut picture");
                
                AVFactory.getInstance(0).getEngine().getVideoModule().stop();
                AVFactory.getInstance(1).getEngine().getVideoModule().stop();
                AVFactory.getInstance(1).getEngine().getStreamModule().start();
              }
            }
            else
            {
              Logger2.warn("GameLivePlayer|AVTrace", "pb length is invalid!");
            }
          }
          catch (InvalidProtocolBufferMicroException e)
          {
            e.printStackTrace();
          }
        }
      }
    });
    this.channel.addPushReceiver(this.mPushReceiver);
    Logger2.debug("GameLivePlayer|AVTrace", "init,mNetworkEvent(before):" + this.mNetworkEvent);
    
    // first is true for a network-closed event. Events are ignored before a room is set.
    this.mNetworkEvent = new EventSubscriber().subscribe(new EventHandler<FlagPair>()
    {
      @Override
      public void onEvent(FlagPair event)
      {
        if ((event != null) && (GameLivePlayer.this.room != null))
        {
          Logger2.debug("GameLivePlayer|AVTrace", "mNetworkEvent,onRecv,event,event.closed,event.isWifi:" + event + "," + event.first + "," + event.second);
          if (event.first)
          {
            Logger2.debug("GameLivePlayer|AVTrace", "onRecv,if:" + GameLivePlayer.this.networkOk);
            // Only the first closure schedules the 120-second end timeout and the 200 ms reconnect
            // notice; later closures find networkOk already false.
            if (GameLivePlayer.this.networkOk)
            {
              GameLivePlayer.this.networkOk = false;
              BackgroundTaskRunner.removeCallbacks(GameLivePlayer.this, GameLivePlayer.this.mNetworkTimeoutRunnable);
              BackgroundTaskRunner.postDelayed(GameLivePlayer.this, GameLivePlayer.this.mNetworkTimeoutRunnable, 120000L);
              BackgroundTaskRunner.removeCallbacks(GameLivePlayer.this, GameLivePlayer.this.mReconnectRunnable);
              BackgroundTaskRunner.postDelayed(GameLivePlayer.this, GameLivePlayer.this.mReconnectRunnable, 200L);
            }
          }
          else
          {
            Logger2.debug("GameLivePlayer|AVTrace", "onRecv,else:" + GameLivePlayer.this.playerListener);
            // On cellular without Wi-Fi the listener is warned each time the network comes up, and
            // the shared cellularWarned flag is set.
            if ((!BizConfig.isWifi()) && (BizConfig.isCellular()))
            {
              if (GameLivePlayer.this.playerListener != null)
              {
                Logger2.debug("GameLivePlayer|AVTrace", "onIsNotWifi:" + GameLivePlayer.this.playerListener);
                GameLivePlayer.this.playerListener.onIsNotWifi();
              }
              BizConfig.cellularWarned = true;
            }
            if (!GameLivePlayer.this.networkOk)
            {
              GameLivePlayer.this.networkOk = true;
              if (GameLivePlayer.this.playerListener != null) {
                GameLivePlayer.this.playerListener.onRoomState(0, "", "", "network OK!", false, 4);
              }
            }
            // The end timeout is removed on every open event, even when networkOk was already
            // true.
            BackgroundTaskRunner.removeCallbacks(GameLivePlayer.this, GameLivePlayer.this.mNetworkTimeoutRunnable);
          }
        }
      }
    });
  }
  
  /**
   * Sets the channel id to 3 and starts listening for bus events; uninit unregisters that
   * listener.
   */
  @Override
  public void setRoom(RoomInfo template)
  {
    super.setRoom(template);
    this.roomChannelId = 3;
    EventBus.getInstance().register(IntPair.class, this.mBroadcastListener);
  }
  
  /**
   * Requires initSDK, attachChannel and setRoom first, since it reads module fields and room data
   * without null checks. It resets per-stream flags, starts stats, wires capture to encoder to
   * video sender, starts the camera and video sender, restarts audio, and begins CPU sampling
   * after 10 s.
   */
  @Override
  public void openAVStream()
  {
    Logger2.debug("GameLivePlayer|AVTrace", "openAVStream:");
    this.lastOpenTime = System.currentTimeMillis();
    
    this.mSuggestEnabled = true;
    
    this.isReconnecting = false;
    
    initReporter(GameApplication.getContext());
    
    // Makes the first captured frame of this stream post triggerFirstFrame, which reports the
    // time since this open.
    this.mIsFirstFrame = true;
    // Uses the same timestamp as lastOpenTime, so the first-frame delay and the URL age are
    // measured from the same moment.
    this.startTime = this.lastOpenTime;
    
    this.mCapture.setView(null);
    // Runs per captured frame: counts it for stats, posts the first-frame report once, and
    // forwards the frame to the encoder.
    this.mCaptureCallback = new Listener()
    {
      @Override
      public boolean onPayload(Payload data)
      {
        System.currentTimeMillis();
        if (GameLivePlayer.this.mStatsCollector != null) {
          GameLivePlayer.this.mStatsCollector.countFrame();
        }
        System.currentTimeMillis();
        if (GameLivePlayer.this.mIsFirstFrame)
        {
          GameLivePlayer.this.mIsFirstFrame = false;
          BackgroundTaskRunner.post(GameLivePlayer.this, GameLivePlayer.this.mFirstFrameRunnable);
        }
        System.currentTimeMillis();
        if (GameLivePlayer.this.mEncoder != null) {
          GameLivePlayer.this.mEncoder.send(data);
        }
        System.currentTimeMillis();
        return true;
      }
      
      @Override
      public void onReady() {}
    };
    this.mCapture.setOnCaptureListener(this.mCaptureCallback);
    
    // Gets each encoded texture. A null texture returns false; otherwise the texture is sent to
    // the video sender and, when display is enabled, given to the renderer.
    this.mRenderCallback = new Listener()
    {
      @Override
      public boolean onPayload(Payload textureID)
      {
        if (textureID == null) {
          return false;
        }
        if (GameLivePlayer.this.mVideoSender != null) {
          GameLivePlayer.this.mVideoSender.write(textureID);
        }
        if ((GameLivePlayer.this.mVideoDisplayEnabled) && (GameLivePlayer.this.mRender != null)) {
          GameLivePlayer.this.mRender.configure(textureID);
        }
        return true;
      }
      
      @Override
      public void onReady() {}
    };
    this.mEncoder.setListener(this.mRenderCallback);
    
    this.mRender.attachPreview(null);
    this.mRender.startCapture();
    this.mCapture.startCapture(this.mRenderCallbackStub);
    
    // Filled from the room as written here. The anchor id, the room id and the account uin go into
    // sequence, timestamp and duration, and the anchor and room ids are also saved for error texts
    // and channel requests.
    this.mVideoSenderParam = new AVConfigs.Frame2();
    this.mVideoSenderParam.sequence = this.room.anchorIds.first;
    this.anchorId = this.room.anchorIds.first;
    this.roomId = this.room.roomId;
    this.mVideoSenderParam.timestamp = this.room.roomId;
    this.mVideoSenderParam.data = this.room.stream.data;
    this.mVideoSenderParam.extra = this.room.stream.extra;
    this.mVideoSenderParam.keyFrame = this.room.stream.keyFrame;
    this.mVideoSenderParam.duration = AccountManager.getInstance().getUserInfo().getUin();
    this.mVideoSenderParam.url = this.room.stream.url;
    this.mVideoSenderParam.streamInfo = new StreamInfo();
    copyRoomInfo(this.mVideoSenderParam.streamInfo);
    this.mVideoSender.start(this.mVideoSenderParam, this.mAvEventCallback);
    
    // The microphone config takes the first anchor id as its timestampUs value.
    AVConfigs.AudioConfig config = new AVConfigs.AudioConfig();
    config.timestampUs = this.room.anchorIds.first;
    this.mMicrophone.configure(config);
    this.mSenderCallback = new Listener()
    {
      @Override
      public boolean onPayload(Payload data)
      {
        if (GameLivePlayer.this.mAudioSender != null) {
          GameLivePlayer.this.mAudioSender.write(data);
        }
        return true;
      }
      
      @Override
      public void onReady() {}
    };
    this.mMicrophone.setListener(this.mSenderCallback);
    this.mMicrophone.start(this.mRenderCallbackStubAudio);
    // The audio sender is stopped before it starts again with new parameters, so a repeat open
    // does not find it already running.
    this.mAudioSender.stop();
    
    this.mAudioSenderParam = new AVConfigs.Frame2();
    this.mAudioSenderParam.streamInfo = new StreamInfo();
    copyRoomInfo(this.mAudioSenderParam.streamInfo);
    Logger2.debug("GameLivePlayer|AVTrace", "mAudioSender.resumeVideo(mAudioSenderParam, null),mAudioSenderParam:" + this.mAudioSenderParam);
    this.mAudioSender.start(this.mAudioSenderParam, null);
    
    // The first CPU sample runs 10 s after opening; each full parse then posts the next one 10 s
    // later.
    BackgroundTaskRunner.postDelayed(this, this.mCpuInfoRunnable, 10000L);
    setQualityListener(this.mQualityListener);
  }
  
  /**
   * Tears down in order: resets state, unregisters the quality and reporter listeners, stops
   * stats, sends close if the live had started, removes the push receiver, stops the senders,
   * capture, microphone and renderer, unsubscribes the network events, and drops the listener. It
   * then cancels timers, releases references and reports CPU averages.
   */
  @Override
  public void close()
  {
    this.mContext = null;
    this.reconnectCount = 0;
    this.isReconnecting = false;
    
    Logger2.debug("GameLivePlayer|AVTrace", "GameLivePlayer,close:");
    super.close();
    
    setQualityListener(null);
    ReporterHub.removeReporter(this.mAvReporterListener);
    
    releaseStats();
    
    // Runs before playerListener is cleared and before uninit, since the close request needs the
    // channel and the room id.
    closeLive();
    
    if (this.channel != null) {
      this.channel.removePushReceiver(this.mPushReceiver);
    }
    this.mRenderCallback = null;
    if (this.mVideoSender != null) {
      this.mVideoSender.stop();
    }
    if (this.mAudioSender != null) {
      this.mAudioSender.stop();
    }
    if (this.mCapture != null)
    {
      this.mCaptureCallback = null;
      this.mCapture.setOnCaptureListener(null);
      this.mCapture.stopCapture(this.mMicCallbackStub);
      
      this.mCapture.destroy();
    }
    if (this.mMicrophone != null)
    {
      this.mSenderCallback = null;
      this.mMicrophone.stop(this.mSenderCallbackStub);
    }
    if (this.mRender != null)
    {
      this.mRender.stopCapture();
      this.mRender.release();
    }
    if (this.mNetworkEvent != null) {
      this.mNetworkEvent.unsubscribe();
    }
    this.mNetworkEvent = null;
    this.playerListener = null;
    
    cancelHeartbeat();
    uninit();
    // Runs after uninit because the CPU sums are plain fields that uninit does not touch.
    reportAvCpuInfo();
    cancelStopTimer();
    stopReconnect();
  }
  
  /**
   * Silent mode stops heartbeats, sets the encoder state and mutes the microphone; leaving it
   * restarts heartbeats and unmutes. The same flag goes to setEncodingState and setMuted.
   */
  public void setSilentMode(boolean isSlient)
  {
    if (isSlient)
    {
      Logger2.debug("GameLivePlayer|AVTrace", "进入静默模式。");
      cancelHeartbeat();
    }
    else
    {
      Logger2.debug("GameLivePlayer|AVTrace", "退出静默模式。");
      startHeartbeat();
    }
    EncoderManager.setEncodingState(isSlient);
    if (this.mMicrophone != null) {
      this.mMicrophone.setMuted(isSlient);
    }
  }
  
  /**
   * Stops capture, renderer, senders and microphone but keeps the references, so close can still
   * release them. It also ends CPU sampling and reports the averages gathered so far.
   */
  public void stopCapture()
  {
    Logger2.debug("GameLivePlayer|AVTrace", "stopVideoAndAudio,mCapture,mRender,mVideoSender,mMicrophone,mAudioSender:" + this.mCapture + "," + this.mRender + "," + this.mVideoSender + "," + this.mMicrophone + "," + this.mAudioSender);
    
    cancelHeartbeat();
    if (this.mCapture != null) {
      this.mCapture.stopCapture(this.mMicCallbackStub);
    }
    if (this.mRender != null) {
      this.mRender.stopCapture();
    }
    if (this.mVideoSender != null) {
      this.mVideoSender.stop();
    }
    if (this.mMicrophone != null) {
      this.mMicrophone.stop(this.mSenderCallbackStub);
    }
    if (this.mAudioSender != null) {
      this.mAudioSender.stop();
    }
    BackgroundTaskRunner.removeCallbacks(this, this.mCpuInfoRunnable);
    reportAvCpuInfo();
  }
  
  /**
   * Drops every module, callback and parameter reference, then cancels every task posted with this
   * player as owner, including the heartbeat and the reconnect timers.
   */
  private void uninit()
  {
    Logger2.debug("GameLivePlayer|AVTrace", "uninit all.");
    EventBus.getInstance().unregister(IntPair.class, this.mBroadcastListener);
    this.roomChannelId = -1;
    this.mFocusView = null;
    
    this.mCapture = null;
    this.mEncoder = null;
    this.mSender = null;
    this.mVideoSender = null;
    this.mMicrophone = null;
    this.mAudioSender = null;
    
    this.mRender = null;
    
    this.mCaptureCallback = null;
    this.mRenderCallback = null;
    this.mSenderCallback = null;
    this.mVideoSenderParam = null;
    this.mAudioSenderParam = null;
    this.mRenderCallbackStub = null;
    BackgroundTaskRunner.cancelAll(this);
  }
  
  @Override
  public void setBeauty(int level)
  {
    Logger2.debug("GameLivePlayer|AVTrace", "RecordPlayer,setBeauty(int value):" + level);
  }
  
  @Override
  public void setWhiten(int level)
  {
    Logger2.debug("GameLivePlayer|AVTrace", "RecordPlayer,setWhiten(int value):" + level);
  }
  
  /**
   * Returns the manager's info text, or a fixed note when there is no manager. The note has no
   * "AppCPU=", so CPU sampling stops on it.
   */
  @Override
  public String getQualityTips()
  {
    String tips = "RecordPlayer getQualityTips mSender == null";
    if (this.mSender != null) {
      tips = this.mSender.getInfo();
    }
    return tips;
  }
  
  /**
   * Sends subcommand 1; a successful reply starts the heartbeat.
   */
  private void requestStartLive()
  {
    Logger2.debug("GameLivePlayer|AVTrace", "requestStartLive,mAVSDKType:" + this.roomChannelId);
    requestLiveCommand(1);
  }
  
  private void closeLive()
  {
    if (this.liveStarted)
    {
      this.liveStarted = false;
      Logger2.debug("GameLivePlayer|AVTrace", "requestCloseLive,mAVSDKType:" + this.roomChannelId);
      requestLiveCommand(2);
    }
  }
  
  /**
   * Builds a ChangeAnchorStatusReq with room, client, fixed live and SDK types, device model, app
   * version and the RTMP video size, then sends it as command 20481 with subCmd. For subCmd 1, a
   * zero result starts heartbeats, and a non-zero result or send error reports state 6 to the
   * listener. Close results and timeouts are only logged.
   */
  private void requestLiveCommand(final int subCmd)
  {
    Logger2.debug("GameLivePlayer|AVTrace", "requestStartOrCloseLiveForOpenSdk,subCmd:" + subCmd);
    ilive_start_live_opensdk.ChangeAnchorStatusReq req = new ilive_start_live_opensdk.ChangeAnchorStatusReq();
    req.roomid.set(this.roomId);
    req.client_type.set(AppConfig.getSdkId());
    req.live_type.set(4);
    req.sdk_type.set(2);
    ilive_start_live_opensdk.Extinfo extinfo = new ilive_start_live_opensdk.Extinfo();
    extinfo.phone_type.set(Build.MODEL);
    extinfo.client_version.set(DeviceInfo.getVersionName());
    extinfo.content_type.set(3);
    ilive_start_live_opensdk.Resolution resolution = new ilive_start_live_opensdk.Resolution();
    resolution.height.set(RtmpHolder.getVideoConfig().height);
    resolution.width.set(RtmpHolder.getVideoConfig().width);
    extinfo.resolution.set(resolution);
    req.extinfo.set(extinfo);
    this.channel.send(20481, subCmd, req.toByteArray(), new ChannelService.SendCallback()
    {
      @Override
      public void onSendData(byte[] result)
      {
        ilive_start_live_opensdk.ChangeAnchorStatusRsp rsp = new ilive_start_live_opensdk.ChangeAnchorStatusRsp();
        try
        {
          rsp.mergeFrom(result);
          int ret = rsp.result.get();
          
          Logger2.info("GameLivePlayer|AVTrace", "0x5001 result " + ret);
          if (1 == subCmd) {
            if (ret == 0)
            {
              GameLivePlayer.this.startHeartbeat();
            }
            else if (GameLivePlayer.this.playerListener != null)
            {
              GameLivePlayer.this.playerListener.onRoomState(0, "", "开播失败，请重试" + ret, "video break, errorCode=" + ret, false, 6);
            }
          }
          Logger2.debug("GameLivePlayer|AVTrace", "requestStartOrCloseLiveForOpenSdk|onRecv|  ret=" + ret + ",subCmd=" + subCmd);
        }
        catch (Exception e)
        {
          Logger2.error("GameLivePlayer|AVTrace", "0x5001, " + subCmd + " " + e.getMessage());
        }
      }
      
      @Override
      public void onSendError(int code, String msg)
      {
        Logger2.debug("GameLivePlayer|AVTrace", "requestStartOrCloseLiveForOpenSdk|onError| errCode=" + code + ", msg=" + msg + ",subCmd=" + subCmd);
        if ((1 == subCmd) && (GameLivePlayer.this.playerListener != null)) {
          GameLivePlayer.this.playerListener.onRoomState(0, "", "开播失败，请重试：" + code, "video break! errorCode=" + code, false, 6);
        }
      }
      
      @Override
      public void onSendTimeout()
      {
        Logger2.debug("GameLivePlayer|AVTrace", "requestStartOrCloseLiveForOpenSdk,onTimeout:");
      }
    });
  }
  
  /**
   * The first beat is sent after one interval, not at once.
   */
  private void startHeartbeat()
  {
    Logger2.debug("GameLivePlayer|AVTrace", "startHeartbeat:");
    BackgroundTaskRunner.postDelayed(this, this.mHeartbeatRunnable, this.heartbeatInterval);
  }
  
  private void cancelHeartbeat()
  {
    Logger2.debug("GameLivePlayer|AVTrace", "cancelHeartbeat:");
    BackgroundTaskRunner.removeCallbacks(this, this.mHeartbeatRunnable);
  }
  
  /**
   * Reads the manager stats of the current channel instance and packs the audio and video frame
   * rates, interface IP and loss rate into a MediaInfo message.
   */
  private byte[] buildMediaInfo()
  {
    StreamManager.Stats stats = AVFactory.getInstance(this.roomChannelId).getManager().getStats();
    MediaHeartBeat.MediaInfo mediaInfo = new MediaHeartBeat.MediaInfo();
    mediaInfo.audio_cap_fps.set(stats.audioSentFps);
    mediaInfo.audio_send_fps.set(stats.audioStreamFps);
    mediaInfo.video_cap_fps.set(stats.videoSentFps);
    mediaInfo.video_send_fps.set(stats.videoStreamFps);
    mediaInfo.interface_ip.set(stats.interfaceIp);
    mediaInfo.lost_rate.set(stats.lostRate);
    return mediaInfo.toByteArray();
  }
  
  /**
   * Sends command 20482 with the room, client and stream stats. A reply cancels the pending stop
   * timer and may change the interval; a timeout or error starts the 120-second stop timer.
   */
  private void sendHeartbeat()
  {
    MediaHeartBeat.SendHeartBeatReq req = new MediaHeartBeat.SendHeartBeatReq();
    
    req.roomid.set(this.roomId);
    req.client_type.set(AppConfig.getSdkId());
    req.live_type.set(4);
    req.sdk_type.set(2);
    
    SystemClock.uptimeMillis();
    byte[] mediaInfoBuffer = buildMediaInfo();
    if (mediaInfoBuffer != null) {
      req.vinfo.set(ByteStringMicro.copyFrom(mediaInfoBuffer));
    }
    this.channel.send(20482, 1, req.toByteArray(), new ChannelService.SendCallback()
    {
      @Override
      public void onSendData(byte[] result)
      {
        GameLivePlayer.this.cancelStopTimer();
        MediaHeartBeat.SendHeartBeatRsp rsp = new MediaHeartBeat.SendHeartBeatRsp();
        try
        {
          rsp.mergeFrom(result);
          // A missing or zero interval keeps the previous period.
          if ((rsp.hb_interval.has()) && (rsp.hb_interval.get() >= 1)) {
            GameLivePlayer.this.heartbeatInterval = rsp.hb_interval.get() * 1000;
          }
        }
        catch (InvalidProtocolBufferMicroException e)
        {
          e.printStackTrace();
        }
      }
      
      @Override
      public void onSendTimeout()
      {
        Logger2.error("GameLivePlayer|AVTrace", "sendHeartbeat,onTimeout:");
        GameLivePlayer.this.startStopTimer();
      }
      
      @Override
      public void onSendError(int code, String msg)
      {
        Logger2.error("GameLivePlayer|AVTrace", "sendHeartbeat,onError,code,msg:" + code + "," + msg);
        GameLivePlayer.this.startStopTimer();
      }
    });
  }
  
  /**
   * Fills the stream info from the account uin and the room's stream fields. The extra-info live
   * type is 251, or 249 when discardReason is non-empty, and the discarded flag follows the same
   * test.
   */
  private void copyRoomInfo(StreamInfo info)
  {
    Logger2.debug("GameLivePlayer|AVTrace", "copyRoomInfo:");
    
    info.startTime = AccountManager.getInstance().getUserInfo().getUin();
    StreamExtraInfo.stream_extra_info extraInfo = new StreamExtraInfo.stream_extra_info();
    extraInfo.uint32_live_type.set(251);
    if (!TextUtils.isEmpty(this.room.stream.discardReason)) {
      extraInfo.uint32_live_type.set(249);
    }
    info.payload = extraInfo.toByteArray();
    
    info.videoFrameSizes = this.room.stream.videoFrameSizes;
    info.audioFrameSizes = this.room.stream.audioFrameSizes;
    info.sps = this.room.stream.sps;
    info.pps = this.room.stream.pps;
    
    info.timestamp = this.room.stream.timestamp;
    info.frameTypes = this.room.stream.frameTypes;
    info.keyFrameIndices = this.room.stream.keyFrameIndices;
    info.extraData = this.room.stream.extraData;
    info.header = this.room.stream.header;
    info.duration = this.room.stream.duration;
    if (!TextUtils.isEmpty(this.room.stream.discardReason)) {
      info.discarded = true;
    } else {
      info.discarded = false;
    }
  }
  
  @Override
  public void initWidget(Context context, ViewGroup surfaceViewContainer) {}
  
  /**
   * Reports the time from openAVStream to the first frame, e.g. an open at 1000 ms and a frame at
   * 1850 ms reports 850.
   */
  public void triggerFirstFrame()
  {
    Logger2.debug("GameLivePlayer|AVTrace", "triggerFirstFrame,mIsFirstFrame:" + this.mIsFirstFrame);
    Logger2.debug("GameLivePlayer|AVTrace", "triggerFirstFrame,playerCallback:" + this.playerListener);
    if (this.playerListener != null) {
      this.playerListener.onTimeUpdate(this.openTime, this.closeTime, System.currentTimeMillis() - this.startTime);
    }
  }
  
  /**
   * Must run before openAVStream. It takes every module from AVFactory instance 3; the two
   * pipelines are taken only when the manager exists, so they stay null otherwise.
   */
  public void initSDK()
  {
    Logger2.debug("GameLivePlayer|AVTrace", "initSDK:");
    this.roomChannelId = 3;
    this.mCapture = AVFactory.getInstance(this.roomChannelId).getEngine().getVideoModule();
    this.mEncoder = AVFactory.getInstance(this.roomChannelId).getEngine().getStreamModule();
    this.mSender = AVFactory.getInstance(this.roomChannelId).getManager();
    if (this.mSender != null)
    {
      this.mVideoSender = AVFactory.getInstance(this.roomChannelId).getManager().getVideoPipeline();
      this.mAudioSender = AVFactory.getInstance(this.roomChannelId).getManager().getAudioPipeline();
    }
    this.mMicrophone = AVFactory.getInstance(this.roomChannelId).getEngine().getAudioModule();
    this.mRender = AVFactory.getInstance(this.roomChannelId).getEngine().getCameraModule();
  }
  
  /**
   * Called for the connection-lost reporter codes; startReconnect ignores the call while a loop is
   * running.
   */
  private void onConnectionLost()
  {
    Logger2.error("GameLivePlayer|AVTrace", "连接断开");
    startReconnect();
  }
  
  /**
   * Sends a UI exception event only when ReporterAgent is initialized; a reporter exception is
   * logged and not thrown.
   */
  private void reportUiException(String errCode, String msg)
  {
    if (ReporterAgent.isInitialized()) {
      try
      {
        ReporterAgent.createEvent(3).put("recordDataName", "UIExcep").put("RTRExcepModule", 2231218).put("RTRExcepCMD", 32767).put("RTRExcepSubCMD", 153).put("desc", "UI pop except activity").put("errCode:", errCode).put("msg", msg).send();
      }
      catch (AVReporterException avre)
      {
        com.tencent.gamelivemedia.common.Logger2.error("GameLivePlayer|AVTrace", avre.getMessage());
      }
    }
  }
  
  /**
   * Averages the sums over the sample count, with integer division for frame rates, e.g.
   * captureFpsSum 74 over 3 samples gives 24. It skips with no samples or when any run failed to
   * parse, and in that case the sums are not reset.
   */
  private void reportAvCpuInfo()
  {
    com.tencent.gamelivemedia.common.Logger2.info("GameLivePlayer|AVTrace", "reportAVCpuInfo:");
    if ((this.cpuSampleCount == 0) || (this.cpuSampleCount != this.cpuReportedCount)) {
      return;
    }
    float cpuUsage = this.cpuUsageSum / this.cpuSampleCount;
    int captureFps = this.captureFpsSum / this.cpuSampleCount;
    int realFps = this.realFpsSum / this.cpuSampleCount;
    int expectFps = this.expectFpsSum / this.cpuSampleCount;
    if (ReporterAgent.isInitialized()) {
      try
      {
        ReporterAgent.createEvent(3)
          .put("recordDataName", "reportAVCpuInfo")
          .put("RTRExcepModule", 2231218)
          .put("RTRExcepCMD", 32767)
          .put("RTRExcepSubCMD", 259)
          .put("desc", "reportAVCpuInfo")
          .put("mWidth", this.videoWidth)
          .put("mCpuUsage", cpuUsage)
          .put("captureFps", captureFps)
          .put("realFps", realFps)
          .put("expectFps", expectFps)
          .put("CpuInfo", String.format("Cores:%d, Freq:%d", new Object[] { Integer.valueOf(CpuInfo.getCoreCount()), Integer.valueOf(CpuInfo.getFrequency()) }))
          .send();
      }
      catch (AVReporterException avre)
      {
        com.tencent.gamelivemedia.common.Logger2.error("GameLivePlayer|AVTrace", avre.getMessage());
      }
    }
    // The sums are cleared only after a report, so the next stream starts from zero.
    this.cpuSampleCount = 0;
    this.cpuReportedCount = 0;
    this.cpuUsageSum = 0.0F;
    this.videoWidth = 0;
    this.captureFpsSum = 0;
    this.realFpsSum = 0;
    this.expectFpsSum = 0;
  }
  
  /**
   * Registers the reporter listener again and sends the command to the capture module with the
   * first argument. args needs at least one element and mCapture must be set.
   */
  public void doResult(int cmdId, int width, Object[] args)
  {
    com.tencent.gamelivemedia.common.Logger2.info("GameLivePlayer|AVTrace", "RecordPlayer:doResultSomeThing:" + cmdId);
    ReporterHub.addReporter(this.mAvReporterListener);
    this.mCapture.sendCommand(cmdId, width, args[0]);
  }
  
  /**
   * Returns false for a null context or when there is no active network, otherwise the active
   * network's availability.
   */
  public boolean isNetworkAvailable(Context context)
  {
    if (context != null)
    {
      ConnectivityManager mgr = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo info = mgr.getActiveNetworkInfo();
      if (info != null) {
        return info.isAvailable();
      }
    }
    return false;
  }
  
  /**
   * Sends the level to the bitrate controller and saves it under "videolevel", so it is kept
   * across sessions.
   */
  public void setVideoLevel(int level, boolean hasUserMode, boolean isFloatWindows)
  {
    this.mUseAutoLevel = hasUserMode;
    RtmpBitrateControl.getInstance().updateBitrate(level, hasUserMode, isFloatWindows);
    
    StorageCenter.putInt("videolevel", level);
  }
  
  private void setQualityListener(RtmpBitrateControl.BitrateListener listener)
  {
    RtmpBitrateControl.getInstance().setBitrateListener(listener);
  }
  
  /**
   * Starts a reconnect loop only when none is running: it closes the RTMP connection and posts the
   * first check after 1 second.
   */
  private void startReconnect()
  {
    if (!this.isReconnecting)
    {
      this.isReconnecting = true;
      
      RtmpTools.getInstance().closeConnection();
      
      BackgroundTaskRunner.removeCallbacks(this, this.mReconnectCheckRunnable);
      BackgroundTaskRunner.postDelayed(this, this.mReconnectCheckRunnable, 1000L);
    }
  }
  
  /**
   * Ends the loop by clearing the flag and removing the pending check.
   */
  private void stopReconnect()
  {
    this.isReconnecting = false;
    BackgroundTaskRunner.removeCallbacks(this, this.mReconnectCheckRunnable);
  }
  
  /**
   * Schedules the stream end 120 s out unless a countdown is already running.
   */
  private void startStopTimer()
  {
    if (!this.stopTimerStarted)
    {
      this.stopTimerStarted = true;
      Log.d("GameLivePlayer|AVTrace", "start stop++++++++++++++++++++++++");
      BackgroundTaskRunner.postDelayed(this, this.mStopRunnable, 120000L);
    }
  }
  
  /**
   * Removes the pending end only when a countdown is running, and clears the guard so a later
   * failure can start a new one.
   */
  private void cancelStopTimer()
  {
    if (this.stopTimerStarted)
    {
      this.stopTimerStarted = false;
      Log.d("GameLivePlayer|AVTrace", "Remove stop++++++++++++++++++++++++");
      BackgroundTaskRunner.removeCallbacks(this, this.mStopRunnable);
    }
  }
  
  /**
   * Passes the given string to the RTMP tools as the new URL.
   */
  public void reportStatus(String control)
  {
    RtmpTools.getInstance().updateUrl(control);
  }
  
  /**
   * Reports the dialog click with obj1 = 1 when the suggestion is accepted and 2 when it is
   * declined.
   */
  private void showClickToast(boolean isAutoClick)
  {
    ReportBuilder report = new ReportBuilder();
    report.setModule("game_pic_toast").setAction("click").put("obj1", isAutoClick ? 1 : 2).put("installsrc", DeviceInfo.getChannel()).send();
  }
}
