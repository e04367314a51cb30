/*
 * Fixed three bytes that readHeader requires at the start of every message.
 */
package com.tencent.now.framework.hummer;

/** 消息头固定标识 */
public class MsgMagic {

  public static final byte[] MAGIC =
      new byte[] {
        'M', 'S', 'G'
      };
}
