/*
 * Runs the screen shown while a game is streamed live. It starts the floating-window AV service
 * and answers that service's events by asking for screen capture and entering the room. Data goes
 * to the AV side through AVMessageCenter.dispatch and comes back through the avServiceListener
 * callbacks. A successful enter reply sets the sub room, starts the kickout, gift and composite
 * task watchers, and hands on the rtmp URL and hex signature. While a campaign is joined and the
 * screen is visible, a subscribe count is polled every ten seconds. Each ending of the session
 * goes through finish, which leaves the room and stops the service.
 */
package com.tencent.gamenow.live;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.interfaces.room.RoomService;
import com.tencent.component.room.protocol.pbenterroom.pbenterroom;
import com.tencent.component.room.protocol.pbexit_heart_list_room.pbexit_heart_list_room;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.gamenow.R;
import com.tencent.gamenow.timer.CompositeTask;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.gamenow.chatpush.GiftModuleHub;
import com.tencent.gamenow.util.AppLauncher;
import com.tencent.gamenow.util.RoomState;
import com.tencent.gamenow.customwidget.CustomToast;
import com.tencent.gamenow.customwidget.ShareLiveView;
import com.tencent.gamenow.gamepack.data.GameInfoManager;
import com.tencent.gamenow.gamepack.data.GamesWithFansManager;
import com.tencent.gamenow.gamepack.data.VideoQuality;
import com.tencent.gamenow.share.ShareClickHandler;
import com.tencent.gamenow.kickout.KickoutWatcher;
import com.tencent.gamenow.live.avservice.AVFloatWindowService;
import com.tencent.gamenow.live.avservice.AVInterPlayer;
import com.tencent.gamenow.live.avservice.AVMessageCenter;
import com.tencent.gamenow.live.floatwindows.ConfirmDialogView;
import com.tencent.gamenow.live.floatwindows.FloatWindowManager;
import com.tencent.gamenow.live.floatwindows.OverlayPermission;
import com.tencent.gamenow.setting.SettingActivity;
import com.tencent.gamenow.ui.CountProgressView;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.nearby_king_audience_svr.NearbyKingAudienceSvr;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.share.GameActiveManager;
import com.tencent.now.app.share.LiveShareObject;
import com.tencent.now.app.web.WebActivity;
import com.tencent.now.app.web.WebStartHelper;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.factory.ChannelFactory;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

/**
 * Registered as KickoutWatcher's listener in onCreate and cleared in finish and onDestroy. A
 * kickout that reaches onKickoutRoom ends the session the same way the stop button does, but it
 * passes the server message to OverLiveActivity.
 */
public class GameLivingActivity2 extends Activity implements KickoutWatcher.KickoutListener {

    /**
     * Main room id from the "roomId" intent extra, 0 when absent, replaced by a positive saved
     * value on restore. It goes into the enter and leave requests, while the sub room from the
     * enter reply is kept in RoomState.
     */
    private int roomId = 0;
    private Button backHomeButton;
    /**
     * Channel used for the enter and leave requests; after a successful enter it is also handed to
     * the AV side by dispatch 4.
     */
    private ChannelService channelService = ChannelFactory.getChannel();
    private ShareClickHandler shareClickHandler = new ShareClickHandler();
    /**
     * Intent extra key read in onEventA; a missing extra counts as landscape.
     */
    public static final String ISLANDSCAPE = "islandscape";
    private ImageView gameCoverView;
    private ImageView activeBannerImage;
    private TextView activeTitleView;
    private TextView activeContentView;
    private TextView activeLinkView;
    private TextView shareTipsView;
    private CountProgressView countProgressView;
    private ShareLiveView shareLiveView;
    private RelativeLayout stopLiveLayout;
    private RelativeLayout activeBannerLayout;
    private TextView settingTextView;
    /**
     * Static, so the public static helpers at the end read whatever name the latest onCreate,
     * restore or launchGame left here. launchGame sets it to null after a failed launch, which
     * makes the back button go home afterward.
     */
    private static String gameName;

    /**
     * Request and builder are rebuilt by each startPolling call and reused by every delayed resend
     * in that chain.
     */
    private NearbyKingAudienceSvr.GetSubscribeCountReq subscribeCountReq;
    private SubscribeChannelBuilder subscribeChannelBuilder;
    /**
     * Set by startPolling in onStart and cleared in onStop. scheduleNextPull checks it, so the
     * ten-second chain stops after the screen is hidden, though a resend already posted still goes
     * out once.
     */
    private boolean visible;

