/*
 * Attribute element of type 100. TlvElement.readEntries calls readValue for each entry id, which
 * decodes the value into text, offset, count, margin, spacing, alignment, raw data or an enabled
 * flag. toString wraps the text in "@:" and ":@", adding "L:" when labeled is set.
 */
package com.tencent.now.framework.hummer;

import com.tencent.qt.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class TlvAttribute extends TlvElement {

  public void setText(String text) {
    this.text = text;
  }

  private String text;

  public TlvAttribute() {
    super(100);
  }

  public String toString() {
    StringBuilder builder = new StringBuilder("@:");
    if (text != null) {
      if (labeled) {
        builder.append("L:");
      }
      builder.append(text);
    }
    return builder.append(":@").toString();
  }

  @Override
  protected int readValue(InputStream is, int attrId, int valueSize) throws IOException {
    int consumed = 0;

    switch (attrId) {
      case 1:
        byte[] buf = new byte[valueSize];
        is.read(buf);
        // Applies the same byte-pair swap as HummerMessage.readString before UTF-16 decoding.
        HummerMessage.swapBytePairs(buf);
        setText(new String(buf, "utf-16"));
        consumed = valueSize;
        break;
      case 2:
        setOffset((int) IOUtils.readInt(is, false));
        consumed = valueSize;
        break;
      case 3:
        setCount((int) IOUtils.readInt(is, false));
        consumed = valueSize;
        break;
      case 4:
        setMargin((int) IOUtils.readInt(is, false));
        consumed = valueSize;
        break;
      case 5:
        // Spacing and alignment each take a single byte.
        setSpacing(is.read());
        consumed = valueSize;
        break;
      case 6:
        setAlignment(is.read());
        consumed = valueSize;
        break;
      case 7:
        buf = new byte[valueSize];
        is.read(buf);
        setData(buf);
        consumed = valueSize;
        break;
      case 8:
        // Any nonzero byte counts as enabled.
        int enabled = is.read();
        setEnabled(enabled != 0);
        consumed = valueSize;
        break;
    }
    return consumed;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  private int offset;
  private boolean labeled;
  private int count;
  private int margin;
  private int spacing;
  private int alignment;

  private boolean enabled;
  private byte[] data;
}
