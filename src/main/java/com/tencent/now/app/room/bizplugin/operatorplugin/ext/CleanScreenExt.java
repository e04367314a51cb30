package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

/**
 * Hands every command to a CleanScreenButton, using the context saved in onCreate, which must run
 * first.
 */
public class CleanScreenExt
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
    // One CleanScreenButton is kept under "impl" and created on the first call, so every later
    // command reaches it.
    CleanScreenButton localCleanScreenButton2 = (CleanScreenButton)paramExtensionStore.get("impl");
    CleanScreenButton localCleanScreenButton1 = localCleanScreenButton2;
    if (localCleanScreenButton2 == null)
    {
      localCleanScreenButton1 = new CleanScreenButton();
      paramExtensionStore.put("impl", localCleanScreenButton1);
    }
    localCleanScreenButton1.attach(this.context, paramExtensionStore);
  }
}
