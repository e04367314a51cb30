/*
 * On command 0, adds the gift button, 36 dp square and centered, to the store's container and
 * flags "view_added". A click from a guest shows a login toast and stops. For others it posts
 * OperatorEvent code 4, then a TabItem with value 80 and false, and sends a "click_user" report
 * with obj1 4.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.extension.ExtensionStore;
import com.tencent.hy.common.plugin.PluginBridge;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.room.bizplugin.operatorplugin.OperatorEvent;
import com.tencent.now.app.videoroom.widget.TabItem;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

class GiftButton
  implements View.OnClickListener
{
  View button;
  
  public void attach(Context context, ExtensionStore store)
  {
    // Every other command, including the default 65535 for a missing "cmd", is ignored.
    if (store.getInt("cmd", 65535) != 0) {
      return;
    }
    FrameLayout container = (FrameLayout)store.get("container");
    this.button = new View(context);
    this.button.setBackgroundResource(R.drawable.bg_btn_room_gift);
    int size = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 36.0F);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
    lp.gravity = Gravity.CENTER;
    this.button.setLayoutParams(lp);
    this.button.setOnClickListener(this);
    container.addView(this.button);
    store.put("view_added", Boolean.valueOf(true));
  }
  
  @Override
  public void onClick(View v)
  {
    // Guests get no gift event or report, only the toast and a plugin bridge release.
    if (AppRuntime.getLoginManager().isGuest())
    {
      ToastHelper.show("请登录！", true, 1);
      PluginBridge.release();
      return;
    }
    EventCenter.post(new OperatorEvent(4));
    EventCenter.post(new TabItem(80, Boolean.valueOf(false)));
    new ReportBuilder().setModule("video_record").setAction("click_user").put("obj1", 4).send();
  }
}
