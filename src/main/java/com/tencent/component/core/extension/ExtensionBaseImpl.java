/*
 * Base for extensions that remember the key they registered under, so unRegister removes them from
 * that same key's set.
 */
package com.tencent.component.core.extension;

public abstract class ExtensionBaseImpl implements Extension {

   String extensionKey;

   public void register(String key) {
      this.extensionKey = key;
      ExtensionHelper.register(key, this);
   }

   public void unRegister() {
      ExtensionHelper.unregister(extensionKey, this);
   }

}
