/*
 * On command 0, puts a 36 dp progress-bar download button into the store's container and wires the
 * download manager for the current room. A press on the button starts a manual download for the
 * room's activity. Attaching also schedules a delayed download and passes the "extend_container"
 * view to RedpackageMgr. The first time a tip has not yet been shown, it adds a bottom tip view
 * placed from the button's on-screen rectangle.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.component.core.extension.ExtensionStore;
import com.tencent.litelive.module.ApkDownload.ApkDownloadMgr;
import com.tencent.litelive.module.ApkDownload.BottomTipView;
import com.tencent.litelive.module.ApkDownload.ProgressBarButton;
import com.tencent.litelive.module.ApkDownload.RedpackageMgr;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.room.R;

import java.util.Map;

class DownloadPanel
{
  ProgressBarButton downloadButton;
  Map<String, Object> extra;
  
  public void attach(Context context, ExtensionStore store)
  {
    if (store.getInt("cmd", 65535) != 0) {
      return;
    }
    // The "extra" map must hold "activity", "anchor_uin", "roomid" and "bottom_tip_view"; a
    // missing Long makes its unboxing throw.
    this.extra = ((Map)store.get("extra"));
    FrameLayout container = (FrameLayout)store.get("container");
    this.downloadButton = new ProgressBarButton(context);
    this.downloadButton.setBackgroundResource(R.drawable.progressbarbutton_end_white);
    this.downloadButton.setOnClickStartAppListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The activity is read from "extra" when the button is pressed, not when it was attached.
        ApkDownloadMgr.getInstance().startManualDownload((Activity)DownloadPanel.this.extra.get("activity"), ApkDownloadMgr.enum_from.enmu_from_buttom_btn);
      }
    });
    int size = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 36.0F);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
    lp.gravity = Gravity.CENTER;
    this.downloadButton.setLayoutParams(lp);
    container.addView(this.downloadButton);
    // The context and anchor are kept first; the room and anchor for reports are set after.
    ApkDownloadMgr.getInstance().startDownloadDelayed((Activity)this.extra.get("activity"), ((Long)this.extra.get("anchor_uin")).longValue());
    AppRuntime.getRuntime(RedpackageMgr.class).giveMeContainer((View)store.get("extend_container"));
    ApkDownloadMgr.getInstance().setRoomAndAnchor(((Long)this.extra.get("roomid")).longValue(), ((Long)this.extra.get("anchor_uin")).longValue());
    // the bottom tip is only shown once
    if (!ApkDownloadMgr.hasShownTip())
    {
      // Marked before the tip is built, so a failure below still keeps it from being shown again.
      ApkDownloadMgr.getInstance().markTipShown();
      BottomTipView tipView = new BottomTipView(context);
      tipView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      Rect rect = new Rect(0, 0, 0, 0);
      // The rectangle starts at all zeros and keeps them if the button has no visible area yet.
      this.downloadButton.getGlobalVisibleRect(rect);
      tipView.setRcTag(rect);
      FrameLayout.LayoutParams tipParams = tipView.buildTipParams();
      ((FrameLayout)this.extra.get("bottom_tip_view")).addView(tipView, tipParams);
      ApkDownloadMgr.getInstance().setTipView(tipView);
    }
    store.put("view_added", Boolean.valueOf(true));
  }
}
