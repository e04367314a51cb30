/*
 * Records which string a TlvText last received, and so which one its toString returns.
 */
package com.tencent.now.framework.hummer;

public enum TextType {
  none,
  word,
  link,
  tip
}
