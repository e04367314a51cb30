/*
 * Drives the screen a streamer uses before going live: they pick a game, an orientation, a video
 * quality, a cover and a title, then start a live room. Setup runs bindViews then initComponents.
 * An AuthChecker round-trip, tagged with a "request_source" of 1, 2 or 3, fills RoomState with the
 * room id and cover and decides whether the start button or a cover click can proceed. Starting
 * goes from startLive through the overlay permission to handleStartLive, which sends room info
 * through RoomInfoSender; its callback opens GameLivingActivity2. After login, config listeners
 * and an offline-package check restore the last game from StorageCenter and look up any game
 * activity through a channel request and an HTTP invite-code call.
 */
package com.tencent.gamenow.startlive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.biz.common.error.ErrorDialogHelper;
import com.tencent.biz.common.offline.OfflineCallback;
import com.tencent.biz.common.offline.OfflinePackageManager;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.component.core.log.Logger2;
import com.tencent.gamelivemedia.common.SdkConfig;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamelivemedia.rtmpsdk.overlay.OverlayBitmapHolder;
import com.tencent.gamenow.R;
import com.tencent.gamenow.application.GameApplication;
import com.tencent.gamenow.customwidget.ShareLiveView;
import com.tencent.gamenow.gamepack.data.GameActiveInfoManager;
import com.tencent.gamenow.gamepack.data.GameInfo;
import com.tencent.gamenow.gamepack.data.GameInfoManager;
import com.tencent.gamenow.gamepack.data.GamesWithFansManager;
import com.tencent.gamenow.gamepack.data.VideoQuality;
import com.tencent.gamenow.gamepack.ui.GameSelectActivity;
import com.tencent.gamenow.live.GameLivingActivity2;
import com.tencent.gamenow.live.LiveOverlayEditActivity;
import com.tencent.gamenow.live.avservice.AVFloatWindowService;
import com.tencent.gamenow.live.floatwindows.OverlayPermission;
import com.tencent.gamenow.login.LoginActivity;
import com.tencent.gamenow.report.GameLiveLogger;
import com.tencent.gamenow.report.ReportDispatcher;
import com.tencent.gamenow.setting.SettingActivity;
import com.tencent.gamenow.share.ShareClickHandler;
import com.tencent.gamenow.util.BitmapUtils;
import com.tencent.gamenow.util.NotificationPermission;
import com.tencent.gamenow.util.RemoteBitmapLoader;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.net.NetManager;
import com.tencent.mediasdk.nowsdk.common.DeviceManager;
import com.tencent.mediasdk.nowsdk.video.AVDataReportSelfLive;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.nearby_king_anchor_svr.NearbyKingAnchorSvr;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.util.TopicRecentStore;
import com.tencent.now.app.misc.Config;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.share.GameActiveManager;
import com.tencent.now.app.share.LiveShareObject;
import com.tencent.now.app.start.location.LocationHelper;
import com.tencent.now.app.web.WebActivity;
import com.tencent.now.app.web.WebStartHelper;
import com.tencent.now.app.web.cookie.CookieHelper;
import com.tencent.now.framework.baseactivity.AppActivity;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.login.LogoutCallback;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.permission.PermissionGuide;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StartLiveActivity2 extends AppActivity
  implements View.OnClickListener, BackgroundTaskRunner.TaskOwner
{
  public static final int FROM_MAIN = 0;
  /**
   * Shared display options for the head image and the game icons. Images are cached in memory and
   * on disk and decoded as RGB_565, and the game_logo drawable is shown while loading, for an
   * empty URI and on failure.
   */
  public static final DisplayImageOptions sHeadImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.game_logo).showImageOnLoading(R.drawable.game_logo).showImageOnFail(R.drawable.game_logo).build();
  private EditText topicEditText;
  private InputMethodManager inputMethodManager;
  private UserInfo account;
  private String gameName;
  private int gameId;
  private String videoLevel;
  private GameActiveInfoManager.ActiveListener gameActiveListener;
  private ImageView headImage;
  private TextView nicknameText;
  private TextView idText;
  private TextView gameNameText;
  private ImageView gameIcon;
  private Button startLiveButton;
  private RadioButton standLevelRadio;
  private RadioButton highLevelRadio;
  private RadioButton superLevelRadio;
  private ImageView roomCoverImage;
  private LinearLayout noCoverLayout;
  private RelativeLayout modifyCoverLayout;
  private LinearLayout landscapeLayout;
  private LinearLayout portraitLayout;
  private TextView landscapeText;
  private TextView portraitText;
  private ImageView landscapeImage;
  private ImageView portraitImage;
  private ShareLiveView shareView;
  public final String TAG = "StartLiveActivity2";
  private ShareClickHandler shareHelper = new ShareClickHandler();
  private AuthChecker authChecker = new AuthChecker();
  /**
   * Tags for the title and the report. addTag inserts at the front and skips empty or repeated
   * values, so resetTags("X") leaves [X, the fixed tag].
   */
  private LinkedList<String> tags = new LinkedList();
  private LocationHelper locationHelper = new LocationHelper();
  private RoomInfoSender liveStarter = new RoomInfoSender();
  /**
   * True only after an AUTH_OK result. While it is false, startLive reruns the auth check instead
   * of starting; logoutAndGoLogin clears it.
   */
  private boolean authPassed = false;
  /**
   * Current orientation choice, set by selectLandscape and selectPortrait and sent to
   * GameLivingActivity2 as "islandscape".
   */
  private Boolean landscape = Boolean.valueOf(true);
  private long pendingRoomId = 0L;
  /**
   * Set once in bindLayoutViews to (0 - measured width) / 2, so a landscape option 200 px wide
   * gives -100.
   */
  private int landscapeOffsetX = 0;
  /**
   * 0 until an orientation is chosen, then 1 for landscape or 2 for portrait. It is reported as
   * res2 and stored as the RoomState live type.
   */
  private int direction = 0;
  /**
   * Keeps the start button asking for location permission until a check returns true. onStop sets
   * it back, so the check repeats after the screen returns.
   */
  private boolean locationPermissionPending = true;
  private LiveCoverUpdater coverUpdater = new LiveCoverUpdater();
  /**
   * Receives the outcome of RoomInfoSender.sendRoomInfo. The button that handleStartLive disabled
   * is re-enabled first, so either branch leaves it usable.
   */
  private RoomInfoSender.ResultCallback startLiveCallback = new RoomInfoSender.ResultCallback()
  {
    public void onResult(int result, String msg)
    {
      StartLiveActivity2.this.startLiveButton.setClickable(true);
      if (result == 0)
      {
        // A result of 0 opens the live screen for the room from the last auth result. The long
        // room id is narrowed to an int extra, and the game name, orientation and video level
        // label go along.
        long roomId = StartLiveActivity2.this.authChecker.getAuthData().roomId;
        Intent intent = new Intent(StartLiveActivity2.this, GameLivingActivity2.class);
        intent.putExtra("roomId", (int)roomId);
        intent.putExtra("gamename", StartLiveActivity2.this.gameName);
        intent.putExtra("islandscape", StartLiveActivity2.this.landscape);
        intent.putExtra("videolevel", StartLiveActivity2.this.videoLevel);
        StartLiveActivity2.this.startActivity(intent);
      }
      else
      {
        // Any other result shows the message both as a toast and as an HTML error dialog carrying
        // the result code.
        StartLiveActivity2.this.showErrorToast(msg, result);
        StartLiveActivity2.this.showErrorDialog(msg, result, 769, 57, R.string.ok_btn, null);
      }
    }
  };
  /**
   * Handles every AuthChecker result. Whatever the status, it first writes the room id and a cover
   * URL built from the room and logo ids into RoomState, then loads that image, so the cover state
   * is refreshed on each check. The status and the "request_source" extra then decide what
   * follows: 1 only updates state, 2 comes from a cover click and 3 from the start button.
   */
  private AuthChecker.AuthResultListener authCallback = new AuthChecker.AuthResultListener()
  {
    public void onAuthResult(int result, Bundle extras)
    {
      AuthChecker.AuthData data = StartLiveActivity2.this.authChecker.getAuthData();
      RoomState.getInstance().setRoomId(StartLiveActivity2.this.authChecker.getAuthData().roomId);
      RoomState.getInstance().setCoverUrl(RoomUrlBuilder.getRoomImageUrl(data.roomId, 640, data.logoId));
      ImageLoader.getInstance().loadImage(RoomState.getInstance().getCoverUrl(), new ImageLoadingListener()
      {
        public void onLoadingStarted(String imageUri, View view)
        {
        }

        // A cover that fails to load marks the room as not live, which makes startLive refuse to
        // start, and brings back the no-cover layout.
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
          RoomState.getInstance().setLive(false);
          StartLiveActivity2.this.noCoverLayout.setVisibility(View.VISIBLE);
          StartLiveActivity2.this.modifyCoverLayout.setVisibility(View.GONE);
        }

        // A loaded cover marks the room as live, stores a 16:9 crop as the thumbnail and switches
        // to the layout that lets the cover be changed.
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
          RoomState.getInstance().setLive(true);
          RoomState.getInstance().setThumbnail(BitmapUtils.cropTo16x9(loadedImage));
          StartLiveActivity2.this.roomCoverImage.setVisibility(View.VISIBLE);
          StartLiveActivity2.this.roomCoverImage.setImageBitmap(loadedImage);
          StartLiveActivity2.this.noCoverLayout.setVisibility(View.GONE);
          StartLiveActivity2.this.modifyCoverLayout.setVisibility(View.VISIBLE);
        }

        public void onLoadingCancelled(String imageUri, View view)
        {
        }
      });
      // A nonzero logo id means a cover already exists, so focus moves to the title field and the
      // keyboard opens when the input method is active.
      if (data.logoId != 0L)
      {
        StartLiveActivity2.this.topicEditText.requestFocus();
        if (StartLiveActivity2.this.inputMethodManager.isActive()) {
          StartLiveActivity2.this.inputMethodManager.showSoftInput(StartLiveActivity2.this.topicEditText, 0);
        }
      }
      AuthChecker.Status status = StartLiveActivity2.this.authChecker.getStatus();
      // Bundle.getInt yields 0 when the key is absent, and 0 matches none of the source branches
      // below.
      int requestSource = extras.getInt("request_source");
      // On success the button becomes usable and the cover updater gets the auth data and room
      // ids. The request that triggered the check is then resumed: starting the live for the
      // button (3) or picking a cover (2).
      if (status == AuthChecker.Status.AUTH_OK)
      {
        StartLiveActivity2.this.startLiveButton.setClickable(true);
        StartLiveActivity2.this.startLiveButton.setText(StartLiveActivity2.this.getResources().getString(R.string.start_live));
        StartLiveActivity2.this.coverUpdater.setAuthData(StartLiveActivity2.this.authChecker.getAuthData());
        StartLiveActivity2.this.coverUpdater.setRoomInfo(StartLiveActivity2.this.authChecker.getAuthData().roomId, StartLiveActivity2.this.authChecker.getAuthData().logoId);
        StartLiveActivity2.this.authPassed = true;
        if (requestSource == 3)
        {
          StartLiveActivity2.this.startLive();
        }
        else if (requestSource == 2)
        {
          StartLiveActivity2.this.coverUpdater.selectCover();
        }
      }
      else if ((status == AuthChecker.Status.NETWORK_FAIL) || (status == AuthChecker.Status.AUTH_FAIL))
      {
        // A network or auth failure shows the room-id alert as a toast and as a dialog with the
        // result code.
        StartLiveActivity2.this.showErrorToast(StartLiveActivity2.this.getString(R.string.start_live_alert_roomid), result);
        StartLiveActivity2.this.showErrorDialog(StartLiveActivity2.this.getString(R.string.start_live_alert_roomid), result, 16384, 1, R.string.i_know, null);
      }
      else if ((status == AuthChecker.Status.CELL_CONFIRM_FAIL) || (status == AuthChecker.Status.ID_CARD_CONFIRM_FAIL) || (status == AuthChecker.Status.INSUFFICIENT_CREDIT))
      {
        // Verification or credit problems show the auth dialog only for button and cover requests,
        // so a source 1 check stays silent. For a cover request the dialog text is the
        // cover-modify prompt instead of the default tips.
        if (requestSource == 3) {
          StartLiveActivity2.this.showAuthDialog(status, null);
        } else if (requestSource == 2) {
          StartLiveActivity2.this.showAuthDialog(status, StartLiveActivity2.this.getString(R.string.cover_modify_confirm));
        }
      }
    }
  };
  /**
   * selectLandscape and selectPortrait write this same value literally as the text colour of the
   * chosen option; normalColor matches the -1 they use for the other option.
   */
  private final int highlightColor = -16723587;
  private final int normalColor = -1;
  /**
   * On each LongHolder event the user info and the overlay bitmap are reloaded. The subscription
   * is dropped in onDestroy.
   */
  private EventSubscriber eventSubscriber = new EventSubscriber().subscribe(new EventHandler<LongHolder>()
  {
    public void onEvent(LongHolder event)
    {
      StartLiveActivity2.this.refreshUserInfo();
      StartLiveActivity2.this.loadOverlayBitmap();
    }
  });
  /**
   * Storage keys for the downloaded still pictures. The landscape path feeds SdkConfig.hostName
   * and the portrait path feeds SdkConfig.userAgent, both in initConfigAndListeners and in
   * savePrivatePic.
   */
  private final String privateLandPicKey = "privatemlandpic";
  private final String privatePortPicKey = "privatemportpic";

  protected void onStart()
  {
    super.onStart();

    // Tells the float window service to stop each time this screen becomes visible.
    AVFloatWindowService.sendStopBroadcast("StartLiveActivity2", GameApplication.getContext());

    // Copying the bundled package is file I/O, so it runs off the main thread. The same package id
    // is used by the update check in initConfigAndListeners.
    BackgroundTaskRunner.execute(new Runnable()
    {
      public void run()
      {
        StartLiveActivity2.this.downloadOfflinePackage("2834");
      }
    });

    new ReportBuilder().setModule("android_game").setAction("ready_page_show").send();
  }

  protected void onResume()
  {
    super.onResume();
    // Writes into the shared UserInfo object returned by AccountManager on every resume.
    AccountManager.getInstance().getUserInfo().roomLevel = 14;
    // While the notification permission stays disabled, the prompt is shown again on each resume;
    // its cancel button only dismisses it.
    if (!NotificationPermission.isEnabled(this)) {
      DialogUtils.createDialog(this, 0, null, "系统检测到您没有开启通知栏权限", "取消", "去开启", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
        }
      }
        , new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          // No branch in onActivityResult handles request code 9999.
          NotificationPermission.requestPermission(StartLiveActivity2.this, 9999);
        }
      }).show();
    }
  }

  protected void onStop()
  {
    super.onStop();
    // Re-arms the location check for the next start-button click.
    this.locationPermissionPending = true;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gameprepareactivity);

    // Installs the media library's logger and report sink before any views or components are
    // created. A failure to set the sink is only logged.
    com.tencent.gamelivemedia.common.Logger2.setListener(new GameLiveLogger());
    try {
      ReporterAgent.setSink(new ReportDispatcher());
    } catch (AVReporterException e) {
      Logger2.error("AVReporterAgent", e.getMessage());
    }

    // bindViews must run first, because initComponents hands roomCoverImage and topicEditText to
    // the cover updater and starts an auth check whose callback writes to views.
    bindViews();
    initComponents();

    this.startLiveButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Location is requested on the first click. The flag clears only once permission is
        // already granted, so later clicks re-check until then.
        if ((StartLiveActivity2.this.locationPermissionPending) && (StartLiveActivity2.this.checkLocationPermission())) {
          StartLiveActivity2.this.locationPermissionPending = false;
        }
        // If auth stopped at a phone, ID card or credit check, it is rerun with source 3, so a
        // passing result starts the live directly from the callback. Otherwise startLive runs its
        // own checks.
        AuthChecker.Status status = StartLiveActivity2.this.authChecker.getStatus();
        if ((status == AuthChecker.Status.INSUFFICIENT_CREDIT) || (status == AuthChecker.Status.CELL_CONFIRM_FAIL) || (status == AuthChecker.Status.ID_CARD_CONFIRM_FAIL))
        {
          Bundle extras = new Bundle();
          extras.putInt("request_source", 3);
          StartLiveActivity2.this.authChecker.start2(extras);
        }
        else
        {
          StartLiveActivity2.this.startLive();
        }
      }
    });
    // Devices without an H.264 codec, or below API 21, get a dialog whose only button logs out and
    // returns to login.
    if ((!isH264Supported()) || (!isLollipopOrAbove())) {
      DialogUtils.createOneBtnDialog(this, "硬件低，无法运行。", null, "知道了", new CustomizedDialog.DialogClickListener()
      {
        public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn choosedBtn)
        {
          StartLiveActivity2.this.logoutAndGoLogin();
        }
      }).showDialog(getFragmentManager(), "encode_tips");
    }
    ReportBuilder builder = new ReportBuilder().setModule("game_ready_page").setAction("view").put("installsrc", DeviceInfo.getChannel());
    builder.send();
  }

  /**
   * Decodes the user's overlay image on a background thread and hands it to OverlayBitmapHolder. A
   * missing file or a decode exception sets it to null.
   */
  private void loadOverlayBitmap()
  {
    BackgroundTaskRunner.execute(new Runnable()
    {
      public void run()
      {
        if (new File(LiveOverlayEditActivity.getUserOverlayImgPath()).exists()) {
          try
          {
            OverlayBitmapHolder.setOverlayBitmap(BitmapFactory.decodeFile(LiveOverlayEditActivity.getUserOverlayImgPath()));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            OverlayBitmapHolder.setOverlayBitmap(null);
            Logger2.error("StartLiveActivity2", "read local overlaybitmap fail: " + e.getMessage());
          }
        }
        else OverlayBitmapHolder.setOverlayBitmap(null);
      }
    });
  }

  /**
   * Runs the start checks in order and stops at the first that fails: the cover is loaded (the
   * RoomState live flag), a game is chosen, and the permissions are granted via PermissionGuide.
   * Next come a one-time tip if one is stored, then the auth flag, then the overlay permission. It
   * starts and reports right away only when requestOverlayPermission returns true; otherwise
   * onActivityResult carries on after the permission screen.
   */
  private void startLive()
  {
    if (!RoomState.getInstance().isLive()) {
      ToastHelper.show("请先上传直播封面再开播", false);
      return;
    }
    if (this.gameName == null) {
      ToastHelper.show("请先选择游戏分类再开播", false);
      return;
    }
    if (!PermissionGuide.isGranted(this)) {
      PermissionGuide.showGuide(this, getFragmentManager());
      return;
    }
    // The tip text comes from storage under "openfloatpermission". "isfirstphonetime" is cleared
    // before the dialog is shown, so the tip appears once, and its button continues with the same
    // auth and overlay steps.
    String tips = StorageCenter.getString("openfloatpermission", null);
    Logger2.info("StartLiveActivity2", "tips:" + tips);
    if ((tips != null) && (StorageCenter.getBoolean("isfirstphonetime", true)))
    {
      StorageCenter.putBoolean("isfirstphonetime", false);
      DialogUtils.createOneBtnDialog(this, null, tips, "知道了", new CustomizedDialog.DialogClickListener()
      {
        public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn choosedBtn)
        {
          if (!StartLiveActivity2.this.authPassed) {
            StartLiveActivity2.this.requestAuthCheck();
          }
          else if (OverlayPermission.requestOverlayPermission(StartLiveActivity2.this))
          {
            StartLiveActivity2.this.handleStartLive();
            StartLiveActivity2.this.reportAnchorOn();
          }
        }
      }).showDialog(getFragmentManager(), "tipsinfo");
    }
    else if (!this.authPassed) {
      // Without a passed auth the check is rerun with source 1, which only refreshes state, so the
      // user must press start again.
      requestAuthCheck();
    }
    else if (OverlayPermission.requestOverlayPermission(this))
    {
      handleStartLive();
      reportAnchorOn();
    }
  }

  /**
   * Called when the offline package update check completes. Restores the saved game with its icon,
   * orientation and stored video level; with no saved game it clears any game activity instead.
   */
  private void restoreLastGame()
  {
    GameInfo gameInfo = loadSavedGameInfo();
    if (gameInfo == null)
    {
      Logger2.debug("GameActive", "保存的GameInfo为空， initLastData return");

      GameActiveManager.getInstance().clear();
      return;
    }

    Logger2.debug("GameActive", "保存的GameInfo不为空， 初始化活动信息及UI");
    // The saved game is registered again with GameInfoManager so its direction lookup works,
    // except for the one fixed catch-all name compared here.
    if (!"其他手游".equals(gameInfo.gameName)) {
      GameInfoManager.getInstance().addOrUpdate(gameInfo.gameId, gameInfo.gameName, gameInfo.packageName, gameInfo.iconUrl, gameInfo.direction);
    }

    this.gameName = gameInfo.gameName;
    this.gameNameText.setText(this.gameName);
    resetTags(this.gameName);

    if (gameInfo.iconUrl != null) {
      ImageLoader.getInstance().displayImage(gameInfo.iconUrl, this.gameIcon, sHeadImgOptions);
    } else {
      this.gameIcon.setImageResource(R.drawable.game_logo);
    }
    // The saved direction is passed as the state, so a game that allows both orientations reopens
    // in portrait when 2 was last saved.
    updateLayoutForGameType(this.gameName, gameInfo.direction);

    // -1 means no stored level. Otherwise the name from VideoQuality is matched against the three
    // radio labels, and the instanceof test also rejects null.
    int videoLevelTag = StorageCenter.getInt("videolevel", -1);

    if (videoLevelTag != -1) {
      VideoQuality.getInstance();
      String levelName = VideoQuality.nameFor(videoLevelTag);
      if (levelName instanceof String) {
        this.videoLevel = levelName;
        if (this.standLevelRadio.getText().equals(this.videoLevel)) this.standLevelRadio.setChecked(true);
        else if (this.highLevelRadio.getText().equals(this.videoLevel)) this.highLevelRadio.setChecked(true);
        else if (this.superLevelRadio.getText().equals(this.videoLevel)) this.superLevelRadio.setChecked(true);
      }
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Request codes 101 through 200 belong to the cover updater.
    if ((requestCode >= 101) && (requestCode < 201)) {
      this.coverUpdater.onActivityResult(requestCode, resultCode, data);
    }

    // On return from the overlay permission screen, the live starts only if the permission is now
    // granted.
    if ((OverlayPermission.REQUEST_CODE == requestCode) && (OverlayPermission.checkOverlayPermission(this)))
    {
      handleStartLive();
      reportAnchorOn();
    }
    // A share counts as successful when the result is RESULT_OK and the data is absent or its
    // "result" extra is not "cancel".
    if ((requestCode == 10103) && (resultCode == Activity.RESULT_OK) && ((data == null) || (!"cancel".equals(data.getStringExtra("result"))))) {
      LiveShareObject.reportShareSuccess();
    }
    // Result of GameSelectActivity (request 666). The game id defaults to 1000 when the extra is
    // missing, and nothing changes when no name comes back.
    if ((666 == requestCode) && (data != null)) {
      String name = data.getStringExtra("selectedGameName");
      int gameid = data.getIntExtra("selectGameId", 1000);
      if (name != null) {
        this.gameNameText.setText(name);
        this.gameId = gameid;
        this.gameName = name;
        String iconUrl = GameInfoManager.getInstance().getIconUrl(this.gameName);
        if (iconUrl != null) ImageLoader.getInstance().displayImage(iconUrl, this.gameIcon, sHeadImgOptions); else {
          this.gameIcon.setImageResource(R.drawable.game_logo);
        }
        // State 0 leaves the current orientation choice alone for games that allow both.
        updateLayoutForGameType(this.gameName, 0);

        // The chosen game is persisted so that restoreLastGame and the activity lookup can find it
        // later.
        applyGameByName(this.gameName);
        resetTags(name);
        fetchGameActiveInfo(gameid);
      }
    }
  }

  /**
   * When GameActiveInfoManager finishes parsing its data, this re-fetches activity info for the
   * saved game. A saved id of 0, or no saved game, is only logged. The listener is removed in
   * onDestroy.
   */
  private void registerGameActiveListener()
  {
    this.gameActiveListener = new GameActiveInfoManager.ActiveListener()
    {
      public void onLoaded(int count) {
        Logger2.debug("GameActive", "parse game active info success, active count: " + count);
        GameInfo gameInfo = StartLiveActivity2.this.loadSavedGameInfo();
        if ((gameInfo != null) && (gameInfo.gameId != 0))
          StartLiveActivity2.this.fetchGameActiveInfo(gameInfo.gameId);
        else
          Logger2.debug("GameActive", "parse game active info success, but game select earlier is null");
      }

      public void onError(String msg)
      {
        Logger2.error("GameActive", "parse game active error, message: " + msg);
      }
    };
    GameActiveInfoManager.getInstance().addListener(this.gameActiveListener);
  }

  /**
   * Maps the game id through getGameIdByActiveId; -1 means the game has no activity, which clears
   * GameActiveManager. Otherwise it sends GetAnchorInfoReq with the mapped id over the subscribe
   * channel and updates GameActiveManager from the reply. A channel error clears it.
   */
  private void fetchGameActiveInfo(final int gameId) {
    Logger2.debug("GameActive", "GameId: " + gameId + " gameActiveId: " + GameActiveInfoManager.getInstance().getGameIdByActiveId(gameId));

    if (GameActiveInfoManager.getInstance().getGameIdByActiveId(gameId) == -1) {
      GameActiveManager.getInstance().clear();

      Logger2.debug("GameActive", "gameid: " + gameId + " has no active in offline package");
    } else {
      final NearbyKingAnchorSvr.GetAnchorInfoReq req = new NearbyKingAnchorSvr.GetAnchorInfoReq();
      req.appid.set(GameActiveInfoManager.getInstance().getGameIdByActiveId(gameId));

      new SubscribeChannelBuilder().setCmd(1022).setSubCmd(4).setRecvListener(new ChannelTimeoutListener()
      {
        public void onRecv(byte[] buf) {
          NearbyKingAnchorSvr.GetAnchorInfoRsp anchorInfoRsp = new NearbyKingAnchorSvr.GetAnchorInfoRsp();
          try {
            anchorInfoRsp.mergeFrom(buf);
          } catch (InvalidProtocolBufferMicroException e) {
            // A parse failure clears the activity state but does not return, so the result check
            // below still runs on whatever was merged.
            GameActiveManager.getInstance().clear();

            e.printStackTrace();
            Logger2.error("GameActive", "merge anchorInfoRsp error: " + e.getMessage());
          }

          if (anchorInfoRsp.result.has()) {
            Logger2.debug("GameActive", "NEARBY_KING_ANCHOR_SVR  CMD_GET_ANCHOR_INFO success, result: " + anchorInfoRsp.result.get() + " join_status = " + anchorInfoRsp.join_state.get());

            // Only result 0 with join_state 1 enables the activity. The URL, the title with its
            // content, and the banner are each applied only when non-empty, and the invite code is
            // fetched only when a URL is set.
            if ((anchorInfoRsp.result.get() == 0) && (anchorInfoRsp.join_state.get() == 1))
            {
              if (!TextUtils.isEmpty(anchorInfoRsp.active_url.get())) {
                GameActiveManager.getInstance().setActiveAppId(GameActiveInfoManager.getInstance().getGameIdByActiveId(gameId));
                GameActiveManager.getInstance().setActive(true, anchorInfoRsp.active_url.get());
                StartLiveActivity2.this.requestInviteCode();
              } else {
                Logger2.error("GameActive", "anchorInfoRsp active_url is empty");
              }

              if ((!TextUtils.isEmpty(anchorInfoRsp.active_title.get().toStringUtf8())) && (!TextUtils.isEmpty(anchorInfoRsp.active_content.get().toStringUtf8()))) {
                GameActiveManager.getInstance().setActiveInfo(anchorInfoRsp.active_title.get().toStringUtf8(), anchorInfoRsp.active_content.get().toStringUtf8(), anchorInfoRsp.limit_count.get());
              }

              if (!TextUtils.isEmpty(anchorInfoRsp.banner_url.get())) {
                GameActiveManager.getInstance().setBannerUrl(anchorInfoRsp.banner_url.get());
              }
            } else {
              GameActiveManager.getInstance().clear();
            }
          } else {
            GameActiveManager.getInstance().clear();
            Logger2.error("GameActive", "anchorInfoRsp.result.has() is false");
          }
        } } ).setErrorListener(new ChannelErrorListener() {
        public void onError(int errorCode, String msg) {
          Logger2.error("GameActive", "NearbyKingAnchorSvr.GetAnchorInfoReq Error, code: " + errorCode + " msg: " + msg);
          GameActiveManager.getInstance().clear();
        }
      }).send(req);
    }
  }

  /**
   * Fetches the invite code asynchronously with the login cookie attached, and the callback runs
   * on OkHttp's thread. A retcode of 0 with a non-empty result.invite_code stores the code. Any
   * other retcode is logged, and JSON that fails to parse is caught and logged.
   */
  private void requestInviteCode()
  {
    OkHttpClient client = new OkHttpClient();
    Request request = new Request.Builder()
      .url("https://live.example/cgi-bin/now_general_activity/nearby_king/get_invite_code")
      .addHeader("cookie", CookieHelper.buildCookieString("https://live.example/cgi-bin/now_general_activity/nearby_king/get_invite_code", "live.example"))
      .build();
    client.newCall(request).enqueue(new okhttp3.Callback() {
      public void onFailure(Call call, IOException e) {
        Logger2.error("GameActive", "request user invite code failure, msg: " + e.getMessage());
      }

      public void onResponse(Call call, Response response) throws IOException
      {
        // A cancelled call is only logged; parsing still goes ahead.
        if (call.isCanceled()) {
          Logger2.error("GameActive", "request inviteCode canceled");
        }
        try {
          JSONObject jsonObject = new JSONObject(response.body().string());
          int code = jsonObject.getInt("retcode");
          if (code == 0) {
            if (jsonObject.has("result")) {
              JSONObject result = jsonObject.getJSONObject("result");
              if (result.has("invite_code")) {
                String invite_code = result.getString("invite_code");
                if (!TextUtils.isEmpty(invite_code)) {
                  GameActiveManager.getInstance().setInviterCode(invite_code);
                }
              }
            }
          }
          else Logger2.error("GameActive", "request user invite code error, code: " + code);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          Logger2.error("GameActive", "request user invite_code error, msg: " + e.getMessage());
        }
      }
    });
  }

  /**
   * Rebuilds the tag list as [game, fixed tag], because addTag puts each new tag first. An empty
   * game name leaves only the fixed tag.
   */
  private void resetTags(String game)
  {
    this.tags.clear();
    addTag("游戏");
    addTag(game);
  }

  /**
   * Picks the orientation options from the direction GameInfoManager holds for the name, not from
   * state. Direction 0 shows both options side by side and selects portrait only when state is 2.
   * Direction 1 shows landscape centred and selects it, and 2 does the same for portrait. Other
   * values change nothing.
   */
  private void updateLayoutForGameType(String name, int state)
  {
    switch (GameInfoManager.getInstance().getDirection(name)) {
    case 0:
      this.landscapeLayout.setVisibility(View.VISIBLE);
      setLayoutGravity(this.landscapeLayout, Gravity.LEFT);
      this.portraitLayout.setVisibility(View.VISIBLE);
      setLayoutGravity(this.portraitLayout, Gravity.RIGHT);
      if (state == 2) selectPortrait(); break;
    case 1:
      this.landscapeLayout.setVisibility(View.VISIBLE);
      setCenterGravity(this.landscapeLayout);
      this.portraitLayout.setVisibility(View.GONE);
      selectLandscape();
      break;
    case 2:
      this.landscapeLayout.setVisibility(View.GONE);
      this.portraitLayout.setVisibility(View.VISIBLE);
      setCenterGravity(this.portraitLayout);
      selectPortrait();
    }
  }

  /**
   * The cast requires the option layout's parent to be a FrameLayout. The params are set again so
   * the gravity change takes effect.
   */
  private void setLayoutGravity(LinearLayout view, int gravity)
  {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getLayoutParams();
    lp.gravity = gravity;
    view.setLayoutParams(lp);
  }

  private void setCenterGravity(LinearLayout view) {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getLayoutParams();
    lp.gravity = Gravity.CENTER_HORIZONTAL;
    view.setLayoutParams(lp);
  }

  /**
   * Final step before room info is sent. It refuses while the button shows the loading text or no
   * network is available, posting an error toast and dialog through BackgroundTaskRunner with this
   * activity as owner. Otherwise playFlag from the auth data decides: 1 sends at once, 2 asks for
   * confirmation and sends on continue, and any other value shows a dialog that forbids starting.
   * The dialogs use playTips or a default string.
   */
  public void handleStartLive()
  {
    if ((this.startLiveButton.getText().toString().compareToIgnoreCase(getString(R.string.start_live_loading)) == 0) || (!NetManager.getInstance().isNetworkAvailable()))
    {
      BackgroundTaskRunner.post(this, new Runnable()
      {
        public void run() {
          StartLiveActivity2.this.showErrorToast(StartLiveActivity2.this.getString(R.string.start_live_alert_roomid), 1000002);
          StartLiveActivity2.this.showErrorDialog(StartLiveActivity2.this.getString(R.string.start_live_alert_roomid), 1000002, 0, 0, R.string.ok_btn, null);
        }
      });
    }
    else
    {
      if (this.authChecker.getAuthData().playFlag == 1)
      {
        // Records the start time for media reporting and disables the button until
        // startLiveCallback re-enables it.
        AVDataReportSelfLive.mStartLiveTime = System.currentTimeMillis();
        this.startLiveButton.setClickable(false);
        String title = this.topicEditText.getText().toString();
        String realTitle = "";
        // The title that is sent is trimmed, loses CR and LF, and gets the wrapped tags appended.
        // For example, " Hi\n" with tags [X, fixed] becomes "Hi" followed by wrapTopic of each
        // tag. The raw text is kept in RoomState and passed as well.
        if (title != null) realTitle = title.trim().replaceAll("\r|\n", "");
        String tagString = buildTagString();
        if (!TextUtils.isEmpty(tagString)) realTitle = realTitle + tagString;
        RoomState.getInstance().setRoomTitle(title);
        this.liveStarter.sendRoomInfo(this.authChecker.getAuthData(), title, realTitle, this.locationHelper.getLocation());
      }
      else if (this.authChecker.getAuthData().playFlag == 2)
      {
        String tips = this.authChecker.getAuthData().playTips;
        DialogUtils.createTwoBtnDialogWithStyle(this, null, TextUtils.isEmpty(tips) ? getString(R.string.start_live_alert_play_tips) : tips, getString(R.string.buttonCancel), getString(R.string.start_live_alert_play_continue), null, new CustomizedDialog.DialogClickListener()
        {
          public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn choosedBtn)
          {
            // Same send sequence as the playFlag 1 branch, run only when the continue button is
            // pressed.
            AVDataReportSelfLive.mStartLiveTime = System.currentTimeMillis();
            StartLiveActivity2.this.startLiveButton.setClickable(false);
            String title = StartLiveActivity2.this.topicEditText.getText().toString();
            String realTitle = "";
            if (title != null) realTitle = title.trim().replaceAll("\r|\n", "");
            String tagString = StartLiveActivity2.this.buildTagString();
            if (!TextUtils.isEmpty(tagString)) realTitle = realTitle + tagString;
            RoomState.getInstance().setRoomTitle(title);
            StartLiveActivity2.this.liveStarter.sendRoomInfo(StartLiveActivity2.this.authChecker.getAuthData(), title, realTitle, StartLiveActivity2.this.locationHelper.getLocation());
          }
        }
          , 1).showDialog(getFragmentManager(), "tips");
      }
      else
      {
        String tips = this.authChecker.getAuthData().playTips;
        DialogUtils.createOneBtnDialog(this, null, TextUtils.isEmpty(tips) ? getString(R.string.start_live_alert_donot_live2) : tips, getApplication().getString(R.string.i_know), null).showDialog(getFragmentManager(), "forbid_live_tips");
      }
    }
  }

  /**
   * Appends "(code=N)" when detailed errors are enabled, so "Failed" with code 5 shows as
   * "Failed(code=5)".
   */
  private void showErrorToast(String msg, int errorCode)
  {
    String toastMsg = msg;
    if (Config.canShowDetaiError()) toastMsg = toastMsg + "(code=" + errorCode + ")";
    ToastHelper.show(toastMsg, false);
  }

  /**
   * Builds the HTML for ErrorDialogHelper with the room id from the last auth result, or 0 when
   * there is none, and the current account's uin.
   */
  private void showErrorDialog(String msg, int errorCode, int retFlag, int errorType, int sure_resid, ErrorDialogHelper.Callback listener)
  {
    AuthChecker.AuthData authData = this.authChecker.getAuthData();
    String rawHtml = ErrorDialogHelper.buildErrorHtml(msg, errorCode, null, retFlag, errorType, authData != null ? authData.roomId : 0L, 0L, AccountManager.getInstance().getUserInfo().getUin());
    ErrorDialogHelper.show(this, rawHtml, listener);
  }

  /**
   * Returns null unless there are at least two tags. Otherwise it concatenates wrapTopic of each
   * non-empty tag other than the placeholder value compared here, with no separators.
   */
  private String buildTagString() {
    String tagString = null;
    if (this.tags.size() > 1) {
      StringBuffer topics = new StringBuffer();
      for (String item : this.tags) {
        if ((!TextUtils.isEmpty(item)) && (!item.equals("+标签")))
        {
          topics.append(TopicRecentStore.wrapTopic(item)); } }
      tagString = topics.toString();
    }
    return tagString;
  }

  /**
   * Looks up the views and wires the cover and notice clicks to onClick. It must run before
   * anything that uses these fields, and it ends by registering the account listener and loading
   * the user info.
   */
  private void bindViews()
  {
    this.startLiveButton = ((Button)findViewById(R.id.startGameLiveBtn));
    this.topicEditText = ((EditText)findViewById(R.id.topicliveET));
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    this.headImage = ((ImageView)findViewById(R.id.userHeadIV));
    this.nicknameText = ((TextView)findViewById(R.id.nicknameTV));
    this.idText = ((TextView)findViewById(R.id.tvID));
    this.roomCoverImage = ((ImageView)findViewById(R.id.room_cover_img));
    this.noCoverLayout = ((LinearLayout)findViewById(R.id.room_no_cover_layout));
    this.modifyCoverLayout = ((RelativeLayout)findViewById(R.id.modify_cover_layout));
    this.shareView = ((ShareLiveView)findViewById(R.id.prepare_share_view));
    this.shareHelper.bindShareView(this.shareView, 0);
    this.roomCoverImage.setOnClickListener(this);
    this.noCoverLayout.setOnClickListener(this);
    this.modifyCoverLayout.setOnClickListener(this);
    findViewById(R.id.live_title_notice_layout).setOnClickListener(this);
    bindLayoutViews();
    bindGameViews();
    bindVideoLevelViews();
    this.headImage.setImageResource(R.drawable.game_logo);
    // Replaced at once by refreshUserInfo, which reads the account from AccountManager.
    this.account = RoomState.getInstance().getAccount();
    registerAccountListener();
    refreshUserInfo();
  }

  /**
   * Connects the auth, location, room-sending and cover components to this activity, then starts
   * the first auth check. The cover callback ignores its boolean and always switches to the layout
   * that shows the cover.
   */
  private void initComponents() {
    this.authChecker.setListener(this.authCallback);
    this.locationHelper.init(this);
    this.liveStarter.attach(this, this.startLiveCallback);
    this.coverUpdater.init(this, this.roomCoverImage, this.topicEditText, new LiveCoverUpdater.CoverCallback()
    {
      public void onResult(boolean result) {
        StartLiveActivity2.this.noCoverLayout.setVisibility(View.GONE);
        StartLiveActivity2.this.modifyCoverLayout.setVisibility(View.VISIBLE);

        StartLiveActivity2.this.roomCoverImage.setVisibility(View.VISIBLE);
      }
    });
    requestAuthCheck();
  }

  /**
   * Source 1 marks a background check: on success the callback only records state and enables the
   * button.
   */
  private void requestAuthCheck() {
    Bundle extras = new Bundle();
    extras.putInt("request_source", 1);
    this.authChecker.start2(extras);
  }

  /**
   * Asks the user to verify. The message argument overrides the default tips, which are the phone
   * prompt for CELL_CONFIRM_FAIL and the ID card prompt for every other status, including
   * insufficient credit. Confirm opens the matching verification page in WebActivity. The view is
   * reported with obj1 0 for the phone case and 1 otherwise, and the clicks with 0 for cancel and
   * 1 for confirm.
   */
  private void showAuthDialog(final AuthChecker.Status status, String message) {
    String tips = status == AuthChecker.Status.CELL_CONFIRM_FAIL ? getString(R.string.please_cellphone_confirm) : getString(R.string.please_idcard_confirm);
    CustomizedDialog confirmDialog = DialogUtils.createTwoBtnDialog(this, null, !TextUtils.isEmpty(message) ? message : tips, getString(R.string.cancel), getString(R.string.go_to_confirm), new CustomizedDialog.DialogClickListener()
    {
      public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn choosedBtn)
      {
        new ReportBuilder().setModule("authentication_live_button").setAction("click").put("obj1", 0).send();
        dialog.dismiss();
      }
    }
      , new CustomizedDialog.DialogClickListener()
    {
      public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn choosedBtn)
      {
        String html5Url;
        if (status == AuthChecker.Status.CELL_CONFIRM_FAIL)
        {
          html5Url = "https://live.example/mobile/verify_phone.html?_ha=0&entrance=1&_bid=2334";
        }
        else
        {
          html5Url = "https://live.example/mobile/verify_identity.html?_ha=0&entrance=1&_bid=2334";
        }
        WebStartHelper.startWebActivity(StartLiveActivity2.this, new Intent(StartLiveActivity2.this, WebActivity.class).putExtra("url", html5Url));
        new ReportBuilder().setModule("authentication_live_button").setAction("click").put("obj1", 1).send();
      }
    });
    new ReportBuilder().setModule("authentication_live").setAction("view").put("obj1", status == AuthChecker.Status.CELL_CONFIRM_FAIL ? 0 : 1).send();
    confirmDialog.showDialog(getFragmentManager(), "confirmDialog");
  }

  protected void onLoginFail2(int code, String msg)
  {
    super.onLoginFail2(code, msg);
  }

  /**
   * RoomState keeps a single account listener, so setting it here replaces any earlier one, and
   * setAccountListener(null) in onDestroy removes it.
   */
  private void registerAccountListener()
  {
    Log.e("AccountInfoProcess", "Setting.");
    RoomState.getInstance().setAccountListener(new RoomState.AccountListener()
    {
      public void onAccountChanged(UserInfo updatedUser)
      {
        StartLiveActivity2.this.account = updatedUser;

        StartLiveActivity2.this.refreshUserInfo();
      }
    });
  }

  private void unregisterAccountListener()
  {
    RoomState.getInstance().setAccountListener(null);
  }

  /**
   * Reads the current user from AccountManager each time and shows the RoomState timestamp as the
   * id text.
   */
  private void refreshUserInfo()
  {
    this.account = AccountManager.getInstance().getUserInfo();
    // The logo URL is the head image. The listener copies the loaded bitmap into RoomState as the
    // cover.
    ImageLoader.getInstance().displayImage(this.account.getLogoUrl(), this.headImage, sHeadImgOptions, new HeadImageListener());
    this.nicknameText.setText(this.account.getNickname());
    this.idText.setText("NOW ID:" + RoomState.getInstance().getTimestamp());
  }

  private void bindLayoutViews()
  {
    this.landscapeText = ((TextView)findViewById(R.id.landscapTV));
    this.portraitText = ((TextView)findViewById(R.id.portscreenTV));

    this.landscapeImage = ((ImageView)findViewById(R.id.landimage));
    this.portraitImage = ((ImageView)findViewById(R.id.portImage));

    this.landscapeLayout = ((LinearLayout)findViewById(R.id.landscapLnlayout));
    this.portraitLayout = ((LinearLayout)findViewById(R.id.portraitLnlayout));

    // measure(0, 0) uses an UNSPECIFIED spec, so the measured width is the layout's natural width
    // even before layout has run.
    this.landscapeLayout.measure(0, 0);
    this.landscapeOffsetX = ((this.landscapeOffsetX - this.landscapeLayout.getMeasuredWidth()) / 2);

    this.landscapeLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        StartLiveActivity2.this.selectLandscape();
      }
    });
    this.portraitLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        StartLiveActivity2.this.selectPortrait();
      }
    });
  }

  /**
   * Marks landscape as chosen: green landscape icon with the highlight colour, grey portrait icon
   * with the normal colour. It stores direction 1 under the same "direction" key that saveGameInfo
   * writes, so restoreLastGame can reopen with it.
   */
  private void selectLandscape()
  {
    this.landscape = Boolean.valueOf(true);

    this.portraitImage.setImageResource(R.drawable.portraitgrey);
    this.portraitText.setTextColor(-1);

    this.landscapeImage.setImageResource(R.drawable.landscapegreen);
    this.landscapeText.setTextColor(-16723587);

    StorageCenter.putInt("direction", 1);
    this.direction = 1;
  }

  /**
   * Mirror of selectLandscape for portrait, storing direction 2.
   */
  private void selectPortrait()
  {
    this.landscape = Boolean.valueOf(false);

    this.landscapeText.setTextColor(-1);
    this.landscapeImage.setImageResource(R.drawable.landscapegrey);

    this.portraitImage.setImageResource(R.drawable.portraitgreen);
    this.portraitText.setTextColor(-16723587);

    StorageCenter.putInt("direction", 2);
    this.direction = 2;
  }

  /**
   * Gives each radio a 15 dp check icon and tracks the checked radio's label as videoLevel. An
   * unmatched id leaves videoLevel unchanged.
   */
  private void bindVideoLevelViews()
  {
    RadioGroup videoLevelGroup = (RadioGroup)findViewById(R.id.videoLevelGroup);
    this.standLevelRadio = ((RadioButton)findViewById(R.id.standLevelRB));
    this.highLevelRadio = ((RadioButton)findViewById(R.id.highlevelRB));
    this.superLevelRadio = ((RadioButton)findViewById(R.id.superLevelRB));

    setRadioIcon(this.standLevelRadio);
    setRadioIcon(this.highLevelRadio);
    setRadioIcon(this.superLevelRadio);

    videoLevelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        switch (checkedId) {
        case R.id.standLevelRB:
          StartLiveActivity2.this.videoLevel = StartLiveActivity2.this.standLevelRadio.getText().toString();
          break;
        case R.id.highlevelRB:
          StartLiveActivity2.this.videoLevel = StartLiveActivity2.this.highLevelRadio.getText().toString();
          break;
        case R.id.superLevelRB:
          StartLiveActivity2.this.videoLevel = StartLiveActivity2.this.superLevelRadio.getText().toString();
        }
      }
    });
    // Defaults to the highest level's label until a radio is checked or restoreLastGame applies a
    // stored level.
    this.videoLevel = this.superLevelRadio.getText().toString();
  }

  private void bindGameViews()
  {
    this.gameNameText = ((TextView)findViewById(R.id.selectGameTV));
    findViewById(R.id.selectorGameLayout).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent();
        intent.setClass(StartLiveActivity2.this, GameSelectActivity.class);

        // The result comes back as request 666 in onActivityResult.
        StartLiveActivity2.this.startActivityForResult(intent, 666);
      }
    });
    this.gameIcon = ((ImageView)findViewById(R.id.gameIconIV));
  }

  /**
   * After login the user info is reloaded and the SDK config and listeners are set up, which also
   * starts the offline update that ends in restoreLastGame. The activity-info listener is
   * registered last.
   */
  protected void onLoginSucceed2()
  {
    super.onLoginSucceed2();
    refreshUserInfo();
    initConfigAndListeners();
    registerGameActiveListener();

    ReportBuilder builder = new ReportBuilder().setModule("android_game").setAction("login");
    builder.send();
  }

  /**
   * Below API 23 it returns true without asking. Otherwise it returns whether coarse location is
   * granted (0 is PERMISSION_GRANTED). When it is not, it starts a request with code 4 and returns
   * false while the request is pending.
   */
  private boolean checkLocationPermission() {
    boolean permission = true;
    if (Build.VERSION.SDK_INT >= 23) {
      int fine_checkResult = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
      permission = fine_checkResult == 0; Logger2.info("StartLiveActivity2", "当前是否有地理位置权限 " + permission);

      if (!permission) {
        Logger2.info("StartLiveActivity2", "申请地理位置权限");
        requestPermissions(new String[] { "android.permission.ACCESS_COARSE_LOCATION" }, 4);
      }
    }
    return permission;
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.live_title_notice_layout:
      DialogUtils.createOneBtnDialog(this, null, getString(R.string.live_title_notice), getString(R.string.sure_btn), new CustomizedDialog.DialogClickListener()
      {
        public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn choosedBtn) {
          dialog.dismiss();
        }
      }).show();
      break;
    case R.id.modify_cover_layout:
    case R.id.room_no_cover_layout:
    case R.id.room_cover_img:
      // A cover click during a verification or credit failure reruns the auth check with source 2,
      // so a passing result opens the cover picker from the callback.
      AuthChecker.Status status = this.authChecker.getStatus();
      if ((status == AuthChecker.Status.INSUFFICIENT_CREDIT) || (status == AuthChecker.Status.CELL_CONFIRM_FAIL) || (status == AuthChecker.Status.ID_CARD_CONFIRM_FAIL))
      {
        Bundle extras = new Bundle();
        extras.putInt("request_source", 2);
        this.authChecker.start2(extras);
      }
      else
      {
        this.coverUpdater.selectCover();
      }

      break;
    }
  }

  public void onSetting(View v)
  {
    startActivity(new Intent(this, SettingActivity.class));
  }

  /**
   * Opens the login screen, clearing activities above it, and resets the RoomState timestamp and
   * the auth flag. It then logs out, clears the stored user once logout reports back, and
   * finishes.
   */
  private void logoutAndGoLogin() {
    Intent intent = new Intent(this, LoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    RoomState.getInstance().setTimestamp(0L);
    this.authPassed = false;
    AppRuntime.getLoginManager().logout(new LogoutCallback() {
      public void onLogout() {
        AccountManager.getInstance().setUserInfo(null);
      }
    });
    finish();
  }
  /**
   * Drops the account listener, the event subscription and the activity-info listener registered
   * earlier.
   */
  protected void onDestroy() {
    unregisterAccountListener();
    this.eventSubscriber.unsubscribe();
    GameActiveInfoManager.getInstance().removeListener(this.gameActiveListener);
    super.onDestroy();
  }

  /**
   * Skips empty and duplicate tags and inserts the rest at the front.
   */
  private void addTag(String tag) {
    if ((!TextUtils.isEmpty(tag)) && (!this.tags.contains(tag))) this.tags.addFirst(tag);
  }

  // True if any codec on the device lists the H.264 ("video/avc") type.
  @SuppressLint({"NewApi"})
  private boolean isH264Supported() {
    // Below API 18 this stays false. Otherwise every codec is scanned, starting from the last, and
    // the inner break only ends the scan of one codec's types.
    boolean foundHardwareEncoder = false;
    if (Build.VERSION.SDK_INT >= 18) {
      int numCodecs = MediaCodecList.getCodecCount();
      for (int i = numCodecs - 1; i >= 0; i--) {
        MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
        String[] types = codecInfo.getSupportedTypes();
        for (int j = 0; j < types.length; j++) {
          if (types[j].equalsIgnoreCase("video/avc")) {
            foundHardwareEncoder = true;
            break;
          }
        }
      }
    }
    return foundHardwareEncoder;
  }

  private boolean isLollipopOrAbove() {
    return Build.VERSION.SDK_INT >= 21;
  }

  /**
   * Restores the SDK flags, the extra-data settings and the two picture paths from storage, then
   * registers config listeners that write new values to both storage and SdkConfig. The bare
   * getInstance calls create the managers up front. Finally it checks the offline package for the
   * account's uin; on completion it loads config and QA data and restores the last game.
   */
  private void initConfigAndListeners() {
    SdkConfig.setEnabled(StorageCenter.getBoolean("slicephone", false));
    SdkConfig.setVerbose(StorageCenter.getBoolean("baseencodephone", false));
    loadExtraDataConfig();
    SdkConfig.userAgent = StorageCenter.getString("privatemportpic", null);
    SdkConfig.hostName = StorageCenter.getString("privatemlandpic", null);

    GameInfoManager.getInstance();
    GameActiveInfoManager.getInstance();

    GamesWithFansManager.getInstance();
    Config.setSlicePhoneListener(new Config.SlicePhoneListener() {
      public void onSlicePhoneResult(boolean enable) {
        StorageCenter.putBoolean("slicephone", enable);
        SdkConfig.setEnabled(enable);
      }
    });
    Config.setAvOffConfigEventListener(new Config.AvOffConfigListener() {
      public void onEncodeConfigResult(int type, int value, String msg, Object data) {
        boolean verbose;
        // Type 0: a value of 0 turns verbose on, and any other value turns it off.
        switch (type) {
        case 0:
          verbose = value == 0;
          Logger2.info("StartLiveActivity2", "当前是否为baseEncode：" + verbose);
          StorageCenter.putBoolean("baseencodephone", verbose);
          SdkConfig.setVerbose(verbose);
          break;
        // Type 1: a negative value becomes 0 retries. Only a positive value reads the two extra
        // ints from data and persists all three; the byte cast keeps the low 8 bits, so 300
        // becomes 44. A zero or negative value is not saved, so the next loadExtraDataConfig
        // restores the count stored earlier.
        case 1:
          Logger2.info("StartLiveActivity2", "当前编码多余数值：" + value);
          SdkConfig.maxRetries = (value >= 0 ? value : 0);
          if (value > 0) {
            int[] extraValues = (int[])data;
            SdkConfig.bufferSize = extraValues[0];
            SdkConfig.mode = (byte)extraValues[1];
            StartLiveActivity2.this.saveExtraDataConfig(SdkConfig.maxRetries, SdkConfig.bufferSize, SdkConfig.mode);
          }
          break;
        }
      }
    });
    Config.setPrivateModeStillPicListener(new Config.PrivateModePicListener() {
      // Saves both pictures under the offline download directory on external storage as pm_land.so
      // and pm_port.so, and only if ensureDirectory succeeds.
      public void onPrivateModePics(String landscape, String portrait) {
        com.tencent.gamelivemedia.common.Logger2.info("StartLiveActivity2", "updatePicLink");
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String offlineRoot = sdPath + "tencent/gamenow/offline" + "/download";
        if (BitmapUtils.ensureDirectory(offlineRoot)) {
          String landPath = offlineRoot + "/pm_land" + ".so";
          StartLiveActivity2.this.savePrivatePic(landscape, landPath, true);
          String portPath = offlineRoot + "/pm_port" + ".so";
          StartLiveActivity2.this.savePrivatePic(portrait, portPath, false);
        }
      }
    });
    // The uin is formatted as a decimal string for the package check.
    OfflinePackageManager.checkUpdate(getApplication(), "2834", String.format("%d", new Object[] { Long.valueOf(RoomState.getInstance().getAccount().getUin()) }), true, new OfflineCallback()
    {
      public void onCompleted(String bid, int code) {
        Logger2.debug("HtmlOffline", "code:" + code);
        Config.loadConfig();
        Config.loadNormalQA(NormalQAActivity.data, "question", "answer");

        StartLiveActivity2.this.restoreLastGame();
      }

      public void onProgress(int progress)
      {
      }
    });
  }

  /**
   * Skips a null or empty URL. Otherwise it downloads on a background thread and writes the bitmap
   * to localPath. It then records the path in storage and in SdkConfig.hostName for landscape or
   * SdkConfig.userAgent for portrait. A failed download is only logged.
   */
  private void savePrivatePic(final String imgUrl, final String localPath, final boolean isLand) {
    if ((imgUrl != null) && (!imgUrl.isEmpty()))
      BackgroundTaskRunner.execute(new Runnable()
      {
        public void run() {
          Bitmap bitmap = RemoteBitmapLoader.loadBitmap(imgUrl);
          if (bitmap != null) {
            BitmapUtils.saveBitmap(bitmap, localPath);
            if (isLand) {
              StorageCenter.putString("privatemlandpic", localPath);
              SdkConfig.hostName = localPath;
            } else {
              StorageCenter.putString("privatemportpic", localPath);
              SdkConfig.userAgent = localPath;
            }
            Logger2.info("StartLiveActivity2", "Successful img save to :" + localPath);
          } else {
            Logger2.error("StartLiveActivity2", "Failed img save to :" + localPath);
          }
        }
      });
  }

  /**
   * Persists the game only when GameInfoManager knows the name; an unknown name leaves the saved
   * game unchanged.
   */
  private void applyGameByName(String gameName)
  {
    if (gameName != null) {
      GameInfo gameInfo = GameInfoManager.getInstance().findByName(gameName);
      if (gameInfo != null) saveGameInfo(gameInfo);
    }
  }

  /**
   * loadSavedGameInfo reads these keys back. The "direction" key is also written by
   * selectLandscape and selectPortrait.
   */
  private void saveGameInfo(GameInfo gi) {
    if (gi != null) {
      StorageCenter.putInt("gameid", gi.gameId);
      StorageCenter.putString("gamename", gi.gameName);
      StorageCenter.putString("packagename", gi.packageName);
      StorageCenter.putString("iconurl", gi.iconUrl);
      StorageCenter.putInt("direction", gi.direction);
    }
  }

  /**
   * Returns null when no game name is stored or the stored name is empty. A missing id or
   * direction defaults to 0, and a missing string to null.
   */
  private GameInfo loadSavedGameInfo()
  {
    String gameName = StorageCenter.getString("gamename", null);
    if ((gameName == null) || (gameName.isEmpty())) return null;
    int gameId = StorageCenter.getInt("gameid", 0);
    String packageName = StorageCenter.getString("packagename", null);
    String iconUrl = StorageCenter.getString("iconurl", null);
    int direction = StorageCenter.getInt("direction", 0);
    return new GameInfo(gameId, gameName, packageName, iconUrl, direction);
  }

  /**
   * setCompoundDrawables uses the drawable's bounds, so they are set to a 15 dp square first.
   */
  private void setRadioIcon(RadioButton v)
  {
    int iconSize = DeviceManager.dip2px(this, 15.0F);
    Drawable img = getResources().getDrawable(R.drawable.radio_check_selector);
    img.setBounds(0, 0, iconSize, iconSize);
    v.setCompoundDrawables(img, null, null, null);
  }

  /**
   * Joins the tags with ";" and no trailing separator: [X, fixed] gives "X;fixed", and an empty
   * list gives "".
   */
  private String joinTags() {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < this.tags.size(); i++) {
      if (i == this.tags.size() - 1)
        buffer.append(this.tags.get(i));
      else {
        buffer.append(this.tags.get(i) + ";");
      }
    }
    return buffer.toString();
  }

  /**
   * 1 for standard, 2 for high and 3 otherwise, so having no radio checked also counts as the
   * highest level.
   */
  private int getVideoLevelCode() {
    if (this.standLevelRadio.isChecked()) return 1;
    if (this.highLevelRadio.isChecked()) return 2;
    return 3;
  }

  /**
   * Reports the start click with the title, tags, game, direction and level code, then copies the
   * same values into RoomState for the live screen.
   */
  private void reportAnchorOn() {
    ReportBuilder builder = new ReportBuilder().setModule("anchor_on").setAction("click").put("obj1", this.topicEditText.getText().toString()).put("obj2", joinTags()).put("obj3", 2).put("res1", this.gameName).put("res2", this.direction).put("res3", getVideoLevelCode()).put("installsrc", DeviceInfo.getChannel());
    builder.send();

    RoomState.getInstance().setProgramName(this.topicEditText.getText().toString());
    RoomState.getInstance().setTags(joinTags());
    RoomState.getInstance().setChannelName(this.gameName);
    RoomState.getInstance().setLiveType(this.direction);
    RoomState.getInstance().setRoomType(getVideoLevelCode());
  }

  /**
   * maxRetries, bufferSize and mode are saved under these keys in that order, and
   * loadExtraDataConfig reads them back.
   */
  private void saveExtraDataConfig(int paddingBytes, int bufferSize, byte mode)
  {
    StorageCenter.putInt("extradatabytenum", paddingBytes);
    StorageCenter.putInt("extrarecongbytenum", bufferSize);
    StorageCenter.putInt("extrarecongbytevalue", mode);
  }

  /**
   * The buffer size and mode are read only when the stored count is positive; otherwise SdkConfig
   * keeps its current values for them.
   */
  private void loadExtraDataConfig() {
    SdkConfig.maxRetries = StorageCenter.getInt("extradatabytenum", 0);
    if (SdkConfig.maxRetries > 0) {
      SdkConfig.bufferSize = StorageCenter.getInt("extrarecongbytenum", 0);
      SdkConfig.mode = (byte)StorageCenter.getInt("extrarecongbytevalue", 0);
    }
  }

  // Copies the bundled offline package out of the assets if it is not on disk yet.
  private void downloadOfflinePackage(String appId)
  {
    // The zip path is the offline directory followed by the id and ".zip". onStart runs this off
    // the main thread.
    String dirPath = OfflinePackageManager.getOfflineDir(appId);
    if (!new File(dirPath + appId + ".zip").exists())
      OfflinePackageManager.copyAsset(this, appId + ".zip", dirPath + appId + ".zip");
  }

  /**
   * Only onLoadingComplete has a body, so a started, failed or cancelled load leaves the RoomState
   * cover as it was.
   */
  private class HeadImageListener
    implements ImageLoadingListener
  {
    public void onLoadingCancelled(String imageUri, View view)
    {
    }

    public void onLoadingStarted(String imageUri, View view)
    {
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
      RoomState.getInstance().setCover(loadedImage);
    }
  }
}
