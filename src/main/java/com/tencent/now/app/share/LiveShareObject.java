/*
 * Builds and sends shares of a live room, a recorded clip or a feed item to WeChat chat and
 * timeline, QQ, Qzone and Weibo. Callers attach an activity first, then fill the content through
 * shareRoomInfo, shareWithParams, setShareContent or shareWebPage, and then call one share entry
 * point. Each entry point checks the network, records actionType and makes sure a cover is ready,
 * either by saving the bundled default cover in the background or by loading the remote one; the
 * platform message is built only in that callback. Texts come from ShareContent, which depends on
 * shareType and secretKey, or from fixed feed templates when shareParams is set. The in-app Qzone
 * route shows a confirmation dialog and posts a channel request, whose result is shown as a toast
 * and sent to monitoring.
 */
package com.tencent.now.app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.net.NetManager;
import com.tencent.hy.module.room.AnchorInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.util.CjkSpacing;
import com.tencent.now.app.common.util.TopicRecentStore;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.share.widget.ShareDismissListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.dialog.CustomizedDialog;
import com.tencent.now.framework.dialog.DialogUtil;
import com.tencent.now.framework.eventcenter.MultiProcessEvent;
import com.tencent.now.framework.login.HexUtils;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.room.R;
import com.tencent.share.ShareQzone;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one mutable share request. The setters fill shareContent2, secretKey and shareParams, and
 * the share methods read them later, often from an image-loader or UI-thread callback. Content
 * must therefore be set before a share call and left unchanged while a cover is still loading.
 */
public class LiveShareObject extends ShareBase implements ShareHandler
{
    /**
     * The entry points below set this to 10, 11, 12, 13 or 14 before any cover loading starts.
     * getShareUrl writes it as the from parameter, so a URL built before any share call carries
     * -1.
     */
    private int actionType = -1;
    /**
     * A non-empty key marks a secret room. It switches the cover in shareRoomInfo, the title and
     * description texts, and the URL form in getShareUrl, and it forces the SDK route in
     * showWidget.
     */
    private String secretKey;
    /**
     * Feed metadata set by shareWithParams. When it is non-empty, the WeChat, QQ, Qzone and Weibo
     * builders read feed_type from it and use its nickname and title entries instead of the
     * ShareContent texts.
     */
    private Map<String, Object> shareParams;
    /**
     * Content and cover state shared by all platforms. A bitmap cached here lets a later share on
     * another platform skip loading.
     */
    private ShareContent shareContent2 = new ShareContent();
    /**
     * One listener instance serves QQ and Qzone shares and onActivityResult, so SDK results from
     * either route end in the same toasts and report.
     */
    private QqShareListener qqListener = new QqShareListener();

    public LiveShareObject()
    {
    }

    /**
     * Must run before any share call, because the Tencent, WeChat and Weibo API objects used below
     * are created here. The activity is held weakly, so every later step rechecks both the
     * reference and get() for null and shows a failure toast when the activity is gone.
     */
    @Override
    public void attachActivity(Activity activity)
    {
        this.mActivityRef = new WeakReference<>(activity);
        this.tencent = Tencent.createInstance(ShareUtils.getChannelId(), AppRuntime.getAppContext());
        // The third argument is the inverse of isNowRoomEnabled, and the same getVersionName value
        // is passed to both createWXAPI and registerApp.
        this.wxApi = WXAPIFactory.createWXAPI(AppRuntime.getAppContext(), ShareUtils.getVersionName(), !BasicUtils.isNowRoomEnabled());
        this.wxApi.registerApp(ShareUtils.getVersionName());
        this.weiboShareApi = WeiboShareSDK.createWeiboAPI(AppRuntime.getAppContext(), "YOUR_WEIBO_APP_KEY");
        this.weiboShareApi.registerApp();
    }

    /**
     * Only records the request. The silent flag taken from newQZone later decides in showWidget
     * whether Qzone goes through the QQ SDK or the in-app dialog.
     */
    @Override
    public void shareWebPage(int type, boolean newQZone, String title, String content, int scene)
    {
        this.shareType = type;
        this.silent = newQZone;
        this.shareTitle = title;
        this.shareContent = content;
        this.shareScene = scene;
    }

    /**
     * An empty title keeps whatever title was set earlier, so a blank argument does not wipe it.
     * When key is non-empty, the given coverUrl is ignored in favour of a fixed cover, and the key
     * is kept for the text and URL choices.
     */
    @Override
    public void shareRoomInfo(long roomId, String title, String liveType, String coverUrl, String key)
    {
        this.shareContent2.roomId = roomId;
        if (!TextUtils.isEmpty(title))
            this.shareContent2.title = title;
        this.shareContent2.liveType = liveType;
        this.secretKey = key;
        // Secret rooms share a fixed cover instead of the room's own
        if (!TextUtils.isEmpty(key))
            this.shareContent2.coverUrl = "http://img.example/hy_personal_room/0/feeds_secret/";
        else
            this.shareContent2.coverUrl = coverUrl;
    }

    @Override
    public void setAnchorInfo(AnchorInfo info) {

    }

    /**
     * Fixes shareType to 6 and copies the feed entries into ShareContent. id becomes feedsId,
     * anchor_nick_name is stored in liveType so the type 6 descriptions can format it, and a
     * non-empty record_title replaces the title. The values are cast to String, so a non-String
     * entry under these keys throws ClassCastException.
     */
    @Override
    public void shareWithParams(Map<String, Object> params)
    {
        this.shareType = 6;
        this.shareParams = params;
        this.shareContent2.feedsId = ((String)params.get("id"));
        this.shareContent2.liveType = ((String)params.get("anchor_nick_name"));
        if (!TextUtils.isEmpty((String)params.get("record_title")))
            this.shareContent2.title = ((String)params.get("record_title"));
        this.shareContent2.coverUrl = ((String)params.get("cover_url"));
    }

    /**
     * Supplies what ShareContent returns for any shareType outside its handled sets; for example,
     * shareType 5 takes defaultTitle, defaultDesc and defaultUrl. It also overwrites coverUrl even
     * with an empty value, which later sends shares down the default-cover path.
     */
    @Override
    public void setShareContent(long roomId, String title, String desc, String coverUrl, String shareUrl)
    {
        this.shareContent2.roomId = roomId;
        this.shareContent2.defaultTitle = title;
        this.shareContent2.defaultDesc = desc;
        this.shareContent2.coverUrl = coverUrl;
        this.shareContent2.defaultUrl = shareUrl;
    }

