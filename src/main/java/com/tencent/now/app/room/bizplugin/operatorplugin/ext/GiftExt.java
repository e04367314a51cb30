/*
 * Extension that keeps one GiftButton per store under "impl" and passes each store to it.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

public class GiftExt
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
    GiftButton stored = (GiftButton)store.get("impl");
    GiftButton button = stored;
    // The first process call creates the button, and later ones reuse it.
    if (stored == null)
    {
      button = new GiftButton();
      store.put("impl", button);
    }
    button.attach(this.context, store);
  }
}
