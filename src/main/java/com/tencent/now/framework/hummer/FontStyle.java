/*
 * Holds a message font style with defaults, and readFrom overwrites every field in a fixed wire
 * order. It reads the color with IOUtils.readInt, then one byte each from is.read() for size,
 * flags, decoration and effect, then a length-prefixed font name.
 */
package com.tencent.now.framework.hummer;

import com.tencent.qt.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class FontStyle {

    /**
     * This is a shared instance with public setters, so any change to it is seen by every user of
     * DEFAULT.
     */
    public static FontStyle DEFAULT = new FontStyle();

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setDecoration(int decoration) {
        this.decoration = decoration;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    private String fontName = "\u5b8b\u4f53";

    private int color = 0xffffff;
    private int size = 9;
    private int flags;
    private int decoration = 1;
    private int effect = 0;

    public void readFrom(InputStream is) throws IOException {
        int color = (int) IOUtils.readInt(is, false);
        setColor(color);
        // At end of stream is.read() returns -1, and that value is stored unchanged.
        int size = is.read();
        setSize(size);
        int flags = is.read();
        setFlags(flags);
        int decoration = is.read();
        setDecoration(decoration);
        int effect = is.read();
        setEffect(effect);
        // Uses the two-byte length form of HummerMessage.readString, so a length of zero or less
        // yields null.
        String fontName = HummerMessage.readString(is, false);
        setFontName(fontName);
    }
}