    /**
     * Returns true once a timeline share has started, not when it succeeds, because the send runs
     * later, possibly after an asynchronous cover step. Returns false when the WeChat check fails,
     * or when the device is offline, in which case it only shows a toast.
     */
    @Override
    public boolean sharePyq()
    {
        boolean started = false;
        if (checkWxInstalled())
        {
            if (!NetManager.getInstance().isNetworkAvailable())
            {
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
            }
            else
            {
                // Set before the cover step so the URL built inside the callback carries from=11.
                this.actionType = 11;
                // There are three cover cases. With no URL, the bundled default cover is decoded
                // and saved first. With a URL but no cached bitmap, the cover is loaded. With a
                // cached bitmap, the share is sent at once.
                if (TextUtils.isEmpty(this.shareContent2.coverUrl)){
                    prepareDefaultCover(new ShareCallback()
                    {
                        @Override
                        public void onShareFinished()
                        {
                            shareToWxTimeline();
                        }
                    });
                }
                else
                {
                    // A bitmap cached by an earlier share, even one to another platform, is reused
                    // here without reloading.
                    if (this.shareContent2.coverBitmap == null)
                    {
                        loadCover(new ShareCallback()
                        {
                            @Override
                            public void onShareFinished()
                            {
                                shareToWxTimeline();
                            }
                        });
                    }
                    else
                    {
                        shareToWxTimeline();
                    }
                }
                started = true;
            }
        }
        return started;
    }

    /**
     * Same flow as sharePyq, but for a WeChat chat message whose URL is tagged with actionType 10.
     * The network is checked only after the WeChat check passes, so an offline device without
     * WeChat gets no network toast here.
     */
    @Override
    public boolean shareToWeixin()
    {
        boolean started = false;
        if (checkWxInstalled())
            if (!NetManager.getInstance().isNetworkAvailable())
            {
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
            }
            else
            {
                this.actionType = 10;
                if (TextUtils.isEmpty(this.shareContent2.coverUrl))
                {
                    prepareDefaultCover(new ShareCallback()
                    {
                        @Override
                        public void onShareFinished()
                        {
                            shareToWx();
                        }
                    });
                }
                else
                {
                    if (this.shareContent2.coverBitmap == null)
                    {
                        loadCover(new ShareCallback()
                        {
                            @Override
                            public void onShareFinished()
                            {
                                shareToWx();
                            }
                        });
                    }
                    else
                    {
                        shareToWx();
                    }
                }
                BasicUtils.isNowRoomEnabled();
                started = true;
            }
        return started;
    }

    /**
     * For QQ the network is checked before the install check. A non-empty coverUrl is sent
     * straight away, because sendQqShare passes only the image URL to the SDK and never the
     * bitmap. Only an empty URL waits for the default cover to be saved so that a URL exists.
     */
    @Override
    public boolean shareToQq()
    {
        boolean started = false;
        if (!NetManager.getInstance().isNetworkAvailable())
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
        else if (checkQqInstalled())
        {
            this.actionType = 12;
            if (TextUtils.isEmpty(this.shareContent2.coverUrl))
            {
                prepareDefaultCover(new ShareCallback()
                {
                    @Override
                    public void onShareFinished()
                    {
                        shareQq();
                    }
                });
            }
            else
            {
                shareQq();
            }
            BasicUtils.isNowRoomEnabled();
            started = true;
        }
        return started;
    }

    /**
     * Entry point for Qzone. It fails with a toast if the device is offline or the activity is
     * gone. Otherwise it chooses between the QQ SDK share and an in-app confirmation dialog that
     * posts the share over the app's own channel. shareDismissListener is used only by the dialog
     * route.
     */
    @Override
    public boolean showWidget(ShareDismissListener shareDismissListener)
    {
        boolean started = false;
        if (!NetManager.getInstance().isNetworkAvailable())
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
        else
        {
            this.actionType = 13;
            if (this.mActivityRef == null)
            {
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
            }
            else
            {
                final Activity activity = this.mActivityRef.get();
                if (activity == null)
                {
                    ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                }
                else
                {
                    // A null account counts as userType 0.
                    int userType = AppRuntime.getAccount() != null?AppRuntime.getAccount().userType:0;
                    // Share through the QQ SDK unless a direct Qzone share is possible
                    if ((userType == 1) || (!this.silent || (!TextUtils.isEmpty(secretKey))))
                    {
                        // Example: userType 0 with silent true and an empty secretKey skips this
                        // branch and takes the dialog route. Changing any one of those three
                        // values sends the share through the SDK instead.
                        Logger2.info("AppLiveShareObject", "shareQzoneBySdk userType = " + userType + "bNewQzone = " + this.silent + "mSecretLiveKey empty = " + TextUtils.isEmpty(secretKey));
                        // Without QQ installed, this returns false before started is set.
                        if (!checkQqInstalled())
                            return started;
                        // An existing cover URL is enough for the SDK share. Only an empty one
                        // waits for prepareDefaultCover to save the default cover and fill
                        // coverUrl.
                        if (!TextUtils.isEmpty(this.shareContent2.coverUrl))
                            shareToQzone(activity);
                        else
                            prepareDefaultCover(new ShareCallback()
                            {
                                @Override
                                public void onShareFinished()
                                {
                                    shareToQzone(activity);
                                }
                            });
                    }
                    else
                    {
                        Logger2.info("AppLiveShareObject", "shareQzoneDirect");
                        // The direct route always goes through loadCover, which falls back to the
                        // default cover when the URL is empty, so the dialog has either a bitmap
                        // or the drawable before it shows.
                        loadCover(new ShareCallback()
                        {
                            @Override
                            public void onShareFinished()
                            {
                                showShareDialog(activity, shareDismissListener);
                            }
                        });
                    }
                    BasicUtils.isNowRoomEnabled();
                    started = true;
                }
            }
        }
        return started;
    }

