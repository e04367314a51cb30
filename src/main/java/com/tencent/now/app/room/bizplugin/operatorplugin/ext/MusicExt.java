package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

/**
 * Hands every command to a MusicButton, using the context saved in onCreate, which must run first.
 */
public class MusicExt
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
    // One MusicButton is kept under "impl" and created on the first call, so every later command
    // reaches it.
    MusicButton localMusicButton2 = (MusicButton)paramExtensionStore.get("impl");
    MusicButton localMusicButton1 = localMusicButton2;
    if (localMusicButton2 == null)
    {
      localMusicButton1 = new MusicButton();
      paramExtensionStore.put("impl", localMusicButton1);
    }
    localMusicButton1.attach(this.context, paramExtensionStore);
  }
}
