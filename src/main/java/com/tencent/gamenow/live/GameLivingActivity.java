/*
 * Runs a screen-capture live broadcast from one activity. onCreate builds the player, applies the
 * video level, requests overlay permission and starts the screen-capture request (code 998). When
 * that result is OK, onActivityResult creates the MediaProjection and hands it to the player, then
 * initGameSession binds the floating-window service and sends the enter-room request. A successful
 * response fills a RoomContext, configures the player and opens the AV stream. Player events then
 * drive toasts, floating dialogs, an RTMP address re-fetch, and a game launch through the handler.
 * finish sends the leave-room request, and onDestroy tears down the player, the float service and
 * the projection; the static gameName and living are shared with the static getters.
 */
package com.tencent.gamenow.live;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.interfaces.channel.ChannelService.SendCallback;
import com.tencent.component.interfaces.room.RoomContext;
import com.tencent.component.interfaces.room.inner.AnchorInfoNew;
import com.tencent.component.interfaces.room.inner.ProtocolData;
import com.tencent.component.interfaces.room.RoomService.RoomObserver;
import com.tencent.component.room.protocol.pbenterroom.pbenterroom;
import com.tencent.component.room.protocol.pbexit_heart_list_room.pbexit_heart_list_room;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamenow.R;
import com.tencent.gamenow.timer.CompositeTask;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.gamenow.chatpush.GiftModuleHub;
import com.tencent.gamenow.customwidget.CustomToast;
import com.tencent.gamenow.gamepack.data.GameInfoManager;
import com.tencent.gamenow.gamepack.data.GamesWithFansManager;
import com.tencent.gamenow.gamepack.data.VideoQuality;
import com.tencent.gamenow.live.floatwindows.FloatWindowManager;
import com.tencent.gamenow.live.floatwindows.FloatWindowService;
import com.tencent.gamenow.live.floatwindows.OverlayPermission;
import com.tencent.gamenow.live.floatwindows.ConfirmDialogView.ChoiceListener;
import com.tencent.gamenow.live.player.GameLivePlayer;
import com.tencent.gamenow.live.player.PlayerEvents.PlayerEventListener;
import com.tencent.gamenow.setting.SettingActivity;
import com.tencent.gamenow.util.AppLauncher;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.linkmic.UploadAccessProto;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.share.LiveShareObject;
import com.tencent.now.framework.activity.ActivityCode;
import com.tencent.now.framework.factory.ChannelFactory;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

import java.util.List;

@Deprecated
public class GameLivingActivity extends Activity {

    private static final String TAG = "GameLivingActivity";

    /**
     * Set in onMediaProjectionResult and stopped and cleared in stopMediaProjection during
     * onDestroy.
     */
    MediaProjection mediaProjection;

	/**
	 * Intent extra key for orientation; onCreate reads it with a default of true, so a missing
	 * extra means landscape.
	 */
	public static final String ISLANDSCAPE = "islandscape";
	private View  stopLiveButton;
	private TextView settingTextView;
	private Button backHomeButton;
	private GameLivePlayer livePlayer;
	/**
	 * Stays 0 until enterRoom reads the "roomId" extra; exit and reApplyRTMPURL reuse this stored
	 * value.
	 */
	private int roomId = 0;
    /**
     * Channel used for the enter, leave and RTMP re-fetch requests, and handed to
     * livePlayer.setup.
     */
    private ChannelService requestSender = ChannelFactory.getChannel();
	private boolean isLandscape;
	/**
	 * Static, so it outlives this instance and feeds the static fan-game getters. Set in
	 * initGameSession and cleared to null whenever the game cannot be launched, which also
	 * switches the back button to plain home behaviour.
	 */
	private static String gameName;
	/**
	 * Decides how a failed enter request is handled: before success it shows a closing dialog,
	 * after success it only counts a retry.
	 */
	private boolean enteredRoom = false;
	/**
	 * Incremented on send errors or timeouts after the room was entered, and reset to 0 on each
	 * successful enter response.
	 */
	private int retryCount;
	private final int maxRetryCount = 4;
	private boolean reconnecting = false;
    /**
     * When true, orientationListener ignores every event; both startFloatButton and
     * closeFloatButton reset it to false.
     */
    private boolean orientationPaused = false;

