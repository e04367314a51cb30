/*
 * Drives one live broadcast session: it builds the screen-capture and audio modules plus the RTMP
 * video and audio pipelines, sends capture output into the senders, and reacts to commands posted
 * through AVMessageCenter. The usual order is construction (observer registration), onCreate to
 * get the devices, a capture-completed message that opens the streams, and an enter-room message
 * whose URL reaches onStart; onStop and destroy tear the session down. Once the video pipeline
 * reports it has started, a start-live request goes to the server and, on success, a one-second
 * heartbeat begins; heartbeat failures arm a two-minute timer that ends the live. Reporter events,
 * channel pushes and bitrate suggestions drive reconnect attempts, floating-window dialogs and
 * periodic RTMP URL refreshes, all scheduled through BackgroundTaskRunner.
 */
package com.tencent.gamenow.live.avservice;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.example.monitor.AppLog;
import com.example.monitor.LogSink2;
import com.example.monitor.PathUtil;
import com.example.monitor.PerfMonitor;
import com.tencent.MediaHeartBeat.MediaHeartBeat;
import com.tencent.component.av.protocol.videostate.ProtocolVideoState;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReportListener;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamelivemedia.interfaces.AVConfigs;
import com.tencent.gamelivemedia.interfaces.AVEventListener;
import com.tencent.gamelivemedia.interfaces.AudioEncoder;
import com.tencent.gamelivemedia.interfaces.BitrateControlPipeline;
import com.tencent.gamelivemedia.interfaces.Listener;
import com.tencent.gamelivemedia.interfaces.Payload;
import com.tencent.gamelivemedia.interfaces.RenderController;
import com.tencent.gamelivemedia.interfaces.StreamManager;
import com.tencent.gamelivemedia.interfaces.StreamPipeline;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.RtmpProvider;
import com.tencent.gamelivemedia.rtmpsdk.RtmpSdkImpl;
import com.tencent.gamelivemedia.rtmpsdk.RtmpTools;
import com.tencent.gamelivemedia.rtmpsdk.encoder.EncoderManager;
import com.tencent.gamelivemedia.rtmpsdk.encoder.EncoderSettings;
import com.tencent.gamelivemedia.rtmpsdk.report.RtmpBitrateControl;
import com.tencent.gamenow.R;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.gamenow.customwidget.CustomToast;
import com.tencent.gamenow.gamepack.data.VideoQuality;
import com.tencent.gamenow.live.GameLivingActivity2;
import com.tencent.gamenow.live.floatwindows.ConfirmDialogView;
import com.tencent.gamenow.live.floatwindows.FloatWindowManager;
import com.tencent.hy.module.room.ItemInfo;
import com.tencent.ilive_start_live_opensdk.ilive_start_live_opensdk;
import com.tencent.linkmic.UploadAccessProto;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.factory.ChannelFactory;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.wns.client.WnsLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Acts as the TaskOwner passed to BackgroundTaskRunner for the heartbeat, stop-timer and reconnect
 * tasks, and onStop hands it to cancelAll.
 */
public class AVInterPlayer implements BackgroundTaskRunner.TaskOwner {
	private final String tag = "SerAVInterPlayer";
	/**
	 * Starts as the factory channel; a SET_CHANNEL message replaces it and attaches the push
	 * receiver. It must be non-null whenever heartbeats or start/close requests are sent, and
	 * destroy sets it to null.
	 */
	protected ChannelService channel = ChannelFactory.getChannel();
	
	
	/**
	 * Filled by initDevices: capture and render come from the RtmpProvider singleton, while
	 * videoSender, microphone and mediaFactory come from a new RtmpSdkImpl.
	 */
	private RenderController capture;
	private AudioEncoder render;
	private BitrateControlPipeline videoSender;
	private StreamPipeline microphone;
	private StreamManager mediaFactory;

	/**
	 * Kept so onStop can drop the references it set on capture and render.
	 */
	private Listener captureListener;
	private Listener renderListener;
	
	private PerfMonitor perfMonitor = PerfMonitor.getInstance();
	/**
	 * Set at onStart and at each successful RTMP connect (report 105).
	 */
	private long lastConnectTime = 0;
	/**
	 * Cleared when the user picks the self-adjust choice in a suggestion dialog, which silences
	 * later suggestions until onStart sets it true again.
	 */
	private boolean bitrateSuggestAllowed = true;
	
	/**
	 * True until the first captured frame after onStart; that frame triggers a single
	 * floatWindow.onEventD notice.
	 */
	private boolean firstFrameSent = true;
	/**
	 * Marks the RTMP link as down: set by report 501 and onConnectionLost, cleared by 601,
	 * cancelReconnect and onStart. onConnectionLost acts only while it is false, so a burst of
	 * errors schedules one reconnect.
	 */
	private boolean networkDown = false;
	/**
	 * Set when the video pipeline reports started; requestCloseLive sends a close request only
	 * while it is true.
	 */
	private boolean avStarted = false;
	/**
	 * Static so isLiveRequested can read it without an instance; it keeps requestStartLive from
	 * sending a second start request until onStart or requestCloseLive clears it.
	 */
	private static boolean liveRequested = false;
	/**
	 * Public and static; set from the PAUSE_MODE payload when that is a Boolean, and cleared by
	 * onStart and by resume codes 1 and 2.
	 */
	public static boolean audioPaused = false;
	
	private int encodeWidth;
	private int encodeHeight;
	private int encodeBitrate;
	
	private long userId = 0;
	private int roomId = 0;
	/**
	 * Room id carried by the enter-room message; push broadcasts are acted on only when their
	 * unsigned RoomID equals it.
	 */
	private int pushRoomId = 0;
	/**
	 * Last autoAdaptive flag passed to changeBitrate, reused when a suggestion dialog applies a
	 * level.
	 */
	private boolean adaptiveBitrate = true;
	/**
	 * Set from the enter-room message and attached to start/close requests only when not null.
	 */
	private String userSig;
	
	/**
	 * Kept so destroy can unregister it from AVMessageCenter.
	 */
	private AVMessageCenter.AVMessageObserver messageListener;
	
