/*
 * Text element of type 1. readValue reads each entry's bytes and decodes them by entry type as a
 * word, a tip, a link, or a 16-byte key plus trailing payload. setWord and setTip also record
 * kind, so toString returns whichever of the two was set last, or "" when neither was.
 */
package com.tencent.now.framework.hummer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TlvText extends TlvElement {

  private TextType kind = TextType.none;

  public void setWord(String word) {
    kind = TextType.word;
    this.word = word;
  }

  public void setTip(String tip) {
    kind = TextType.tip;
    this.tip = tip;
  }

  private String word;

  private String tip;

  private String link;

  private byte[] keyBytes;
  private byte[] payload;

  public TlvText() {
    super(1);
  }

  @Override
  public String toString() {
    // Link entries leave kind untouched, so they do not change this output.
    return kind.equals(TextType.none)
        ? ""
        : kind.equals(TextType.word) ? word : kind.equals(TextType.tip) ? tip : super.toString();
  }

  @Override
  protected int readValue(InputStream is, int type, int valueSize) throws IOException {
    byte[] buf = new byte[valueSize];
    // Returns the number of bytes actually read, which readEntries uses to decide whether to skip.
    int ret = is.read(buf);
    switch (type) {
      case 1:
      case 4:
        HummerMessage.swapBytePairs(buf);
        String str = new String(buf, "utf-16");
        if (type == 1) {
          setWord(str);
        } else {
          setTip(str);
        }
        break;
      case 2:
        // 前 16 字节单独保存,其余为附加数据
        ByteArrayInputStream memIS = new ByteArrayInputStream(buf);
        // Exactly 16 bytes go to the key; any bytes beyond them go to payload, which stays null
        // when none remain.
        keyBytes = new byte[16];
        memIS.read(keyBytes);
        if (memIS.available() > 0) {
          payload = new byte[memIS.available()];
          memIS.read(payload);
        }
        break;
      case 3:
        HummerMessage.swapBytePairs(buf);
        link = new String(buf, "utf-16");
        break;
    }
    return ret;
  }
}
