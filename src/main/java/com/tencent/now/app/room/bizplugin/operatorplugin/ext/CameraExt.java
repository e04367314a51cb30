/*
 * Extension that keeps one LampButton per store under "impl" and hands every processed store to
 * it.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

public class CameraExt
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
    LampButton stored = (LampButton)store.get("impl");
    LampButton button = stored;
    // The first call creates and saves the button; later calls reuse it, so later commands reach
    // the instance that built the view.
    if (stored == null)
    {
      button = new LampButton();
      store.put("impl", button);
    }
    button.attach(this.context, store);
  }
}
