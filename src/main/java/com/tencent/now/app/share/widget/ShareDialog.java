/*
 * Turns a tap on a share button into a call on the ShareController, choosing the flow by the
 * controller's source code. On dismissal it decides whether the host should finish. handleClick
 * picks one of three paths, and performShare and handleClickAndDismiss record the chosen channel
 * in selectedChannel, which onDismiss reads to answer the listener. Creating the view and
 * dismissing the dialog each post a TabItem event through EventCenter.
 */
package com.tencent.now.app.share.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.component.core.event.EventCenter;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.videoroom.widget.TabItem;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

public class ShareDialog extends ShareDialogBase
{
    /**
     * Last chosen channel by button: 0 timeline, 1 WeChat, 2 QQ, 3 QZone, 4 Weibo; performShare
     * sets only 4, and onDismiss treats only 3 and 4 specially.
     */
    private int selectedChannel = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      EventCenter.post(new TabItem(110, Boolean.valueOf(false)));
      return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * With no helper set, every tap, cancel included, is ignored; otherwise sharePage runs first
     * for every source before the source picks the flow.
     */
    public void handleClick(View view) {
        if (shareHelper != null) {
            shareHelper.sharePage();

        // Sources 2 and 3 share only if loadRoomShare returns true; 1 calls shareRoom before
        // performShare; 5 uses handleClickAndDismiss with flag true, 8 and 9 with false; 6 and
        // anything else use performShare.
        switch (shareHelper.getSource()) {
            case 1:
                shareHelper.shareRoom();
                performShare(view);
                break;
            case 2:
            case 3:
                shareIfReady(view);
                break;
            case 6:
                performShare(view);
                break;
            case 5:
                handleClickAndDismiss(view, true);
                break;
            case 8:
            case 9:
                handleClickAndDismiss(view, false);
                break;
            default:
                performShare(view);
            }
        }
    }

    /**
     * Dismisses after a channel only when the helper reports isEnabled, and for QZone only when
     * shareToQzone also returns true; cancel always dismisses.
     */
    public void performShare(View view) {
        boolean enabled = shareHelper.isEnabled();
        int id = view.getId();
        // Report code per button: WeChat keeps 0, timeline 1, QQ 2, QZone 3, Weibo 4, anything
        // else -1.
        int feed = 0;
        boolean isShared;
        if (id == R.id.share_wchat_timeline_btn) {
            shareHelper.shareToPyq(false);
            if (enabled)
                dismissAllowingStateLoss();
            feed = 1;
        } else if (id == R.id.share_wchat_btn) {
            shareHelper.shareToWeixin(false);
            if (enabled) {
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.share_qq_btn) {
            shareHelper.shareToQq(false);
            if (enabled)
                dismissAllowingStateLoss();
            feed = 2;
        } else if (id == R.id.share_qzone_btn) {
            isShared = shareHelper.shareToQzone(null, false);
            if ((enabled) && (isShared))
                dismissAllowingStateLoss();
            feed = 3;
        } else if (id == R.id.share_sina_btn) {
            shareHelper.shareToWeibo(false);
            if (enabled) {
                dismissAllowingStateLoss();
            }
            selectedChannel = 4;
            feed = 4;
        } else {
            if (id == R.id.share_cancel) {
                dismissAllowingStateLoss();
            }
            feed = -1;
        }

        // Only source 6 reports, and only for a real channel: a QQ tap sends obj1 2, while cancel
        // (-1) sends nothing.
        if ((shareHelper.getSource() == 6) && (feed >= 0))
            new ReportBuilder().setModule("video_record").setAction("upload_share").put("obj1", feed).send();
    }

    private void shareIfReady(View view)
    {
      if (shareHelper.loadRoomShare())
        performShare(view);
    }

    /**
     * Unlike performShare, each channel dismisses regardless of isEnabled, except QZone, which
     * records channel 3 and dismisses only when shareToQzone, given the dismiss listener, returns
     * true.
     */
    public void handleClickAndDismiss(View view, boolean shareFlag)
    {
      int id = view.getId();
      if (id == R.id.share_wchat_timeline_btn)
      {
        shareHelper.shareToPyq(shareFlag);
        selectedChannel = 0;
        dismissAllowingStateLoss();
      } else if (id == R.id.share_wchat_btn)
      {
        shareHelper.shareToWeixin(shareFlag);
        selectedChannel = 1;
        dismissAllowingStateLoss();
      }
      else if (id == R.id.share_qq_btn)
      {
        shareHelper.shareToQq(shareFlag);
        selectedChannel = 2;
        dismissAllowingStateLoss();
      }
      else if (id == R.id.share_qzone_btn)
      {
        if (shareHelper.shareToQzone(dismissListener, shareFlag))
        {
          selectedChannel = 3;
          dismissAllowingStateLoss();
        }
      }
      else if (id == R.id.share_sina_btn)
      {
        shareHelper.shareToWeibo(shareFlag);
        selectedChannel = 4;
        dismissAllowingStateLoss();
      }
      else if (id == R.id.share_cancel)
      {
        dismissAllowingStateLoss();
      }
    }

    /**
     * The host stays open when the last channel was Weibo and the helper is still showing, or
     * QZone with an account whose status is 0; in every other case it is told to finish.
     */
    public void onDismiss(DialogInterface dialog)
    {
      super.onDismiss(dialog);
      if (dismissListener != null)
      {
        if (((selectedChannel == 4) && (shareHelper.isShowing())) || ((selectedChannel == 3) && (AppRuntime.getAccount() != null) && (AppRuntime.getAccount().getStatus() == 0)))
          dismissListener.onDismiss(false);
        else
          dismissListener.onDismiss(true);
      }
      EventCenter.post(new TabItem(0, Boolean.valueOf(false)));
    }
}
