/*
 * Static entry point that forwards register and unregister calls to one ExtensionParser held in a
 * static field shared by all callers.
 */
package com.tencent.component.core.extension;

import com.tencent.component.core.extension.parser.ExtensionParser;

public class ExtensionHelper {

   static ExtensionParser parser;

   public static void register(String key, Extension ext) {
      parser.register(key, ext);
   }
   
   public static void unregister(String key, Extension ext) {
      parser.unregister(key, ext);
   }

}
