/*
 * Extension that keeps one PrivateCenterButton per store under "impl" and passes each store to it.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

public class PrivateCenterExt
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
    PrivateCenterButton stored = (PrivateCenterButton)store.get("impl");
    PrivateCenterButton button = stored;
    // The first call creates and saves the button; later calls reuse that instance.
    if (stored == null)
    {
      button = new PrivateCenterButton();
      store.put("impl", button);
    }
    button.attach(this.context, store);
  }
}