	/**
	 * Registers the observer at once, so messages can arrive before onCreate; cases 1 and 10 call
	 * capture directly, so they need onCreate to have run first, because capture is null until
	 * initDevices.
	 */
	public AVInterPlayer(long userId, int roomId) {
		this.userId = userId;
		this.roomId = roomId;
		Logger2.info(tag, "SerAVInterPlayer construction.");
		messageListener = new AVMessageCenter.AVMessageObserver() {
			
			@Override
			public void onMessage(int what, int arg, Object obj) {
				// Codes as logged: 1 capture ready, 2 room entered, 3 live over with tips, 4 new
				// channel, 5 pause, 6 resume, 7 bitrate change, 8 URL update, 9 end from float
				// window, 10 capture reply; any other code is ignored.
				switch(what) {
				case 1: {
					Logger2.info(tag, "MSGC_CAPTURE_COMPELETED.");
					// The reporter is added before the streams open so reports raised during
					// openAvStream already reach avEventListener.
					ReporterHub.addReporter(avEventListener);
					capture.sendCommand(arg, 0, obj);
					openAvStream();
					break;
				}
				case 2: {
					pushRoomId = arg;
					// obj must be an Object array with the RTMP URL at index 0 and the user
					// signature at index 1; another shape throws ClassCastException or
					// ArrayIndexOutOfBoundsException.
					Object[] params = (Object[]) obj;
					String url = (String) params[0];
					userSig = (String) params[1];
					Logger2.info(tag, "MSGC_ENTERROOM_COMPELETED:rtmp_url:" + url);
					onStart(url);
					break;
				}
				case 3: {
					Logger2.info(tag, "MSGC_OVER_LIVE.");
					String tips = (String) obj;
					showLiveOverTips(tips);
					break;
				}
				case 4: {
					Logger2.info(tag, "SET_CHANNEL.");
					channel = (ChannelService) obj;
					initChannel();
					break;
				}
				case 5: {
					Logger2.info(tag, "PAUSE_MODE:" + arg);
					// A non-Boolean payload leaves audioPaused unchanged; the pause code still
					// goes to onPause.
					if(obj instanceof Boolean) {
						audioPaused = (Boolean) obj;
					}
					onPause(arg);
					break;
				}
				case 6: {
					Logger2.info(tag, "RESUME_MODE:" + arg);
					onResume(arg);
					break;
				}
				case 7: {
					Logger2.info(tag, "CHANGE_BITRATE:" + arg);
					// obj must be a boolean array of at least two entries: autoAdaptive first,
					// reAllocKey second.
					boolean[] flags = (boolean[]) obj;
					changeBitrate(arg, flags[0], flags[1]);
					break;
				}
				case 8: {
					String url = (String) obj;
					Logger2.info(tag, "RMTP_URL_UPDATE:" + url);
					// Only the RtmpTools URL changes here; the refresh timer is not rescheduled.
					RtmpTools.getInstance().updateUrl(url);
					break;
				}
				case 9: {
					Logger2.info(tag, "FLOATWIN_OVER_LIVE.");
					showLiveOverNormal();
					break;
				}
				case 10: {
					Logger2.info(tag, "MSGC_CAPTURE_REPLY.");
					// Passes arg as both command arguments, whereas case 1 passes zero as the
					// second.
					capture.sendCommand(arg, arg, obj);
					break;
				}
				default:
					break;
				}
			}
		};
		AVMessageCenter.addObserver(messageListener);
	}
	
	/**
	 * Must run before the capture-completed message, because openAvStream calls capture and render
	 * without null checks.
	 */
	public void onCreate() {
		Logger2.info(tag, "onCreate.");
		initDevices();
		// Notifies the float window service, if one was set through setFloatWindow, with onEventA
		// once the devices exist.
		if( floatWindow!=null ) floatWindow.onEventA(0, 0, null);
	}

	/**
	 * Receives suggestions from RtmpBitrateControl while registered (onStart and each connect
	 * success; onStop registers null). A bitrate that VideoQuality can name leads to an offer of
	 * that level; one without a name is treated as too low to stream and leads to an offer to
	 * close.
	 */
	private RtmpBitrateControl.BitrateListener bitrateListener = 
			new RtmpBitrateControl.BitrateListener() {
		
		@Override
		public void onBitrateSuggested(final int bitrate) {
			if(!bitrateSuggestAllowed) { 
				com.tencent.gamelivemedia.common.Logger2.info(tag, "not to be suggested!");
				return;
			}
			final String name = VideoQuality.nameFor(bitrate);
			Object obj = VideoQuality.getInstance().get(name);
			// Level is the value stored under the name when it is an Integer, otherwise the raw
			// suggested bitrate; e.g. if the map holds 3 for that name, 3 is applied, else the
			// bitrate itself goes to changeBitrate.
			final int level = (obj instanceof Integer) ? (Integer)obj : bitrate;
			
			if(name != null) {
				Logger2.info(tag, "网络不佳，建议调整档位：" + level);
				// Dialog creation is posted through BackgroundTaskRunner instead of being done
				// inside the suggestion callback.
				BackgroundTaskRunner.post(new Runnable() {
					
					@Override
					public void run() {
						String dialogName = String.format("网络不佳，是否调整为：%s?", name);
						Logger2.info(tag, dialogName);
						
						FloatWindowManager.popDialogWindows(dialogName,
								"自己调", "好的",
								new ConfirmDialogView.ChoiceListener() {

									@Override
									public void onChoose() {
										bitrateSuggestAllowed = false;
										Logger2.info(tag, "自己调，不在显示。");
										reportToastClick(false);
									}},
								new ConfirmDialogView.ChoiceListener() {

									@Override
									public void onChoose() {
										// Applies the offered level with the current adaptive flag
										// and reAllocKey true, which also persists it under
										// videolevel.
										changeBitrate(level, adaptiveBitrate, true);
										Logger2.info(tag, "设置档位为：" + level);
										reportToastClick(true);
									}});
						// Reports that the suggestion popup was shown, whatever the user later
						// chooses.
						new ReportBuilder()
							.setModule("game_pic_toast")
							.setAction("popup")
							.put("installsrc", DeviceInfo.getChannel())
							.send();
					}
				});
			}else{
				Logger2.info(tag, "码率太低，实在无法进行直播活动");
				BackgroundTaskRunner.post(new Runnable() {

					@Override
					public void run() {
						// %d takes the suggested bitrate as is; the text labels it kbps.
						final String dialogName = String.format("当前上行网速%d kbps,太低", bitrate);
						Logger2.info(tag, dialogName);
						
						// Choosing close runs floatDialogListener, which ends the session; the
						// wait choice only logs.
						FloatWindowManager.popDialogWindows(dialogName + "\n请更换网络再开播", "再等等", "关播", 
								new ConfirmDialogView.ChoiceListener() {
							        @Override
									public void onChoose() {
										Logger2.info(tag, "用户坚持不关播，选择了再等等");
									}
								},
								floatDialogListener);
					}
				});
			}
		}
	};

	/**
	 * Connects capture output to the video pipeline and audio module output to the audio pipeline,
	 * then starts both sources. prepareCounter is reset so first-frame counting for prepareDevice
	 * starts fresh.
	 */
	private void openAvStream() {
		Logger2.info(tag, "openAVStream:");
		prepareCounter = 0;
		captureListener = new Listener() {

			@Override
			public boolean onPayload(Payload psc) {
				System.currentTimeMillis();
				// Each captured frame is counted for the performance monitor before it is
				// forwarded.
				if(perfMonitor != null) perfMonitor.countFrame();
				
				System.currentTimeMillis();
				if(firstFrameSent) {
					firstFrameSent = false;
					if(floatWindow!=null) floatWindow.onEventD(1, (int)System.currentTimeMillis(), null);
				}
				
				System.currentTimeMillis();
				// Frames are dropped silently when the video pipeline is absent; the listener
				// still returns true.
				if(videoSender != null)videoSender.write(psc);
				
				System.currentTimeMillis();
				
				return true;
			}
			@Override
			public void onReady() {}
			
		};
		capture.setOnCaptureListener(captureListener);
		capture.startCapture(null);
		
		AVConfigs.AudioConfig config = new AVConfigs.AudioConfig();
		config.timestampUs = userId;
		render.configure(config);

		renderListener = new Listener() {

			@Override
			public boolean onPayload(Payload psc) {
				if(microphone != null)microphone.write(psc);
				return true;
			}

			@Override
			public void onReady() {
				// Audio readiness is passed on to whatever was registered through
				// setStateListener.
				if(stateListener!=null) stateListener.onStateChanged();
			}
		};
		render.setListener(renderListener);
		render.start((AudioEncoder.AudioCallback) null);
	}

	
	/**
	 * Resets per-session flags, starts the performance recorder, and starts both pipelines with
	 * the RTMP URL. The video start callback, avEventCallback, later triggers the start-live
	 * request.
	 */
	public void onStart(String rtmpUrl){
		Logger2.info(tag, "onStart.");

		// 7100 * 1000 ms is 7,100,000 ms, just under two hours; the same delay follows each
		// successful refresh.
		scheduleUrlRefresh(7100*1000);
		// Clearing liveRequested lets the next onStarted send a fresh start request.
		liveRequested  = false;
		lastConnectTime = System.currentTimeMillis();
		bitrateSuggestAllowed = true;
		networkDown = false;
		audioPaused = false;
		initRecorder(GameApplication.getContext());
		firstFrameSent = true;
		stopScheduled = false;
	
		if(videoSender != null) {
			AVConfigs.Frame2 frame2 = new AVConfigs.Frame2();
			frame2.url = rtmpUrl;
			// avEventCallback receives onStarted and onStopped from the video pipeline, tying
			// stream state to the server start and close requests.
			videoSender.start(frame2, avEventCallback);
		}
		if(microphone != null) {
			microphone.start(null, null);
		}
	
		// Enables bitrate suggestions for this session; onStop registers null to disable them.
		registerBitrateListener(bitrateListener);
		
	}

