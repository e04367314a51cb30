package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

/**
 * Hands every command to a ChatButton, using the context saved in onCreate.
 */
public class ChatExt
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
    // One ChatButton is kept under "impl", so commands 2 and -1 reach the button that command 0
    // built.
    ChatButton localChatButton2 = (ChatButton)paramExtensionStore.get("impl");
    ChatButton localChatButton1 = localChatButton2;
    if (localChatButton2 == null)
    {
      localChatButton1 = new ChatButton();
      paramExtensionStore.put("impl", localChatButton1);
    }
    localChatButton1.attach(this.context, paramExtensionStore);
  }
}
