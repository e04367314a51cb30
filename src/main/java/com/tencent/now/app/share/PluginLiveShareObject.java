/*
 * Shares a live room, a recording or a custom web page to WeChat chat, WeChat Moments, QQ, Qzone
 * or Weibo by first handing each request to the plugin bridge, with direct SDK sharing placed in
 * the FallbackCallback. Callers fill the single shareInfo through shareWebPage, shareRoomInfo or
 * setShareContent, then call one share method. Each share method checks the network, records a
 * numeric channel, packs shareInfo into a bundle and passes it to PluginBridge.attachParams. The
 * fallback paths make sure a cover bitmap or image URL exists, then send through the WeChat or QQ
 * SDK, or show a confirm dialog that posts a Qzone request over a subscribe channel. A broadcast
 * receiver registered in attachActivity lets the host push share content back in; it refills
 * shareInfo and, for Qzone, reopens the dialog.
 */
package com.tencent.now.app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.AppConfig;
import com.tencent.connect.share.QQShare;
import com.tencent.hy.common.plugin.PluginBridge;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.kernel.net.NetManager;
import com.tencent.hy.module.room.AnchorInfo;
import com.tencent.intervideo.nowplugin.callback.FallbackCallback;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.util.CjkSpacing;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.share.widget.ShareDismissListener;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.dialog.CustomizedDialog;
import com.tencent.now.framework.dialog.DialogUtil;
import com.tencent.now.framework.login.HexUtils;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.room.R;
import com.tencent.share.ShareQzone;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * State is kept per instance: shareType and the stat params come from shareWebPage, shareChannel
 * from the last share method, privateKey from shareRoomInfo, plus shareInfo. Asynchronous
 * callbacks read these fields when they run, not when the share began.
 */
public class PluginLiveShareObject extends ShareBase implements ShareHandler {
    /**
     * A non-static inner class, so its getters read the outer shareType, shareChannel, privateKey
     * and activity reference at call time. Fields default to empty strings, so TextUtils checks
     * and concatenation see no null until a setter stores one.
     */
    public class ShareInfo {
        long roomId = 0;
        String imageUrl = "";
        String roomName = "";
        String anchorName = "";
        String targetUrl = "";
        String title = "";
        String summary = "";
        Bitmap cover;
        String feedsId = "";
        /**
         * shareType 4 and 5 use the caller-supplied targetUrl, 6 builds a recording page from
         * feedsId, and all other types build a room page. Example: shareType 3, privateKey "k" and
         * roomId 100 give private_live.html with from=private_visitor&roomid_uninter=100&key=k.
         * With no key and shareChannel 10, the result is index.html with from=10&roomid=100.
         */
        public String getShareUrl() {
            String shareUrl;
            if (shareType == 4 || shareType == 5) {
                shareUrl = targetUrl;
            } else {
                if (shareType == 6) {
                    shareUrl = "https://live.example/h5/view_record.html?_wv=1&_bid=2424&from=" + shareChannel + "&feeds_id=" + feedsId + "&__client_type="
                            + AppConfig.getSdkId();
                } else {
                    // A non-empty privateKey selects the private room page, whose from value comes
                    // from shareType rather than shareChannel; any type other than 2 or 3 reads as
                    // private_prepare.
                    if (!TextUtils.isEmpty(privateKey)) {
                        String from = "private_prepare";
                        if (shareType == 2) {
                            from = "private_anchor";
                        } else if (shareType == 3) {
                            from = "private_visitor";
                        }
                        shareUrl = "https://live.example/h5/private_live.html?_bid=2424&_wv=1&from=" + from + "&roomid_uninter=" + roomId + "&key=" + privateKey
                                + "&__client_type=" + AppConfig.getSdkId();
                    } else {
                        // shareChannel is embedded in the public link, so it must be set before
                        // the URL is built; each share method sets it before calling
                        // buildShareBundle.
                        shareUrl = "https://live.example/h5/index.html?_bid=2336&_wv=16778245&from=" + shareChannel + "&bid=2&roomid=" + roomId + "&__client_type="
                                + AppConfig.getSdkId();
                    }
                }
            }
            return shareUrl;
        }

