package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;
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
  
  public void attach(Context paramContext, ExtensionStore paramExtensionStore)
  {
    // Only command 0 adds the button; other commands, including a missing cmd read as 65535, are
    // ignored.
    if (paramExtensionStore.getInt("cmd", 65535) != 0) {
      return;
    }
    FrameLayout localFrameLayout = (FrameLayout)paramExtensionStore.get("container");
    this.button = new View(paramContext);
    this.button.setBackgroundResource(R.drawable.bg_btn_room_music);
    int i = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 36.0F);
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(i, i);
    localLayoutParams.gravity = 17;
    this.button.setLayoutParams(localLayoutParams);
    this.button.setOnClickListener(this);
    localFrameLayout.addView(this.button);
    paramExtensionStore.put("view_added", Boolean.valueOf(true));
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Posts code 8 with no login check and no report.
    EventCenter.post(new OperatorEvent(8));
  }
}
