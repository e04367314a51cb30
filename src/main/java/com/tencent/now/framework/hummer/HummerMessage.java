/*
 * Decodes a binary chat message. parse wraps a byte array in a stream, and readFrom reads in this
 * required order: a header checked against MsgMagic.MAGIC, a FontStyle, a block of extension Tlv
 * fields, then TlvElement entries until three or fewer bytes remain. A field with tag 0 may carry
 * a client type; parseClientType extracts it, and it then replaces the AppConfig default instead
 * of being stored. toString concatenates the elements' text. An IOException during parse is
 * logged, and whatever was read before it remains.
 */
package com.tencent.now.framework.hummer;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;
import com.tencent.hy.kernel.tlv.Tlv;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HummerMessage {
  private static final String TAG = "HummerMessage";

  /**
   * Keeps this default until readFields finds a tag-0 field that carries a client type.
   */
  private int clientType = AppConfig.getSdkId();

  public int getClientType() {
    return clientType;
  }

  private FontStyle style;
  private List<Tlv> fields;
  private List<TlvElement> elements;

  // 有一些消息 payload 不按常理 TLV 出牌 (╯﹏╰）

  public static final byte[] clientHeader = new byte[] {
    'T', 'D'
  };
  public static final byte[] fieldNameBytes = new byte[] {
    'w', 0, 'C', 0, 'l', 0, 'i', 0, 'e', 0, 'n', 0, 't', 0, 'T', 0, 'y', 0, 'p', 0, 'e', 0
  };

  /**
   * Reads field.value as two header bytes, two version bytes and an item count, then for each item
   * a format byte, a length-prefixed name, a length and the item bytes. Returns -1 on a header,
   * version or count mismatch, or when no item has format 4 with length 2.
   */
  public static int parseClientType(Tlv field) {
    int clientType = -1;
    try {
      InputStream is = new ByteArrayInputStream(field.value);
      byte[] header = new byte[2];
      is.read(header);
      if (!Arrays.equals(header, HummerMessage.clientHeader)) {
        Logger2.warn(TAG, "parse client type failed!tx data header not match");
        return -1;
      }

      int version1 = is.read();
      int version2 = is.read();

      if (version1 != 1 && version2 != 1) {
        Logger2.warn(TAG, "parse client type failed! version not match");
        return -1;
      }

      int fieldCount = IOUtils.readShort(is, false);
      if (fieldCount <= 0) {
        Logger2.warn(TAG, "parse client type failed! fieldCount is empty");
        return -1;
      }
      for (int i = 0; i < fieldCount; i++) {
        int formatType = is.read();
        // The name is read and discarded; only the format and the length decide a match.
        IOUtils.readWLenData(is, false);
        int itemLength = (int) IOUtils.readInt(is, false);

        // The first item with format 4 and a two-byte length wins, and its value is read as a
        // short.
        if (formatType == 4 && itemLength == 2) {
          clientType = IOUtils.readShort(is, false);
          break;
        }

        // Any other item is skipped by its declared length so the next item starts in the right
        // place.
        if (itemLength > 0) {
          is.skip(itemLength);
        }
      }
    } catch (IOException e) {
      Logger2.printException(e);
    }
    return clientType;
  }

  public HummerMessage() {}

  /** 获取消息的文字表示 */
  @Override
  public String toString() {
    String text = "";
    if (elements != null && elements.size() != 0) {
      StringBuilder builder = new StringBuilder();
      for (TlvElement element : elements) {
        builder.append(element);
      }

      text = builder.toString();
    }
    return text;
  }

  public void setStyle(FontStyle style) {
    this.style = style;
  }

  public void setFields(List<Tlv> fields) {
    this.fields = fields;
  }

  public List<Tlv> getFields() {
    return fields;
  }

  public void addField(Tlv field) {
    if (fields == null) {
      fields = new ArrayList<Tlv>();
    }
    fields.add(field);
  }

  public List<TlvElement> getElements() {
    return elements;
  }

  public void addElement(TlvElement element) {
    if (elements == null) {
      elements = new ArrayList<TlvElement>();
    }
    // The element classes shown do not override equals, so this check only drops a repeat of the
    // same instance, including a second null from readElement.
    if (!elements.contains(element)) {
      elements.add(element);
    }
  }

  /**
   * Swaps each adjacent byte pair in place, turning little-endian UTF-16 into the big-endian order
   * that Java's "utf-16" decoder assumes when there is no byte order mark. An odd trailing byte is
   * left alone. Example: {0x41, 0x00} becomes {0x00, 0x41}.
   */
  public static void swapBytePairs(byte[] data) {
    for (int i = 0; i < data.length - 1; i += 2) {
      byte temp = data[i];
      data[i] = data[i + 1];
      data[i + 1] = temp;
    }
  }

  public static String readString(InputStream is, boolean single) throws IOException {
    // single selects a one-byte length, otherwise two bytes; the length counts bytes, not
    // characters.
    int len = (int) IOUtils.readNumber(is, single ? 1 : 2, false);
    if (len <= 0) {
      return null;
    }

    byte[] buf = new byte[len];
    is.read(buf);
    swapBytePairs(buf);
    String str = new String(buf, "utf-16");
    return str;
  }

  public void readFrom(InputStream is) throws IOException {
    readHeader(is);
    style = new FontStyle();
    style.readFrom(is);
    readFields(is);
    readElements(is);
  }

  public void parse(byte[] data) {
    InputStream is = new ByteArrayInputStream(data);
    try {
      readFrom(is);
    } catch (IOException e) {
      Logger2.printException(e);
    }
  }

  protected void readHeader(InputStream is) throws IOException {
    byte[] hdr = new byte[3];
    is.read(hdr);
    // Rejects data that does not start with the three magic bytes before anything else is read.
    if (!Arrays.equals(hdr, MsgMagic.MAGIC)) {
      throw new IOException("hummer magic invalid!");
    }
    // One byte and one int are read and ignored only to advance the stream.
    is.read();
    IOUtils.readInt(is, false);
    // 时间是秒,单位改为毫秒
    timestampMs = IOUtils.readInt(is, false) * 1000L;
    sequence = (int) IOUtils.readInt(is, false);
  }

  /** 扩展字段 */
  protected void readFields(InputStream is) throws IOException {
    // totalSize is the byte size of the whole field block; each field costs three header bytes
    // plus its value length, and a remainder of three or less ends the loop.
    int totalSize = IOUtils.readShort(is, false);
    while (totalSize > 3) {
      Tlv field = new Tlv();
      field.readFrom(is, false);
      totalSize -= 3 + field.length();
      if (field.tag == 0) {
        int clientType = parseClientType(field);
        if (clientType != -1) {
          this.clientType = clientType;
          // A recognized client-type field is consumed here and not added to fields.
          continue;
        }
      }

      addField(field);
    }
  }

  /** 读取元素内容 */
  protected void readElements(InputStream is) throws IOException {
    // Three or fewer leftover bytes are ignored as too short to hold an element.
    while (is.available() > 3) {
      addElement(TlvElement.readElement(is));
    }
  }

  private int sequence;
  private long timestampMs;
}
