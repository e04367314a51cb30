/*
 * Adds the clean-screen button to the operator bar's container when the store's "cmd" is 0,
 * choosing among three backgrounds by app config, sizing it 36 dp square and centering it. Each
 * click posts OperatorEvent code 7.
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
import com.tencent.room.R;

class CleanScreenButton
  implements View.OnClickListener
{
  View button;
  
  public void attach(Context context, ExtensionStore store)
  {
    // Any other command, including a missing one that defaults to 65535, leaves the button
    // untouched.
    if (store.getInt("cmd", 65535) != 0) {
      return;
    }
    FrameLayout container = (FrameLayout)store.get("container");
    this.button = new View(context);
    if (AppConfig.isAppId1004()) {
      this.button.setBackgroundResource(R.drawable.bg_btn_room_clean_screen_news);
    } else if (AppConfig.isRoomApp()) {
      this.button.setBackgroundResource(R.drawable.bg_btn_room_clean_screen_kuaibao);
    } else {
      this.button.setBackgroundResource(R.drawable.bg_btn_room_clean_screen);
    }
    int size = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 36.0F);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
    lp.gravity = Gravity.CENTER;
    this.button.setLayoutParams(lp);
    this.button.setOnClickListener(this);
    container.addView(this.button);
    // Tells the caller that a view was put into the container.
    store.put("view_added", Boolean.valueOf(true));
  }
  
  @Override
  public void onClick(View v)
  {
    EventCenter.post(new OperatorEvent(7));
  }
}
