/*
 * Asks the server whether the follow guide should be shown for one anchor, reports the answer
 * through PopupCallback, and tells the server when the guide was shown. checkPopup sends a
 * FollowGuideReq and handleCheckResponse turns the reply into a GuidePopupInfo; recordPopup sends
 * a RecordFollowGuideReq whose reply is only logged. With useCachedState set, checkPopup answers
 * locally and recordPopup sends nothing. Errors, timeouts and unparseable replies are only logged,
 * so the callback is simply not called.
 */
package com.tencent.now.app.videoroom.guidefollow;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.recommend.RecommendFollowProto;

public class GuideFollowPresenter {

    private static final String TAG = "GuideFollowPresenter";

    private long anchorUid;
    private PopupCallback callback;
    /**
     * When true, the server is bypassed: checkPopup reports a fixed 10-second delay with both
     * flags on.
     */
    private boolean useCachedState = false;

    private SubscribeChannelBuilder checkChannel;
    private SubscribeChannelBuilder recordChannel;

    public GuideFollowPresenter(long anchorUid, PopupCallback callback) {
        this.anchorUid = anchorUid;
        this.callback = callback;
    }

    public void checkPopup() {


        if (useCachedState) {
            GuidePopupInfo info = new GuidePopupInfo();
            info.delaySeconds = 10;
            info.showGuide = true;
            info.guideEnabled = true;

            if (callback != null) {
                callback.onPopupInfo(info);
            }

        } else {
            RecommendFollowProto.FollowGuideReq req = new RecommendFollowProto.FollowGuideReq();
            // Only the anchor uid is sent; the reply supplies the delay and both flags.
            req.anchor_uid.set(anchorUid);

            checkChannel = new SubscribeChannelBuilder().setCmd(792)
                    .setSubCmd(2).setErrorListener(new ChannelErrorListener() {
                        @Override
                        public void onError(int i, String s) {
                            Logger2.error(TAG, "check popup, error --- code: " + i + ", msg: " + s);
                        }
                    }).setTimeoutListener(new ChannelTimeoutListener() {
                        @Override
                        public void onTimeout() {
                            Logger2.error(TAG, "check popup, time out");
                        }
                    }).setRecvListener(new ChannelRecvListener() {
                        @Override
                        public void onRecv(byte[] bytes) {

                            handleCheckResponse(bytes);

                        }
                    }).send(req);
        }
    }

    public void recordPopup(long timeStamp) {

        // Nothing is sent in cached mode; the request carries only the anchor uid, and timeStamp
        // is not used here.
        if (!useCachedState) {
            RecommendFollowProto.RecordFollowGuideReq req = new RecommendFollowProto.RecordFollowGuideReq();
            req.anchor_uid.set(anchorUid);

            recordChannel = new SubscribeChannelBuilder().setCmd(792)
                    .setSubCmd(3).setErrorListener(new ChannelErrorListener() {
                        @Override
                        public void onError(int i, String s) {
                            Logger2.error(TAG, "record popup, error --- code: " + i + ", msg: " + s);
                        }
                    }).setTimeoutListener(new ChannelTimeoutListener() {
                        @Override
                        public void onTimeout() {
                            Logger2.error(TAG, "record popup, time out");
                        }
                    }).setRecvListener(new ChannelRecvListener() {
                        @Override
                        public void onRecv(byte[] bytes) {

                            handleRecordResponse(bytes);

                        }
                    }).send(req);
        }
    }

    private void handleCheckResponse(byte[] bytes) {
        RecommendFollowProto.FollowGuideRsp rsp = new RecommendFollowProto.FollowGuideRsp();

        try {
            // A parse failure logs and returns, so no callback fires and the controller never
            // shows the popup.
            rsp.mergeFrom(bytes);
        } catch (Exception e) {
            Logger2.error(TAG, "check popup, error found in merge data");
            return;
        }

        GuidePopupInfo info = new GuidePopupInfo();
        info.delaySeconds = rsp.delay_show_time.get();
        // Each flag counts as true only when its field equals exactly 1; 0, 2 or any other value
        // reads as false.
        info.showGuide = rsp.is_show_guide.get() == 1;
        info.guideEnabled = rsp.guide_switch.get() == 1;

        // The callback fires only when both flags are 1; guide_switch 1 with is_show_guide 0 logs
        // and stops.
        if (!info.guideEnabled) {
            Logger2.error(TAG, "check popup, guide func can not use");
        } else if (!info.showGuide) {
            Logger2.error(TAG, "check popup, guide window has popup");
        } else {
            Logger2.error(TAG, "check popup, delay: " + info.delaySeconds);
            if (callback != null) {
                callback.onPopupInfo(info);
            }
        }
    }

    private void handleRecordResponse(byte[] bytes) {
        RecommendFollowProto.RecordFollowGuideRsp rsp = new RecommendFollowProto.RecordFollowGuideRsp();

        try {
            rsp.mergeFrom(bytes);
        } catch (Exception e) {
            Logger2.error(TAG, "record popup, error found in merge data");
            return;
        }

        // A result of 0 means success; either way the outcome is only logged and nothing is
        // retried.
        boolean success = rsp.result.get() == 0;
        if (success) {
            Logger2.error(TAG, "record popup, success");
        } else {
            Logger2.error(TAG, "record popup, fail");
        }

    }
}