        /**
         * Only shareType 5 uses the supplied title. Every other type takes a fixed string
         * resource, the secret variant when privateKey is non-empty.
         */
        public String getTitle() {
            return shareType == 5 ? title : TextUtils.isEmpty(privateKey) ? AppRuntime.getAppContext().getResources().getString(
                    R.string.live_share_title) : AppRuntime.getAppContext().getResources().getString(R.string.secret_share_desc_title);
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Bitmap getCoverBitmap() {
            return cover;
        }

        /**
         * A non-empty summary wins whenever the plugin bridge is enabled, whatever the shareType.
         * Otherwise the text is built from string resources of the attached activity, so a missing
         * or collected activity yields an empty description.
         */
        public String getDescription(boolean isWeibo) {
            String desc;
            if (!TextUtils.isEmpty(summary) && PluginBridge.isEnabled()) {
                desc = summary;
            } else if (mActivityRef == null) {
                desc = "";
                Logger2.debug("share", "mActivityRef == null");
            } else {
                Activity activity = mActivityRef.get();
                if (activity == null) {
                    desc = "";
                    Logger2.debug("share", "activity == null");
                } else if (shareType == 4) {
                    if (TextUtils.isEmpty(roomName)) {
                        desc = activity.getString(R.string.record_share_start, anchorName) + activity.getString(R.string.record_share_end);
                    } else {
                        desc = activity.getString(R.string.record_share_start, anchorName) + "【" + roomName + "】" + activity.getString(R.string.record_share_end);
                    }
                } else if (shareType == 5) {
                    desc = summary;
                } else if (shareType == 6) {
                    if (isWeibo) {
                        if (TextUtils.isEmpty(roomName)) {
                            desc = "#NOW#" + activity.getString(R.string.share_short_video_tips, anchorName) +
                                    activity.getString(R.string.record_share_end_weibo);
                        } else {
                            desc = "#NOW#" + activity.getString(R.string.share_short_video_tips, anchorName)
                                    + ":" + roomName + activity.getString(R.string.record_share_end_weibo);
                        }
                    } else {
                        if (TextUtils.isEmpty(roomName)) {
                            desc = activity.getString(R.string.share_short_video_tips, anchorName);
                        } else {
                            desc = activity.getString(R.string.share_short_video_tips, anchorName) + ":" + roomName;
                        }
                    }
                } else if (TextUtils.isEmpty(privateKey)) {
                    if (TextUtils.isEmpty(roomName)) {
                        desc = anchorName + activity.getString(R.string.share_desc_end);
                    } else {
                        desc = "【" + roomName + "】" + anchorName + activity.getString(R.string.share_desc_end);
                    }
                } else {
                    if (TextUtils.isEmpty(roomName)) {
                        desc = activity.getString(R.string.secret_share_desc, anchorName);
                    } else {
                        desc = "【" + roomName + "】" + activity.getString(R.string.secret_share_desc, anchorName);
                    }
                }
            }
            return desc;
        }
    }
    /**
     * Handles the customzied.share.default broadcast registered in attachActivity. The sharetype
     * extra names the channel, using the same strings buildShareBundle writes. Each of the four
     * known channels refills shareInfo from the extras; only qzone goes on to load the cover and
     * show the confirm dialog, with dismissListener as its listener.
     */
    BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String channel = intent.getStringExtra("sharetype");
                Logger2.info("PluginLiveShareObject", "收到来自业务方的分享广播，sharetype = " + channel);
                final Activity activity = mActivityRef.get();
                // With no live activity no dialog can be shown, so the failure toast goes through
                // the application context.
                if (activity == null) {
                    ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                } else {
                    if (channel.equals("qq")) {
                        restoreShareInfo(intent.getExtras());
                    } else if (channel.equals("qzone")) {
                        restoreShareInfo(intent.getExtras());
                        loadCover(new ShareCallback() {
                            @Override
                            public void onShareFinished() {
                                showShareDialog(activity, dismissListener);
                            }
                        });
                    } else if (channel.equals("wx")) {
                        restoreShareInfo(intent.getExtras());
                    } else if (channel.equals("pyq")) {
                        restoreShareInfo(intent.getExtras());
                    }
                }
            }
        }
    };

    /**
     * Must run before any share. It sets the weak activity reference used for dialogs and
     * descriptions, and creates the QQ and WeChat API objects from the app ids in AppConfig.
     */
    @Override
    public void attachActivity(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
        String qqAppId = AppConfig.getQqShareAppId();
        String weixinAppId = AppConfig.getWeixinShareAppId();
        tencent = Tencent.createInstance(qqAppId, activity.getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), weixinAppId, false);
        wxApi.registerApp(weixinAppId);

        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("customzied.share.default");
            // From Android 13 on, RECEIVER_NOT_EXPORTED stops other apps from delivering to the
            // receiver. Older versions instead require senders to hold the app-private permission
            // built from the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(shareReceiver, filter,
                        activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }

    }

    /**
     * Only records parameters; nothing is shared here. source becomes shareType, which picks the
     * URL, title and description form. seqId and category feed obj2 and obj3 of the share_success
     * reports.
     */
    @Override
    public void shareWebPage(int source, boolean needMoneyRoom, String seqId, String category, int roomType) {
        shareType = source;
        isSecret = needMoneyRoom;
        statParam1 = seqId;
        statParam2 = category;
        statParam3 = roomType;
    }

    /**
     * An empty roomName keeps the previous name, while anchorName and key always overwrite. A
     * non-empty key marks a private room: its image becomes a fixed secret-room picture instead of
     * the avatar, and the ShareInfo getters switch to their private forms.
     */
    @Override
    public void shareRoomInfo(long roomId, String roomName, String anchorName, String avatar, String key) {
        shareInfo.roomId = roomId;
        if (!TextUtils.isEmpty(roomName)) {
            shareInfo.roomName = roomName;
        }
        shareInfo.anchorName = anchorName;
        this.privateKey = key;
        if (!TextUtils.isEmpty(privateKey)) {
            this.shareInfo.imageUrl = "http://avatar.example/hy_personal_room/0/feeds_secret/";
        } else {
            this.shareInfo.imageUrl = avatar;
        }
    }

    @Override
    public void setAnchorInfo(AnchorInfo anchorInfo) {

    }

    @Override
    public void shareWithParams(Map<String, Object> params) {

    }

    /**
     * Overwrites the content fields as given, nulls included. The summary becomes the description
     * whenever the bridge is enabled. The title takes effect only for shareType 5, and targetUrl
     * only for types 4 and 5.
     */
    @Override
    public void setShareContent(long roomId, String title, String content, String imageUrl, String webPageUrl) {
        shareInfo.roomId = roomId;
        shareInfo.title = title;
        shareInfo.summary = content;
        shareInfo.imageUrl = imageUrl;
        shareInfo.targetUrl = webPageUrl;
    }

    /**
     * Returns false only when the network is down. True means the bundle reached the bridge, not
     * that anything was posted. Channel 11 is set before buildShareBundle so the public URL
     * carries from=11.
     */
    @Override
    public boolean sharePyq() {
        boolean handled = false;
        if (!NetManager.getInstance().isNetworkAvailable()) {
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
        } else {
            shareChannel = 11;
            PluginBridge.attachParams(buildShareBundle("pyq"), new FallbackCallback() {

                @Override
                public void onFallback() {
                    // Cover preparation is asynchronous. An image URL without a bitmap is loaded
                    // first; a missing image URL triggers the bundled default cover, which also
                    // fills imageUrl. In both cases the message is sent from the callback.
                    if (checkWxInstalled()) {
                        if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
                            if (shareInfo.cover == null) {
                                loadCover(new ShareCallback() {
                                    @Override
                                    public void onShareFinished() {
                                        shareToMomentsMessage();
                                    }
                                });
                            } else {
                                shareToMomentsMessage();
                            }
                        } else {
                            setDefaultCover(new ShareCallback() {
                                @Override
                                public void onShareFinished() {
                                    shareToMomentsMessage();
                                }
                            });
                        }
                        // Reported as soon as sending starts, before the cover loads or WeChat
                        // answers. obj1 1 marks Moments, against 0 for chat, 2 for QQ and 3 for
                        // Qzone.
                        new ReportBuilder().setModule("QQ_now_room").setAction("share_success").put("obj1", 1).put("obj2", statParam1).put("obj3", statParam2)
                                .put("source", getStatSource()).send();

                        // An extra private-room report is sent only for shareType 1, 2 or 3 with a
                        // key: type 1 uses private_share, while 2 and 3 use private_roomshare.
                        if (!TextUtils.isEmpty(privateKey)) {
                            if (shareType == 1
                                    || shareType == 3 || shareType == 2) {
                                String module_id = "private_share";
                                if (shareType != 1) {
                                    module_id = "private_roomshare";
                                }
                                new ReportBuilder().setModule(module_id).setAction("share").put("obj1", 1).send();
                            }
                        }
                    }
                }
            });

            handled = true;
        }
        return handled;
    }

    /**
     * Same flow as sharePyq, with channel 10, the chat message builder and obj1 0.
     */
    @Override
    public boolean shareToWeixin() {
        boolean handled = false;
        if (!NetManager.getInstance().isNetworkAvailable()) {
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
        } else {
            shareChannel = 10;
            PluginBridge.attachParams(buildShareBundle("wx"), new FallbackCallback() {

                @Override
                public void onFallback() {
                    if (checkWxInstalled()) {
                        if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
                            if (shareInfo.cover == null) {
                                loadCover(new ShareCallback() {
                                    @Override
                                    public void onShareFinished() {
                                        shareToWxMessage();
                                    }
                                });
                            } else {
                                shareToWxMessage();
                            }
                        } else {
                            setDefaultCover(new ShareCallback() {
                                @Override
                                public void onShareFinished() {
                                    shareToWxMessage();
                                }
                            });
                        }
                        new ReportBuilder().setModule("QQ_now_room").setAction("share_success").put("obj1", 0).put("obj2", statParam1).put("obj3", statParam2)
                                .put("source", getStatSource()).send();

                        if (!TextUtils.isEmpty(privateKey)) {
                            if (shareType == 1
                                    || shareType == 3 || shareType == 2) {
                                String module_id = "private_share";
                                if (shareType != 1) {
                                    module_id = "private_roomshare";
                                }
                                new ReportBuilder().setModule(module_id).setAction("share").put("obj1", 0).send();
                            }
                        }
                    }

                }
            });

            handled = true;
        }
        return handled;
    }

    /**
     * The QQ fallback needs no bitmap because the QQ SDK receives the image as a URL;
     * shareQQDirect only makes sure that URL exists.
     */
    @Override
    public boolean shareToQq() {
        boolean handled = false;
        if (!NetManager.getInstance().isNetworkAvailable()) {
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
        } else {
            shareChannel = 12;
            PluginBridge.attachParams(buildShareBundle("qq"), new FallbackCallback() {
                @Override
                public void onFallback() {
                    shareQQDirect();
                }
            });

            handled = true;
        }
        return handled;
    }

    /**
     * Qzone path, channel 13. It needs a live activity up front because the fallback shows a
     * confirm dialog, and the post happens only when the user presses send there. Both reports go
     * out right after the bridge call, whatever the user later chooses.
     */
    @Override
    public boolean showWidget(final ShareDismissListener listener) {
        boolean handled = false;
        if (!NetManager.getInstance().isNetworkAvailable()) {
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
        } else {
            shareChannel = 13;
            if (mActivityRef == null) {
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
            } else {
                final Activity activity = mActivityRef.get();
                if (activity == null) {
                    ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                } else {
                    PluginBridge.attachParams(buildShareBundle("qzone"), new FallbackCallback() {
                        @Override
                        public void onFallback() {
                            loadCover(new ShareCallback() {
                                @Override
                                public void onShareFinished() {
                                    showShareDialog(activity, listener);

                                }
                            });
                        }
                    });

                    new ReportBuilder().setModule("QQ_now_room").setAction("share_success").put("obj1", 3).put("obj2", statParam1).put("obj3", statParam2)
                            .put("source", getStatSource()).send();

                    if (!TextUtils.isEmpty(privateKey)) {
                        if (shareType == 1
                                || shareType == 3 || shareType == 2) {
                            String module_id = "private_share";
                            if (shareType != 1) {
                                module_id = "private_roomshare";
                            }
                            new ReportBuilder().setModule(module_id).setAction("share").put("obj1", 3).send();
                        }
                    }
                    handled = true;
                }
            }

        }
        return handled;
    }

    /**
     * Weibo goes through the bridge with the sina bundle and channel 14; the method returns true
     * whenever the network is up.
     */
    @Override
    public boolean shareToWeibo() {
        boolean handled = false;
        if (!NetManager.getInstance().isNetworkAvailable()) {
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_alert_roomid), false, 0);
        } else {
            shareChannel = 14;
            PluginBridge.attachParams(buildShareBundle("sina"), new FallbackCallback() {

                @Override
                public void onFallback() {

                }
            });

            handled = true;
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Listener for the dialog opened from the broadcast receiver; showWidget passes its own
     * listener instead.
     */
    ShareDismissListener dismissListener;
    /**
     * Null or empty means a public room; set by shareRoomInfo.
     */
    String privateKey;
    private boolean isSecret;
    private String statParam1;
    private String statParam2;
    private int statParam3;

    /**
     * Stays -1 until a share method runs. After that it holds the last channel code (10 chat, 11
     * Moments, 12 QQ, 13 Qzone, 14 Weibo), which is embedded in public and recording URLs.
     */
    int shareChannel = -1;

    /**
     * Holds the builder of the latest Qzone request; each send replaces it.
     */
    SubscribeChannelBuilder qzoneRequest = null;


    /**
     * The report source is the bridge's current channel, not shareChannel.
     */
    private String getStatSource() {
        return PluginBridge.getChannel();
    }

    /**
     * Fills shareInfo.cover from imageUrl, then resumes the share through callback. On failure it
     * decodes the bundled default cover instead. If that also runs out of memory, the cover stays
     * null and the callback still runs, so the message goes out without a thumbnail. A cancelled
     * load calls nothing, so the share does not continue.
     */
    private void loadCover(final ShareCallback callback) {
        ImageLoader.getInstance().loadImage(shareInfo.imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Logger2.error("NowPluginLiveShareObject", "source= " + shareType + " s= " + s +" failReason" + failReason.toString());
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeResource(AppRuntime.getAppContext().
                                                                  getResources(), R.drawable.default_cover);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Logger2.error("NowPluginLiveShareObject", "outOfMemory--");

                }

                shareInfo.cover = bitmap;
                if (callback != null) {
                    callback.onShareFinished();
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                shareInfo.cover = bitmap;
                if (callback != null) {
                    callback.onShareFinished();
                }
                Logger2.info("NowPluginLiveShareObject", "onLoadingComplete bitmap= " + (bitmap != null));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * For every type except 5, the generated description serves as both title and description;
     * type 5 uses its supplied title for both.
     */
    private void shareToMomentsMessage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getShareUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);

        if (shareType == 5) {
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getTitle();
        } else {
            msg.title = shareInfo.getDescription(false);
            msg.description = shareInfo.getDescription(false);
        }

        Bitmap bitmap = shareInfo.getCoverBitmap();
        // The thumbnail is a 300-pixel square crop, passed with the full bitmap to
        // ShareUtils.compressThumbnail. Without a cover the message carries no thumbData.
        if (bitmap != null) {
            msg.thumbData = ShareUtils.compressThumbnail(ShareUtils.cropToSquare(bitmap, 300), bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag uses a Moments prefix, and WXSceneTimeline posts to Moments rather
        // than to a chat.
        req.transaction = appendTimestamp("hyshare_pyq");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }

    /**
     * Decodes and saves the bundled cover off the UI thread. Then, on the UI thread, it stores the
     * saved location as imageUrl and the bitmap as cover before calling back, so URL-based
     * channels such as QQ get an image. If decoding runs out of memory, the callback is never
     * called and the share stops.
     */
    private void setDefaultCover(final ShareCallback callback) {
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = BitmapFactory.decodeResource(AppRuntime.getAppContext().
                            getResources(), R.drawable.default_cover);
                    final String url = DefaultCoverSaver.saveDefaultCover(bitmap);
                    BackgroundTaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareInfo.imageUrl = url;
                            shareInfo.cover = bitmap;
                            if (callback != null) {
                                callback.onShareFinished();
                            }
                            Logger2.info("NowPluginLiveShareObject", "setDefaultUrl url= " + url);
                        }
                    });
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Logger2.error("NowPluginLiveShareObject", "outOfMemory--");
                }
            }
        });

    }

    /**
     * Chat message: the title comes from getTitle, the description from getDescription(false), and
     * the scene is WXSceneSession; the rest is built like the Moments message.
     */
    private void shareToWxMessage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription(false);
        Bitmap bitmap = shareInfo.getCoverBitmap();
        if (bitmap != null) {
            msg.thumbData = ShareUtils.compressThumbnail(ShareUtils.cropToSquare(bitmap, 300), bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("hyshare_wx");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    /**
     * A single mutable instance shared by every channel and by the broadcast receiver, so values
     * from an earlier share, including its cover, remain until overwritten.
     */
    ShareInfo shareInfo = new ShareInfo();

    /**
     * The preview shows the loaded cover or the default drawable, plus the description with CJK
     * spacing applied. Both buttons dismiss with true; only the send listener posts
     * sendQzoneRequest, using the room id current at the time of the press.
     */
    private void showShareDialog(Activity activity, final ShareDismissListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_custom_dialog, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.share_image);
        TextView textView = (TextView) contentView.findViewById(R.id.share_desc);
        if (shareInfo.cover != null) {
            imageView.setImageBitmap(shareInfo.cover);
        } else {
            imageView.setImageResource(R.drawable.default_cover);
        }
        textView.setText(CjkSpacing.spaceCjkText(shareInfo.getDescription(false)));

        DialogUtil.createSimpleDialog(activity, contentView, activity.getString(R.string.buttonCancel),
                activity.getString(R.string.custom_share_qzone_btn_send), new CustomizedDialog.DialogButtonListener() {

                    @Override
                    public void onClick2(Dialog dialog, CustomizedDialog.DialogBtn btn) {
                        if (listener != null) {
                            listener.onDismiss(true);
                        }
                    }
                }, new CustomizedDialog.DialogButtonListener() {
                    @Override
                    public void onClick2(Dialog dialog, CustomizedDialog.DialogBtn btn) {
                        sendQzoneRequest(shareInfo.roomId);
                        if (listener != null) {
                            listener.onDismiss(true);
                        }
                    }
                }).show(activity.getFragmentManager(), "show_alert");
    }

    /**
     * Posts the share to Qzone over subscribe channel command 16420, sub-command 1, priority 2.
     * The switch keeps shareType 1 to 5 as the source and maps anything else to 0; for example, a
     * short-video share (type 6) goes out with source 0.
     */
    public void sendQzoneRequest(final long roomId) {
        int source = 0;
        switch (shareType) {
            case 1:
                source = 1;
                break;
            case 2:
                source = 2;
                break;
            case 3:
                source = 3;
                break;
            case 4:
                source = 4;
                break;
            case 5:
                source = 5;
                break;
            default:
                break;
        }

        final ShareQzone.ShareQzoneReq req = new ShareQzone.ShareQzoneReq();
        // The sender is identified by the account uin and the A2 key in hex; both uin and room id
        // are narrowed to int for the message fields.
        req.uiShareUin.set((int) AppRuntime.getAccount().getUin());
        req.strA2key.set(HexUtils.toHex(AppRuntime.getAccount().getA2Key()));
        req.uiRoomid.set((int) roomId);
        // Spaces in the device model become hyphens, so a model "A B C" is sent as "A-B-C".
        req.strUserAgent.set(Build.MODEL.replace(" ", "-"));
        req.eSource.set(source);
        req.title.set(shareInfo.getTitle());
        req.description.set(shareInfo.getDescription(false));
        req.picUrl.set(shareInfo.getImageUrl());
        req.jumpUrl.set(shareInfo.getShareUrl());

        qzoneRequest = new SubscribeChannelBuilder().setCmd(16420).setSubCmd(1).
                setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] data) {
                        ShareQzone.ShareQzoneRsp rsp = new ShareQzone.ShareQzoneRsp();
                        try {
                            rsp.mergeFrom(data);
                            // A response without ret_code shows nothing. A code of 0 shows
                            // success; any other code shows failure and reports a monitor event
                            // with the room id.
                            if (rsp.ret_code.has()) {
                                if (rsp.ret_code.get() == 0) {
                                    ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_suc), false);
                                } else {
                                    ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                                    new MonitorBuilder().setCmd(16420).setSubCmd(1).setAttrId(2231203).put("room_id",
                                            roomId).put("desc", "share to qzone failed").report();
                                }
                            }
                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                        }
                    }
                }).setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int errorCode, String errMsg) {
                        // Channel errors and timeouts are handled the same way as a non-zero
                        // ret_code.
                        ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                        new MonitorBuilder().setCmd(16420).setSubCmd(1).setAttrId(2231203).put("room_id",
                                roomId).put("desc", "share to qzone failed").report();
                    }
                }).setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
                        new MonitorBuilder().setCmd(16420).setSubCmd(1).setAttrId(2231203).put("room_id",
                                roomId).put("desc", "share to qzone failed").report();

                    }
                }).setPriority(2).send(req);
    }

    // Copies the share content carried by a broadcast into shareInfo.
    private void restoreShareInfo(Bundle bundle) {
        // Each field is overwritten with whatever the extras hold, so a missing key stores null.
        // roomId, the names and the cover keep their earlier values.
        String title = bundle.getString("title");
        String imageUrl = bundle.getString("imageurl");
        String targetUrl = bundle.getString("tartgeturl");
        String summary = bundle.getString("summary");

        shareInfo.summary = summary;
        shareInfo.title = title;
        shareInfo.imageUrl = imageUrl;
        shareInfo.targetUrl = targetUrl;
    }

    /**
     * Runs only when QQ is installed. An empty imageUrl is first replaced by the saved default
     * cover, since QQ takes the image by URL. When BasicUtils.isNowRoomEnabled() is true, the
     * report uses the getNowRoomType module with action share_success; otherwise it uses module
     * share with action success. Both use obj1 2.
     */
    private void shareQQDirect() {
        if (checkQqInstalled()) {
            if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
                shareQQMessage();
            } else {
                setDefaultCover(new ShareCallback() {
                    @Override
                    public void onShareFinished() {
                        shareQQMessage();
                    }
                });
            }
            boolean nowRoom = BasicUtils.isNowRoomEnabled();

            new ReportBuilder().setModule(nowRoom ? BasicUtils.getNowRoomType() : "share").setAction(nowRoom ? "share_success" : "success").put("obj1", 2)
                    .put("obj2", statParam1).put("obj3", statParam2).put("source", getStatSource()).send();
        }
    }

    /**
     * Needs the attached activity to launch the QQ share; a missing or collected activity only
     * produces the failure toast. Results arrive in qqListener.
     */
    private void shareQQMessage() {
        if (mActivityRef == null) {
            ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
        } else {
            Activity activity = mActivityRef.get();
            if (activity == null) {
                ToastHelper.show(AppRuntime.getAppContext().getString(R.string.start_live_share_fail), false);
            } else {
                Bundle params = new Bundle();
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.getTitle());
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.getDescription(false));
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.getShareUrl());
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareInfo.getImageUrl());

                // roomid and a fixed anchorname label travel in the bundle beside the standard
                // QQShare keys; the label is constant, not the anchor's real name.
                params.putLong("roomid", shareInfo.roomId);
                params.putString("anchorname", "【NOW直播】");
                tencent.shareToQQ(activity, params, qqListener);
            }
        }

    }

    // Packs the current share content for the plugin bridge.
    private Bundle buildShareBundle(final String channel) {
        // Title, description and URL are computed at this point, so the caller must already have
        // set shareType, privateKey and shareChannel.
        String title = shareInfo.getTitle();
        String content = shareInfo.getDescription(false);
        String imageUrl = shareInfo.getImageUrl();
        String targetUrl = shareInfo.getShareUrl();

        Bundle params = new Bundle();
        // The image and target URL are stored under both lower-case keys and the QQShare
        // constants. title, imageurl and summary are the keys restoreShareInfo reads back, and
        // sharetype names the channel the receiver dispatches on.
        params.putString("title", title);
        params.putString("imageurl", imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString("targeturl", targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString("summary", content);
        params.putString("sharetype", channel);
        params.putLong("roomid", shareInfo.roomId);
        params.putString("anchorname", shareInfo.anchorName);
        params.putString("roomname", shareInfo.roomName);
        return params;
    }

    /**
     * Receives QQ SDK results. Completion is silent; an error shows the SDK message and reports a
     * monitor event under command 61445; a cancel shows a cancelled toast.
     */
    private IUiListener qqListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError error) {
            ToastHelper.show("分享失败，" + error.errorMessage, false);
            new MonitorBuilder().setCmd(61445).setAttrId(2231181).put("desc", "share qq or qzone failed").report();

        }

        @Override
        public void onCancel() {
            ToastHelper.show("已取消分享", false);

        }
    };

    @Override
    public void setErrorCode(int code) {

    }

}
