package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

/**
 * Hands every command to a GiftButton, using the context saved in onCreate, which must run first.
 */
public class GiftExt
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
    // One GiftButton is kept under "impl" and created on the first call, so every later command
    // reaches it.
    GiftButton localGiftButton2 = (GiftButton)paramExtensionStore.get("impl");
    GiftButton localGiftButton1 = localGiftButton2;
    if (localGiftButton2 == null)
    {
      localGiftButton1 = new GiftButton();
      paramExtensionStore.put("impl", localGiftButton1);
    }
    localGiftButton1.attach(this.context, paramExtensionStore);
  }
}