	/**
	 * Message.what value that makes the handler call startGame; it is sent when the player reports
	 * upload-mic code 303.
	 */
	private final int SETUP_GAME_MSG = 1010;

	/**
	 * Static broadcast flag: true once an enter response succeeds and the player is set up, and
	 * false on create and in releaseLive.
	 */
	private static boolean living = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "Living state:" + getLivingState());
        Logger2.info(TAG, "Oncreate:savedInstanceState==null?"
                + (savedInstanceState==null));
        // Milliseconds since app start. Only gaps under 10000 ms are recorded in the state store;
        // for example, a gap of 4200 ms records "...AppTIme_gap:4200".
        long app_time_gap = System.currentTimeMillis()-AppRuntime.getStartTime();
        Logger2.info(TAG, "AppTime_GAP:" + app_time_gap);
        if(app_time_gap<10000) {
            AppRuntime.getStateStore()
                    .record("GameLivingActivity,AppTIme_gap:" + app_time_gap);
        }

        // Reset here because the static flag may still hold a value from an earlier instance.
        living = false;

        setContentView(R.layout.game_living_activty);

        enteredRoom = false;
        retryCount = 0;

        // The player must exist before applyVideoLevel, which calls livePlayer.setVideoLevel.
        livePlayer = new GameLivePlayer();
        livePlayer.initSDK();

        initViews();

		isLandscape = getIntent().getBooleanExtra(ISLANDSCAPE, true);
		// restartPush is false because no stream has been pushed yet at this point.
		applyVideoLevel(getIntent().getStringExtra("videolevel"), isLandscape, false);
		// Both permission flows report back through onActivityResult. Room setup waits for the
		// screen-capture result (request 998), not for this call.
		OverlayPermission.requestOverlayPermission(this);
		startScreenCapture((MediaProjectionManager)getSystemService(Context.MEDIA_PROJECTION_SERVICE));
    }

	// All views
	private void initViews() {
		stopLiveButton = findViewById(R.id.stopGameLiveBtn);
		settingTextView = (TextView) findViewById(R.id.setting_text_view);
		backHomeButton = (Button)findViewById(R.id.backHomeBtn);
		// With a known game whose package is found, this tries to launch it again and reports the
		// click. A null name or an unknown package sends the user to the home screen instead,
		// without finishing this activity.
		backHomeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(gameName != null){
					if(GameInfoManager.getInstance().getPackageName(gameName) != null){
						checkGameLaunchFailure();
						new ReportBuilder().
						setModule("game_return").
						setAction("click").
						put("installsrc",DeviceInfo.getChannel()).
						send();
					}else{
						// Home-category MAIN intent; it opens the launcher while this activity
						// stays alive.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
				}
			}
		});
		// The stop button and onBackPressed both go through the same confirm dialog before
		// anything is finished.
		stopLiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showExitConfirmDialog();
			}
		});

		settingTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GameLivingActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
	}


	//申请了录屏权限后执行
	private void initGameSession() {
		// Order matters: the game name must be stored before enterRoom, because a later upload-mic
		// 303 event triggers startGame, which reads it.
		gameName = getIntent().getStringExtra("gamename");
		startFloatButton();
		enterRoom();
	}

	//手游直播时，拉起手游
	private void startGame(){
		Logger2.info("GameLivingActivity","启动游戏");
		// A null name or the catch-all "其他手游" entry clears gameName and skips launching, so the
		// back button falls back to the home screen.
		if(gameName == null || "其他手游".equals(gameName)){
			gameName = null;
			return;
		}

		String pkgName = GameInfoManager.getInstance().getPackageName(gameName);
		if(pkgName != null ){
			// A failed launch reports game_start/fail, shows a tip dialog, clears gameName and
			// relabels the button back_home. A successful launch relabels it back_game.
			if(!AppLauncher.launchInstalledApp(GameLivingActivity.this, pkgName)){
                new ReportBuilder()
                        .setModule("game_start")
                        .setAction("fail")
                        .put("res1", gameName)
                        .put("installsrc", DeviceInfo.getChannel())
                        .send();
				showTipDialog(String.format("游戏%s启动失败,请自行启动", gameName));
				gameName = null;
				backHomeButton.setText(R.string.back_home);
			}else{
				if(backHomeButton!=null){
					backHomeButton.setText(R.string.back_game);
				}
			}
		}else{
			// No package is mapped for this name, so it is treated like an unlaunchable game.
			gameName = null;
		}
	}

	//确认手游拉起不成功的情况
	private void checkGameLaunchFailure(){
		// Unlike startGame, this keeps gameName and reports failure with a short toast instead of
		// a dialog.
		if(gameName == null || "其他手游".equals(gameName)){
			return;
		}
		String pkgName = GameInfoManager.getInstance().getPackageName(gameName);
		// Short-circuit: launchInstalledApp runs only when a package name exists, and either a
		// missing package or a failed launch counts as a failure.
		if(pkgName == null || !AppLauncher.launchInstalledApp(GameLivingActivity.this, pkgName)){
			new ReportBuilder()
                .setModule("game_start")
                .setAction("fail")
                .put("res1", gameName)
                .put("installsrc", DeviceInfo.getChannel())
                .send();
			Toast.makeText(this, "游戏启动失败，请自行启动",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10103 with RESULT_OK reports a share success unless the returned "result" extra
		// is "cancel".
		if (requestCode == 10103
				&& resultCode == RESULT_OK) {
			if (!"cancel".equals(data.getExtras().getString("result"))) {

				LiveShareObject.reportShareSuccess();
			}
		}
		if(OverlayPermission.REQUEST_CODE == requestCode){
			// If the overlay permission is still missing after the settings screen, the activity
			// posts a red toast, finishes (which also sends the leave request) and opens
			// OverLiveActivity.
			if(!OverlayPermission.checkOverlayPermission(this)){
				BackgroundTaskRunner.post(new Runnable() {
					@Override
					public void run() {
						CustomToast.show(GameLivingActivity.this,
								"悬浮框按钮权限失败，请设置悬浮框权限", R.drawable.toast_bg_red, Toast.LENGTH_SHORT);
					}
				});
				Logger2.error(TAG, "悬浮框获取权限失败");
				AppRuntime.getStateStore().record("GameLivingActivity:悬浮框获取权限失败");
				finish();
				openOverLiveScreen();
			}
		}
		// 998 is the request code passed in startScreenCapture, and -1 equals RESULT_OK. The
		// projection is created before initGameSession, so the player holds it before enterRoom
		// opens the stream.
		if(requestCode == 998){
			if(-1 == resultCode) {
                Logger2.info(TAG, "MediaPlayerLogic:doResultSomeThing," + requestCode + "," + resultCode);
                onMediaProjectionResult(requestCode, resultCode, data);
				initGameSession();
			}else{
                // A denied or unsupported capture ends the session, shows OverLiveActivity and
                // sets the RoomState device type to 2.
                Logger2.error(TAG,"录屏权限获取失败，或者不支持录屏。");
                AppRuntime.getStateStore().record("GameLivingActivity:录屏权限获取失败，或者不支持录屏。");
				finish();
				openOverLiveScreen();
				RoomState.getInstance().setDeviceType(2);
			}
		}
	}

    private void enterRoom() {
        pbenterroom.EnterRoomReq enterRoomReq = new pbenterroom.EnterRoomReq();
        // Stored in the field so the later leave request and RTMP re-fetch use the same room; a
        // missing extra gives 0.
        roomId = getIntent().getIntExtra("roomId", 0);
        enterRoomReq.roomId.set(roomId);
        enterRoomReq.enter_type.set(2);
        enterRoomReq.open_live_type.set(2);

        // Command 0x4027 with sub-command 1. The response is parsed in onSendData, and failures go
        // to onSendError or onSendTimeout.
        requestSender.send(0x4027, 1, enterRoomReq.toByteArray(), new SendCallback() {
            @Override
            public void onSendData(byte[] bytes) {
                pbenterroom.EnterRoomRsp response = new pbenterroom.EnterRoomRsp();
                try {
                    response.mergeFrom(bytes);
                    // A result of 0 means success; any other value shows the server's err_msg in a
                    // dialog.
                    if (response.result.get() == 0) {
                        enteredRoom = true;
                        retryCount = 0;
                        // These services are stopped again in exit, which finish reaches through
                        // exitCurrentRoom.
                        GiftModuleHub.getInstance().start();
                        CompositeTask.getInstance().start();
                        Logger2.info(TAG, "enter room success!");

                        // The room context takes the cookie from sdk_info.sig, the level from
                        // sdk_info.mode and the channel id from room_info.subroomid. The channel
                        // id is also pushed to the shared channel and to RoomState.
                        roomContext = new RoomContext();
                        roomContext.roomId = roomId;
                        roomContext.protocol = new ProtocolData();
                        roomContext.connected = true;
                        roomContext.errMsg = "" + response.err_msg.get();
                        roomContext.protocol.cookie = response.sdk_info.sig.get().toByteArray();
                        roomContext.protocol.level = response.sdk_info.mode.get();
                        roomContext.channelId = response.room_info.subroomid.get();
                        ChannelFactory.getChannel(true).setChannelId(roomContext.channelId);
                        RoomState.getInstance().setRoomId((long) roomContext.channelId);

                        // Must run after protocol is created, since it writes protocol fields and
                        // stream.url from the same response.
                        GameLivingActivity.this.handleOpenSdkInfo(response);

                        roomContext.anchorInfo = new AnchorInfoNew();
                        // The anchor is the logged-in user, whose uin also becomes the first
                        // anchor id.
                        roomContext.anchorInfo.anchorUin = AccountManager.getInstance().getUserInfo().getUin();
                        roomContext.anchorIds.first = roomContext.anchorInfo.anchorUin;

						// The player is set up, attached to the channel and given the context and
						// room before openAVStream, which comes last.
						living = true;
						livePlayer.setup(3, roomContext, GameLivingActivity.this.requestSender, playerListener);
						livePlayer.attachChannel(getApplicationContext(), null, playerListener, ChannelFactory.getChannel(true), 1);
						livePlayer.setContext(GameLivingActivity.this);
						livePlayer.setRoom(roomContext);
						reconnecting = false;
                        ReporterHub.report(601, "结束重连", 0, null);
                        livePlayer.openAVStream();
                    } else {
                        DialogUtils.createOneBtnDialog(GameLivingActivity.this, null, response.err_msg.get(), "知道了", new CustomizedDialog.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, CustomizedDialog.DialogBtn dialogBtn) {
                                // The only button closes the activity, because the room could not
                                // be entered.
                                GameLivingActivity.this.finish();
                            }
                        }).show(getFragmentManager(), "tipsinfo");
                    }
                } catch (InvalidProtocolBufferMicroException e) {
                    // A malformed response is only printed, and the user sees no dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSendError(int errCode, String msg) {
                // Before a successful enter, the floating dialog's buttons use floatListener,
                // which finishes and opens OverLiveActivity. After entering, the error is only
                // counted and reported.
                if (!enteredRoom) {
                    BackgroundTaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.popDialogWindows("进房错误，关播重试", null, "知道了", floatListener, floatListener);
                        }
                    });
                } else {
                	reconnecting = false;
                    ReporterHub.report(601, "结束重连", 0, null);
                    retryCount++;
                    ReporterHub.report(104, "进房错误", 0, null);
                }
            }

            @Override
            public void onSendTimeout() {
                // Same split as onSendError: a closing dialog before the room is entered, a
                // counted and reported retry afterwards.
                if (!enteredRoom) {
                    BackgroundTaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.popDialogWindows("进房超时，关播重试", null, "知道了", floatListener, floatListener);
                        }
                    });
                } else {
                	reconnecting = false;
                    ReporterHub.report(601, "结束重连", 0, null);
                    retryCount++;
                    ReporterHub.report(104, "进房超时", 0, null);
                }

            }
        });
    }

	/**
	 * Stops the gift and timer hubs and sends the leave request. The bundle is only checked for a
	 * switchUser flag, which is logged.
	 */
	public void exit(int roomId1, int subRoomId, Bundle bundle, RoomObserver observer) {
        GiftModuleHub.getInstance().stop();
        CompositeTask.getInstance().stop();
		Logger2.info(TAG, "exit:");
        sendExitRoomRequest(roomId1, subRoomId);

        if(bundle != null) {
            boolean isSwitchUser = bundle.getBoolean("switchUser");
            if(isSwitchUser) {
                Logger2.error(TAG, "switch user exiting.");
            }
        }
	}

	private void sendExitRoomRequest(int roomId1, int subRoomId){
		Logger2.info(TAG, "newExitRoom(int mainRoomId, int subRoomId):"+roomId1+","+subRoomId);
		pbexit_heart_list_room.LeaveLiveRoomReq exitReq = new pbexit_heart_list_room.LeaveLiveRoomReq();
		exitReq.roomid.set(roomId1);
		exitReq.sub_roomid.set(subRoomId);
		// Command 29952 with sub-command 2. Every callback only logs, and nothing waits for the
		// reply.
		requestSender.send(29952, 2, exitReq.toByteArray(), new SendCallback() {

			@Override
			public void onSendError(int errCode, String msg) {
				Logger2.info(TAG, "newExitRoom,onError,errCode,msg:"+errCode+","+msg);
			}

			@Override
			public void onSendTimeout() {
				Logger2.info(TAG, "newExitRoom,onTimeout:");
			}

			@Override
			public void onSendData(byte[] bytes) {
				Logger2.info(TAG, "newExitRoom,onRecv:"+bytes);
			}
		});

	}

    @Override
    public void onBackPressed() {
        showExitConfirmDialog();
    }

    private void releaseLive() {
        // The float service is unbound first. living turns false only when a player exists to
        // close.
        closeFloatButton();
        if (livePlayer != null) {
            livePlayer.close();
			living = false;
        }
    }

    private void exitCurrentRoom() {
        // Passes the stored roomId with a sub room id of 0 and no bundle or observer.
        exit(roomId, 0, null, null);
    }

	private void showExitConfirmDialog(){
		// Only the confirm button has a listener. It finishes (sending the leave request), opens
		// OverLiveActivity and sets the device type to 2.
		DialogUtils.createTwoBtnDialogWithStyle(this, null, "确定结束游戏直播？", "取消", "确定", null, new CustomizedDialog.DialogClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, CustomizedDialog.DialogBtn dialogBtn) {
				Logger2.info(TAG,"callFinishMethod-onClick|CustomizedDialog");
				AppRuntime.getStateStore().record(TAG+"callFinishMethod-onClick|CustomizedDialog");
				finish();
				openOverLiveScreen();
				RoomState.getInstance().setDeviceType(2);
			}
		}, 1).show(getFragmentManager(), "提示");
	}

    private void handleOpenSdkInfo(pbenterroom.EnterRoomRsp rsp){
        // jump_type goes to protocol.flags, jump_url to roomName, and rtmp_url entries 0, 1 and 2
        // to ownerName, location and tag. With two URLs, ownerName is the first, location the
        // second, and tag is left untouched.
        Logger2.info(TAG, "handleOpenSDK,mJumpType,mJumpUrl:"+rsp.jump_type.get()+","+rsp.jump_url.get().toStringUtf8());
        // parse open sdk info
        try{
	        Logger2.info(TAG, "---handleOpenSDK---mJumpType---mJumpUrl---"+rsp.jump_type.get()+"---"+rsp.jump_url.get().toStringUtf8()+"rsp.rtmp_url.get():"+rsp.rtmp_url.get().size());
	        roomContext.protocol.flags = rsp.jump_type.get();
	        roomContext.protocol.roomName = rsp.jump_url.get().toStringUtf8();
	        roomContext.protocol.ownerName = rsp.rtmp_url.get().get(0).toString();
	        if(rsp.rtmp_url.get().size()>1){
	        	roomContext.protocol.location = rsp.rtmp_url.get().get(1).toString();
	        }
	        if(rsp.rtmp_url.get().size()>2){
	        	roomContext.protocol.tag = rsp.rtmp_url.get().get(2).toString();
	        }
        }catch(Exception e){
        }
        // The stream URL is always the first RTMP address, or whatever ownerName held if parsing
        // failed.
        roomContext.stream.url = roomContext.protocol.ownerName;
        Logger2.info(TAG, "handleOpenSDK,mJumpType,mJumpUrl(after):"+roomContext.protocol.flags+","+roomContext.protocol.roomName);
        Logger2.info(TAG, "handleOpenSDK,mRoomContextNew.mAVInfo.mRtmp_url:"+roomContext.protocol.ownerName);
    }

	/**
	 * Null until a successful enter response builds it; handleOpenSdkInfo and the player both read
	 * it.
	 */
	private RoomContext roomContext;
	/**
	 * Passed to both livePlayer.setup and attachChannel; its callbacks post UI work through
	 * BackgroundTaskRunner.
	 */
	private PlayerEventListener playerListener = new PlayerEventListener() {
		// Time of the last network-lost toast, used to throttle repeats to one per 10 seconds.
		private long lastToastTime = 0;
		@Override
		public void onTimeUpdate(long time, long len, long tid) {

		}

		@Override
		public void onMessage(final String messahe) {
			Logger2.info(TAG,"PlayOVer!!!");
			BackgroundTaskRunner.post(new Runnable() {
				@Override
				public void run() {
					// Both dialog buttons use floatListener, so dismissing this message ends the
					// broadcast.
					FloatWindowManager.popDialogWindows(messahe+"\n如需继续，请尝试重新开播。", null, "知道了", floatListener, floatListener);
				}
			});
		}

		@Override
		public void onReady() {
			BackgroundTaskRunner.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.show(GameLivingActivity.this, "NOW游戏助手开播成功！", R.drawable.toast_bg_green, Toast.LENGTH_SHORT);
				}
			});
		}

		@Override
		public void onStateChanged(int state) {
			// State 115 schedules an RTMP address re-fetch. Any other state shows a dialog whose
			// first button does nothing and whose second button ends the broadcast through
			// floatListener.
			if(state == 115){
				BackgroundTaskRunner.post(rtmpReapplyTask);
			}else{
				BackgroundTaskRunner.post(new Runnable() {
	                @Override
	                public void run() {
	                    FloatWindowManager.popDialogWindows("无法将数据发送到服务器\n请关播重试", "再看看", "关播", null, floatListener);
	                }
	            });
				com.tencent.gamelivemedia.common.Logger2.info(TAG, "弹框提醒关播。");
			}
		}

		@Override
		public void onErrorInfo(int errCode, String errMsg) {
		}

		@Override
		public void onRoomState(int userCount, String errMsg, String nickname,
				String headUrl, boolean isLiving, int serverTime) {

			// Only -2 is handled. The first event always toasts because lastToastTime starts at 0.
			// Events at 0 s, 4 s and 11 s toast at 0 s and 11 s, since 11000 - 0 > 10000.
			switch(userCount){
			case -2:
				long cur = System.currentTimeMillis();
				if(cur - lastToastTime > 10*1000){
					BackgroundTaskRunner.post(new Runnable() {
						@Override
						public void run() {
							CustomToast.show(GameLivingActivity.this, "网络断开，请查看网络！", R.drawable.toast_bg_red, Toast.LENGTH_SHORT);
						}
					});
					lastToastTime = cur;
				}
				break;
			}
		}

		@Override
		public void onClosed() {

		}

		@Override
		public void onUploadMicEvent(int error_code, int mulMicSwitch,
				String handNickName) {
			// 302 shows a dialog with no listeners. 303 hands off to the handler so that startGame
			// runs through handleMessage rather than inside this callback.
			switch(error_code){
            case 302:
            	BackgroundTaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.popDialogWindows("无录音权限，请手动开启\n或确定手机是否支持", null, "知道了", null, null);
                    }
                });
            	break;
            case 303:
            	Message stopMsg = handler.obtainMessage();
            	// Falls back to a fresh Message if obtainMessage returns null.
            	if(stopMsg == null)
            	{
            		stopMsg = new Message();
            	}

                stopMsg.what = SETUP_GAME_MSG;
                handler.sendMessage(stopMsg);
                Logger2.info(TAG, "send SetupGame Msg");
            	break;
			}
		}

		@Override
		public void onChatEvent(String strings) {
		}

		@Override
		public void onIsNotWifi() {
		}
	};

	//手游直播时，拉起手游
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg == null){
				return;
			}
			switch (msg.what) {
			case SETUP_GAME_MSG:
                startGame();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shared by every floating dialog that should end the broadcast: it finishes, which sends the
	 * leave request, and then opens OverLiveActivity.
	 */
	private ChoiceListener floatListener = new ChoiceListener() {
		@Override
		public void onChoose() {
			Logger2.info(TAG, "FloatDialogClickListener,called finish.");
			AppRuntime.getStateStore().record(TAG+":FloatDialogClickListener,called finish.");
			finish();
			openOverLiveScreen();
		}
	};


	private BackgroundTaskRunner.TaskOwner stateListener = new BackgroundTaskRunner.TaskOwner() {
		@Override
		public String toString() {
			return super.toString();
		}
	};

	/**
	 * Only codes 2 and 3 act: they are logged as screen lock and unlock and switch the player's
	 * silent mode on and off.
	 */
	private EventHandler<ActivityCode> orientationListener = new EventHandler<ActivityCode>() {
		@Override
		public void onEvent(ActivityCode orientation) {
			if(orientationPaused){
				return;
			}
			switch (orientation.code){
				case 2:
					Logger2.info(TAG, "进入锁屏状态");
					if (livePlayer != null){
						livePlayer.setSilentMode(true);
					}
					break;
				case 3:
					Logger2.info(TAG, "进入解锁屏状态");
					if (livePlayer != null){
						livePlayer.setSilentMode(false);
					}
					break;
				default:
					break;
			}
		}
	};
    /**
     * Subscribed when the activity is constructed and unsubscribed in finish.
     */
    private EventSubscriber orientationMonitor = new EventSubscriber().subscribe(orientationListener);
    /**
     * Kept as one instance so onDestroy can remove it if a re-fetch is still pending.
     */
    private Runnable rtmpReapplyTask = new Runnable() {
        @Override
        public void run() {
            Logger2.info(TAG, "开始重新拉地址了。");
            reApplyRTMPURL();
        }
    };

	private void startFloatButton(){
		orientationPaused = false;
		// A non-null floatServiceIntent marks the service as bound; closeFloatButton checks it
		// before unbinding.
		floatServiceIntent = new Intent(GameLivingActivity.this, FloatWindowService.class);
		FloatWindowService.registerListener(new FloatWindowManager.FloatWindowCallback() {
		});
		bindService(floatServiceIntent, floatServiceConnection, Context.BIND_AUTO_CREATE);
		Logger2.info(TAG, "startFloatButton");
	}

	private void closeFloatButton(){
		orientationPaused = false;
		Logger2.info(TAG, "closeFLoatButton");
		// The guard keeps unbindService from running without a prior bind or a second time. The
		// listener is cleared as well.
		if(floatServiceIntent != null) {
			FloatWindowService.registerListener(null);
			unbindService(floatServiceConnection);
			floatServiceIntent = null;
		}
	}

	private Intent floatServiceIntent;
	/**
	 * Both callbacks only log; the binding is held to keep the service alive.
	 */
	private ServiceConnection floatServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "FloatWindowService连接成功！");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "FloatWindowService断开连接！");
		}
	};

	private void applyVideoLevel(String levelName, boolean isLandscape, boolean restartPush) {
        // Maps the level name to a value. Anything that is not an Integer falls back to level 0.
        Object result = VideoQuality.getInstance().get(levelName);
        if (result instanceof Integer){
            livePlayer.setVideoLevel((Integer) result, isLandscape, restartPush);
        }else{
            livePlayer.setVideoLevel(0, isLandscape, restartPush);
        }
    }

	@Override
	public void finish() {
		Logger2.info(TAG,"finish.");
		AppRuntime.getStateStore().record(TAG+":finish.");
		// super.finish runs first, then the leave request and the unsubscribe. Every exit path
		// (dialogs and permission failures) comes through here.
		super.finish();
		exitCurrentRoom();
		orientationMonitor.unsubscribe();
    }

	private void openOverLiveScreen(){
		// Opened after the finish paths to show the end-of-broadcast screen.
		Intent intent = new Intent(this, OverLiveActivity.class);
		this.startActivity(intent);
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopMediaProjection(){
    	// Clears the field after stopping, so a second call does nothing.
    	if(mediaProjection != null){
    		mediaProjection.stop();
    		mediaProjection = null;
    		Logger2.info(TAG,"StopMediaPROJECT.");
    	}
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports a page view on every start, including returns from the game or from settings.
		new ReportBuilder().
		setModule("game_ing_page").
		setAction("view").
		put("installsrc",DeviceInfo.getChannel()).
		send();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the client type to 0x0F on every resume.
		AccountManager.getInstance().getUserInfo().clientType = 0x0F;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		Logger2.info(TAG, "onRestoreInstanceState.");
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		Logger2.info(TAG, "onSaveInstanceState.");
	}

    @Override
    protected void onDestroy() {
       	// Removes a pending RTMP re-fetch before releasing the player and float service, then
       	// stops the projection last.
       	Logger2.info(TAG,"destroy.");
        AppRuntime.getStateStore().record(TAG+":destroy.");
        super.onDestroy();
        BackgroundTaskRunner.remove(rtmpReapplyTask);
        releaseLive();
       	stopMediaProjection();
    }

	private void showTipDialog(String tip) {
		DialogUtils.createOneBtnDialog(this, null, tip, "知道了", null).show(getFragmentManager(), "tipsinfo");
	}

	/**
	 * These static getters read the static gameName, so they reflect the current or last session
	 * and see null after a launch failure.
	 */
	public static boolean isGameWithFans(){
		return GamesWithFansManager.getInstance().isFanGame(gameName);
	}

	public static String getPatternUrl() {
		GamesWithFansManager gfm = GamesWithFansManager.getInstance();
		return gfm.getPatternUrl(gameName);
	}

	public static String getTurtorUrl() {
		GamesWithFansManager gfm = GamesWithFansManager.getInstance();
		return gfm.getTutorialUrl(gameName);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onMediaProjectionResult(int requestCode, int resultCode,
										 Intent data) {

		// Built from the capture result. A null projection returns early, so the player never
		// receives one.
		mediaProjection = ((MediaProjectionManager)GameApplication.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
		if(mediaProjection == null){
			Log.e("@@", "media projection is null");
			return;
		}
		if(livePlayer != null){
		}
		// The projection is passed to the player as the only element of the array.
		livePlayer.doResult(requestCode, resultCode, new Object[]{mediaProjection});
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void startScreenCapture(MediaProjectionManager manager) {
        // Uses request code 998, which onActivityResult checks. If no activity handles the intent,
        // the exception is only logged and the room is never entered.
        Intent captureIntent = manager.createScreenCaptureIntent();
        try {
            startActivityForResult(captureIntent, 998);
        } catch (ActivityNotFoundException e) {
        	Logger2.debugException(e);
        }
    }

    public void reApplyRTMPURL(){
        // Sent with the stored roomId as command 0x4027 sub-command 4. Timeouts, errors and parse
        // failures are only logged.
        UploadAccessProto.GetRoomRtmpReq req = new UploadAccessProto.GetRoomRtmpReq();
        Log.d("dev_debug","roomID:"+roomId);
        req.roomid.set(roomId);
        requestSender.send(0x4027, 4, req.toByteArray(), new SendCallback() {

            @Override
            public void onSendTimeout() {
                Logger2.error(TAG,"拉取rtmp地址超时。");
            }

            @Override
            public void onSendError(int errCode, String msg) {
                Logger2.error(TAG,"拉取rtmp地址错误："+errCode+","+msg);
            }

            @Override
            public void onSendData(byte[] data) {
                Logger2.info(TAG,"收到协议0x4027_0x4拉取地址回包。");
                UploadAccessProto.GetRoomRtmpRsp rsp = new UploadAccessProto.GetRoomRtmpRsp();
                try {
                    rsp.mergeFrom(data);
                    // A ret of 0 with a non-empty list passes the first address to the player;
                    // other responses change nothing.
                    if(rsp.ret.get()==0){
                        List<String> rtmps = rsp.rtmp_url.get();
                        if(rtmps!=null && rtmps.size()>0 && livePlayer!=null){
                            livePlayer.reportStatus(rtmps.get(0));
                        }
                    }
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error(TAG,e);
                    Logger2.error(TAG,"0x4027_0x4协议读取rtmp回包异常");
                }
            }
        });
    }

	/**
	 * Logs and returns the static flag, so it reports the state of the most recent instance.
	 */
	public static boolean getLivingState() {
		com.tencent.gamelivemedia.common.Logger2.info(TAG, "getLivingstate:"+living);
		return living;
	}

}
