/*
 * On command 0, adds a 36 dp centered music button to the store's container and flags
 * "view_added". Each click posts OperatorEvent code 8.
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

class MusicButton
  implements View.OnClickListener
{
  View button;
  
  public void attach(Context context, ExtensionStore store)
  {
    // A missing "cmd" gives 65535, so nothing is built.
    if (store.getInt("cmd", 65535) != 0) {
      return;
    }
    FrameLayout container = (FrameLayout)store.get("container");
    this.button = new View(context);
    this.button.setBackgroundResource(R.drawable.bg_btn_room_music);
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
    EventCenter.post(new OperatorEvent(8));
  }
}
