/*
 * Builds the lamp button in the operator bar on command 0 and releases it on command -1. The
 * button is 36 dp square and centered, and its click posts OperatorEvent code 10.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.extension.ExtensionStore;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.room.bizplugin.operatorplugin.OperatorEvent;
import com.tencent.room.R;

class LampButton
  implements View.OnClickListener
{
  View button;
  
  public void attach(Context context, ExtensionStore store)
  {
    int cmd = store.getInt("cmd", 65535);
    // Release clears the click listener and drops the reference, but the view stays in whatever
    // container holds it.
    if (cmd == -1) {
      if (this.button != null)
      {
        this.button.setOnClickListener(null);
        this.button = null;
      }
    }
    // Returns for every command other than 0, including -1 after the release above.
    while (cmd != 0) {
      return;
    }
    FrameLayout container = (FrameLayout)store.get("container");
    this.button = new View(context);
    this.button.setBackgroundResource(R.drawable.bg_btn_room_lamp);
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
    EventCenter.post(new OperatorEvent(10));
  }
}