    /**
     * Weibo has no install check here. The cover handling matches the WeChat paths, and actionType
     * 14 is recorded first so the URL in the text carries it.
     */
    @Override
    public boolean shareToWeibo()
    {
        boolean started = false;
        if (!NetManager.getInstance().isNetworkAvailable())
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
        else
        {
            this.actionType = 14;
            if (TextUtils.isEmpty(this.shareContent2.coverUrl))
            {
                prepareDefaultCover(new ShareCallback()
                {
                    @Override
                    public void onShareFinished()
                    {
                        shareWeibo();
                    }
                });
            }
            else
            {
                if (this.shareContent2.coverBitmap == null)
                {
                    Logger2.info("sinatest", "go to setCoverBitmap");
                    loadCover(new ShareCallback()
                    {
                        @Override
                        public void onShareFinished()
                        {
                            shareWeibo();
                        }
                    });
                }
                else
                {
                    shareWeibo();
                }
            }
            started = true;
        }
        return started;
    }

    /**
     * Runs once the cover step is done. With a valid stored token it sends the text plus an
     * optional image. Otherwise it starts authorization, which on success calls shareToWeibo
     * again, so the network and cover checks run once more before returning here.
     */
    private void shareWeibo(){
        if (this.mActivityRef == null)
        {
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
        }
        else
        {
            Activity activity = this.mActivityRef.get();
            if (activity == null)
            {
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
            }
            else
            {
                Logger2.info("sinatest", "go to readAccessToken");
                // The stored token's isSessionValid result alone decides between sending now and
                // authorizing first.
                Oauth2AccessToken accessToken = ShareUtils.loadWeiboToken();
                if (accessToken.isSessionValid())
                {
                    WeiboMultiMessage multiMessage = new WeiboMultiMessage();
                    multiMessage.textObject = buildWeiboText();
                    // coverBitmap can still be null when the fallback decode ran out of memory, so
                    // the image part is optional and the share can go out as text only.
                    if (this.shareContent2.coverBitmap != null)
                        multiMessage.imageObject = buildWeiboImage();
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // The transaction tag comes from appendTimestamp with the weibo_share prefix.
                    request.transaction = appendTimestamp("weibo_share");
                    request.multiMessage = multiMessage;
                    // Uses the same key, redirect and scope list as the AuthInfo built in
                    // authorizeSina.
                    AuthInfo authInfo = new AuthInfo(activity.getApplicationContext(), "YOUR_WEIBO_APP_KEY", "http://live.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    String token = "";
                    if (accessToken != null)
                        token = accessToken.getToken();
                    this.weiboShareApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener(){

                        @Override
                        public void onComplete(Bundle values)
                        {
                            // A completed send can return a token; it is parsed and stored so the
                            // next share can skip authorization.
                            ShareUtils.saveWeiboToken(Oauth2AccessToken.parseAccessToken(values));
                            boolean nowRoomEnabled = BasicUtils.isNowRoomEnabled();
                            if ((shareType == 3) && (!nowRoomEnabled)) {}
                            if ((!TextUtils.isEmpty(secretKey)) && (shareType != 1) && (shareType != 3) && (shareType == 2)) {}
                        }

                        @Override
                        public void onCancel()
                        {
                        }

                        @Override
                        public void onWeiboException(WeiboException e)
                        {
                            // Send failures go only to monitoring; this path shows the user no
                            // toast.
                            MonitorBuilder builder = new MonitorBuilder();
                            builder.setCmd(61445).setAttrId(2231181).put("desc", "share sina failed").report();
                        }
                    });
                    // The visibleChange event is posted, with an empty bundle, only when the Weibo
                    // app is installed.
                    if (this.weiboShareApi.isWeiboAppInstalled())
                        AppRuntime.getRuntime(MultiProcessEvent.class).post("visibleChange", new Bundle());
                }
                else
                {
                    authorizeSina();
                }
            }
        }
    }

    /**
     * Resolves the weak activity reference and shows a failure toast instead of sharing when the
     * activity is gone.
     */
    private void shareQq(){
        if (this.mActivityRef == null)
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
        else
        {
            Activity activity = this.mActivityRef.get();
            if (activity == null)
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
            else
                sendQqShare(activity);
        }
    }

