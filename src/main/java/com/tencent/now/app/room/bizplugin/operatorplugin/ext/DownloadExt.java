package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

/**
 * Hands every command to a DownloadPanel, using the context saved in onCreate, which must run
 * first.
 */
public class DownloadExt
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
    // One DownloadPanel is kept under "impl" and created on the first call, so every later command
    // reaches it.
    DownloadPanel localDownloadPanel2 = (DownloadPanel)paramExtensionStore.get("impl");
    DownloadPanel localDownloadPanel1 = localDownloadPanel2;
    if (localDownloadPanel2 == null)
    {
      localDownloadPanel1 = new DownloadPanel();
      paramExtensionStore.put("impl", localDownloadPanel1);
    }
    localDownloadPanel1.attach(this.context, paramExtensionStore);
  }
}
