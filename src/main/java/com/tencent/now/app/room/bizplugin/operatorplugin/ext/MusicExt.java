/*
 * Extension that keeps one MusicButton per store under "impl" and passes each store to it.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

public class MusicExt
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
    MusicButton stored = (MusicButton)store.get("impl");
    MusicButton button = stored;
    // onCreate must come before process, since the button uses the saved context.
    if (stored == null)
    {
      button = new MusicButton();
      store.put("impl", button);
    }
    button.attach(this.context, store);
  }
}