    /**
     * False until the first enter reply with result 0. It decides whether an enter error or
     * timeout ends the session with a dialog or is only counted and reported.
     */
    private boolean entered = false;

    /**
     * Counts enter failures that happen after a successful enter; reset to 0 on each success.
     */
    private int retryCount;
    private final int retryLimit = 4;
    private boolean retrying = false;
    private boolean floatButtonShown = false;

    /**
     * Kept so closeFloatButton stops the same service; set to null after stopping, so a second
     * call skips stopService.
     */
    private Intent floatServiceIntent;

    private final int MSG_START_GAME = 1010;
    /**
     * Built with the default constructor, so it uses the looper of the thread that constructs the
     * activity; a message whose what is MSG_START_GAME runs launchGame there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case MSG_START_GAME:
                    launchGame();
                    break;

                default:
                    break;
                }
            }
        }
    };

    private boolean isLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged first so the log shows whether a live stream was already requested when this
        // screen was created, for example after a recreate.
        Logger2.info("GameLivingActivity2", "Living state:" + getLivingState());

        Logger2.info("GameLivingActivity2", "Oncreate:savedInstanceState==null?" + (savedInstanceState == null));

        // Milliseconds since app start; a creation within 10000 ms, for example a gap of 3500, is
        // also written to the state store.
        long gapTime = System.currentTimeMillis() - AppRuntime.getStartTime();
        Logger2.info("GameLivingActivity2","AppTime_GAP:" + gapTime);
        if(gapTime < 10000){
            AppRuntime.getStateStore().record("GameLivingActivity2,AppTIme_gap:" + gapTime);
        }
        setContentView(R.layout.game_living_activty);

        entered = false;
        retryCount = 0;

        gameName = getIntent().getStringExtra("gamename");
        roomId = getIntent().getIntExtra("roomId", 0);
        // A game counts only when a name was passed and it is not the literal "其他手游" entry; this
        // decides the back button label.
        boolean hasGame = gameName != null && !"其他手游".equals(gameName);

        // A restored instance takes the room and game saved in onSaveInstanceState
        if (savedInstanceState != null) {
            // getInt gives 0 for a missing key, so only a saved positive room id overrides the
            // intent values. A saved name that is null or the text "null" is rejected, and
            // gameName then keeps the intent's value.
            int roomID = savedInstanceState.getInt("roomID");
            if (roomID > 0) {
                roomId = roomID;
                String nameGame = savedInstanceState.getString("gamename");
                hasGame = nameGame != null && !"null".equals(nameGame);
                if (hasGame) {
                    gameName = nameGame;

                } else {
                    hasGame = false;
                }
                Logger2.info("GameLivingActivity2", "nameGame:" + nameGame + ",roomID:" + roomID);
            }
        }

        // Registered before startFloatButton starts the service; onDestroy sets it back to null.
        AVFloatWindowService.setAVListener(avServiceListener);
        // When this leads to a permission screen, the answer returns through onActivityResult
        // under OverlayPermission.REQUEST_CODE, where a missing permission ends the session.
        OverlayPermission.requestOverlayPermission(this);
        startFloatButton();

        // Views are bound only after the room and game name are settled, because the back button
        // label depends on hasGame.
        initViews(hasGame);

        KickoutWatcher.getInstance().setKickoutListener(this);
    }

    /**
     * Binds the layout and wires its clicks. Depending on whether a campaign is joined, it shows
     * either the campaign banner, texts and progress bar or the plain share tips.
     */
    private void initViews(boolean hasGame){

        shareTipsView = (TextView) findViewById(R.id.share_tips);

        stopLiveLayout = (RelativeLayout)findViewById(R.id.stopGameLiveBtn);

        settingTextView = (TextView)findViewById(R.id.setting_text_view);

        gameCoverView = (ImageView)findViewById(R.id.game_living_room_cover);

        activeTitleView = (TextView) findViewById(R.id.active_title);
        activeContentView = (TextView) findViewById(R.id.active_content);
        activeLinkView = (TextView) findViewById(R.id.active_link);
        countProgressView = (CountProgressView) findViewById(R.id.count_progress);
        activeBannerLayout = (RelativeLayout) findViewById(R.id.active_banner_layout);
        activeBannerImage = (ImageView) findViewById(R.id.active_banner_img);

        shareLiveView = (ShareLiveView) findViewById(R.id.living_share_view);
        shareClickHandler.bindShareView(shareLiveView, 1);

        // The cover comes from the room state's cover URL and is loaded asynchronously into the
        // cover view.
        ImageLoader.getInstance().displayImage(RoomState.getInstance().getCoverUrl(), gameCoverView);

        backHomeButton = (Button) findViewById(R.id.backHomeBtn);
        // The label changes only for a known game; otherwise the layout's own text stays.
        if (hasGame) {
            backHomeButton.setText(R.string.enter_game);
        }

        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the game only when its name maps to a package. Otherwise it sends the user
                // to the home screen without finishing, so the live session and its service keep
                // running.
                if (gameName != null && GameInfoManager.getInstance().getPackageName(gameName) != null) {

                    checkGameLaunch();
                    new ReportBuilder().setModule("game_return").setAction("click")
                            .put("installsrc", DeviceInfo.getChannel()).send();
                } else {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }
            }
        });

        // The stop button and the back key both go through confirmExit, so the stream ends only
        // after the user confirms.
        View.OnClickListener finishLis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmExit();
            }
        };
        stopLiveLayout.setOnClickListener(finishLis);


        settingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameLivingActivity2.this,SettingActivity.class);
                startActivity(intent);

            }
        });

        // Campaign texts and the progress maximum are filled at once. The banner layout is made
        // visible only in onLoadingComplete, so a failed or cancelled load never shows it.
        if(GameActiveManager.getInstance().isJoinActive()){
            shareTipsView.setVisibility(View.GONE);
            activeTitleView.setText(GameActiveManager.getInstance().getActiveTitle());
            activeContentView.setText(GameActiveManager.getInstance().getActiveContent());
            countProgressView.setMaxCount(GameActiveManager.getInstance().getActiveLimitCount());

            ImageLoader.getInstance().displayImage(GameActiveManager.getInstance().getBannerUrl(),activeBannerImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    activeBannerLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }else{
            activeBannerLayout.setVisibility(View.GONE);
            shareTipsView.setVisibility(View.VISIBLE);
        }

        activeLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks the campaign at click time and needs a non-empty home URL; the click
                // report carries the campaign app id.
                if(GameActiveManager.getInstance().isJoinActive() && !TextUtils.isEmpty(GameActiveManager.getInstance().getHomeUrl())){
                    WebStartHelper.startWebActivity(GameLivingActivity2.this,
                            new Intent(GameLivingActivity2.this, WebActivity.class)
                                    .putExtra("url", GameActiveManager.getInstance().getHomeUrl()));

                    new ReportBuilder().setModule("android_game").setAction("detail_clk").put("obj1",
                            GameActiveManager.getInstance().getActiveAppId())
                            .send();
                }
            }
        });
    }

    /**
     * Builds a fresh request and listeners, then sends the first pull at once. Later pulls come
     * only from scheduleNextPull after a reply, error or timeout.
     */
    private void startPolling(){
        visible = true;
        startSubscribeChannel();
        subscribeChannelBuilder.send(subscribeCountReq);
    }

    /**
     * Only clears the flag and cancels nothing, so a resend already queued fires once and then the
     * chain ends.
     */
    private void stopPolling(){
        visible = false;
    }

    /**
     * Queues one resend after 10 seconds, but only while a campaign is joined, its app id is not
     * -1 and the screen is visible. For example, a reply at t=0 leads to the next send at t=10 s,
     * and that send's reply schedules the one at t=20 s.
     */
    private void scheduleNextPull(){
        if(GameActiveManager.getInstance().isJoinActive() && GameActiveManager.getInstance().getActiveAppId() != -1 && visible){

            BackgroundTaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subscribeChannelBuilder.send(subscribeCountReq);
                }
            },10 * 1000);
        }
    }

    /**
     * The request carries the campaign app id read at build time; cmd 1024 and sub cmd 5 are
     * passed as they stand.
     */
    private void startSubscribeChannel(){

        subscribeCountReq = new NearbyKingAudienceSvr.GetSubscribeCountReq();
        subscribeCountReq.appid.set(GameActiveManager.getInstance().getActiveAppId());

        subscribeChannelBuilder = new SubscribeChannelBuilder()
                .setCmd(1024)
                .setSubCmd(5)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] bytes) {
                        NearbyKingAudienceSvr.GetSubscribeCountRsp rsp = new NearbyKingAudienceSvr.GetSubscribeCountRsp();
                        try {
                            // A parse failure is logged, and the code still goes on to check
                            // result on whatever the message holds.
                            rsp.mergeFrom(bytes);

                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                            Logger2.error("GameActive", "GetSubscribeCountRsp merge fail, message: " + e.getMessage());
                        }

                        if(rsp.result.has()){
                            Logger2.debug("GameActive", "pull join count on recv, result.get() =  " + rsp.result.get()
                                    + " join count: " + rsp.count.get() + " time: " + System.currentTimeMillis());
                            // Only result 0 updates the progress and schedules the next pull. Any
                            // other result, or a missing result, ends the chain until the next
                            // onStart.
                            if(rsp.result.get() == 0){
                                countProgressView.setNowCount(rsp.count.get());
                                scheduleNextPull();
                            }
                        }else{
                            Logger2.error("GameActive", "GetSubscribeCountRsp result.has() is null");
                        }
                    }
                })
                .setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int code, String err) {
                        // Errors and timeouts keep the chain alive, retrying after the same 10
                        // second delay.
                        scheduleNextPull();
                        Logger2.error("GameActive", "pull join count on error, error code: " + code + " error msg: " + err);
                    }
                })
                .setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        scheduleNextPull();
                        Logger2.error("GameActive", "pull join count time out!");
                    }
                });
    }

    /**
     * Launches the installed game and updates the back button. On success the label becomes
     * back-to-game. A failed launch is reported and shown in a dialog, and gameName is cleared so
     * the button falls back to going home. No usable name or no known package also clears
     * gameName. Runs from the handler's start-game message.
     */
    private void launchGame() {

        Logger2.info("GameLivingActivity2", "启动游戏");
        if (gameName != null && !"其他手游".equals(gameName)) {
            String pkgName = GameInfoManager.getInstance().getPackageName(gameName);

            if (pkgName != null) {
                if (!AppLauncher.launchInstalledApp(this, pkgName)) {
                    new ReportBuilder().setModule("game_start").setAction("fail").put("res1", gameName)
                            .put("installsrc", DeviceInfo.getChannel()).send();
                    String tips = String.format("游戏%s启动失败,请自行启动", gameName);
                    showTips(tips);

                    gameName = null;

                    backHomeButton.setText(R.string.back_home);
                } else {
                    if (backHomeButton != null) {
                        backHomeButton.setText(R.string.back_game);
                    }
                }
            } else {
                gameName = null;
            }
        } else {
            gameName = null;
        }
    }

    /**
     * Used by the back button. Unlike launchGame, it keeps gameName and the label on failure, so
     * the user can tap again. It reports and toasts both when the package is unknown and when the
     * launch fails.
     */
    private void checkGameLaunch() {
        if (gameName != null && !"其他手游".equals(gameName)) {
            String pkgName = GameInfoManager.getInstance().getPackageName(gameName);

            if (pkgName == null || !AppLauncher.launchInstalledApp(this, pkgName)) {
                new ReportBuilder().setModule("game_start").setAction("fail").put("res1", gameName)
                        .put("installsrc", DeviceInfo.getChannel()).send();
                Toast.makeText(this, "游戏启动失败，请自行启动", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share result under request code 10103: success is reported unless the returned "result"
        // extra is "cancel".
        if(requestCode == 10103){
            if(resultCode == RESULT_OK){
                if(!"cancel".equals(data.getExtras().getString("result"))){
                    LiveShareObject.reportShareSuccess();
                }
            }
        }

        // Checks the permission itself instead of trusting resultCode. Without the permission, the
        // session ends and the summary screen opens.
        if (OverlayPermission.REQUEST_CODE == requestCode) {
            if (!OverlayPermission.checkOverlayPermission(this)) {

                BackgroundTaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.show(GameLivingActivity2.this, "悬浮框按钮权限失败，请设置悬浮框权限",
                                R.drawable.toast_bg_red, 0);
                    }
                });
                Logger2.error("GameLivingActivity2", "悬浮框获取权限失败");
                AppRuntime.getStateStore().record("GameLivingActivity2:悬浮框获取权限失败");
                finish();
                openOverLive(null);
            }
        }

        // 998: first screen capture request, 999: capture requested again by the service
        if (requestCode == 998 || requestCode == 999) {
            // On consent the projection is passed to the AV side; a refusal, or no capture
            // support, ends the session with device type 2.
            if (Activity.RESULT_OK == resultCode) {
                Logger2.info("GameLivingActivity2", "MediaPlayerLogic:doResultSomeThing," + requestCode + "," + resultCode);
                handleProjectionResult(requestCode, resultCode, data);
            } else {
                Logger2.error("GameLivingActivity2", "录屏权限获取失败，或者不支持录屏:" + requestCode);
                AppRuntime.getStateStore().record("GameLivingActivity2:录屏权限获取失败，或者不支持录屏:" + requestCode);
                finish();
                openOverLive(null);
                RoomState.getInstance().setDeviceType(2);
            }
        }
    }

    /**
     * Sends the enter request for roomId over command 0x4027, with enter and open-live types 2.
     * Before the first success, an error or timeout pops a float dialog whose choices both end the
     * session through finishListener; after it, failures are only counted and reported. Result 0
     * starts the room services and passes the stream data on; a non-zero result shows err_msg and
     * finishes when dismissed.
     */
    private void requestEnterRoom() {

        pbenterroom.EnterRoomReq enterRoomReq = new pbenterroom.EnterRoomReq();
        enterRoomReq.roomId.set(roomId);
        enterRoomReq.enter_type.set(2);
        enterRoomReq.open_live_type.set(2);

        channelService.send((int) 0x4027, 1, enterRoomReq.toByteArray(), new ChannelService.SendCallback() {
            @Override
            public void onSendError(int code, String msg) {
                if (!entered) {
                    BackgroundTaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.popDialogWindows("进房错误，关播重试", null, "知道了", finishListener, finishListener);
                        }
                    });
                } else {
                    retrying = false;
                    ReporterHub.report(601, "进房错误", 0, null);
                    retryCount++;

                    ReporterHub.report(104, "进房错误", 0, null);
                }
            }

            @Override
            public void onSendTimeout() {
                if (!entered) {
                    BackgroundTaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.popDialogWindows("进房超时，关播重试", null, "知道了", finishListener, finishListener);
                        }
                    });
                } else {
                    retrying = false;
                    ReporterHub.report(601, "进房超时", 0, null);
                    retryCount++;

                    ReporterHub.report(104, "进房超时", 0, null);
                }
            }

            @Override
            public void onSendData(byte[] bytes) {
                pbenterroom.EnterRoomRsp enterRoomRsp = new pbenterroom.EnterRoomRsp();

                try {
                    enterRoomRsp.mergeFrom(bytes);
                    if (enterRoomRsp.result.get() == 0) {
                        // Set first, so failures on a later enter take the counting branch.
                        entered = true;
                        retryCount = 0;
                        // The three services start only here, and exit stops the same three.
                        KickoutWatcher.getInstance().start();
                        GiftModuleHub.getInstance().start();
                        CompositeTask.getInstance().start();
                        Logger2.info("GameLivingActivity2", "enter room success!");

                        int subRoom = enterRoomRsp.room_info.subroomid.get();
                        // Signature bytes as lower-case hex. An empty signature gives null, which
                        // is logged and still dispatched.
                        String sig = bytesToHexString(enterRoomRsp.sdk_info.sig.get().toByteArray());
                        if (sig == null) {
                            Logger2.error("GameLivingActivity2", "sig is null.");
                        }

                        // The sub room id, not roomId, becomes the channel id and the room id kept
                        // in RoomState.
                        ChannelFactory.getChannel(true).setChannelId(subRoom);
                        RoomState.getInstance().setRoomId(subRoom);

                        // Null when the reply carries no rtmp URL.
                        String rtmpUrl = parseRtmpUrl(enterRoomRsp);

                        // The channel goes over first; then dispatch 2 sends the sub room with the
                        // rtmp URL and signature.
                        AVMessageCenter.dispatch((int) 4, (int) 0, channelService);

                        retrying = false;
                        ReporterHub.report(601, "进房成功", 0, null);

                        AVMessageCenter.dispatch((int) 2, subRoom, new Object[]{rtmpUrl, sig});

                    } else {
                        CustomizedDialog customizedDialog = DialogUtils.createOneBtnDialog(
                                GameLivingActivity2.this,
                                null,
                                enterRoomRsp.err_msg.get(), "知道了", new CustomizedDialog.DialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn btn) {
                                        finish();
                                    }
                                });
                        customizedDialog.show(getFragmentManager(), "tipsinfo");
                    }
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the watchers that a successful enter started, then sends the leave request. The bundle
     * is read only for a switchUser flag, which is logged.
     */
    public void exit(int roomId, int subRoomId, Bundle bundle, RoomService.RoomObserver roomObserver) {

        KickoutWatcher.getInstance().stop();
        GiftModuleHub.getInstance().stop();
        CompositeTask.getInstance().stop();

        Logger2.info("GameLivingActivity2", "exit:");

        exitRoom(roomId, subRoomId);

        if (bundle != null && bundle.getBoolean("switchUser")) {
            Logger2.error("GameLivingActivity2", "switch user exiting.");

        }
    }

    /**
     * Sends the leave request over command 0x7500. Every outcome is only logged, so nothing waits
     * for the server before the activity goes away.
     */
    private void exitRoom(int roomID, int subRoomID) {

        Logger2.info("GameLivingActivity2", "newExitRoom(int mainRoomId, int subRoomId):" + roomID + "," + subRoomID);

        pbexit_heart_list_room.LeaveLiveRoomReq exitRoomReq = new pbexit_heart_list_room.LeaveLiveRoomReq();
        exitRoomReq.roomid.set(roomID);
        exitRoomReq.sub_roomid.set(subRoomID);
        channelService.send((int) 0x7500, 2,
                exitRoomReq.toByteArray(), new ChannelService.SendCallback() {
                    @Override
                    public void onSendError(int code, String msg) {
                        Logger2.info("GameLivingActivity2", "newExitRoom,onError,errCode,msg:" + code + "," + msg);
                    }

                    @Override
                    public void onSendTimeout() {
                        Logger2.info("GameLivingActivity2", "newExitRoom,onTimeout:");
                    }

                    @Override
                    public void onSendData(byte[] bytes) {
                        Logger2.info("GameLivingActivity2", "newExitRoom,onRecv:" + bytes);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Shared by the enter error and timeout dialogs: either choice finishes and opens the summary
     * screen with no kickout message.
     */
    private ConfirmDialogView.ChoiceListener finishListener = new ConfirmDialogView.ChoiceListener() {
        @Override
        public void onChoose() {
            Logger2.info("GameLivingActivity2", "FloatDialogClickListener,called finish.");
            AppRuntime.getStateStore().record("GameLivingActivity2:FloatDialogClickListener,called finish.");
            GameLivingActivity2.this.finish();
            GameLivingActivity2.this.openOverLive(null);
        }
    };

    private BackgroundTaskRunner.TaskOwner taskHolder = new BackgroundTaskRunner.TaskOwner() {
        @Override
        public String toString() {
            return super.toString();
        }
    };


    private void stopFloatService() {
        closeFloatButton();
    }

    /**
     * Leaves with sub room 0 rather than the sub room from the enter reply.
     */
    private void exitCurrentRoom() {
        exit(roomId, 0, null, null);
    }

    /**
     * Only the confirm listener is given, so cancel just closes the dialog. Confirming finishes,
     * opens the summary screen and sets device type 2.
     */
    private void confirmExit() {

        CustomizedDialog customizedDialog = DialogUtils.createTwoBtnDialogWithStyle(this, null,
                "确定结束游戏直播？", "取消", "确定", null, new CustomizedDialog.DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn btn) {
                Logger2.info("GameLivingActivity2", "callFinishMethod-onClick|CustomizedDialog");
                AppRuntime.getStateStore().record("GameLivingActivity2callFinishMethod-onClick|CustomizedDialog");
                finish();
                openOverLive(null);
                RoomState.getInstance().setDeviceType(2);
            }
        }, 1);
        customizedDialog.show(getFragmentManager(), "提示");

    }

    /**
     * Returns the first rtmp_url entry as a string; entries 1 and 2 are read only when present,
     * and the jump fields are only logged. With an empty list, get(0) throws, the catch swallows
     * it, and null is returned to the caller.
     */
    private String parseRtmpUrl(pbenterroom.EnterRoomRsp enterRoomRsp) {

        String rtmpUrl = null;
        Logger2.info("GameLivingActivity2",
                "handleOpenSDK,mJumpType,mJumpUrl:"
                        + enterRoomRsp.jump_type.get()
                        + ","
                        + enterRoomRsp.jump_url.get()
                        .toStringUtf8());

        try {
            Logger2.info("GameLivingActivity2", "---handleOpenSDK---mJumpType---"
                    + "mJumpUrl---" + enterRoomRsp.jump_type.get() + "---"
                    + enterRoomRsp.jump_url.get().toStringUtf8() + "rsp.rtmp_url.get():" + enterRoomRsp.rtmp_url.get().size());
            int mJumpType = enterRoomRsp.jump_type.get();
            String mJumpUrl = enterRoomRsp.jump_url.get().toStringUtf8();
            rtmpUrl = enterRoomRsp.rtmp_url.get().get(0).toString();
            String url2 = "";
            if (enterRoomRsp.rtmp_url.get().size() > 1) {
                url2 = enterRoomRsp.rtmp_url.get().get(1).toString();
            }
            String url3 = "";
            if (enterRoomRsp.rtmp_url.get().size() > 2) {
                url3 = enterRoomRsp.rtmp_url.get().get(2).toString();
            }
            Logger2.info("GameLivingActivity2", "handleOpenSDK,mJumpType,mJumpUrl(after):" + mJumpType + "," + mJumpUrl);

            Logger2.info("GameLivingActivity2", "handleOpenSDK,mRoomContextNew.mAVInfo.mRtmp_url:" + rtmpUrl);
        } catch (Exception ignored) {

        }

        return rtmpUrl;

    }

    /**
     * Builds the MediaProjection from the consent result and routes it by request code: 998 goes
     * out as dispatch 1, 999 as dispatch 10. A null projection is only logged, so the AV side
     * receives nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleProjectionResult(int requestCode, int resultCode, Intent i) {

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) GameApplication.getContext()
                .getSystemService(MEDIA_PROJECTION_SERVICE);
        MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, i);

        if (mediaProjection == null) {
            Logger2.error("GameLivingActivity2", "media projection is null");
        } else {
            if (requestCode == 998) {
                AVMessageCenter.dispatch((int) 1, requestCode, mediaProjection);
            } else if (requestCode == 999) {
                AVMessageCenter.dispatch((int) 10, requestCode, mediaProjection);

            }
        }
    }

    /**
     * Opens the system screen-capture consent screen, whose answer arrives in onActivityResult
     * under the same request code. If no activity can handle it, the exception is logged and no
     * result comes back.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestScreenCapture(int requestCode) {

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        try {
            startActivityForResult(captureIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger2.printException(e);
        }
    }

    /**
     * Callbacks from AVFloatWindowService. A sends video settings and the first capture request, B
     * with 11 starts entering the room, F with 21 asks for capture again, and G ends the session.
     * C and D do nothing, and E only logs.
     */
    private AVFloatWindowService.AVServiceListener avServiceListener = new AVFloatWindowService.AVServiceListener() {
        @Override
        public void onEventA(int serviceId, int params, Object content) {

            // Orientation defaults to landscape, the level name comes from the "videolevel" extra,
            // and the audio-room flag is always false here.
            isLandscape = getIntent().getBooleanExtra(ISLANDSCAPE, true);
            String videoLevel = getIntent().getStringExtra("videolevel");
            sendVideoLevel(videoLevel, isLandscape, false);

            BackgroundTaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    requestScreenCapture(998);
                }
            });
        }

        @Override
        public void onEventB(int msgId, int params, Object content) {
            switch (msgId) {
            case 11:
                BackgroundTaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.info("GameLivingActivity2", "开始业务进房。");
                        requestEnterRoom();
                    }
                });
                break;
            default:
                break;
            }
        }

        @Override
        public void onEventC(int msgId, int params, Object content) {

        }

        @Override
        public void onEventD(int msgId, int params, Object content) {

        }

        @Override
        public void onEventE(int aMsgId, int aParams, Object aContent) {

            switch (aMsgId) {
            case 302:
                Logger2.error("GameLivingActivity2","录音读取失败：" + aParams);
                break;
            case 303:
                Logger2.info("GameLivingActivity2", "send SetupGame Msg");
                break;
            default:
                break;
            }
        }

        @Override
        public void onEventF(int msgID, int params, Object content) {

            switch (msgID) {
            case 21:
                Logger2.info("GameLivingActivity2", "重新申请录屏权限");
                BackgroundTaskRunner.post(new Runnable() {

                    @Override
                    public void run() {
                        requestScreenCapture(999);
                    }

                });
                break;

            default:
                break;
            }
        }

        @Override
        public void onEventG(int param1, int param2, Object param3) {
            // A stop from the service ends the session like the other paths but records device
            // type 1 instead of 2.
            Logger2.info("GameLivingActivity2", "关闭Activity");
            finish();
            openOverLive(null);
            RoomState.getInstance().setDeviceType(1);
            AppRuntime.getStateStore().record("GameLivingActivity2:sendOver:stop live");
        }
    };

    /**
     * Resets the shown flag and starts the floating window service, keeping its intent for
     * closeFloatButton.
     */
    private void startFloatButton() {
        floatButtonShown = false;
        floatServiceIntent = new Intent(GameLivingActivity2.this, AVFloatWindowService.class);
        startService(floatServiceIntent);
        Logger2.info("GameLivingActivity2", "startFloatButton");
    }

    private void closeFloatButton() {
        floatButtonShown = false;
        Logger2.info("GameLivingActivity2", "closeFLoatButton");
        if (floatServiceIntent != null) {
            stopService(floatServiceIntent);
            floatServiceIntent = null;
        }
    }

    /**
     * Looks the level name up in VideoQuality. An Integer result becomes dispatch 7's parameter;
     * anything else, including an unknown name, sends 0. The flag array is {landscape, audio}, so
     * a landscape video room gives {true, false}.
     */
    private void sendVideoLevel(String videoLevelName, boolean isLandscape, boolean isAudioRoom) {

        Object tempLevelValue = VideoQuality.getInstance().get(videoLevelName);

        if (tempLevelValue instanceof Integer) {
            AVMessageCenter.dispatch((int) 7, (int) ((Integer) tempLevelValue).intValue(), new boolean[]{isLandscape, isAudioRoom});

        } else {
            AVMessageCenter.dispatch((int) 7, (int) 0, new boolean[]{isLandscape, isAudioRoom});

        }
    }

    /**
     * After super.finish it sends the leave request, stops the float service and detaches the
     * kickout listener. This cleanup therefore runs whether finish comes from a dialog, a failed
     * permission, a kickout or a service event.
     */
    @Override
    public void finish() {

        super.finish();
        Logger2.info("GameLivingActivity2", "finish.");
        AppRuntime.getStateStore().record("GameLivingActivity2:finish.");

        exitCurrentRoom();
        stopFloatService();
        KickoutWatcher.getInstance().setKickoutListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPolling();
    }

    /**
     * Each start sends a page-view report. Polling follows visibility: it starts here when a
     * campaign is joined and stops in onStop.
     */
    @Override
    protected void onStart(){
        super.onStart();
        new ReportBuilder().setModule("game_ing_page").setAction("view")
                .put("installsrc", DeviceInfo.getChannel()).send();
        if(GameActiveManager.getInstance().isJoinActive()){
            startPolling();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AccountManager.getInstance().getUserInfo().scene = 15;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

        Logger2.info("GameLivingActivity2", "onRestoreInstanceState.");

    }

    /**
     * Opens OverLiveActivity with the "msg" extra, which is null except after a kickout.
     */
    private void openOverLive(String kickoutMsg) {

        Intent intent = new Intent(this, OverLiveActivity.class);
        intent.putExtra("msg", kickoutMsg);
        startActivity(intent);
    }

    /**
     * Stores the two values onCreate reads back on restore: roomID and gamename, the latter
     * possibly null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

        super.onSaveInstanceState(outState, outPersistentState);
        Logger2.info("GameLivingActivity2", "onSaveInstanceState:roomID:" + roomId + ",gameName:" + gameName);

        if (outState != null) {
            outState.putInt("roomID", roomId);
            outState.putString("gamename", gameName);
        }
    }

    /**
     * Clearing the service listener keeps later service events from reaching this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        Logger2.info("GameLivingActivity2", "destroy.");
        AppRuntime.getStateStore().record("GameLivingActivity2:destroy.");
        super.onDestroy();
        AVFloatWindowService.setAVListener(null);
        KickoutWatcher.getInstance().setKickoutListener(null);
    }

    /**
     * Kickout from KickoutWatcher: ends the session and passes the server message to the summary
     * screen, with device type 2.
     */
    @Override
    public void onKickoutRoom(String msg) {
        finish();
        openOverLive(msg);
        RoomState.getInstance().setDeviceType(2);
    }

    private void showTips(String content) {
        CustomizedDialog customizedDialog = DialogUtils.createOneBtnDialog(this, null, content, "知道了", null);
        customizedDialog.show(getFragmentManager(), "tipsinfo");
    }

    /**
     * These helpers read the static gameName, so callers need no instance and get the answer for
     * whatever name the field holds at that moment.
     */
    public static boolean isGameWithFans() {
        return GamesWithFansManager.getInstance().isFanGame(gameName);
    }

    public static String getPatternUrl() {
        return GamesWithFansManager.getInstance().getPatternUrl(gameName);
    }

    public static String getTurtorUrl() {
        return GamesWithFansManager.getInstance().getTutorialUrl(gameName);
    }

    /**
     * Reports whether AVInterPlayer has a live stream requested, logging through the media
     * module's own Logger2.
     */
    public static boolean getLivingState() {
        boolean livingState = AVInterPlayer.isLiveRequested();
        com.tencent.gamelivemedia.common.Logger2.info("GameLivingActivity2", "getLivingstate:" + livingState);
        return livingState;
    }

    /**
     * Writes two lower-case hex digits per byte; the & 0xFF turns a negative byte into 0–255, so
     * {0x0A, (byte)0xFF} gives "0a" + "ff" = "0aff". Null or empty input returns null, not an
     * empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
