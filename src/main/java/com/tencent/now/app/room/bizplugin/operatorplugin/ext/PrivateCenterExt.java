package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

/**
 * Hands every command to a PrivateCenterButton, using the context saved in onCreate, which must
 * run first before any process call.
 */
public class PrivateCenterExt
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
    // One PrivateCenterButton is kept under "impl" and created on the first call, so every later
    // command reaches it.
    PrivateCenterButton localPrivateCenterButton2 = (PrivateCenterButton)paramExtensionStore.get("impl");
    PrivateCenterButton localPrivateCenterButton1 = localPrivateCenterButton2;
    if (localPrivateCenterButton2 == null)
    {
      localPrivateCenterButton1 = new PrivateCenterButton();
      paramExtensionStore.put("impl", localPrivateCenterButton1);
    }
    localPrivateCenterButton1.attach(this.context, paramExtensionStore);
  }
}
