/*
 * Builds and drives the chat button of a room's operator bar, steered by the integer "cmd" in the
 * shared store. Command 0 creates a 36 dp centered view in the store's "container", with a
 * background chosen by app config, and sets "view_added". Command 2 swaps that view's background.
 * A click posts OperatorEvent code 0 and sends a report whose action depends on whether the viewer
 * is the anchor.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.extension.ExtensionStore;
import com.tencent.component.utils.AppConfig;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.room.bizplugin.operatorplugin.OperatorEvent;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.room.R;

class ChatButton
  implements View.OnClickListener
{
  View button;
  /**
   * Copied from the store's "is_anchor" on creation; picks "click_anchor" or "click_user" in
   * onClick.
   */
  boolean isAnchor;
  
  public void attach(Context context, ExtensionStore store)
  {
    // A store without "cmd" gives 65535, which matches no branch, so nothing happens; -1 also
    // returns at once.
    int i = store.getInt("cmd", 65535);
    if (i == -1) {
      return;
    }
    if (i == 2)
    {
      i = store.getInt("resource", 0);
      // If command 0 has not run yet there is no view, and the new background is skipped.
      if (this.button != null) {
        this.button.setBackgroundResource(i);
      }
      return;
    }
    if (i == 0)
    {
      FrameLayout container = (FrameLayout)store.get("container");
      this.button = new View(context);
      if (AppConfig.isAppId1004()) {
        this.button.setBackgroundResource(R.drawable.bg_btn_room_chat_news);
      } else if (AppConfig.isRoomApp()) {
        this.button.setBackgroundResource(R.drawable.bg_btn_room_chat_kuaibao);
      } else {
        this.button.setBackgroundResource(R.drawable.bg_btn_room_chat);
      }
      i = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 36.0F);
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(i, i);
      lp.gravity = Gravity.CENTER;
      this.button.setLayoutParams(lp);
      this.button.setOnClickListener(this);
      container.addView(this.button);
      store.put("view_added", Boolean.valueOf(true));
      // The store must hold "is_anchor" here, or the unboxing throws after the view is already
      // added.
      this.isAnchor = ((Boolean)store.get("is_anchor")).booleanValue();
    }
  }
  
  @Override
  public void onClick(View v)
  {
    EventCenter.post(new OperatorEvent(0));
    if (this.isAnchor) {
      new ReportBuilder().setModule("video_record").setAction("click_anchor").put("obj1", 0).send();
    } else {
      new ReportBuilder().setModule("video_record").setAction("click_user").put("obj1", 0).send();
    }
  }
}
