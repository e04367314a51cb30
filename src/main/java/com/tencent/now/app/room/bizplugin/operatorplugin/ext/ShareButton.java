/*
 * Share button of a room's operator bar. Each instance subscribes to share error codes as soon as
 * it is constructed and unsubscribes on command -1. Command 0 adds the 36 dp view, records whether
 * the viewer hosts the room, and takes the activity and RoomContext from the store's "extra". A
 * click debounces, blocks sharing for non-hosts when the room has a key, and otherwise opens one
 * share dialog tagged "share_fragment" with host or viewer settings.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.component.core.extension.ExtensionStore;
import com.tencent.hy.common.data.ErrorCode;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.share.ShareController;
import com.tencent.now.app.share.widget.ShareDialog;
import com.tencent.now.app.videoroom.logic.RoomContext;
import com.tencent.now.app.videoroom.widget.TabItem;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.room.R;

import java.util.Map;

class ShareButton
  implements View.OnClickListener
{
  View button;
  private FragmentActivity activity;
  /**
   * Set to the account uin only when attach sees "is_anchor" true; otherwise it stays 0. Host
   * checks compare it with the current account uin.
   */
  private long hostUin = 0L;
  private long lastClickTime = 0L;
  // reports failed shares with their error code
  private EventSubscriber shareCallback = new EventSubscriber().subscribe(new EventHandler<ErrorCode>()
  {
    @Override
    public void onEvent(ErrorCode errorCode)
    {
      if ((errorCode instanceof ErrorCode))
      {
        int code = errorCode.value;
        // Only nonzero codes are reported; 0 passes silently.
        if (code != 0) {
          new MonitorBuilder().setCmd(61445).setAttrId(2231181).put("desc", "share live weixin or pyq failed:code= " + code).report();
        }
      }
    }
  });
  private RoomContext roomContext;
  
  public void attach(Context context, ExtensionStore store)
  {
    int i = store.getInt("cmd", 65535);
    if (i == -1)
    {
      // Runs on -1 before any view is built, so the subscription ends even if command 0 never ran.
      if (this.shareCallback != null) {
        this.shareCallback.unsubscribe();
      }
      return;
    }
    if (i != 0) {
      return;
    }
    FrameLayout container = (FrameLayout)store.get("container");
    this.button = new View(context);
    this.button.setBackgroundResource(R.drawable.bg_btn_room_share);
    i = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 36.0F);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(i, i);
    lp.gravity = Gravity.CENTER;
    this.button.setLayoutParams(lp);
    this.button.setOnClickListener(this);
    container.addView(this.button);
    // "is_anchor" and "is_secret_live" must both be present as Booleans, or unboxing throws after
    // the view is added.
    boolean isAnchor = ((Boolean)store.get("is_anchor")).booleanValue();
    if (isAnchor) {
      this.hostUin = AppRuntime.getAccount().getUin();
    }
    boolean isSecretLive = ((Boolean)store.get("is_secret_live")).booleanValue();
    Map extra = (Map)store.get("extra");
    this.activity = ((FragmentActivity)extra.get("activity"));
    this.roomContext = ((RoomContext)extra.get("roomcontext"));
    // Only the look changes for non-hosts in a secret live; the click still reaches onClick, where
    // a room key blocks sharing.
    if ((isSecretLive) && (!isAnchor)) {
      this.button.setBackgroundResource(R.drawable.room_btn_share_unable);
    }
    store.put("view_added", Boolean.valueOf(true));
  }
  
  @Override
  public void onClick(View v)
  {
    // ignore repeated clicks within 300 ms
    if (System.currentTimeMillis() - this.lastClickTime < 300L) {
      return;
    }
    // Example: clicks at 1000 ms and 1250 ms give a gap of 250 < 300, so the second click is
    // ignored; a click at 1400 ms proceeds.
    this.lastClickTime = System.currentTimeMillis();
    if ((this.roomContext.hasRoomKey()) && (this.hostUin != AppRuntime.getAccount().getUin()))
    {
      ToastHelper.show(R.string.secret_cannt_share, true);
      return;
    }
    FragmentManager fm = this.activity.getFragmentManager();
    // An existing dialog with this tag means one is already shown, so the click does nothing more.
    if (fm.findFragmentByTag("share_fragment") == null)
    {
      ShareDialog dialog = new ShareDialog();
      ShareController controller = new ShareController(this.activity, null);
      // Host gets room mode 2 and obj1 5; any other viewer gets mode 3 and obj1 3.
      if (this.hostUin == AppRuntime.getAccount().getUin())
      {
        controller.setRoom(2, true, this.roomContext);
        trackClick(5);
      }
      else
      {
        controller.setRoom(3, true, this.roomContext);
        trackClick(3);
      }
      dialog.setShareHelper(controller);
      dialog.show(fm, "share_fragment");
      EventCenter.post(new TabItem(110, Boolean.valueOf(false)));
    }
  }
  
  /**
   * Action is "click_anchor" when hostUin equals the current account uin, else "click_user".
   */
  void trackClick(int obj1)
  {
    if (this.hostUin == AppRuntime.getAccount().getUin()) {
      new ReportBuilder().setModule("video_record").setAction("click_anchor").put("obj1", obj1).send();
    } else {
      new ReportBuilder().setModule("video_record").setAction("click_user").put("obj1", obj1).send();
    }
  }
}
