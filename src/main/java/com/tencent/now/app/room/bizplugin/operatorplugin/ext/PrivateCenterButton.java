/*
 * On command 0, adds a 36 dp centered private-center button to the store's container and flags
 * "view_added". Each click posts OperatorEvent code 13.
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

class PrivateCenterButton
  implements View.OnClickListener
{
  View button;
  
  public void attach(Context context, ExtensionStore store)
  {
    int i = store.getInt("cmd", 65535);
    // -1 and every other nonzero command, including the default 65535, return without touching the
    // view.
    if (i == -1) {
      return;
    }
    if (i != 0) {
      return;
    }
    FrameLayout container = (FrameLayout)store.get("container");
    this.button = new View(context);
    this.button.setBackgroundResource(R.drawable.bg_btn_room_privatecenter);
    // The command variable is reused here for the pixel size.
    i = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 36.0F);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(i, i);
    lp.gravity = Gravity.CENTER;
    this.button.setLayoutParams(lp);
    this.button.setOnClickListener(this);
    container.addView(this.button);
    store.put("view_added", Boolean.valueOf(true));
  }
  
  @Override
  public void onClick(View v)
  {
    EventCenter.post(new OperatorEvent(13));
  }
}
