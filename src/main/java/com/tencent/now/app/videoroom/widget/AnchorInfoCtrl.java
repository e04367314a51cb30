/*
 * Builds the anchor header of a video room and drives its follow flow. The inflated layout
 * supplies avatar, name, audience-count, follow, fans and check views plus a clip container whose
 * width the animations change. Header taps dispatch a request to open the anchor's info dialog. A
 * follow tap subscribes through the anchor service and animates at once: the container collapses,
 * or the follow button gives way to the fans-group button. Event listeners held in fields then
 * react to follow-state records, subscribe results, external follow requests and fans-group joins.
 * Each listener compares the event's id with anchorUin and reads or updates the hasFans,
 * isFansMember, fansState and fansExpire flags.
 */
package com.tencent.now.app.videoroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.common.plugin.PluginBridge;
import com.tencent.hy.common.service.ServiceBase;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.hy.module.room.RoomMarker;
import com.tencent.hy.module.room.RoomRecord;
import com.tencent.hy.module.room.SubscribeResult;
import com.tencent.litelive.module.ApkDownload.ApkDownloadMgr;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.avatar.ColorfulAvatarView;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.userinfomation.UserInfoHelper;
import com.tencent.now.app.videoroom.guidefollow.GuideFollowController;
import com.tencent.now.app.videoroom.guidefollow.GuideFollowListener;
import com.tencent.now.app.videoroom.logic.ListenerHolder;
import com.tencent.now.app.videoroom.logic.RoomContext;
import com.tencent.now.app.videoroom.logic.UserState;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.qui.CustomizedDialog;
import com.tencent.qui.util.DialogUtils;
import com.tencent.room.R;
import com.tencent.room.event.RequestDispatcher;
import com.tencent.room.event.VideoEvent;

import java.util.List;

/**
 * 主播信息 显示头像，昵称，人数
 */
