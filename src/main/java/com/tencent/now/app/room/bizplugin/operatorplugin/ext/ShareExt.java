/*
 * Extension that keeps one ShareButton per store under "impl" and passes each store to it.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

public class ShareExt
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
    ShareButton stored = (ShareButton)store.get("impl");
    ShareButton button = stored;
    // Reuse matters here: command -1 must reach the instance whose share subscription is still
    // active.
    if (stored == null)
    {
      button = new ShareButton();
      store.put("impl", button);
    }
    button.attach(this.context, store);
  }
}
