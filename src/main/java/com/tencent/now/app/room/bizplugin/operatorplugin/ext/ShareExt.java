package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

/**
 * Hands every command to a ShareButton, using the context saved in onCreate, which must run first.
 */
public class ShareExt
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
    // One ShareButton is kept under "impl", so a later -1 reaches the button that command 0 built.
    ShareButton localShareButton2 = (ShareButton)paramExtensionStore.get("impl");
    ShareButton localShareButton1 = localShareButton2;
    if (localShareButton2 == null)
    {
      localShareButton1 = new ShareButton();
      paramExtensionStore.put("impl", localShareButton1);
    }
    localShareButton1.attach(this.context, paramExtensionStore);
  }
}
