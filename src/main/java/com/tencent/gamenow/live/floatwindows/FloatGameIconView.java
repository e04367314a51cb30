/*
 * Runs the floating control of a live game stream: a draggable icon that a tap opens into a row of
 * buttons and a second tap closes again. The row holds the message area toggle, overlay editing,
 * privacy mode, stop live and, when the stream has fans, a group-play panel. Network speed,
 * report-code and fan-list callbacks arrive through listener objects that only post Messages to
 * the Handler, which then updates the speed text, Wi-Fi icon, fan count and icon image. The owner
 * must pass the window LayoutParams through setParams before any touch, because dragging writes
 * into them and calls WindowManager.updateViewLayout. release and unregisterDataReporter detach
 * what the constructor registered.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.gamelivemedia.common.avdatareporter.ReportListener;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.report.NetSpeedMonitor;
import com.tencent.gamenow.R;
import com.tencent.gamenow.customwidget.CustomToast;
import com.tencent.gamenow.gamepack.data.VideoQuality;
import com.tencent.gamenow.live.GameLivingActivity2;
import com.tencent.gamenow.live.LiveOverlayEditActivity;
import com.tencent.gamenow.live.avservice.AVMessageCenter;
import com.tencent.gamenow.live.fans.FansCircle;
import com.tencent.gamenow.live.fans.FansPlayerCenter;
import com.tencent.gamenow.live.ui.FansListView;
import com.tencent.gamenow.live.ui.FansPlayerAdapter;
import com.tencent.ilive_group_game;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.app.common.widget.pullablelist.LiteLiveListView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Pattern;

public class FloatGameIconView extends LinearLayout {
    private final String logTag;
    /**
     * Pixels a finger may travel on each axis between ACTION_DOWN and ACTION_UP for the gesture to
     * still count as a tap; a travel of 10 or more on either axis makes it a drag.
     */
    private final int clickSlop = 10; // 识别点击的偏差量
    private final ImageView iconImage;
    private final TextView netSpeedText;
    private final LinearLayout infoLayout;
    private final ImageView msgShowImage; // 消息显隐
    private final ImageView addOverlayImage; // 添加角标
    private final ImageView privateModeImage; // 隐私模式
    private final ImageView stopLiveImage; // 结束直播
    private LinearLayout titleLayout;
    /**
     * Static, so every construction overwrites these with the sizes of small_window_layout from
     * the inflated layout, and all instances share the values.
     */
    public static int smallWindowWidth;
    public static int smallWindowHeight;
    private final int iconWidth;
    private final int iconHeight;
    private final ImageView wifiImage;
    /**
     * Touch point inside the view at ACTION_DOWN; updateWindowPosition subtracts it from the raw
     * finger position, so the grabbed spot of the view stays under the finger while dragging.
     */
    private float downX; // 手指按下的位置
    private float downY;
    private float touchRawX; // 手指当前的位置
    private float touchRawY;
    /**
     * Finger position on screen at ACTION_DOWN, with the status bar height removed; ACTION_UP
     * compares it with the last position to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Static cache shared by all instances; 0 means the height has not been read yet, or reading
     * it failed.
     */
    private static int statusBarHeight;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;

    /**
     * Despite its name, this is true while the info panel is open: a tap made while it is false
     * shows the panel and then flips it to true. It also picks which icon pair MSG_ICON_STATE
     * uses.
     */
    private boolean isCollapsed = false;
    private boolean isMsgShown = false; // 消息区是否显示
    private boolean isFansMode = false; // 是否处于多人模式：默认不是多人模式
    private boolean isPrivateMode = false; // 是否进入了隐私模式
    private final int centerOffsetX; // 按钮中心点水平方向的位移

    // 按钮视图之间切换、视图内部更新相关变量
    private final int MSG_NET_SPEED = 1001;
    private final int MSG_WIFI_ICON = 1002;
    private final int MSG_FANS_COUNT = 1003;
    private final int MSG_FANS_CLICKABLE = 1004;
    private final int MSG_ICON_STATE = 1005;
    /**
     * Starts equal to wifiIcons[wifiLevel] (green set, high level), so setWifiIcon posts nothing
     * until the icon actually changes.
     */
    private int currentWifiIcon = R.drawable.superwifigreen; // 默认使用绿色超高画质
    /**
     * Each colour set is ordered low, mid, super, so it is indexed by LEVEL_LOW..LEVEL_HIGH, which
     * are 0..2.
     */
    private int[] wifiIconsGreen = new int[] { R.drawable.lowwifigreen, R.drawable.midwifigreen,
            R.drawable.superwifigreen };
    private int[] wifiIconsYellow = new int[] { R.drawable.lowwifiyellow, R.drawable.midwifiyellow,
            R.drawable.superwifiyellow };
    private int[] wifiIconsRed = new int[] { R.drawable.lowwifired, R.drawable.midwifired, R.drawable.superwifired };
    /**
     * Current colour set, swapped by report codes 111, 112 and 113; swapping sets keeps wifiLevel,
     * so only the colour of the icon changes.
     */
    private int[] wifiIcons = wifiIconsGreen;
    private final int LEVEL_HIGH = 2;
    private final int LEVEL_MID = 1;
    @SuppressWarnings("unused")
    private final int LEVEL_LOW = 0;
    private int wifiLevel = LEVEL_HIGH;

    private LinearLayout fansPlayerLayout;
    private TextView fansCountText;
    private TextView sendLinkText; // 发送链接给队友
    private FansListView fansListView;
    private FansPlayerAdapter fansAdapter;

    /**
     * Handler() binds to the looper of the thread that builds the view; listener callbacks only
     * post here, so every view update runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isClicked;
            if (msg != null) {
                switch (msg.what) {
                case MSG_NET_SPEED:
                    // Shifts right by 10 and then divides by 128; for example arg1 262144 gives
                    // 256, then 2.0, shown as "2.00Mb/S".
                    long speedMB = msg.arg1;
                    speedMB = speedMB >> 10;
                    float speedF = (float) speedMB / 128;
                    netSpeedText.setText(String.format("%.2fMb/S", speedF));
                    break;
                case MSG_WIFI_ICON:
                    wifiImage.setImageResource(msg.arg1);
                    break;
                case MSG_FANS_COUNT:
                    fansCountText.setText(String.format("%d", msg.arg1));
                    break;
                case MSG_FANS_CLICKABLE:
                    isClicked = false;
                    // arg1 0 comes from isCosy true, which makes the send-link text clickable.
                    if (msg.arg1 == 0) {
                        isClicked = true;
                    } else {
                        isClicked = false;
                    }
                    setSendFansTextVClicable(isClicked);
                    break;
                case MSG_ICON_STATE:
                    isClicked = false;
                    if (msg.arg1 == 0) {
                        isClicked = true;
                    } else {
                        isClicked = false;
                    }
                    int id = 0;
                    // With the panel open, the close icons are used; with it shut, the normal
                    // float icons are used, in pressed or normal form.
                    if (isCollapsed) {
                        id = isClicked ? R.drawable.closefloattrans : R.drawable.closefloat;
                    } else {
                        id = isClicked ? R.drawable.float_bt_pressed : R.drawable.floaticon_normal;
                    }
                    iconImage.setImageResource(id);
                    break;
                }
            }
        }
    };

    /**
     * Posts MSG_FANS_CLICKABLE instead of touching sendLinkText directly; isCosy true is sent as
     * arg1 0.
     */
    private FansCircle.CountListener fansStateListener = new FansCircle.CountListener() {
        @Override
        public void onCountChanged(boolean isCosy) {
            Message msg = handler.obtainMessage();
            if (msg == null) {
                msg = new Message();
            }
            msg.what = MSG_FANS_CLICKABLE;
            msg.arg1 = isCosy ? 0 : 1;
            handler.sendMessage(msg);
        }
    };

    // 检测WIFI速度的监听事件
    private NetSpeedMonitor.SpeedListener netSpeedListener = new NetSpeedMonitor.SpeedListener() {
        @Override
        public void onSpeed(int speedKb) {
            // The speed is shifted right by 7 (divided by 128) before VideoQuality.levelOf; for
            // example 1280 becomes 10. The level it returns indexes the three-entry icon arrays,
            // so it has to fall in 0..2.
            final int delta = 7;
            int netWorkLevel = VideoQuality.levelOf(speedKb >> delta);
            // Only a change of level sets a new icon, while the speed text is posted on every
            // callback.
            if (netWorkLevel != wifiLevel) {
                wifiLevel = netWorkLevel;
                setWifiIcon(wifiIcons[wifiLevel]);
            }
            Message msg = handler.obtainMessage();
            if (msg == null) {
                msg = new Message();
            }
            msg.what = MSG_NET_SPEED;
            msg.arg1 = speedKb;
            handler.sendMessage(msg);
        }
    };

    /**
     * Skips an icon equal to the current one and otherwise posts MSG_WIFI_ICON, so the ImageView
     * is only changed on the handler's thread.
     */
    private void setWifiIcon(int icon) {
        if (icon != currentWifiIcon) {
            currentWifiIcon = icon;
            Message msg = handler.obtainMessage();
            if (msg == null) {
                msg = new Message();
            }
            msg.what = MSG_WIFI_ICON;
            msg.arg1 = currentWifiIcon;
            handler.sendMessage(msg);
        }
    }

    // 上报码的监听事件
    private ReportListener dataReportListener = new ReportListener() {
        @Override
        public void onReport(int code, String rspDesc, int payLoadLen, Object pPayload) {
            // Codes 111, 112 and 113 choose the green, yellow and red sets and reapply the current
            // level; any other code except 204 is ignored.
            switch (code) {
            case 111:
                wifiIcons = wifiIconsGreen; // green
                setWifiIcon(wifiIcons[wifiLevel]);
                break;
            case 112:
                wifiIcons = wifiIconsYellow; // yellow
                setWifiIcon(wifiIcons[wifiLevel]);
                break;
            case 113:
                wifiIcons = wifiIconsRed; // red
                setWifiIcon(wifiIcons[wifiLevel]);
                break;
            // Flashes the icon: the pressed image is posted now and the normal image 1000 ms
            // later, both through MSG_ICON_STATE.
            case 204:
                setIconStateDelayed(true, 0);
                setIconStateDelayed(false, 1000);
                break;
            }
        }
    };


    /**
     * Window position at ACTION_DOWN; a tap writes it back so that small finger jitter does not
     * move the window.
     */
    private float savedX = 0;
    private float savedY = 0;

    /**
     * Makes the panel visible, subscribes to the list and starts the centre, then disables the
     * send link until the count listener reports isCosy true.
     */
    private void showFansView() {
        Logger2.info(logTag, "显示fansView");
        fansPlayerLayout.setVisibility(View.VISIBLE);
        FansPlayerCenter.getInstance().addListener(FansApplyListener);
        FansPlayerCenter.getInstance().start();
        setSendFansTextVClicable(false);
        FansPlayerCenter.getInstance().getFansCircle().setCountListener(fansStateListener);
    }

    /**
     * Undoes showFansView: it unsubscribes and clears the count listener before stopping the
     * centre, and leaves the send link disabled.
     */
    private void hideFansView() {
        Logger2.info(logTag, "隐藏fansView");
        FansPlayerCenter.getInstance().removeListener(FansApplyListener);
        FansPlayerCenter.getInstance().getFansCircle().setCountListener(null);
        fansPlayerLayout.setVisibility(View.GONE);
        FansPlayerCenter.getInstance().stop();
        setSendFansTextVClicable(false);
    }

    // 开黑列表监听器
    private FansPlayerCenter.FansListener FansApplyListener = new FansPlayerCenter.FansListener() {
        @Override
        public void onText(final String text, final int count) {
            // A toast appears only when there is text and a nonzero count; it is posted through
            // BackgroundTaskRunner rather than shown inline.
            if (text != null && count != 0) {
                BackgroundTaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.show(
                                FloatGameIconView.this.getContext(),
                                String.format("%s\n已经取消开黑，请邀请%d位队友", text, count),
                                R.color.floatbgToast, Toast.LENGTH_SHORT);
                    }
                });
            }
        }

        @Override
        public void onList(List<ilive_group_game.ApplyUserInfo> cityList) {
            // A null list is ignored; the number shown is the list size, sent as arg1.
            if (cityList != null) {
                Message msg = handler.obtainMessage();
                if (msg == null) {
                    msg = new Message();
                }
                msg.what = MSG_FANS_COUNT;
                msg.arg1 = cityList.size();
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * A clickable link gets a fully opaque accent colour, and a disabled one gets translucent
     * white.
     */
    private void setSendFansTextVClicable(boolean isClickable) {
        sendLinkText.setClickable(isClickable);
        int color = 0xFF00FF8A;
        if (!isClickable) {
            color = 0xCAFFFFFF;
        }
        sendLinkText.setTextColor(color);
    }

    /**
     * Called by setFansPlayerViewVisiable, so list refreshes pause while the panel is hidden and
     * resume when it is shown.
     */
    private void pauseFansUpdates() {
        FansPlayerCenter.getInstance().pauseRefresh();
    }

    private void resumeFansUpdates() {
        FansPlayerCenter.getInstance().resumeRefresh();
    }

    /**
     * Inflates the layout, binds the views and registers the speed and report listeners right
     * away, so callbacks can arrive before the view is added to a window.
     */
    public FloatGameIconView(final Context context) {
        super(context);
        logTag = "FloatNowIconView";

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.flowbuttonviewsecond, this);
        View smallWindowLayout = findViewById(R.id.small_window_layout);
        smallWindowWidth = smallWindowLayout.getLayoutParams().width;
        smallWindowHeight = smallWindowLayout.getLayoutParams().height;

        iconImage = (ImageView) findViewById(R.id.floatGameIconBt);
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        this.wifiImage = (ImageView) findViewById(R.id.wifilogoIV);
        netSpeedText = (TextView) findViewById(R.id.onNetspeedTV);
        // Shows the current stream stats divided by 1024 until the first speed callback replaces
        // the text.
        netSpeedText.setText(String.format("%.2fMb/S",
                RtmpHolder.getVideoConfig().streamStats / 1024.0F));
        LinearLayout.LayoutParams btLayoutParam = (LinearLayout.LayoutParams) iconImage
                .getLayoutParams();

        // The listener consumes every event on the icon, so tap versus drag is decided only in
        // handleTouch.
        iconImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return true;
            }
        });

        iconWidth = btLayoutParam.width;
        iconHeight = btLayoutParam.height;

        infoLayout = (LinearLayout) findViewById(R.id.floatInfoLinearlayout);
        msgShowImage = (ImageView) findViewById(R.id.msgShowIV);
        msgShowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMsgShown starts false, so the first click shows the small view and sets the
                // showing image; each later click reverses the last one.
                if (isMsgShown) {
                    msgShowImage.setImageResource(R.drawable.msg_hiding);
                    FloatWindowManager.hideSmallView(context);
                    reportMsgClick(false);
                } else {
                    msgShowImage.setImageResource(R.drawable.msg_showing);
                    FloatWindowManager.showSmallView(context);
                    reportMsgClick(true);
                }
                isMsgShown = isMsgShown ? false : true;
            }
        });

        addOverlayImage = (ImageView) findViewById(R.id.addOverLayIV);
        addOverlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without an application context; FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from a context that is not an activity.
                if (AppRuntime.getAppContext() != null) {
                    Intent animationIntent = new Intent(AppRuntime.getAppContext(),
                            LiveOverlayEditActivity.class);
                    animationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppRuntime.getAppContext().startActivity(animationIntent);
                }
            }
        });

        privateModeImage = (ImageView) findViewById(R.id.privateModeIV);
        LinearLayout.LayoutParams privateParam = (LayoutParams) privateModeImage.getLayoutParams();
        int[] lacation = new int[2];
        int startX = lacation[0];
        startX += privateParam.width / 2;
        centerOffsetX = startX;
        privateModeImage.getLocationOnScreen(lacation);
        privateModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                @SuppressWarnings("unused")
                int msgId = Resources.getSystem().getIdentifier("message", "id", "android");
                // The first click turns privacy on: it dispatches 5 with the private_ing image,
                // and the next click dispatches 6 with the private_state image.
                if (isPrivateMode) {
                    AVMessageCenter.dispatch(6, 1, true);
                    privateModeImage.setImageResource(R.drawable.private_state);
                    FloatWindowManager.showDialogWindow(context,
                            "隐私模式关闭\n正在进行直播",
                            null, "知道了", null, null, R.color.white);
                    reportPrivacyClick(false);
                } else {
                    AVMessageCenter.dispatch(5, 1, true);
                    privateModeImage.setImageResource(R.drawable.private_ing);
                    FloatWindowManager.showDialogWindow(context,
                            "隐私模式开启\n观众无法看到你的手机操作",
                            null, "知道了", null, null, R.color.white);
                    reportPrivacyClick(true);
                }
                isPrivateMode = !isPrivateMode;
            }
        });

        stopLiveImage = (ImageView) findViewById(R.id.stopLiveIV);
        stopLiveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm choice dispatches 9; cancel has no listener and just closes the
                // dialog.
                FloatWindowManager.showDialogWindow(context,
                        "确认结束游戏直播？",
                        "取消", "确认",
                        null,
                        new ConfirmDialogView.ChoiceListener() {
                            @Override
                            public void onChoose() {
                                AVMessageCenter.dispatch(9, 0, null);
                            }
                        },
                        R.color.white);
            }
        });
        isCollapsed = false;
        isMsgShown = false;
        isFansMode = false;

        registerNetSpeedListener();
        registerDataReporter(); // 注册上报监听
        final ImageView playFansImage = (ImageView) findViewById(R.id.playFansIV);
        fansPlayerLayout = (LinearLayout) findViewById(R.id.fansPlayerLinearlay);
        playFansImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag defaults to true, so the very first click stores false and shows
                // the tutorial instead of toggling; later clicks toggle group play.
                if (!StorageCenter.getBoolean("firstkaihei", true)) {
                    isFansMode = !isFansMode ? true : false;
                    if (isFansMode) {
                        showFansView();
                        playFansImage.setImageResource(R.drawable.game_switch_open);
                        reportFansPlayClick(true);

                        // Gives the panel this view's current width; getWidth returns 0 if the
                        // view has not been laid out yet.
                        ViewGroup.LayoutParams param = fansPlayerLayout.getLayoutParams();
                        param.width = getWidth();
                        fansPlayerLayout.setLayoutParams(param);
                    } else {
                        // isFansMode is already false while the dialog is open. Cancel flips it
                        // back to true, and confirm hides the panel and resets the button image.
                        FloatWindowManager.showDialogWindow(context,
                                "确定结束开黑模式？",
                                "取消", "确定",
                                new ConfirmDialogView.ChoiceListener() {
                                    @Override
                                    public void onChoose() {
                                        isFansMode = !isFansMode ? true : false;
                                    }
                                },
                                new ConfirmDialogView.ChoiceListener() {
                                    @Override
                                    public void onChoose() {
                                        playFansImage.setImageResource(R.drawable.group_game_swith);
                                        hideFansView();
                                        reportFansPlayClick(false);
                                    }
                                },
                                R.color.white);
                    }
                } else {
                    StorageCenter.putBoolean("firstkaihei", false);
                    FloatWindowManager.showTurtorView(context);
                    new ReportBuilder()
                      .setModule("game_wz_teach")
                      .setAction("view")
                      .put("source", 1)
                      .put("installsrc", DeviceInfo.getChannel())
                    .send();
                }
            }
        });
        // The fans views and the adapter are bound only here; otherwise fansCountText,
        // sendLinkText, fansListView and fansAdapter stay null and the group-play button is
        // hidden.
        if (GameLivingActivity2.isGameWithFans()) {
            Logger2.info(logTag, "进入带粉开黑模块");
            playFansImage.setVisibility(View.VISIBLE);
            fansCountText = (TextView) findViewById(R.id.fansPlayerTV);
            sendLinkText = (TextView) findViewById(R.id.sendLinkTV);

            sendLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns null when no pattern is set or no clip item matches in full, and
                    // that case leads to the help dialog.
                    String url = getClipboardUrl(); // 得到（正则表达式匹配之后的）的url
                    if (url != null) {
                        FansPlayerCenter.getInstance().sendBlacklist(url); // 发送邀请伙伴
                        Logger2.info(logTag, "发送邀请伙伴");
                    } else {
                        Logger2.error(logTag, "复制邀请连接才能邀请开黑哟");
                        SpannableString ss = new SpannableString("复制邀请连接才能邀请开黑哟\n如何复制链接 >");
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View tv) { // 显示新手引导
                                FloatWindowManager.showTurtorView(context);
                                new ReportBuilder()
                                  .setModule("game_wz_teach")
                                  .setAction("view")
                                  .put("source", 2)
                                  .put("installsrc", DeviceInfo.getChannel())
                                .send();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xFF00FF8A);
                                // 改变颜色
                                ds.setUnderlineText(false); // 去掉下划线
                            }
                        };
                        // The span covers the second line: the first line is 13 characters plus
                        // the newline, so the span runs from 14 to 22, the end of the string.
                        String fechTxt = "如何复制链接 >";
                        int taoLen = "复制邀请连接才能邀请开黑哟\n".length();
                        ss.setSpan(clickableSpan, taoLen, taoLen + fechTxt.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        FloatWindowManager.showDialogWindow(context, ss, null, "好的", null, null,
                                R.color.white);

                        new ReportBuilder()
                          .setModule("game_wz_copy")
                          .setAction("popup")
                          .put("installsrc", DeviceInfo.getChannel())
                        .send();
                    }
                }
            });
            // 请求刷新
            final View refreshFansLayout = findViewById(R.id.refreshFansLayout);
            refreshFansLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FansPlayerCenter.getInstance().requestRefresh();

                    new ReportBuilder()
                    .setModule("game_wz_refresh")
                    .setAction("click")
                    .put("installsrc", DeviceInfo.getChannel())
                    .send();
                }
            });

            // 添加listView
            fansListView = (FansListView) findViewById(R.id.fansAppliedLV);
            fansListView.init();
            // Pull-to-refresh asks for new data, then after a fixed 1000 ms it redraws the list
            // and stops the spinner, whether or not the data has arrived.
            fansListView.setXListViewListener(new LiteLiveListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    FansPlayerCenter.getInstance().requestRefresh();
                    BackgroundTaskRunner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fansAdapter.notifyDataSetChanged();
                            fansListView.stopRefresh();
                        }

                    }, 1000);
                }

                @Override
                public void onLoadMore() {
                }
            });
            // set adapter
            fansAdapter = new FansPlayerAdapter(getContext());
            fansAdapter.subscribeApplyUsers();
            fansListView.setAdapter(fansAdapter);
            // A tap on a row flips that row's checkbox; rows without checkFansRB are left as they
            // are.
            fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckBox checkBox = null;
                    checkBox = (CheckBox) view.findViewById(R.id.checkFansRB);
                    if (checkBox != null) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }
            });

        } else {
            playFansImage.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the speed listener, stops the centre only if group play is on, and then releases the
     * centre; the report listener stays registered until unregisterDataReporter is called.
     */
    public void release() {
        NetSpeedMonitor.removeListener(netSpeedListener);
        if (isFansMode) {
            FansPlayerCenter.getInstance().stop();
        }
        if (fansAdapter != null) {
            fansAdapter.unsubscribeApplyUsers();
        }
        FansPlayerCenter.getInstance().release();
    }

    public void registerDataReporter() {// 注册上报监听
        ReporterHub.addReporter(dataReportListener);
    }

    public void unregisterDataReporter() {// 注销上报监听
        ReporterHub.removeReporter(dataReportListener);
    }

    private void registerNetSpeedListener() {
        NetSpeedMonitor.addListener(netSpeedListener);
    }

    /**
     * Needs windowParams from setParams, since DOWN reads it and MOVE and UP write it. The method
     * always returns true, so the whole gesture is consumed.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!isCollapsed) {
                iconImage.setImageResource(R.drawable.float_bt_pressed);
            }
            downX = event.getX();
            downY = event.getY();
            touchRawX = event.getRawX();
            // Raw Y is reduced by the status bar height, so all positions here are measured from
            // below the status bar.
            touchRawY = event.getRawY() - getStatusBarHeight();
            downRawX = touchRawX;
            downRawY = touchRawY;
            savedX = windowParams.x;
            savedY = windowParams.y;
            break;
        case MotionEvent.ACTION_MOVE:
            touchRawX = event.getRawX();
            touchRawY = event.getRawY() - getStatusBarHeight();
            // Each move places the window at the raw finger position minus the offset grabbed at
            // DOWN.
            updateWindowPosition();
            break;
        case MotionEvent.ACTION_UP:
            if (!isCollapsed) {
                iconImage.setImageResource(R.drawable.floaticon_normal);
            }
            // Absolute distance from the DOWN point: for example DOWN at (300, 500) and UP at
            // (305, 503) gives 5 and 3, both under 10, so it counts as a tap.
            float deltaX = downRawX - touchRawX;
            float deltaY = downRawY - touchRawY;
            deltaX = deltaX >= 0 ? deltaX : -deltaX;
            deltaY = deltaY >= 0 ? deltaY : -deltaY;

            if ((deltaX >= clickSlop) || (deltaY >= clickSlop)) {
                break;
            }

            // A tap puts back the window position saved at DOWN: with downX and downY at 0,
            // updateWindowPosition writes savedX and savedY again.
            touchRawX = savedX;
            touchRawY = savedY;
            downX = 0;
            downY = 0;
            updateWindowPosition();

            // An open panel is closed: the info row is hidden, the logo icon returns, and the fans
            // panel is hidden with its refresh paused.
            if (isCollapsed) {
                infoLayout.setBackgroundResource(R.drawable.float_bg_tranblack);
                titleLayout.setBackground(null);
                iconImage.setImageResource(R.drawable.float_logo_btn);
                infoLayout.setVisibility(View.GONE);
                setFansPlayerViewVisiable(View.GONE); // 手动或自动隐藏fansView
                reportFrameClick(false);
            } else {
                infoLayout.setBackground(null);
                titleLayout.setBackgroundResource(R.drawable.float_bg_tranblack);
                Drawable dr = getResources().getDrawable(R.drawable.closefloat);
                iconImage.setImageDrawable(dr);
                reportFrameClick(true);
                infoLayout.setVisibility(View.VISIBLE);
                setFansPlayerViewVisiable(View.VISIBLE); // 手动或自动显示fansView
            }
            isCollapsed = isCollapsed ? false : true;
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * arg1 0 means pressed; a duration of 0 or less posts the message at once. The handler field
     * is set when the view is created, so the null check never skips.
     */
    public void setIconStateDelayed(boolean isClicked, long duration) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            if (msg == null) {
                msg = new Message();
            }
            msg.arg1 = isClicked ? 0 : 1;
            msg.what = MSG_ICON_STATE;
            if (duration > 0) {
                handler.sendMessageDelayed(msg, duration);
            } else {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * set the fansView visiable or not
     * @param visiable the visibility to apply to the fansView
     */
    private void setFansPlayerViewVisiable(int visiable) {
        // Acts only when the stream has fans and group play is on; GONE pauses list refreshes, and
        // any other value resumes them.
        if (GameLivingActivity2.isGameWithFans()) {
            if (isFansMode) {
                if (visiable == View.GONE) {
                    pauseFansUpdates();
                } else {
                    resumeFansUpdates();
                }
                fansPlayerLayout.setVisibility(visiable);
            }
        }
    }

    public void setParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    /**
     * Needs the view to be added through windowManager with these params; otherwise
     * updateViewLayout has no view to update.
     */
    private void updateWindowPosition() {
        windowParams.x = (int) (touchRawX - downX);
        windowParams.y = (int) (touchRawY - downY);
        windowManager.updateViewLayout(FloatGameIconView.this, windowParams);
    }

    private int getStatusBarHeight() {
        // Reads the internal status_bar_height resource id by reflection and caches the pixel
        // size. If this fails, the cache stays 0, so 0 is returned and the next call tries again.
        if (statusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resId = (Integer) field.get(dimens);
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    // 只显示简单的文本按钮形式，没有标题
    public void showDialog(
            String dialogMsg,
            String cancelTip,
            String confirmTip,
            ConfirmDialogView.ChoiceListener cancelListener,
            ConfirmDialogView.ChoiceListener confirmListener) {
        FloatWindowManager.showDialogWindow(getContext(), dialogMsg, cancelTip, confirmTip,
                cancelListener, confirmListener, R.color.white);
    }

    // 正则表达式匹配对应的url字符串
    private String getClipboardUrl() {
        // Without a pattern from GameLivingActivity2, nothing is read from the clipboard.
        String pattern = GameLivingActivity2.getPatternUrl();
        if (pattern == null) {
            return null;
        }
        ClipboardManager clbd = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clbd.getPrimaryClip();
        if (primaryClip != null) {
            // Scans the clip from its last item to its first and returns the first item that
            // matches.
            for (int i = primaryClip.getItemCount() - 1; i >= 0; i--) { // 从最后数起
                ClipData.Item item = primaryClip.getItemAt(i);
                // matches() needs the whole text to fit the pattern, not just a part of it; the
                // pattern is compiled again for each item.
                if (item.getText() != null && Pattern.compile(pattern).matcher(item.getText()).matches()) {
                    return item.getText().toString();
                }
            }
        }
        return null;
    }

    // 上报悬浮框的关闭、开启行为
    private void reportFrameClick(boolean isOpen) {
        // obj1 is 1 when the panel opens and 2 when it closes; the other report methods below use
        // the same 1/2 coding for show or hide and on or off.
        new ReportBuilder()
          .setModule("game_frame")
          .setAction("click")
          .put("obj1", isOpen ? 1 : 2)
          .put("installsrc", DeviceInfo.getChannel())
        .send();
    }

    // 上报消息区隐藏、显示开关的点击统计
    private void reportMsgClick(boolean mastShow) {
        new ReportBuilder()
          .setModule("game_msg")
          .setAction("click")
          .put("obj1", mastShow ? 1 : 2)
          .put("installsrc", DeviceInfo.getChannel())
        .send();
    }

    // 上报隐私模式的统计
    private void reportPrivacyClick(boolean privacyMode) {
        new ReportBuilder()
          .setModule("game_privacy")
          .setAction("click")
          .put("obj1", privacyMode ? 1 : 2)
          .put("installsrc", DeviceInfo.getChannel())
        .send();
    }

    // 上报开黑模式开启、关闭按钮的点击统计
    private void reportFansPlayClick(boolean isFansMode) {
        new ReportBuilder()
          .setModule("game_wz_play")
          .setAction("click")
          .put("obj1", isFansMode ? 1 : 2)
          .put("installsrc", DeviceInfo.getChannel())
        .send();
    }
}