	/**
	 * Code 1 enters private mode with the render seek at 0, code 2 private mode with seek 1, code
	 * 3 silent mode (heartbeat stops, audio muted), code 4 pauses the pipelines; other codes do
	 * nothing.
	 */
	public void onPause(int code){
		Logger2.info(tag, "onPause:code=" + code );
		switch(code){
		case 1:
			setPrivateMode(true, true);
			break;
		case 2:
			setPrivateMode(true, false);
			break;
		case 3:
			setSilentMode(true);
			break;
		case 4:
			stopMedia();
			break;
		}
	}

	/**
	 * Codes 1 and 2 both leave private mode and clear audioPaused, code 3 leaves silent mode, code
	 * 4 resumes the pipelines; other codes do nothing.
	 */
	public void onResume(int code){
		Logger2.info(tag, "onResume.");
		switch(code){
		case 1:
		case 2:
			audioPaused = false;
			setPrivateMode(false, false);
			break;
		case 3:
			setSilentMode(false);
			break;
		case 4:
			startMedia();
			break;
		}
	}

	/**
	 * Cancels the heartbeat, URL refresh, bitrate listener and reporter before stopping pipelines
	 * and devices, so none of them acts on a session being torn down. Fields stay set; destroy
	 * sets them to null after calling this.
	 */
	public void onStop() {
		Logger2.info(tag, "onStop.");
		cancelHeartbeat();
		cancelUrlRefresh();
		
		registerBitrateListener(null);
		ReporterHub.removeReporter(avEventListener);
		
		releaseRecorder();
		unInitChannel();
		
		if(videoSender != null) 
		videoSender.stop();


		if(microphone != null) 
		microphone.stop();
		
		if(capture != null) {
			captureListener = null;
			capture.setOnCaptureListener(null);
			capture.stopCapture(null);
			capture.destroy();
		}
		if(render != null) {
			renderListener = null;
			render.stop((AudioEncoder.AudioCallback) null);
		}

		cancelStopTimer();
		cancelReconnect();
		
		// Removes any task still owned by this, including ones posted by callbacks while teardown
		// ran.
		BackgroundTaskRunner.cancelAll(this);
	}
	
	/**
	 * Removes the message observer first so no message reaches a half-torn object, then stops and
	 * drops every device and listener reference. floatWindow is static, so nulling it also affects
	 * every other instance.
	 */
	public void destroy() {
		Logger2.info(tag, "destroy.");
		AVMessageCenter.removeObserver(messageListener);
		onStop();
		capture = null;
		render = null;
		mediaFactory = null;
		videoSender = null;
		microphone = null;
		captureListener = null;
		renderListener = null;
		channel = null;
		floatWindow = null;
	}
	
	/**
	 * Takes the shared video and audio modules from RtmpProvider and creates a new RtmpSdkImpl
	 * whose pipelines become videoSender and microphone; avStarted is reset so a close request
	 * follows only this setup's own start.
	 */
	private void initDevices() {
		avStarted = false;
		
		capture = RtmpProvider.getInstance().getVideoModule();
		render = RtmpProvider.getInstance().getAudioModule();

		mediaFactory = new RtmpSdkImpl();
		if(mediaFactory != null){
			videoSender = mediaFactory.getVideoPipeline();
			microphone = mediaFactory.getAudioPipeline();
		}
	}
	
	/**
	 * Routes AppLog output into Logger2 and starts PerfMonitor writing a gameNow csv file under
	 * the WNS log directory, in a folder named by the current date in yyyy-MM-dd form. Each data
	 * line the monitor produces is logged under AutoGapstate and recorded in the state store.
	 */
	private void initRecorder(Context ctx) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String data = sdf.format(System.currentTimeMillis());// 获取当前时间
		Logger2.info(tag, WnsLog.getLogDir().getPath() + "/" + data);
		
		AppLog.setSink(new LogSink2() {
			
			@Override
			public void logInfo(String tag, String info) {
				Logger2.info(tag, info);
			}
			@Override
			public void logException(String tag, Exception e, String info) {
				Logger2.error(tag, e);
			}
			
			@Override
			public void logError(String tag, String info) {
				Logger2.error(tag, info);
			}
		});
		perfMonitor.start(
				PathUtil.buildPath(WnsLog.getLogDir().getPath()+"/"+ data, "gameNow", "csv"), 
				5, ctx, AppConfig.isDebugBuild());
		
		perfMonitor.setListener(new PerfMonitor.DataListener() {
			
			@Override
			public void onData(Object objects[]) {
				// Only the first element is used and must be a String; a null line is skipped.
				String dataLine = (String)objects[0];
				if(dataLine != null) {
					Logger2.info("AutoGapstate", dataLine);
					AppRuntime.getStateStore().record(dataLine);
				}
			}
		});
		
		Logger2.info(tag, "phoneInfo:" + perfMonitor.getHeader() 
				+ ",gamenowVersion:" + DeviceInfo.getVersionCode() + ",name:" + DeviceInfo.getVersionName());
		
