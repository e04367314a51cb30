/*
 * Sends one analytics report per share-button press on a bound share view. bindShareView must be
 * called first: it stores the room id and installs the click listener. Reports go out only while
 * roomId differs from its initial -1.
 */
package com.tencent.gamenow.share;

import com.tencent.gamenow.customwidget.ShareLiveView;
import com.tencent.now.app.share.GameActiveManager;
import com.tencent.now.framework.report.ReportBuilder;

/**
 * 分享按钮的点击事件统计工具类
 */
public class ShareClickHandler {
    private ShareLiveView shareView;
    /**
     * -1 marks an unbound handler; clicks are not reported until a real room id is bound.
     */
    private int roomId = -1;
    public void bindShareView(ShareLiveView createShare,int roomId){
        shareView = createShare;
        this.roomId = roomId;
        shareView.setOnShareBtnClickListener(shareClickListener);
    }

    /**
     * 处理分享按钮点击事件
     */
    private ShareLiveView.OnShareBtnClickListener shareClickListener = new ShareLiveView.OnShareBtnClickListener() {
        @Override
        public void onShareBtnClick(int button) {
            String action = "";
            int shareAction = -1;
            // When a game activity is joined and has an invite URL, its app id is sent as obj2;
            // otherwise the report has only obj1.
            if (GameActiveManager.getInstance().isJoinActive() && GameActiveManager.getInstance().getInviteUrl() != null) {
                shareAction = GameActiveManager.getInstance().getActiveAppId();
            }
            // Maps the button index to an action name, e.g. 0 to share_wechat. An unknown index
            // leaves the action empty, but the report is still sent if a room is bound.
            switch (button) {
                case 2:
                    action = "share_qq";
                    break;
                case 3:
                    action = "share_Qzone";
                    break;
                case 0:
                    action = "share_wechat";
                    break;
                case 4:
                    action = "share_weibo";
                    break;
                case 1:
                    action = "share_pengyouquan";
                    break;
                default:
                    break;
            }

            if (roomId !=-1) {
                if (shareAction == -1){
                    new ReportBuilder().setModule("android_game").setAction(action)
                            .put("obj1",roomId).send();
                }else
                {
                    new ReportBuilder().setModule("android_game").setAction(action)
                            .put("obj1",roomId).put("obj2",shareAction).send();
                }
            }

        }
    };
}
