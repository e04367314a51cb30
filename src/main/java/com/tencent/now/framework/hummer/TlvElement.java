/*
 * Base class for message elements. readElement reads a type byte, creates the matching subclass (1
 * text, 2 face, 100 attribute) and calls read. read takes a short total length and walks entries,
 * each a type byte, a short length and a value, passing every entry to the subclass's readValue.
 */
package com.tencent.now.framework.hummer;

import com.tencent.qt.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public abstract class TlvElement {

  private int type;

  protected TlvElement(int type) {
    this.type = type;
  }

  /**
   * len is the byte budget, and each entry uses 3 header bytes plus its length. For example, len
   * 10 with one 4-byte entry leaves 3 and loops once more.
   */
  protected void readEntries(InputStream is, int len) throws IOException {
    if (len <= 0) {
      return;
    }
    do {
      int type = is.read();
      int length = IOUtils.readShort(is, false);
      // A length of zero or less ends the walk early.
      if (length <= 0) {
        break;
      }
      len -= 3;
      int consumed = readValue(is, type, length);
      // Values the subclass reports as not consumed are skipped to keep the stream aligned.
      if (consumed <= 0) {
        IOUtils.skip(is, length);
      }
      len -= length;
    } while (len >= 3);
  }

  public void read(InputStream is) throws IOException {
    int len = IOUtils.readShort(is, false);
    readEntries(is, len);
  }

  protected abstract int readValue(InputStream is, int type, int length) throws IOException;

  public static TlvElement readElement(InputStream is) throws IOException {
    int type = is.read();
    TlvElement element = null;
    switch (type) {
      case 1:
        element = new TlvText();
        break;
      case 2:
        element = new TlvFace();
        break;
      case 100:
        element = new TlvAttribute();
        break;
    }
    // An unknown type returns null without its body being read.
    if (element != null) {
      element.read(is);
    }
    return element;
  }
}