		perfMonitor.setVideoInfo(RtmpHolder.getVideoConfig().width,
				RtmpHolder.getVideoConfig().height,
				3);
		AppRuntime.getStateStore().record(
				"phoneInfo:"+ perfMonitor.getHeader() + ",gamenowVersion:"+DeviceInfo.getVersionCode()
				+",name:"+DeviceInfo.getVersionName());
	}
	
	/**
	 * perfMonitor is the PerfMonitor singleton, so stopping it here stops it for any other user of
	 * that instance.
	 */
	private void releaseRecorder() {
		if(perfMonitor != null)perfMonitor.stop(GameApplication.getContext());
	}


	/**
	 * Passing null, as onStop does, clears the listener on the RtmpBitrateControl singleton.
	 */
	private void registerBitrateListener(final RtmpBitrateControl.BitrateListener listener) {
		RtmpBitrateControl.getInstance().setBitrateListener(listener);
	}

	/**
	 * The render seek is 0 only when both close and retryIfFail are true; every other combination,
	 * including leaving private mode, seeks 1. EncoderManager's streaming state follows close.
	 */
	public void setPrivateMode(boolean close, boolean retryIfFail) {
		Logger2.info(tag, "进入隐私模式：" + close);
		if(render != null) {
			render.seek((close && retryIfFail) ? 0 : 1);
		}
		
		EncoderManager.setStreamingState(close);
	}

	/**
	 * Entering silent mode stops the heartbeat, sets the encoding state and mutes the audio
	 * module; leaving restarts the heartbeat and reverses the other two.
	 */
	public void setSilentMode(boolean close) {
		if(close) {
			Logger2.info(tag, "进入静默模式。");
			cancelHeartbeat();
		}else{
			Logger2.info(tag, "退出静默模式。");
			startHeartbeat();
		}
		
		EncoderManager.setEncodingState(close);
	
		if(render != null)render.setMuted(close);
	}
	
	/**
	 * Used by resume code 4; restarts the heartbeat and resumes the video and audio pipelines.
	 */
	public void startMedia(){
		Logger2.info(tag, "startVideoAndAudio,mCapture,mRender,mVideoSender,mMicrophone,mAudioSender:"
				+ capture + "," + videoSender + "," + render + "," + microphone);
		
		startHeartbeat(); 
		
		if(videoSender != null)videoSender.resume(null, null);
		
		if(render != null)render.stop();
	
		if(microphone != null)microphone.resume(null, null);
	}

	/**
	 * Used by pause code 4; with the heartbeat cancelled, heartbeat failures cannot arm the
	 * two-minute stop timer while paused.
	 */
	public void stopMedia() {
		Logger2.info(tag, "stopVideoAndAudio,mCapture,mRender,mVideoSender,mMicrophone,mAudioSender:"
				+ capture + "," + videoSender + "," + render + "," + microphone);
		
		cancelHeartbeat(); 
		
		if(videoSender != null) videoSender.pause();
		
		if(render != null) render.start();
		
		if(microphone != null) microphone.pause();
	}

	/**
	 * Static, so one listener is shared by every instance until destroy sets it to null.
	 */
	public static void setFloatWindow(AVFloatWindowService.AVServiceListener instance) {
		floatWindow  = instance;
	}

	/**
	 * Forwards the level to the bitrate control singleton and persists it under the videolevel
	 * key; adaptiveBitrate keeps the flag for later suggestion dialogs.
	 */
	public void changeBitrate(int level, boolean autoAdaptive, 
			boolean reAllocKey) {
		adaptiveBitrate = autoAdaptive;
		
		RtmpBitrateControl.getInstance().updateBitrate(level, autoAdaptive, reAllocKey);
		StorageCenter.putInt("videolevel", level);
	}
	
	// heart beat
	private final int tickIntervalMs = 1*1000;
	
	/**
	 * Removes any pending tick before posting a new one, so repeated calls (start-live success,
	 * leaving silent mode, startMedia) keep a single one-second chain.
	 */
	private void startHeartbeat() {
		Logger2.info(tag, "startHeartbeat:");
		heartbeatRunning = true;
		BackgroundTaskRunner.removeCallbacks(this, heartbeatTask);
		BackgroundTaskRunner.postDelayed(this, heartbeatTask, tickIntervalMs);
	}
	
	/**
	 * Checked by each tick and by the send callbacks: a tick that runs after cancel stops the
	 * chain, and late errors do not arm the stop timer.
	 */
	private boolean heartbeatRunning = false;
	private void cancelHeartbeat() {
		heartbeatRunning = false;
		Logger2.info(tag, "cancelHeartbeat:");
		BackgroundTaskRunner.removeCallbacks(this, heartbeatTask);
	}
	
	/**
	 * Sends one heartbeat and reposts itself tickIntervalMs later while heartbeatRunning holds,
	 * e.g. firing about 1 s, 2 s and 3 s after startHeartbeat; a send does not wait for the
	 * previous reply.
	 */
	private Runnable heartbeatTask = new Runnable() {
		
		@Override
		public void run() {
			if(heartbeatRunning) {
				sendHeartbeat();
				BackgroundTaskRunner.removeCallbacks(AVInterPlayer.this, heartbeatTask);
				BackgroundTaskRunner.postDelayed(AVInterPlayer.this, heartbeatTask, tickIntervalMs);
			}
		}
	};
	
	/**
	 * Builds a SendHeartBeatReq with the room, SDK id, fixed live and SDK types and the pipeline
	 * stats, and sends it on the channel as command 20482, subcommand 1. Errors and timeouts arm
	 * the stop timer; any reply disarms it.
	 */
	private void sendHeartbeat() {
		Logger2.info(tag, "sendHeartbeat:Send");
		MediaHeartBeat.SendHeartBeatReq jsReq = new MediaHeartBeat.SendHeartBeatReq();
		
		jsReq.roomid.set(roomId);
		jsReq.client_type.set(AppConfig.getSdkId());
		jsReq.live_type.set(4);
		jsReq.sdk_type.set(2);
		
		SystemClock.uptimeMillis();
		byte media[] = buildMediaInfo();
		// Stats are left out when buildMediaInfo has no media factory to read.
		if(media != null) jsReq.vinfo.set(ByteStringMicro.copyFrom(media));
		
		channel.send(20482, 1,
				jsReq.toByteArray(), new ChannelService.SendCallback() {

			@Override
			public void onSendError(int errCode, String msg) {
				if(heartbeatRunning) {
					Logger2.error(tag, "sendHeartbeat,onError,code,msg:" + errCode + "," + msg);
					// startStopTimer posts at most one timeout, so a run of failed heartbeats
					// leads to one end-of-live check two minutes after the first failure, unless a
					// reply arrives first.
					startStopTimer();
				}
			}

			@Override
			public void onSendTimeout() {
				if(heartbeatRunning) {
					Logger2.error(tag, "sendHeartbeat,onTimeout:");
					startStopTimer();
				}
			}

			@Override
			public void onSendData(byte[] rsp) {
				// Any reply, even one that fails to parse, counts as proof the link is alive.
				cancelStopTimer();
				
				MediaHeartBeat.SendHeartBeatRsp jsRsp = new MediaHeartBeat.SendHeartBeatRsp();
				try {
					jsRsp.mergeFrom(rsp);
				
				} catch (InvalidProtocolBufferMicroException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Copies the factory's stats into a MediaInfo message and serializes it; returns null when
	 * mediaFactory is null, as after destroy.
	 */
	private byte[] buildMediaInfo() {
		if(mediaFactory == null) return null;
		
		StreamManager.Stats stats = mediaFactory.getStats();
		MediaHeartBeat.MediaInfo jsInfo = new MediaHeartBeat.MediaInfo();
		
		jsInfo.audio_cap_fps.set(stats.audioSentFps);
		jsInfo.audio_send_fps.set(stats.audioStreamFps);
		jsInfo.video_cap_fps.set(stats.videoSentFps);
		jsInfo.video_send_fps.set(stats.videoStreamFps);
		jsInfo.interface_ip.set(stats.interfaceIp);
		jsInfo.lost_rate.set(stats.lostRate);
		
		return jsInfo.toByteArray();
	}
	
	
	/**
	 * Ties the video pipeline's lifecycle to the server: start sends the start-live request and
	 * stop sends the close request.
	 */
	private AVEventListener avEventCallback = new AVEventListener() {

		@Override
		public void onStarted() {
			Logger2.info(tag, "eventCallback,onAVStart:");
			avStarted = true;
			requestStartLive();
		}

		@Override
		public void onStopped() {
			Logger2.info(tag, "eventCallback,onAVStop:");
			requestCloseLive();
		}

		@Override
		public void onAVEvent(int eventId, int subEventId) {
			Logger2.info(tag, "onAVEvent id=%d, subEventId=%d", eventId, subEventId);
		}
	};
	
	/**
	 * Notified when the audio module reports ready in openAvStream.
	 */
	private StateListener stateListener;
	interface StateListener {
		public void onStateChanged();
	}
	
	protected void setStateListener(StateListener listener) {
		stateListener = listener;
	}
	
	// ends the live when the heartbeat has kept failing for two minutes
	private final int disconnectMs = 2*60*1000;
	/**
	 * True while a networkTimeoutTask is posted; it keeps startStopTimer from posting twice and
	 * lets cancelStopTimer skip when nothing is pending.
	 */
	private boolean stopScheduled = false;
	/**
	 * Runs once two minutes after the first unanswered heartbeat, shows the end-of-live dialog,
	 * and clears stopScheduled so a later failure can arm a new timer.
	 */
	private Runnable networkTimeoutTask = new Runnable() {
		
		@Override
		public void run() {
			Logger2.info(tag, "网络断开(超过两分钟)，直播已结束。");
			showLiveOverTips("网络断开，直播已结束。");
			
			cancelStopTimer();
		}
	};
	
	private void startStopTimer() {
		if(!stopScheduled){
			stopScheduled = true;
			Log.d(tag, "start stop++++++++++++++++++++++++");
			BackgroundTaskRunner.postDelayed(this, networkTimeoutTask, disconnectMs);
		}
	}

	/**
	 * Does nothing when no timeout is pending, so each heartbeat reply can call it cheaply.
	 */
	private void cancelStopTimer() {
		if(stopScheduled){
			stopScheduled = false;
			Log.d(tag, "Remove stop++++++++++++++++++++++++");
			BackgroundTaskRunner.removeCallbacks(this, networkTimeoutTask);
		}
	}
	
	
	/**
	 * Created by initChannel; unInitChannel removes it from the current channel.
	 */
	protected ChannelService.PushReceiver2 pushReceiver;
	private void initChannel() {
		// The receiver is built with 0x4a as given, and each non-null payload goes to
		// processPushMsg.
		final int bStart = 0x4a;
		pushReceiver = new ChannelService.PushReceiver2(bStart, new ChannelService.PushListener() {

			@Override
			public void onPush(int seq, byte[] data, Bundle extra) {
				Logger2.info(tag, "BasePlayer,onPush,data:"+data);
				if(data != null) processPushMsg(data);
			}
		});
		channel.addPushReceiver(pushReceiver);
	}

	private void unInitChannel() {
		Logger2.info(tag, "unInitChannel");
		// The push receiver is removed only when initChannel added one.
		if(channel != null && pushReceiver != null) {
			channel.removePushReceiver(pushReceiver);
		}
	}

	/**
	 * Reads the protobuf body out of the push payload with IOUtils.readWLenData, parses a
	 * RoomVideoStateBroadcast, and acts only when its RoomID matches pushRoomId. Fields are packed
	 * into an ItemInfo for dispatchVideoPush: Uin in expireTime, OperType in itemId, LiveType in
	 * count, CloseType in kind, CloseDescription in name.
	 */
	private void processPushMsg(byte[] data) {
		Logger2.error("EnterRoomTime", "processPushMsg:");
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		try {
			byte[] pbData = IOUtils.readWLenData(byteInput, true);

			if (pbData != null && pbData.length != 0) {
				ProtocolVideoState.RoomVideoStateBroadcast rvsb = new ProtocolVideoState.RoomVideoStateBroadcast();
				rvsb.mergeFrom(pbData);
				// Masking with 0xFFFFFFFFL reads the id as unsigned 32 bits, e.g. -1 becomes
				// 4294967295, before comparing it with pushRoomId widened to long.
				long uSdkRoomID = rvsb.RoomID.get() & 0xFFFFFFFFL;
				if( uSdkRoomID == pushRoomId ) {
					final ItemInfo item = new ItemInfo();
					item.expireTime = rvsb.Uin.get() & 0xFFFFFFFFL;
					item.itemId = rvsb.OperType.get();
					item.count = rvsb.LiveType.get();
					Logger2.info(tag, "processPushMsg,rvsb.OperType.get():"+rvsb.OperType.get()+"-rvsb.LiveType.get():"+rvsb.LiveType.get());
					item.kind = rvsb.CloseType.has() ? rvsb.CloseType.get() : 0;
					item.name = rvsb.CloseDescription.get().toStringUtf8();
					// Order of decisions: an OperType of 0 first becomes -2; then CloseType 10
					// forces 6, else a missing PlayingInfos forces -2; an unsupported video
					// channel is only logged. E.g. OperType 3 with CloseType 10 yields 6, and
					// OperType 0 with PlayingInfos present stays -2.
					if (item.itemId == 0) {
						item.itemId = -2;
					}
					if (item.kind == 10) { //violate
						item.itemId = 6;
						Logger2.warn(tag, "violate supervise");
					} else if (!rvsb.PlayingInfos.has()) {
						item.itemId = -2;
						Logger2.warn(tag, "has none live playing info");
					} else if (!rvsb.VideoChanel.has() || rvsb.VideoChanel.get() != 0) {
						Logger2.warn(tag, "video channel %d not supported!", rvsb.VideoChanel.get());
					}
					// Dispatch is posted through BackgroundTaskRunner rather than run inside the
					// push callback.
					BackgroundTaskRunner.post(new Runnable() {
						public void run() {
							dispatchVideoPush(item);
						}
					});
				}
			} else {
				Logger2.warn(tag, "pb length is invalid!");
			}
		} catch (IOException e) {
			Logger2.printException(e);
		}
	}

	/**
	 * Acts only when a float window is set and the broadcast's Uin, held in expireTime, equals
	 * this user's id. -2 ends the live as a forced disconnect, 6 as a forbidden start, and any
	 * other value is ignored; both ending paths show the end dialog and report a UI exception.
	 */
	private void dispatchVideoPush(ItemInfo event) {
		if(floatWindow!=null && event.expireTime == userId) {
			Logger2.info(tag, "videoPushDispatcher,dispatcher,event.operType:"
					+ event.itemId);
			if(event.itemId == -2 ){
				Logger2.error(tag, "GameLivePlayer,dispatcher,onPlayOver:收到0x4a指令，被强踢！");
				reportUiException("GameLivePlayer|IVideoPush|dispatcher()", "收到0x4a指令，被强踢！");
				showLiveOverTips("后台连接断开，直播已结束。");
			} else if(event.itemId == 6){
				Logger2.error(tag,"GameLivePlayer,dispatcher,onPlayOver:开播被禁止,"
						+ event.kind + "," + event.name);
				showLiveOverTips("开播被禁止," + event.kind + "," + event.name);
				reportUiException("GameLivePlayer|IVideoPush|dispatcher()",
						"开播被禁止" + "," + event.kind + "," + event.name);
			}
		}
	}
	
	/**
	 * Called from the pipeline's onStarted; if onStarted fires again, nothing is resent while
	 * liveRequested is set.
	 */
	private void requestStartLive() {
		Logger2.info(tag, "requestStartLive。");
		if(!liveRequested) {
			liveRequested = true;
			requestStartOrCloseLive(1);
		}
	}
	
	/**
	 * Clears liveRequested even when nothing is sent, and sends subcommand 2 once per avStarted
	 * cycle.
	 */
	private void requestCloseLive() {
		liveRequested = false;
		if(avStarted) {
			avStarted = false;
			Logger2.info(tag, "requestCloseLive");
			requestStartOrCloseLive(2);
		}
	}
	
	/**
	 * Builds a ChangeAnchorStatusReq with the room, SDK id, fixed live and SDK types, the optional
	 * signature and device extinfo (model, app version, content type, capture resolution), and
	 * sends it as command 20481 with subCmd 1 to start or 2 to close.
	 */
	private void requestStartOrCloseLive(final int subCmd) {
		Logger2.info(tag,"requestStartOrCloseLiveForOpenSdk,subCmd:" + subCmd);
		
		ilive_start_live_opensdk.ChangeAnchorStatusReq req = 
				new ilive_start_live_opensdk.ChangeAnchorStatusReq();
		req.roomid.set(roomId);
		req.client_type.set(AppConfig.getSdkId());
		req.live_type.set(4);
		req.sdk_type.set(2);
		if(userSig != null)req.usersig.set(userSig);	
		//ext
		ilive_start_live_opensdk.Extinfo ext = new ilive_start_live_opensdk.Extinfo();
		ext.phone_type.set(Build.MODEL);
		ext.client_version.set(DeviceInfo.getVersionName());
		ext.content_type.set(3);
		
		ilive_start_live_opensdk.Resolution rel = new ilive_start_live_opensdk.Resolution();
		rel.height.set(RtmpHolder.getVideoConfig().height);
		rel.width.set(RtmpHolder.getVideoConfig().width);
		
		ext.resolution.set(rel);
		req.extinfo.set(ext);
		//send
		channel.send(20481, 
				subCmd, req.toByteArray(), new ChannelService.SendCallback() {

			@Override
			public void onSendError(int errCode, String msg) {
				Logger2.info(tag,"requestStartOrCloseLiveForOpenSdk|onError| errCode=" + errCode + ", msg=" + msg + ",subCmd=" + subCmd);
				// Only a failed start tells the user; a failed close or any timeout is just
				// logged.
				if(subCmd == 1) {
					showLiveOverTips("开播错误，请重试" + errCode);	
				}
			} 

			@Override
			public void onSendTimeout() {
				Logger2.info(tag,"requestStartOrCloseLiveForOpenSdk,onTimeout:");
				
			}

			@Override
			public void onSendData(byte[] data) {
				ilive_start_live_opensdk.ChangeAnchorStatusRsp rsp =
						new ilive_start_live_opensdk.ChangeAnchorStatusRsp();
				try {
					rsp.mergeFrom(data);
					int unRet = rsp.result.get();
					Logger2.info(tag, "0x5001 result " + unRet);
					if(subCmd == 1) {
						// Result 0 on a start request begins the heartbeat, so in a normal session
						// heartbeats start once the server has accepted the live; a non-zero
						// result shows the end dialog with the code.
						if(unRet == 0) {
							startHeartbeat();
							
						}else {
							showLiveOverTips("开播失败，请重试" + unRet);	
						}	
					}

					Logger2.info(tag,"requestStartOrCloseLiveForOpenSdk|onRecv|  ret=" + unRet + ",subCmd=" + subCmd);
				
				} catch (Exception e) {
					Logger2.error(tag,"0x5001, "+subCmd+" "+ e.getMessage());
				}
			}
		});
	}

	/**
	 * Posts an end dialog whose two listener slots are both floatDialogListener, so either choice
	 * ends the session.
	 */
	protected void showLiveOverTips(final String tips) {
		Logger2.info(tag, "liveOverTips!!!"+tips);
		BackgroundTaskRunner.post(new Runnable() {
			
			@Override
			public void run() {
				FloatWindowManager.popDialogWindows(tips + "\n" +"如需继续，请尝试重新开播。", null , 
						"知道了", floatDialogListener, floatDialogListener);
			}
		});
	}

	/**
	 * Ends the session: with a float window it raises onEventG with the leave-room text, otherwise
	 * it sends the service's stop broadcast; the choice is also recorded in the state store.
	 */
	private ConfirmDialogView.ChoiceListener floatDialogListener = new ConfirmDialogView.ChoiceListener() {
		
		@Override
		public void onChoose() {
			Logger2.info(tag, "FloatDialogClickListener,called finish.");
			AppRuntime.getStateStore().record("SerAVInterPlayer:FloatDialogClickListener,called finish.");
			if(floatWindow != null) {
				floatWindow.onEventG(12, 11, "用户点击退房");
			} else {
				AVFloatWindowService.sendStopBroadcast(tag, GameApplication.getContext());
			}
		}
	};
	
	/**
	 * Same ending path as floatDialogListener, without the state-store record.
	 */
	private void showLiveOverNormal() {
		Logger2.info(tag, "liveOverTipsNormal.");
		if(floatWindow != null) {
			floatWindow.onEventG(12, 11, "用户点击退房");
		} else {
			AVFloatWindowService.sendStopBroadcast(tag, GameApplication.getContext());
		}
	}
	
	/**
	 * Sum of first-frame codes since openAvStream; see prepareDevice.
	 */
	private int prepareCounter = 0;
	/**
	 * Registered on ReporterHub by the capture-completed message and removed in onStop; it turns
	 * report codes into logs, reconnects, dialogs and monitor updates. Socket, pipe, connect and
	 * sender errors (102, 101, 104, 107) all lead to onConnectionLost, while 105 marks a
	 * successful connect.
	 */
	private ReportListener avEventListener = new ReportListener() {
		
		@Override
		public void onReport(int errCode, String errorMsg, int id, Object obj) {
			switch(errCode) {
			case 201:
				Logger2.error(tag, "AVEventListener|VIDEO_FPS_NOT_SENDED:" + errorMsg);
				break;
				
			case 109:
				Logger2.error(tag, "AVEventListener|CANT_SEND_STREAM:" + errorMsg);
				// 109 only offers the user a way to close; the stream is not stopped here.
				BackgroundTaskRunner.post(new Runnable() {
					
					@Override
					public void run() {
						FloatWindowManager.popDialogWindows("无法将数据发送到服务器\n请关播重试", "再看看", "关播",
								null,  floatDialogListener);
					}
				});
				com.tencent.gamelivemedia.common.Logger2.info(tag, "弹框提醒关播。");
				break;
			
			case 102:
				Logger2.error(tag, "AVEventListener|SOCKET_IO_ERROR:" + errorMsg);
				onConnectionLost();
				break;
				
			case 101:
				Logger2.error(tag, "AVEventListener|SOCKET_PIPE_ERROR:" + errorMsg);
				onConnectionLost();
				break;
				
			case 104:
				Logger2.error(tag, "AVEventListener|CONNECT_RTMP_FAILED:" + errorMsg);
				onConnectionLost();
				break;

			case 105:
				Logger2.error(tag, "AVEventListener|CONNECT_RTMP_SUCC:" + errorMsg);
				// A successful connect stops any pending reconnect, resets the retry count and
				// registers bitrate suggestions again.
				cancelReconnect();
				
				reconnectCount = 0;
				
				registerBitrateListener(bitrateListener);
				
				lastConnectTime = System.currentTimeMillis();
				if(floatWindow != null)floatWindow.onEventC(1, 0, null);
				break;	
				
			case 106:
				Logger2.error(tag, "AVEventListener|RTMP_URL_NULL:" + errorMsg);
				break;
				
			case 107:
				Logger2.error(tag, "AVEventListener|RTMP_SENDER_BROKEN:" + errorMsg);
				onConnectionLost();
				break;
				
			case 114:
				// Shifting id right by 7 divides it by 128, e.g. 128000 becomes 1000.
				if(perfMonitor!=null) perfMonitor.setBitrate(id>>7);
				break;
				
				
			// Records the capture-retry failure with brand, model and SDK level, then offers to
			// reopen GameLivingActivity2 to get the screen-capture permission again, or to close.
			case 202: 
				Logger2.error(tag, "AVEventListener|REAPPY_VIDEOCAPTURE:" + errorMsg);
				ReportBuilder builder = new ReportBuilder();
					
				builder.setModule("screencap_retry")
					.setAction("fail")
					.put("res1", (Build.BRAND + ":" + Build.MODEL +"_"+Build.VERSION.SDK_INT))
					.put("installsrc", DeviceInfo.getChannel())
					.send();
				BackgroundTaskRunner.post(new Runnable() {
						
						@Override
						public void run() {
							FloatWindowManager.popDialogWindows("录屏权限丢失，\n将跳转游戏助手重新获取权限，\n请关闭其它录屏工具" ,
									"好的", "关播", 
									new ConfirmDialogView.ChoiceListener() {

										@Override
										public void onChoose() {
											Logger2.info(tag, "用户进入界面并重新获取录屏权限");
											Intent intent = new Intent(GameApplication.getContext(), 
													GameLivingActivity2.class);
											// NEW_TASK is required to start an activity from the
											// application context; REORDER_TO_FRONT brings an
											// existing instance forward instead of stacking a new
											// one.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
													Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											GameApplication.getContext().startActivity(intent);
											if(null != floatWindow) floatWindow.onEventF(21, 0, null);
										}},
									floatDialogListener);
						}
					});
				
				break;
				
			case 203:
					Logger2.error(tag, "AVEventListener|REAPPLY_VIDEOCAPTURE_FAILED："+errorMsg);
					builder = new ReportBuilder();
					builder.setModule("screencap_killed")
					.setAction("fail")
					.put("res1", (Build.BRAND + ":" + Build.MODEL +"_"+Build.VERSION.SDK_INT))
					.put("installsrc", DeviceInfo.getChannel())
					.send();
					BackgroundTaskRunner.post(new Runnable() {
						
						@Override
						public void run() {
							FloatWindowManager.popDialogWindows("录屏权限重新获取失败\n请重新开播" ,
									null, "知道了", floatDialogListener, floatDialogListener);
						}
					});
					com.tencent.gamelivemedia.common.Logger2.info(tag, "权限失败关播。");
				break;
				
			case 303:
				if(floatWindow != null) {
					Logger2.info(tag, "录音开始启动");
					floatWindow.onEventE(303, 0, null);
				}
				break;
				
			case 302:
				// A recording-permission failure is shown only when a float window is set;
				// otherwise the report is ignored.
				if(floatWindow != null) {
					Logger2.info(tag, "录音权限失败：" + id);
					floatWindow.onEventE(302, id, null);
					BackgroundTaskRunner.post(new Runnable() {
						
						@Override
						public void run() {
							FloatWindowManager.popDialogWindows("无录音权限，请手动开启\n或确定手机是否支持" ,
									null, "知道了", null, null);
						}
					});
				}
				break;
				
			case 301:
				Logger2.info(tag, "音频初始化失败|AUDIO_CAP_INITFAILED："+errorMsg);
				
				showLiveOverTips("音频初始化失败，请检查手\n机设备是否正常，直播已结束。");
				break;
				
			// An audio first frame adds 1 and a video first frame adds 10 to prepareCounter.
			case 304:
				Logger2.info(tag, "音频首帧");
				prepareDevice(1);
				break;
				
			case 404:
				Logger2.info(tag, "视频首帧");
				prepareDevice(10); 
				break;
				
			case 401:
				Logger2.info(tag, "编码器初始化失败|Encoder_INITFAILED："+errorMsg);
				showLiveOverTips("编码器初始化失败，\n请检查手机设备是否正常，\n直播已结束。");
				break; 
			case 402:
				Logger2.info(tag, "编码器启动失败失败|ENCODER_STARTFAILED："+errorMsg);
				showLiveOverTips("编码器启动失败，\n请检查手机设备是否正常，\n直播已结束。");
				break; 
			case 403:
				Logger2.info(tag, "创建EGLRender失败|EGLRENDER_CREATED_FAILED："+errorMsg);
				showLiveOverTips("视频采集初始化失败，\n直播已结束。");
				break; 
			// 501 and 601 set networkDown directly, without scheduling or cancelling reconnects.
			case 501:
				networkDown =  true;
				break;
				
			case 601:
				networkDown =  false;
				break;
				
			case 701: // encoder info changed
				// Only EncoderSettings payloads update the encode values handed to the performance
				// monitor.
				if(obj instanceof EncoderSettings) {
					EncoderSettings es = (EncoderSettings) obj;
					Logger2.info(tag, "EncodeCodecinfo:" 
							+ es.height +","+ es.fps +","+ es.width);
					encodeWidth = es.height;
					encodeHeight = es.fps;
					encodeBitrate = es.width;
					
					if(perfMonitor != null)
					perfMonitor.setVideoInfo(encodeWidth, encodeHeight, encodeBitrate);
				}
				break;
				
			default:
				break;
				
			}
		}
	};


	/**
	 * Fires onEventB while no heartbeat runs once the sum is odd (audio first frames counted an
	 * odd number of times) and above 10 (at least one video frame), then resets the counter. E.g.
	 * 1 then 10 gives 11 and fires; 10 or 1 alone does not; 10, 10, 1 gives 21 and fires.
	 */
	private void prepareDevice(int code) {
		Logger2.info(tag, "prepateDevice:" + code);
		prepareCounter += code; 
		if(!heartbeatRunning && (prepareCounter&1)>0 && prepareCounter>10) {
			if(floatWindow != null)floatWindow.onEventB(11, 0, null);
			prepareCounter = 0;
		}
	}
	
	/**
	 * Closes the RTMP connection and schedules reconnectTask one second later only on the first
	 * loss; later errors are ignored until networkDown is cleared by a connect success, a 601
	 * report or cancelReconnect.
	 */
	private void onConnectionLost() {
		Logger2.error(tag, "连接断开");
		if(!networkDown ) {
			networkDown = true;
			RtmpTools.getInstance().closeConnection();
			BackgroundTaskRunner.removeCallbacks(this, reconnectTask);
			BackgroundTaskRunner.postDelayed(this, reconnectTask, 1000); 
		}
	}
	
	/**
	 * With no network it keeps the retry count at zero and checks again every second while
	 * networkDown holds, toasting at most once per 10 seconds. With network it counts an attempt:
	 * below retryLimit it clears networkDown and calls pausePublish, logged as reconnecting; at
	 * the limit it asks the user, and choosing to wait doubles the limit and takes the same step.
	 */
	private Runnable reconnectTask = new Runnable() {
		// Starts at 9 and doubles each time the user chooses to wait at the limit, e.g. 9, 18, 36.
		private int retryLimit = 9;
		private long lastToastMillis = 0;
	
		@Override
		public void run() {
			if(!isNetworkAvailable()) {
				reconnectCount = 0;
				
				if(networkDown) {
					Logger2.error(tag, "网络依然断开状态，不进行重连。");
					BackgroundTaskRunner.removeCallbacks(AVInterPlayer.this, reconnectTask);
					BackgroundTaskRunner.postDelayed(reconnectTask, 1000);
					
					long current = System.currentTimeMillis();
					// E.g. with the last toast at 0 and a check at 10,500 ms, 10,500 exceeds
					// 10,000 and a new toast shows; a check at 9,000 shows none.
					if(current - lastToastMillis > 10*1000) { 
						BackgroundTaskRunner.post(new Runnable() {
							
							@Override
							public void run() {

								CustomToast.show(GameApplication.getContext(), "网络断开，请查看网络！",
										R.drawable.toast_bg_red, 0);
							}
						});
						lastToastMillis = current;
					}
				}
			}else{ 
				reconnectCount ++;
				if(reconnectCount>=retryLimit) {
					BackgroundTaskRunner.post(new Runnable() {
						
						@Override
						public void run() {
							FloatWindowManager.popDialogWindows("尝试连接多次失败\n请检查网络重试", 
									"再看看", "关播",
									new ConfirmDialogView.ChoiceListener() {

										@Override
										public void onChoose() {
											Logger2.info(tag, "正在重连");
											retryLimit += retryLimit;
											cancelReconnect();
											RtmpTools.getInstance().pausePublish();
										}},
									floatDialogListener);
						}
					});
				}else{
					Logger2.info(tag, "正在重连");
					cancelReconnect();
					RtmpTools.getInstance().pausePublish();
				}
			}
		}

	};
	
	/**
	 * Clearing networkDown lets the next connection error schedule a new reconnect.
	 */
	private void cancelReconnect() {
		networkDown = false;
		BackgroundTaskRunner.removeCallbacks(this, reconnectTask);
	}
	
	/**
	 * False when there is no active network; otherwise the active network's availability.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) GameApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null) ? networkInfo.isAvailable() : false;
	}
	
	/**
	 * Attempts since the last successful connect; reset by report 105 and while the device is
	 * offline.
	 */
	private int reconnectCount = 0;
	private static AVFloatWindowService.AVServiceListener floatWindow;

	/**
	 * Sends a UIExcep event through ReporterAgent only when it is initialized; a send failure is
	 * logged and otherwise ignored.
	 */
	private void reportUiException(String errCode, String errorMsg) {
		if (ReporterAgent.isInitialized()) {
			try {
				ReporterAgent
						.createEvent(3)
						.put("recordDataName", "UIExcep")
						.put("RTRExcepModule", 0x220BB2)
						.put("RTRExcepCMD", 0x7fff)
						.put("RTRExcepSubCMD", 0x99)
						.put("desc", "UI pop except activity")
						.put("errCode:", errCode)
						.put("msg", errorMsg)
						.send();
			} catch (AVReporterException e) {
				com.tencent.gamelivemedia.common.Logger2.error(tag, e.getMessage());
			}
		}
	}
	
	/**
	 * Requests a fresh RTMP URL for the room as command 16423, subcommand 4. A zero result with at
	 * least one URL installs the first one and schedules the next refresh in 7100 seconds; an
	 * error, timeout, non-zero result, empty list or parse failure retries in 60 seconds. With no
	 * channel nothing is sent and nothing is rescheduled.
	 */
	private void reApplyRtmpUrl() {
		
		UploadAccessProto.GetRoomRtmpReq req = new UploadAccessProto.GetRoomRtmpReq();
		com.tencent.gamelivemedia.common.Logger2.info(tag, "reApplyRTMPURL|roomID:"
				+ roomId);
		req.roomid.set(roomId);
		if(channel != null){
			channel.send(16423, 4, 
					req.toByteArray(), new ChannelService.SendCallback() {

				@Override
				public void onSendError(int errCode, String msg) {
					scheduleUrlRefresh(60*1000);
					Logger2.error(tag, "拉取rtmp地址错误："+errCode+","+msg);
				}

				@Override
				public void onSendTimeout() {
					scheduleUrlRefresh(60*1000);
					Logger2.error(tag, "拉取rtmp地址超时。");
				}

				@Override
				public void onSendData(byte[] data) {
					Logger2.info(tag, "收到协议0x4027_0x4拉取地址回包。");
					final UploadAccessProto.GetRoomRtmpRsp jsRsp = new UploadAccessProto.GetRoomRtmpRsp();
					try {
						jsRsp.mergeFrom(data);
						
						int ret = jsRsp.ret.get();
						if (ret == 0) {
							List<String> list = jsRsp.rtmp_url.get();
							if (list != null && list.size() > 0) {
								String str = list.get(0);
								Logger2.info(tag, "RMTP_URL_UPDATE:" + str);
								RtmpTools.getInstance().updateUrl(str);
								scheduleUrlRefresh(7100*1000);
							}else{
								scheduleUrlRefresh(60*1000);
							}
						}else{
							scheduleUrlRefresh(60*1000);
						}
					} catch (InvalidProtocolBufferMicroException e) {
						scheduleUrlRefresh(60*1000);
						Logger2.error(tag, e);
						Logger2.error(tag, "0x4027_0x4协议读取rtmp回包异常");
					}
				}
			});
		}
	}
	
	/**
	 * Removes the pending refresh before posting, so at most one refetchUrlTask waits; the delay
	 * is in milliseconds.
	 */
	private void scheduleUrlRefresh(int delay) {
		BackgroundTaskRunner.remove(refetchUrlTask);
		BackgroundTaskRunner.postDelayed(refetchUrlTask, delay);
	}
	
	/**
	 * These posts carry no owner argument, unlike the heartbeat, so onStop removes the task here
	 * by itself.
	 */
	private void cancelUrlRefresh() {
		BackgroundTaskRunner.remove(refetchUrlTask);
	}
	
	private final int	urlValidMs	= 7100*1000;  
	/**
	 * Fetches a new URL when the network is available; otherwise tries again in 60 seconds.
	 */
	private Runnable refetchUrlTask = new Runnable() {
		
		@Override
		public void run() {
			Logger2.info(tag, "开始重新拉地址了。");
			if(isNetworkAvailable())reApplyRtmpUrl();
			else {
				scheduleUrlRefresh(60*1000);
			}
		}
	};

	/**
	 * Static, so it returns the one flag shared by all instances.
	 */
	public static boolean isLiveRequested() {
		return liveRequested;
	}
	
	private static final String REPOER_MODULE_GAMENOW_PIC_TOAST = "game_pic_toast";
	/**
	 * Reports the user's answer to a bitrate suggestion: obj1 is 1 for accepting and 2 for
	 * adjusting by hand.
	 */
	private void reportToastClick(boolean isClickSuggest) {
		int a = isClickSuggest? 1:2;
		new ReportBuilder()
			.setModule(REPOER_MODULE_GAMENOW_PIC_TOAST)
			.setAction("click")
			.put("obj1", a)
			.put("installsrc", DeviceInfo.getChannel())
			.send();
	}
}