public class AnchorInfoCtrl extends FrameLayout implements
        BackgroundTaskRunner.TaskOwner, GuideFollowListener {

    //头像昵称和人数
    private View anchorRoot;
    private ColorfulAvatarView avatarView;
    private TextView roomTypeText; // 房间类型
    private TextView userNumText;
    private FragmentActivity activity;
    private Button followBtn;
    private ImageView okImage;
    private CustomClipLayout clipLayout;
    /**
     * 58dp in pixels; both width animations run between 0 and this value, whichever button they
     * reveal or hide.
     */
    private int followBtnWidth;

    private RoomContext roomLogic;

    /**
     * 0 means no anchor: followClicker returns before subscribing while it is 0, and each event
     * handler compares event ids against it, so events for other anchors are ignored.
     */
    private long anchorUin = 0; // 主播ID

    /**
     * -1 until a matching follow-state record arrives in roomEventHandler, which sets it to 0.
     */
    private int followResult = -1;
    /**
     * Only the value 0 lets roomEventHandler swap to the fans button after a follow; the initial
     * -1 never does.
     */
    private int fansState = -1;

    /**
     * hasFans and isFansMember together decide whether a follow leads to the fans button: it does
     * only when the anchor has a group and the user is not yet a member.
     */
    private boolean hasFans = false;
    private boolean isFansMember = false;

    private boolean followed = false;
    /**
     * Starts true and only becomes false when a fans-group join event for this anchor arrives;
     * getFansExpire exposes it.
     */
    private boolean fansExpire = true;

    private boolean anchorFlag = false;
    // 粉丝团管理类
    private GuideFollowController fansGroupHelper;
    // 粉丝按钮
    private Button fansBtn;
    // 粉丝按钮显示的文案内容
    private String fansBtnText;

    public AnchorInfoCtrl(Context context) {
        super(context);
        initView(context);
    }

    public AnchorInfoCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnchorInfoCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this frame and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.live_room_anchor, this, true);
        anchorRoot = findViewById(R.id.room_anchor);
        avatarView = (ColorfulAvatarView) findViewById(R.id.cav_avatar);
        roomTypeText = (TextView) findViewById(R.id.txt_roomtype);
        userNumText = (TextView) findViewById(R.id.txt_usernum);
        followBtn = (Button) findViewById(R.id.live_follow);
        // In the room-app build the follow button gets a different background before any state is
        // applied.
        if (AppConfig.isRoomApp()) {
            followBtn.setBackgroundResource(R.drawable.live_subscribe_btn_bg_for_kuaibao);
        }
        followBtnWidth = ScreenUtils.dpToPx(context, 58.0F);
        fansBtn = (Button) findViewById(R.id.live_fans);
        okImage = (ImageView) findViewById(R.id.live_ok);
        clipLayout = (CustomClipLayout) findViewById(R.id.clip_layout);

        //点击后显示主播信息
        roomTypeText.setOnClickListener(userInfoClicker);
        avatarView.setOnClickListener(userInfoClicker);

        userNumText.setOnClickListener(userInfoClicker);
        anchorRoot.setOnClickListener(userInfoClicker);

        followBtn.setOnClickListener(followClicker);
        // In now-room mode the follow button gets a plain text label and the fans button is
        // removed from layout with GONE.
        if (BasicUtils.isNowRoomEnabled()) {
            followBtn.setText("+ 关注");
            fansBtn.setVisibility(GONE);
        }
    }

    /**
     * Shared by the four header views. It needs an activity and loaded anchor info, and only
     * dispatches when no fragment with the mini-user-info tag is already present, so repeated taps
     * don't stack dialogs.
     */
    OnClickListener userInfoClicker = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null && roomLogic.getAnchorInfo() != null) {
                // This local shadows the anchorUin field; the id dispatched comes from the room
                // context, not from the field.
                long anchorUin = roomLogic.getAnchorId();
                String TAG = "mini_user_info_dialog";
                if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null){
                    // The event carries the anchor id, the sdk id and the room context, with code
                    // 256.
                    RequestDispatcher.getInstance().dispatch(
                            new VideoEvent(anchorUin, AppConfig.getSdkId(), roomLogic, true).setCode(256));
                }
            }
        }
    };

    OnClickListener followClicker = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.error("AnchorInfoCtrl", " follow mFollowClicker");
            AnchorService svc = (AnchorService) ServiceBase.getInstance().get("anchor_service");
            // Returns silently when the anchor service is not registered or anchorUin is still 0.
            if (svc == null || anchorUin == 0) {
                return;
            }
            // A guest gets a login toast and the plugin bridge is released; no subscribe call is
            // made.
            if (AppRuntime.getLoginManager().isGuest()) {
                ToastHelper.show("请登录！", true, 1);
                PluginBridge.release();
                Logger2.info("AnchorInfoCtrl","Now Plugin follow anchor onNoLogin.");
                return;
            }
            // Source 3 here matches the source value sent in the click report at the end.
            svc.subscribe(anchorUin, 3);
            // The button animation starts right away, before any subscribe result;
            // roomErrorHandler later expands the follow button again if the result for this anchor
            // says not subscribed.
            if (followBtn != null && followBtn.getVisibility() == View.VISIBLE) {
                Logger2.info("AnchorInfoCtrl","mIsFansMember= "+isFansMember);
                // Swaps to the fans button only when the anchor has a fans group, the user is not
                // a member and login mode is off, and reports that the button was shown. Otherwise
                // the container shrinks from followBtnWidth to 0 over 300ms and the follow button
                // ends GONE.
                if (hasFans && !isFansMember && !AppConfig.isLoginEnabled()) {
                    swapFollowAndFansButtons();
                    new ReportBuilder().setModule("fans_group").setAction("button_show").put("obj1", anchorUin).send();
                } else {
                    collapseClipLayout(followBtn, followBtnWidth);
                }
            }

            // 隐藏粉丝团引导气泡
            if (!AppConfig.isLoginEnabled() && fansGroupHelper != null) {
                // The controller exists only after an expand with showGuide has run, so this hides
                // a guide popup that expand may have opened.
                fansGroupHelper.hidePopup();
            }

            //跳转到下载页面
            if (BasicUtils.isNowRoomEnabled() && AppConfig.getSdkId() == 406 && AppConfig.shouldShowGuideDownload()) {
                // The download guide opens only in now-room mode, for sdk id 406, when config asks
                // for it.
                ApkDownloadMgr.getInstance().showGuideDialog(getContext(),roomLogic.getMainRoomId()
                ,roomLogic.getSubRoomId(),roomLogic.getAnchorId());
            }

            // Room type 1 reports its list position; every other room type reports -10000.
            int position = roomLogic.initArgs.roomType == 1 ? roomLogic.initArgs.position : -10000;
            new ReportBuilder()
                    .setModule("follow")
                    .setAction("click")
                    .put("anchor", anchorUin)
                    .put("source", 3)
                    .put("position", position)
                    .send();
        }
    };

    /**
     * Anonymous listener with an empty body; it overrides nothing.
     */
    private RoomContext.RoomStateListener roomListener = new RoomContext.RoomStateListener() {
    };

    /**
     * 房间信息回调
     */
    private ListenerHolder.RoomListener logicListener = new ListenerHolder.RoomListener() {
    };

    /**
     * Returns at once without a room context. Otherwise it requests user records for the anchor in
     * the main room, and the callback writes the first record whose uin matches the anchor id into
     * the avatar and name views.
     */
    private void getAnchorInfo() {
        if (roomLogic == null)
            return;

        // 主播信息
        UserInfoHelper.fetchUserInfosByType(null, new UserInfoHelper.UserInfoCallback() {

            @Override
            public void onResult(int errcode, List<UserInfo> userInfos) {
                // On an error code or a null list the header keeps its current avatar and name.
                if (errcode == 0 && userInfos != null) {
                    for (UserInfo user : userInfos) {
                        // roomLogic is checked again at callback time, and later records with the
                        // same uin are skipped by the break.
                        if (roomLogic != null && user != null && user.getUin() == roomLogic.getAnchorId()) {
                            String avatarUrl = user.getAlias();
                            Logger2.info("AnchorInfoCtrl", "anchor.headUrl = " + avatarUrl);
                            if (TextUtils.isEmpty(avatarUrl)) {
                                // An empty alias falls back to a url built from the head key at
                                // size 80.
                                avatarUrl = RoomUrlBuilder.getPersonalImageUrl(user.getHeadKey(), 80);
                            }
                            avatarView.setData(avatarUrl, user.vipInfo);
                            // A null or empty name leaves the current room-type text in place.
                            if (user.getName() != null && !user.getName().isEmpty()) {
                                roomTypeText.setText(user.getName());
                                Logger2.info("AnchorInfoCtrl", "set anchor name: " + user.getName());
                            }
                            break;
                        }
                    }
                }
            }
        }, roomLogic.getMainRoomId(), AppConfig.getSdkId(), true, roomLogic.getAnchorId());
    }


    public void setUserNum(final int userNum) {
        // The text is set through BackgroundTaskRunner.post rather than directly; e.g. 1234 shows
        // as "1234 人".
        BackgroundTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (userNumText != null) {
                    userNumText.setText(String.format("%d 人", userNum));
                }
            }
        });
    }

    //当前主播是否已过期
    public boolean getFansExpire() {
        return fansExpire;
    }

    /**
     * 粉瓣气泡中间位置
     */
    public int getFollowBtnOffset(){
        // Gives the x position for the guide bubble. With the container visible it is left +
        // width/4 + 10 in integer maths, e.g. left 300 and width 116 give 300 + 29 + 10 = 339;
        // otherwise it is half this view's width. A collapsed container keeps its visibility, so
        // width 0 gives left + 10.
        int offset;
        if (clipLayout != null && clipLayout.getVisibility() == View.VISIBLE) {
            int width = clipLayout.getMeasuredWidth();
            int left = clipLayout.getLeft();
            Logger2.error("AnchorInfoCtrl", "getFollowBtnOffset width: " + width + ", getWidth() = " + getWidth() + ", Left = " + clipLayout.getLeft());
            offset = left + width / 4 + 10;
        } else {
            offset = getWidth() / 2;
        }
        return offset;
    }


    private void playBounceAnimation(final View view) {
        // Does nothing without the container, in which case the given view is not made visible.
        if (clipLayout != null) {
            // Both axes step through 0.5, 1.25, 0.92, 1.1, 0.98 and settle at 1.0 over 800ms,
            // giving an overshooting bounce.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(clipLayout, "scaleY", 0.5f, 1.25f, 0.92f, 1.1f, 0.98f, 1.0f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(clipLayout, "scaleX", 0.5f, 1.25f, 0.92f, 1.1f, 0.98f, 1.0f);

            AnimatorSet animator = new AnimatorSet();
            animator.playTogether(animator1, animator2);
            animator.setDuration(800);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Shows the view hidden by expandClipLayout at the moment the bounce begins.
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * 收起关注和粉丝按钮容器
     * @param view
     */
    public void collapseClipLayout(final View view, int width) {
        // Shrinks the container's layout width linearly from width to 0 over 300ms, writing each
        // value into its LayoutParams. The given view is INVISIBLE at start and GONE at end. The
        // container's own visibility is not changed.
        ValueAnimator vaCollapse = ValueAnimator.ofInt(width, 0).setDuration(300);
        vaCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if (clipLayout != null) {
                    android.view.ViewGroup.LayoutParams params = clipLayout.getLayoutParams();
                    if (params != null) {
                        params.width = value;
                        clipLayout.setLayoutParams(params);
                    }
                }

                // 刷新主播区域
                if (anchorRoot != null) {
                    // Asks the parent to redraw the whole header rectangle on every width step, so
                    // the header is repainted as the container shrinks.
                    getParent().invalidateChild(anchorRoot,
                            new Rect(0, 0, anchorRoot.getWidth(), anchorRoot.getHeight()));
                }
            }
        });
        vaCollapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                // 刷新主播区域
                if (anchorRoot != null) {
                    // Repaints once more after the final width 0 is applied and the view is GONE.
                    getParent().invalidateChild(anchorRoot,
                            new Rect(0, 0, anchorRoot.getWidth(), anchorRoot.getHeight()));
                }
            }
        });

        vaCollapse.setInterpolator(new LinearInterpolator());
        vaCollapse.start();
    }


    /**
     * 展开关注和粉丝按钮
     */
    private void expandClipLayout(final View view, int width, final boolean showGuide) {
        // Grows the container's width from 0 to width over 300ms. At start the container becomes
        // VISIBLE and the given view INVISIBLE. At end the header is repainted and the bounce
        // runs, which makes the view visible again.
        ValueAnimator vaExpand = ValueAnimator.ofInt(0, width).setDuration(300);
        vaExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if (clipLayout != null) {
                    android.view.ViewGroup.LayoutParams params = clipLayout.getLayoutParams();
                    if (params != null) {
                        params.width = value;
                        clipLayout.setLayoutParams(params);
                    }
                }
            }
        });
        vaExpand.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Unlike the update listener, this step reads clipLayout without a null check.
                clipLayout.setVisibility(View.VISIBLE);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // 刷新主播区域
                if (anchorRoot != null) {
                    getParent().invalidateChild(anchorRoot,
                            new Rect(0, 0, anchorRoot.getWidth(), anchorRoot.getHeight()));
                }
                playBounceAnimation(view);
                // The guide step needs showGuide and an activity; only roomEventHandler's
                // unfollowed path passes showGuide true.
                if (showGuide && activity != null) {
                    // Replaces any earlier controller, and passes this view as its popup listener.
                    fansGroupHelper = new GuideFollowController(anchorUin, activity, AnchorInfoCtrl.this);
                    // 是否需要弹出气泡
                    fansGroupHelper.checkNeedPopup();
                }
            }
        });
        vaExpand.setInterpolator(new LinearInterpolator());
        vaExpand.start();
    }

    /**
     * 互换 关注和粉丝按钮的叠加顺序
     */
    private void swapFollowAndFansButtons() {
        // Returns without animating if any of the three views is missing.
        if (followBtn == null || okImage == null || fansBtn == null) {
            return;
        }
        // 26dp step height, converted with the application context rather than this view's
        // context.
        final int offsetY = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 26.0F);

        // //往上移动
        ObjectAnimator follow_anim1 = ObjectAnimator.ofFloat(followBtn, "translationY", 0.0f, -offsetY);
        // Stage one, 300ms: the follow button rises 26dp out of place while the check image rises
        // from 26dp below into place.
        ObjectAnimator ok_anim1 = ObjectAnimator.ofFloat(okImage, "translationY", offsetY, 0.0f);
        // //再往上移动
        ObjectAnimator ok_anim2 = ObjectAnimator.ofFloat(okImage, "translationY", 0.0f, -offsetY);
        ObjectAnimator like_anim1 = ObjectAnimator.ofFloat(fansBtn, "translationY", offsetY, 0.0f);

        follow_anim1.setDuration(300);
        ok_anim1.setDuration(300);
        ok_anim2.setDuration(300);
        like_anim1.setDuration(300);

        final AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(ok_anim1, follow_anim1);
        final AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(like_anim1, ok_anim2);

        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (okImage != null) {
                    okImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (followBtn != null) {
                    // The follow button goes GONE only after stage one ends.
                    followBtn.setVisibility(View.GONE);
                }

                // 800ms后再进行第二段位移
                BackgroundTaskRunner.postDelayed(AnchorInfoCtrl.this, new Runnable() {
                    @Override
                    public void run() {
                        if (set2 != null) {
                            set2.start();
                        }
                    }
                }, 800);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (fansBtn != null) {
                    // The fans button is made visible as stage two starts, from its 26dp-below
                    // start position.
                    fansBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (okImage != null) {
                    // The check image goes GONE once the fans button has reached its place.
                    okImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        set1.start();
    }

    /**
     * Guide popup callbacks from the controller created in expandClipLayout; both bodies are
     * empty.
     */
    @Override
    public void onPopupShow() {

    }

    @Override
    public void onPopupDismissed() {

    }

    // 粉丝团加入成功事件响应函数
    private NotificationListener<UserState> fansGroupEventHandler = new NotificationListener<UserState>() {

        @Override
        public void onEvent(UserState userState) {
            // Acts only when the event's sinceTime equals anchorUin, isActive is true and the fans
            // button is already visible. It then re-expands the container around the fans button
            // without a guide, sets fansExpire false and isFansMember true, and applies
            // fansBtnText when it is not empty.
            if (userState != null && fansBtn != null) {
                Logger2.info("AnchorInfoCtrl", "FansGroupEvent event= " + userState.isActive);
                if (userState.sinceTime == anchorUin && userState.isActive && fansBtn.getVisibility() == View.VISIBLE) {
                    if (fansBtn != null) {
                        fansBtn.setVisibility(View.VISIBLE);
                        expandClipLayout(fansBtn, followBtnWidth, false);
                        fansExpire = false;
                        isFansMember = true;

                        if (!TextUtils.isEmpty(fansBtnText)) {
                            fansBtn.setText(fansBtnText);
                        }
                    }
                }
            }
        }
    };


    protected NotificationListener<RoomRecord> roomEventHandler = new NotificationListener<RoomRecord>() {
        @Override
        public void onEvent(RoomRecord event) {
            // A null event or a missing follow button returns before the self-unregister at the
            // end, so the handler stays registered for the next record.
            if (event == null || followBtn == null) {
                return;
            }
            Logger2.info("AnchorInfoCtrl", "event.result = " + event.kind + " event.uin= " + event.timestamp);
            // Only kind 0 records whose timestamp equals anchorUin change state; any other record
            // falls through to the unregister step.
            if (event.kind == 0 && anchorUin == event.timestamp) {

                followResult = 0;
                // enabled false means not followed: a GONE follow button is expanded back and the
                // guide check is allowed.
                if (!event.enabled) {
                    followed = false;
                    if (followBtn.getVisibility() == View.GONE) {
                        Logger2.info("AnchorInfoCtrl","showAnimator followBtn");
                        expandClipLayout(followBtn, followBtnWidth, true);
                    }

                } else {
                    followed = true;
                    Logger2.info("AnchorInfoCtrl","mFansState= "+fansState + " mHasFans= "+hasFans+" mIsFansMember= "+isFansMember);
                    if (!AppConfig.isLoginEnabled()) {
                        // After a follow, with login mode off, the fans button replaces the follow
                        // button only when fansState is 0, the anchor has fans and the user is not
                        // a member. Otherwise a still-visible follow button leads to a collapse,
                        // which hides the fans button.
                        if (fansState == 0 && hasFans && !isFansMember) { // 是否需要加粉丝团
                            followBtn.setVisibility(View.GONE);
                            expandClipLayout(fansBtn, followBtnWidth, false);
                        } else {

                            if (followBtn.getVisibility() == View.VISIBLE) {
                                Logger2.info("AnchorInfoCtrl","hideAnimator mFansBtn");
                                collapseClipLayout(fansBtn, followBtnWidth);
                            }
                        }
                    }
                }
            }

            // Unless the app-id check passes, the handler unregisters itself after the first
            // record that passes the null checks, matching or not, so later records are ignored.
            if (!AppConfig.isAppId1004()) {
                EventBus.getInstance().unregister(RoomRecord.class, this);
            }
        }
    };


    // 关注结果事件处理
    protected NotificationListener<SubscribeResult> roomErrorHandler = new NotificationListener<SubscribeResult>() {
        @Override
        public void onEvent(SubscribeResult event) {
            if (event == null || followBtn == null) {
                return;
            }

            // A successful result for this anchor brings the button in line with the server:
            // subscribed collapses a visible follow button, unsubscribed expands a hidden one
            // without the guide.
            if (event.result == 0 && anchorUin == event.uin) {

                if (event.subscribed) {
                    if (followBtn.getVisibility() == View.VISIBLE) {
                        collapseClipLayout(followBtn, followBtnWidth);
                    }
                } else {

                    if (followBtn.getVisibility() != View.VISIBLE) {
                        expandClipLayout(followBtn, followBtnWidth, false);
                    }
                }
            } else if (event.result == -40075) {
                // 关注由于达到每日上限失败
                if (activity == null) {
                    // The daily-limit dialog needs an activity for its fragment manager, so
                    // without one nothing is shown; it is also shown only in now-room mode.
                    return;
                }
                if (BasicUtils.isNowRoomEnabled()) {
                     DialogUtils.createOneBtnDialog(getContext(), null, "你已达到了每日关注上限（20位），明天再来关注主播吧！", "我知道了",
                            new CustomizedDialog.DialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn btn) {

                                }
                            }).show(activity.getFragmentManager(), "room_error_dialog");
                }
            }
        }
    };

    protected NotificationListener<RoomMarker> subscribeClickHandler = new NotificationListener<RoomMarker>() {
        @Override
        public void onEvent(RoomMarker event) {
            // Any RoomMarker event simulates a tap on the follow button, so it goes through the
            // same checks as a user click in followClicker, including the guest and zero-id early
            // returns.
            if (followBtn != null) {
                Logger2.error("AnchorInfoCtrl", "follow  mAnchorSubscribeClick ");
                followBtn.performClick();
            }
        }
    };


}
