/*
 * Extension that keeps one DownloadPanel per store under "impl" and hands every processed store to
 * it.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

public class DownloadExt
  implements Extension
{
  Context context;
  
  @Override
  public void onCreate(Context ctx)
  {
    this.context = ctx;
  }
  
  @Override
  public void onDestroy() {}
  
  public void process(ExtensionStore store)
  {
    DownloadPanel stored = (DownloadPanel)store.get("impl");
    DownloadPanel panel = stored;
    // Created once; later stores with other commands reach the same panel and are ignored by it.
    if (stored == null)
    {
      panel = new DownloadPanel();
      store.put("impl", panel);
    }
    panel.attach(this.context, store);
  }
}
