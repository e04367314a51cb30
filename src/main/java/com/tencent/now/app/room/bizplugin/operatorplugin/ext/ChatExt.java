/*
 * Extension that keeps one ChatButton per store under "impl" and passes each store to it.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin.ext;

import android.content.Context;

import com.tencent.component.core.extension.Extension;
import com.tencent.component.core.extension.ExtensionStore;

public class ChatExt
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
    ChatButton stored = (ChatButton)store.get("impl");
    ChatButton button = stored;
    // Reusing the saved button lets a later command 2 restyle the view that command 0 created.
    if (stored == null)
    {
      button = new ChatButton();
      store.put("impl", button);
    }
    button.attach(this.context, store);
  }
}
