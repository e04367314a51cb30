package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

/**
 * Hands every command to a LampButton, using the context saved in onCreate.
 */
public class CameraExt
  implements Extension
{
  Context context;
  
  @Override
  public void onCreate(Context paramContext)
  {
    this.context = paramContext;
  }
  
  @Override
  public void onDestroy() {}
  
  public void process(ExtensionStore paramExtensionStore)
  {
    // One LampButton is kept under "impl", so a later -1 reaches the button that command 0 built.
    LampButton localLampButton2 = (LampButton)paramExtensionStore.get("impl");
    LampButton localLampButton1 = localLampButton2;
    if (localLampButton2 == null)
    {
      localLampButton1 = new LampButton();
      paramExtensionStore.put("impl", localLampButton1);
    }
    localLampButton1.attach(this.context, paramExtensionStore);
  }
}