    /**
     * Builds the QQ share bundle with req_type 1. Without feed params the title and summary come
     * from ShareContent. With them, feed_type picks a fixed Chinese template filled from
     * recorder_nick_name, anchor_nick_name and record_title. feed_type must be present as an
     * Integer whenever shareParams is non-empty, because a missing entry fails when unboxed.
     */
    private void sendQqShare(Activity activity)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        if ((this.shareParams == null) || (this.shareParams.isEmpty()))
        {
            bundle.putString("title", this.shareContent2.getShareTitle());
            bundle.putString("summary", this.shareContent2.getShareDesc(false));
        }
        else
        {
            // feed_type 1, feed_type 4 and every other value choose different templates. For 4 and
            // the other values, an empty record_title selects the variant that leaves the title
            // out.
            int feedType = ((Integer)this.shareParams.get("feed_type")).intValue();
            if (feedType == 1)
            {
                bundle.putString("title", "「" + this.shareParams.get("recorder_nick_name") + "」录制的直播精彩瞬间~");
                bundle.putString("summary", "快来看「" + this.shareParams.get("anchor_nick_name") + "」直播间的精彩瞬间~");
            }
            else if (feedType == 4)
            {
                if (!TextUtils.isEmpty((String)this.shareParams.get("record_title")))
                {
                    bundle.putString("title", "「" + this.shareParams.get("recorder_nick_name") + "」发照片啦，速来围观~");
                    bundle.putString("summary", "「" + this.shareParams.get("recorder_nick_name") + "」发布的图片【" + this.shareParams.get("record_title") + "】好赞，快来围观吧~");
                }
                else
                {
                    bundle.putString("title", "「" + this.shareParams.get("recorder_nick_name") + "」发照片啦，速来围观~");
                    bundle.putString("summary", "「" + this.shareParams.get("recorder_nick_name") + "」发布的图片好赞，快来围观吧~");
                }
            }
            else if (!TextUtils.isEmpty((String)this.shareParams.get("record_title")))
            {
                bundle.putString("title", "来NOW观看精彩小视频");
                bundle.putString("summary", "「" + this.shareParams.get("recorder_nick_name") + "」录制的小视频【" + this.shareParams.get("record_title") + "】好赞，快来围观吧~");
            }
            else
            {
                bundle.putString("title", "来NOW观看精彩小视频");
                bundle.putString("summary", "「" + this.shareParams.get("recorder_nick_name") + "」录制的小视频好赞，快来围观吧~");
            }
        }
        // The target URL, image URL, room id and fixed anchor name are added on every path,
        // whether or not feed params are set.
        bundle.putString("targetUrl", this.shareContent2.getShareUrl());
        bundle.putString("imageUrl", this.shareContent2.getImageUrl());
        bundle.putLong("roomid", this.shareContent2.roomId);
        bundle.putString("anchorname", "【NOW直播】");
        this.tencent.shareToQQ(activity, bundle, this.qqListener);
    }

    /**
     * QQ SDK results come back through the activity. Only request codes 10103 and 10104 with
     * RESULT_OK are forwarded to the SDK together with qqListener; other results do not reach the
     * listener through this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 10103) || (requestCode == 10104))
            if (resultCode == Activity.RESULT_OK)
                Tencent.onActivityResultData(requestCode, resultCode, data, this.qqListener);
    }

    @Override
    public void setErrorCode(int code)
    {
        this.shareContent2.sourceType = code;
    }

    /**
     * A non-static inner class: its text and URL getters read shareType, secretKey, actionType and
     * mActivityRef from the enclosing object, so their results change with that outer state.
     * String fields start empty rather than null, which keeps the TextUtils checks and string
     * concatenations free of null.
     */
    public class ShareContent
    {
        /**
         * Null until loadCover or prepareDefaultCover fills it; it stays null after a fallback
         * decode that ran out of memory.
         */
        Bitmap coverBitmap;
        String coverUrl = "";
        String defaultDesc = "";
        String defaultTitle = "";
        String defaultUrl = "";
        String feedsId = "";
        String liveType = "";
        long roomId = 0L;
        int sourceType;
        String title = "";

        /**
         * Turns title text into tags for Weibo. TopicRecentStore.splitTopics splits the text,
         * pieces that isTopicTag accepts are appended unchanged, and the others are wrapped in #
         * on both sides. The second isTopicTag argument is true only for the last piece. Example:
         * two pieces a and b that are both rejected give #a##b#. Empty text or a null list gives
         * an empty string.
         */
        private String buildTopicTags(String text)
        {
            String result;
            if (TextUtils.isEmpty(text))
                result = "";
            else
            {
                List<String> topics = TopicRecentStore.splitTopics(text, null);
                StringBuilder sb = new StringBuilder();
                if (topics != null)
                {
                    int count = topics.size();
                    for (int j = 0; j < count; j++)
                    {
                        String topic = topics.get(j);
                        if (TopicRecentStore.isTopicTag(topic, j == count - 1))
                        {
                            sb.append(topic);
                        }
                        else
                        {
                            sb.append("#");
                            sb.append(topic);
                            sb.append("#");
                        }
                    }
                }
                result = sb.toString();
            }
            return result;
        }

        /**
         * Chooses the description by shareType: 4 uses the record strings, 1 to 3 the live strings
         * with a secret-room variant, 6 the short-video tip formatted with liveType, and every
         * other type defaultDesc. forWeibo switches to the Weibo strings, which for types 1 to 3
         * and 6 start with #NOW#. The method returns an empty string when the activity is gone,
         * because the string resources are read from it.
         */
        public String getShareDesc(boolean forWeibo)
        {
            String desc = "";
            if (LiveShareObject.this.mActivityRef == null)
            {
                desc = "";
                Logger2.debug("share", "mActivityRef == null");
            }
            else
            {
                Activity activity = LiveShareObject.this.mActivityRef.get();
                if (activity == null)
                {
                    desc = "";
                    Logger2.debug("share", "activity == null");
                }
                else if (LiveShareObject.this.shareType == 4)
                {
                    if (forWeibo)
                    {
                        if (TextUtils.isEmpty(this.title))
                            desc = activity.getString(R.string.record_share_start_weibo, new Object[] { this.liveType }) + activity.getString(R.string.record_share_end_weibo);
                        else
                            desc = activity.getString(R.string.record_share_start_weibo, new Object[] { this.liveType })  + buildTopicTags(this.title) + activity.getString(R.string.record_share_end_weibo);
                    }
                    else if (TextUtils.isEmpty(this.title))
                        desc = activity.getString(R.string.record_share_start, new Object[] { this.liveType }) + activity.getString(R.string.record_share_end);
                    else
                        desc = activity.getString(R.string.record_share_start, new Object[] { this.liveType }) + "【" + this.title + "】" + activity.getString(R.string.record_share_end);
                }
                else if ((LiveShareObject.this.shareType == 1) || (LiveShareObject.this.shareType == 2) || (LiveShareObject.this.shareType == 3))
                {
                    // For types 1 to 3 the secret key is checked before forWeibo, so a secret room
                    // gets the same secret_share_desc text on every platform. Example: with no
                    // key, title Hi, liveType Bob and forWeibo false, the result is 【Hi】Bob
                    // followed by share_desc_end.
                    if (TextUtils.isEmpty(LiveShareObject.this.secretKey))
                        if (forWeibo)
                        {
                            if (TextUtils.isEmpty(this.title))
                                desc = "#NOW#" + this.liveType + activity.getString(R.string.share_desc_weibo_end);
                            else
                                desc = "#NOW#" + this.liveType + activity.getString(R.string.weibo_share_desc) + buildTopicTags(this.title)  + activity.getString(R.string.weibo_share_end_desc);
                        }
                        else if (TextUtils.isEmpty(this.title))
                            desc = this.liveType + activity.getString(R.string.share_desc_end);
                        else
                            desc = "【" + this.title + "】" + this.liveType + activity.getString(R.string.share_desc_end);
                    else if (TextUtils.isEmpty(this.title))
                        desc = activity.getString(R.string.secret_share_desc, this.liveType);
                    else
                        desc = "【" + this.title + "】" + activity.getString(R.string.secret_share_desc, this.liveType);
                }
                else if (LiveShareObject.this.shareType == 6)
                {
                    // Type 6 appends the title after a colon instead of in brackets; for example,
                    // title Hi gives the tip text followed by :Hi.
                    if (forWeibo)
                    {
                        if (TextUtils.isEmpty(this.title))
                            desc = "#NOW#" + activity.getString(R.string.share_short_video_tips, new Object[] { this.liveType }) + activity.getString(R.string.record_share_end_weibo);
                        else
                            desc = "#NOW#" + activity.getString(R.string.share_short_video_tips, new Object[] { this.liveType }) + ":" + this.title + activity.getString(R.string.record_share_end_weibo);
                    }
                    else if (TextUtils.isEmpty(this.title))
                        desc = activity.getString(R.string.share_short_video_tips, new Object[] { this.liveType });
                    else
                        desc = activity.getString(R.string.share_short_video_tips, new Object[] { this.liveType }) + ":" + this.title;
                }
                else
                {
                    // Any type outside 1, 2, 3, 4 and 6 gets the defaultDesc set by
                    // setShareContent.
                    desc = this.defaultDesc;
                }
            }
            return desc;
        }

        /**
         * Types 1, 2, 3, 4 and 6 share one title resource, which is swapped for the secret-room
         * title when secretKey is set; other types return defaultTitle. Resources come from the
         * app context, so unlike getShareDesc this works without an activity.
         */
        public String getShareTitle()
        {
            String result = "";
            switch (LiveShareObject.this.shareType)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                    Resources res = AppRuntime.getAppContext().getResources();
                    if (TextUtils.isEmpty(LiveShareObject.this.secretKey))
                        result = res.getString(R.string.live_share_title);
                    else
                        result = res.getString(R.string.secret_share_desc_title);
                    break;
                default:
                    result = this.defaultTitle;
                    break;
            }
            return result;
        }

        /**
         * Types 1 to 3 without a secret key prefer the invite URL from GameActiveManager and
         * otherwise build a room page URL; with a key they build a private-room URL that carries
         * the key. Type 6 builds a record-view URL from feedsId, and all other types return
         * defaultUrl. Example: shareType 1 with no key, no invite URL, actionType 10 and roomId
         * 1234 gives a query ending in from=10&bid=2&roomid=1234.
         */
        public String getShareUrl()
        {
            String url = "";
            if ((LiveShareObject.this.shareType == 1) || (LiveShareObject.this.shareType == 2) || (LiveShareObject.this.shareType == 3))
            {
                if (TextUtils.isEmpty(LiveShareObject.this.secretKey))
                {
                    if (!TextUtils.isEmpty(GameActiveManager.getInstance().getInviteUrl()))
                        url = GameActiveManager.getInstance().getInviteUrl();
                    else
                        url = "https://live.example/h5/index.html?_bid=2336&_wv=16778245&from=" + LiveShareObject.this.actionType + "&bid=2&roomid=" + this.roomId;
                }
                else
                {
                    // Type 2 and type 3 each get their own from value; type 1 keeps
                    // private_prepare.
                    String from = "private_prepare";
                    if(LiveShareObject.this.shareType == 2)
                        from = "private_anchor";
                    else if(LiveShareObject.this.shareType == 3)
                        from = "private_visitor";
                    url = "https://live.example/h5/private_live.html?_bid=2424&_wv=1&from=" + from + "&roomid_uninter=" + this.roomId + "&key=" + LiveShareObject.this.secretKey;
                }
            }
            else if (LiveShareObject.this.shareType == 6)
            {
                url = "https://live.example/h5/view_record.html?_wv=1&_bid=2424&from=" + LiveShareObject.this.actionType + "&feeds_id=" + this.feedsId;
            }
            else
            {
                url = this.defaultUrl;
            }
            return url;
        }

        public Bitmap getCoverBitmap()
        {
            return this.coverBitmap;
        }

        public String getImageUrl()
        {
            return this.coverUrl;
        }
    }

    /**
     * Static, so it holds no reference to the share object. onComplete does nothing, a cancel
     * shows a toast, and an error shows the SDK's message and sends a monitor report.
     */
    static class QqShareListener
            implements IUiListener
    {
        @Override
        public void onComplete(Object response)
        {
        }

        @Override
        public void onCancel()
        {
            ToastHelper.show("已取消分享", false);
        }

        @Override
        public void onError(UiError error)
        {
            ToastHelper.show("分享失败，" + error.errorMessage, false);
            new MonitorBuilder().setCmd(61445).setAttrId(2231181).put("desc", "share qq or qzone failed").report();
        }
    }

    private void loadCover(final ShareCallback callback) {
        String url = this.shareContent2.coverUrl;
        if (TextUtils.isEmpty(url)) {
            prepareDefaultCover(callback);
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("file://")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger2.error("AppLiveShareObject", "source= " + shareType
                        + " s= " + imageUri + " failReason" + failReason.toString());
                // On failure, the bundled default cover is decoded in its place and the share
                // still goes ahead. If that decode runs out of memory, coverBitmap is set to null
                // and callback runs anyway.
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeResource(AppRuntime.getAppContext().getResources(), R.drawable.default_cover);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Logger2.error("AppLiveShareObject", "outOfMemory--");
                }
                shareContent2.coverBitmap = bitmap;
                if (callback != null) {
                    callback.onShareFinished();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // callback runs before the log line, so the share is sent as soon as the bitmap is
                // stored.
                shareContent2.coverBitmap = bitmap;
                if (callback != null) {
                    callback.onShareFinished();
                }
                Logger2.info("AppLiveShareObject", "onLoadingComplete bitmap= " + (bitmap != null));
            }

            // A cancelled load runs no callback, so the pending share is not sent.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Builds the WeChat timeline message. Types 5, 8 and 9 use the title for both fields, type 6
     * with feed params uses feed templates, and every other case uses the description for both
     * title and description. These feed templates differ from those in shareToWx, so editing one
     * set leaves the other unchanged.
     */
    private void shareToWxTimeline() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = this.shareContent2.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        if (this.shareType == 5 || this.shareType == 8
                || this.shareType == 9) {
            msg.title = this.shareContent2.getShareTitle();
            msg.description = this.shareContent2.getShareTitle();
        } else {
            if (this.shareType == 6) {
                if (this.shareParams != null
                        && !this.shareParams.isEmpty()) {
                    // Unboxing requires feed_type to be present whenever shareParams is non-empty.
                    int feedType = (Integer) this.shareParams.get("feed_type");
                    if (feedType == 1) {
                        msg.title = "快来看「"
                                + this.shareParams.get("anchor_nick_name")
                                + "」直播间的精彩瞬间~";
                        msg.description = "快来看「"
                                + this.shareParams.get("anchor_nick_name")
                                + "」直播间的精彩瞬间~";
                    } else if (feedType == 4) {
                        if (!TextUtils.isEmpty((String) this.shareParams
                                .get("record_title"))) {
                            msg.title = "「"
                                    + this.shareParams.get("recorder_nick_name")
                                    + "」发布的图片【"
                                    + this.shareParams.get("record_title")
                                    + "】好赞，快来围观吧~";
                            msg.description = "「"
                                    + this.shareParams.get("recorder_nick_name")
                                    + "」发布的图片【"
                                    + this.shareParams.get("record_title")
                                    + "】好赞，快来围观吧~";
                        } else {
                            // Without record_title, only the title is set and the description is
                            // left unset.
                            msg.title = "「"
                                    + this.shareParams.get("recorder_nick_name")
                                    + "」发布的图片好赞，快来围观吧~";
                        }

                    } else {
                        if (!TextUtils.isEmpty((String) this.shareParams
                                .get("record_title"))) {
                            msg.title = "「"
                                    + this.shareParams.get("recorder_nick_name")
                                    + "」录制的小视频【"
                                    + this.shareParams.get("record_title")
                                    + "】好赞，快来围观吧~";
                            msg.description = "「"
                                    + this.shareParams.get("recorder_nick_name")
                                    + "」录制的小视频【"
                                    + this.shareParams.get("record_title")
                                    + "】好赞，快来围观吧~";
                        } else {
                            msg.title = "「"
                                    + this.shareParams.get("recorder_nick_name")
                                    + "」录制的小视频好赞，快来围观吧~";
                        }

                    }
                } else {
                    msg.title = this.shareContent2.getShareDesc(false);
                    msg.description = this.shareContent2.getShareDesc(false);
                }
            } else {
                msg.title = this.shareContent2.getShareDesc(false);
                msg.description = this.shareContent2.getShareDesc(false);
            }
        }

        // When a cover bitmap exists, the result of cropToSquare(bmp, 300) and the original bitmap
        // go to compressThumbnail to form thumbData; without one, the message has no thumbnail.
        Bitmap bmp = this.shareContent2.getCoverBitmap();
        if (bmp != null) {
            msg.thumbData = ShareUtils.compressThumbnail(ShareUtils.cropToSquare(bmp, 300), bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag from appendTimestamp uses the hyshare_pyq prefix, and the scene selects the
        // timeline rather than a chat.
        req.transaction = appendTimestamp("hyshare_pyq");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        this.wxApi.sendReq(req);
    }

    /**
     * Decodes the bundled default cover on a background thread and saves it through
     * DefaultCoverSaver to get a URL. Back on the UI thread it stores the URL and bitmap, then
     * runs callback. Storing both lets later shares skip every cover step. An OutOfMemoryError
     * during the decode or save is only logged, and callback does not run.
     */
    private void prepareDefaultCover(final ShareCallback callback) {
        BackgroundTaskRunner.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    final Bitmap coverBitmap = BitmapFactory.decodeResource(
                            AppRuntime.getAppContext().getResources(),
                            R.drawable.default_cover);
                    final String url = DefaultCoverSaver
                            .saveDefaultCover(coverBitmap);
                    // The fields and callback are touched only after switching back to the UI
                    // thread, since callback goes on to call the platform SDKs and the activity.
                    BackgroundTaskRunner.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            shareContent2.coverUrl = url;
                            shareContent2.coverBitmap = coverBitmap;
                            if (callback != null) {
                                callback.onShareFinished();
                            }
                            Logger2.info("AppLiveShareObject", "setDefaultUrl url= "
                                    + url);
                        }
                    });
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Logger2.error("AppLiveShareObject", "outOfMemory--");

                }
            }
        });
    }


    /**
     * Public entry for Weibo login. With a valid stored token it goes straight to shareToWeibo.
     * Otherwise it starts SSO authorization on the activity; a valid returned token is saved and
     * the share proceeds, while an invalid one clears the stored token. A null or dead activity
     * reference makes it return with no toast.
     */
    public void authorizeSina()
    {
        if (this.mActivityRef != null)
        {
            Activity activity = this.mActivityRef.get();
            if (activity != null)
            {
                this.weiboAuthInfo = ShareUtils.loadWeiboToken();
                if ((this.weiboAuthInfo != null) && (this.weiboAuthInfo.isSessionValid()))
                    shareToWeibo();
                else
                {
                    AuthInfo authInfo = new AuthInfo(activity.getApplicationContext(), "YOUR_WEIBO_APP_KEY", "http://live.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    this.ssoHandler = new SsoHandler(activity, authInfo);
                    this.ssoHandler.authorize(new WeiboAuthListener()
                    {

                        @Override
                        public void onWeiboException(WeiboException e)
                        {
                            e.printStackTrace();
                            Logger2.debug("AppLiveShareObject", "sina authorize onWeiboException");
                        }

                        @Override
                        public void onComplete(Bundle values)
                        {
                            weiboAuthInfo = Oauth2AccessToken.parseAccessToken(values);
                            // The parsed token is checked before saving, so an invalid result
                            // never replaces a stored token; it clears it instead.
                            if (weiboAuthInfo.isSessionValid())
                            {
                                ShareUtils.saveWeiboToken(weiboAuthInfo);
                                shareToWeibo();
                            }
                            else
                            {
                                Logger2.error("AppLiveShareObject", "AccessToken invalid--");
                                ShareUtils.clearWeiboToken();
                            }
                        }

                        @Override
                        public void onCancel()
                        {
                            Logger2.debug("AppLiveShareObject", "sina authorize onCancel");
                        }

                    });
                }
            }
        }
    }

    /**
     * Builds the WeChat chat message. Without feed params the title and description come from
     * ShareContent; otherwise feed_type picks a template the same way as in sendQqShare.
     * reportShareSuccess runs before sendReq, so it is sent whatever WeChat later returns.
     */
    private void shareToWx() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = this.shareContent2.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if ((this.shareParams == null) || (this.shareParams.isEmpty())) {
            msg.title = this.shareContent2.getShareTitle();
            msg.description = this.shareContent2.getShareDesc(false);
        } else {
            // As in the other builders, feed_type must be present whenever shareParams is
            // non-empty.
            int feedType = ((Integer) this.shareParams.get("feed_type")).intValue();
            if (feedType == 1) {
                msg.title = ("「" + this.shareParams.get("recorder_nick_name") + "」录制的直播精彩瞬间~");
                msg.description = ("快来看「" + this.shareParams.get("anchor_nick_name") + "」直播间的精彩瞬间~");
            } else if (feedType == 4) {
                if (!TextUtils.isEmpty((String) this.shareParams.get("record_title"))) {
                    msg.title = ("「" + this.shareParams.get("recorder_nick_name") + "」发照片啦，速来围观~");
                    msg.description = ("「" + this.shareParams.get("recorder_nick_name") + "」发布的图片【" + this.shareParams.get("record_title") + "】好赞，快来围观吧~");
                } else {
                    msg.title = ("「" + this.shareParams.get("recorder_nick_name") + "」发照片啦，速来围观~");
                    msg.description = ("「" + this.shareParams.get("recorder_nick_name") + "」发布的图片好赞，快来围观吧~");
                }

            } else if (!TextUtils.isEmpty((String) this.shareParams.get("record_title"))) {
                msg.title = "来NOW观看精彩小视频";
                msg.description = ("「" + this.shareParams.get("recorder_nick_name") + "」录制的小视频【" + this.shareParams.get("record_title") + "】好赞，快来围观吧~");
            } else {
                msg.title = "来NOW观看精彩小视频";
                msg.description = ("「" + this.shareParams.get("recorder_nick_name") + "」录制的小视频好赞，快来围观吧~");
            }

        }

        // The thumbnail is built the same way as for the timeline.
        Bitmap bmp = this.shareContent2.getCoverBitmap();
        if (bmp != null) {
            msg.thumbData = ShareUtils.compressThumbnail(ShareUtils.cropToSquare(bmp, 300), bmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The hyshare_wx tag and the session scene send to a chat rather than the timeline.
        req.transaction = appendTimestamp("hyshare_wx");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        reportShareSuccess();
        this.wxApi.sendReq(req);
    }

    /**
     * Shares to Qzone through the QQ SDK. It takes the title and summary from the same sources as
     * sendQqShare but with Qzone-specific feed templates. It adds cflag 1 and puts the image URL
     * into a single-item list under imageUrl.
     */
    private void shareToQzone(final Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        if ((this.shareParams == null) || (this.shareParams.isEmpty())) {
            bundle.putString("title", this.shareContent2.getShareTitle());
            bundle.putString("summary", this.shareContent2.getShareDesc(false));
        } else {
            int feedType = ((Integer) this.shareParams.get("feed_type")).intValue();
            if (feedType == 1) {
                bundle.putString("title", "「" + this.shareParams.get("recorder_nick_name") + "」直播间的精彩瞬间~");
                bundle.putString("summary", "快来看「" + this.shareParams.get("recorder_nick_name") + "」录制的「" + this.shareParams.get("anchor_nick_name") + "」直播间的精彩瞬间~");
            } else if (feedType == 4) {
                if (!TextUtils.isEmpty((String) this.shareParams.get("record_title"))) {
                    bundle.putString("title", "「" + this.shareParams.get("recorder_nick_name") + "」发照片啦，速来围观~");
                    bundle.putString("summary", "「" + this.shareParams.get("recorder_nick_name") + "」发布的图片【" + this.shareParams.get("record_title") + "】好赞，快来围观吧~");
                } else {
                    bundle.putString("title", "「" + this.shareParams.get("recorder_nick_name") + "」发照片啦，速来围观~");
                    bundle.putString("summary", "「" + this.shareParams.get("recorder_nick_name") + "」发布的图片好赞，快来围观吧~");
                }

            } else if (!TextUtils.isEmpty((String) this.shareParams.get("record_title"))) {
                bundle.putString("title", "来NOW观看精彩小视频");
                bundle.putString("summary", "「" + this.shareParams.get("recorder_nick_name") + "」录制的小视频" + this.shareParams.get("record_title") + "好赞，快来围观吧~");
            } else {
                bundle.putString("title", "来NOW观看精彩小视频");
                bundle.putString("summary", "「" + this.shareParams.get("recorder_nick_name") + "」录制的小视频好赞，快来围观吧~");
            }

        }
        bundle.putString("targetUrl", this.shareContent2.getShareUrl());
        bundle.putInt("cflag", 1);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(this.shareContent2.getImageUrl());
        bundle.putStringArrayList("imageUrl", imageUrls);
        this.tencent.shareToQzone(activity, bundle, this.qqListener);
    }

    /**
     * Shows the in-app Qzone confirmation with the cover bitmap, or the default drawable when
     * there is none, and the description with CJK spacing applied. One button listener only
     * dismisses; the other first calls sendQzoneShareRequest for the current roomId. Both pass
     * true to shareDismissListener, which may be null.
     */
    private void showShareDialog(final Activity activity, final ShareDismissListener shareDismissListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.share_custom_dialog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.share_image);
        TextView descView = (TextView) view.findViewById(R.id.share_desc);
        if (this.shareContent2.coverBitmap != null) {
            imageView.setImageBitmap(this.shareContent2.coverBitmap);
        } else {
            imageView.setImageResource(R.drawable.default_cover);
        }
        descView.setText(CjkSpacing.spaceCjkText(this.shareContent2.getShareDesc(false)));
        DialogUtil.createSimpleDialog(activity, view, activity.getString(R.string.buttonCancel), activity.getString(R.string.custom_share_qzone_btn_send),
                new CustomizedDialog.DialogButtonListener() {
            @Override
            public void onClick2(Dialog dialog, CustomizedDialog.DialogBtn which) {
                if (shareDismissListener != null)
                    shareDismissListener.onDismiss(true);
            }
        }, new CustomizedDialog.DialogButtonListener() {
            @Override
            public void onClick2(Dialog dialog, CustomizedDialog.DialogBtn which) {
                sendQzoneShareRequest(shareContent2.roomId);
                if (shareDismissListener != null)
                    shareDismissListener.onDismiss(true);
            }
        }).show(activity.getFragmentManager(), "show_alert");
    }

    /**
     * The Weibo text is always a description or template followed by the share URL. Without feed
     * params it uses getShareDesc(true). With them, a missing feed_type is read as -1, which
     * selects the short-video templates.
     */
    public TextObject buildWeiboText() {
        TextObject textObject = new TextObject();
        Logger2.info("sinatest", "go to getTextObj");
        if ((this.shareParams == null) || (this.shareParams.isEmpty())) {
            textObject.text = (this.shareContent2.getShareDesc(true) + this.shareContent2.getShareUrl());
            return textObject;
        }
        Object feedTypeValue = this.shareParams.get("feed_type");
        int feedType;
        if (feedTypeValue != null)
            feedType = ((Integer) feedTypeValue).intValue();
        else
            feedType = -1;
        if (feedType == 1) {
            textObject.text = ("#NOW#「" + this.shareParams.get("anchor_nick_name") + "」直播间的精彩瞬间~快来围观，点此进入 >>" + this.shareContent2.getShareUrl());
        } else if (feedType == 4) {
            if (!TextUtils.isEmpty((String) this.shareParams.get("record_title"))) {
                textObject.text = ("#NOW#「" + this.shareParams.get("recorder_nick_name") + "」发布的图片【" + this.shareParams.get("record_title") + "】好赞，快来围观，点此进入 >>" + this.shareContent2.getShareUrl());
            } else {
                textObject.text = ("#NOW#「" + this.shareParams.get("recorder_nick_name") + "」发布的图片好赞，快来围观，点此进入 >>" + this.shareContent2.getShareUrl());
            }

        } else if (!TextUtils.isEmpty((String) this.shareParams.get("record_title"))) {
            textObject.text = ("#NOW#「" + this.shareParams.get("recorder_nick_name") + "」录制的小视频【" + this.shareParams.get("record_title") + "】好赞，快来围观，点此进入 >>" + this.shareContent2.getShareUrl());
        } else {
            textObject.text = ("#NOW#「" + this.shareParams.get("recorder_nick_name") + "」录制的小视频好赞，快来围观，点此进入 >>" + this.shareContent2.getShareUrl());
        }

        return textObject;
    }

    /**
     * Wraps the current coverBitmap; shareWeibo calls this only when the bitmap is non-null.
     */
    public ImageObject buildWeiboImage() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(this.shareContent2.coverBitmap);
        return imageObject;
    }

    /**
     * Posts the Qzone share over the app's own channel instead of the QQ SDK. shareType maps to
     * eSource: 1 to 4 pass through, 5, 8 and 9 become 5, and every other type, 6 included, sends
     * 0. The request also carries the account uin, the getA2Key value as hex and the device model.
     * Its title, description, picture and jump URL come from the same ShareContent getters the
     * other builders use.
     */
    public void sendQzoneShareRequest(final long roomId) {
        int shareSource = 0;
        switch (this.shareType)
        {
            case 1:
                shareSource = 1;
                break;
            case 2:
                shareSource = 2;
                break;
            case 3:
                shareSource = 3;
                break;
            case 4:
                shareSource = 4;
                break;
            case 5:
            case 8:
            case 9:
                shareSource = 5;
                break;
        }

        ShareQzone.ShareQzoneReq req = new ShareQzone.ShareQzoneReq();
        // uin and roomId are narrowed from long to int, so values above Integer.MAX_VALUE wrap
        // around.
        req.uiShareUin.set((int)AppRuntime.getAccount().getUin());
        req.strA2key.set(HexUtils.toHex(AppRuntime.getAccount().getA2Key()));
        req.uiRoomid.set((int)roomId);
        // Spaces in the model name become hyphens; for example, ABC 12 becomes ABC-12.
        req.strUserAgent.set(Build.MODEL.replace(" ", "-"));
        req.eSource.set(shareSource);
        req.title.set(this.shareContent2.getShareTitle());
        req.description.set(this.shareContent2.getShareDesc(false));
        req.picUrl.set(this.shareContent2.getImageUrl());
        req.jumpUrl.set(this.shareContent2.getShareUrl());

        SubscribeChannelBuilder builder = new SubscribeChannelBuilder();
        builder.setCmd(16420).setSubCmd(1).setRecvListener(new ChannelRecvListener() {
            // Success is shown and reported only when ret_code is present and equal to 0. A
            // non-zero code shows a failure toast and sends a monitor report with the room id. A
            // response without ret_code produces nothing visible, and a parse failure is only
            // printed.
            @Override
            public void onRecv(byte[] data) {
                ShareQzone.ShareQzoneRsp rsp = new ShareQzone.ShareQzoneRsp();
                try {
                    rsp.mergeFrom(data);
                    if (rsp.ret_code.has()) {
                        if (rsp.ret_code.get() == 0) {
                            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_suc), false);
                            reportShareSuccess();
                        } else {
                            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                            MonitorBuilder builder = new MonitorBuilder();
                            builder.setCmd(16420).setSubCmd(1).setAttrId(2231203).put("room_id", roomId)
                                    .put("desc", "share to qzone failed").report();
                        }
                    }
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }
        }).setErrorListener(new ChannelErrorListener() {
            // Channel errors get the same failure toast and monitor report as a non-zero ret_code.
            @Override
            public void onError(int code, String msg) {
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                MonitorBuilder builder = new MonitorBuilder();
                builder.setCmd(16420).setSubCmd(1).setAttrId(2231203).put("room_id", roomId)
                        .put("desc", "share to qzone failed").report();
            }
        }).setTimeoutListener(new ChannelTimeoutListener() {
            // Timeouts are handled exactly like channel errors.
            @Override
            public void onTimeout() {
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                MonitorBuilder builder = new MonitorBuilder();
                builder.setCmd(16420).setSubCmd(1).setAttrId(2231203).put("room_id", roomId)
                        .put("desc", "share to qzone failed").report();
            }
        }).setRetryCount(2).send(req);
    }

    /**
     * Static report of one successful share, tagged with the current user's objectId and source
     * and the install channel. It is called from shareToWx and from a zero ret_code on the Qzone
     * channel.
     */
    public static void reportShareSuccess() {
        ReportBuilder builder1 = new ReportBuilder();
        builder1.setModule("share").setAction("success")
                .put("obj1", AccountManager.getInstance().getUserInfo().objectId)
                .put("source", AccountManager.getInstance().getUserInfo().source)
                .put("installsrc", DeviceInfo.getChannel()).send();
    }
}
