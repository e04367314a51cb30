/*
 * bytesToHexes turns each byte into two lower-case hex digits taken from a lookup table.
 */
package com.tencent.qt.framework.util;

public class StringUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex text of the bytes; "" for null. */
    public static String bytesToHexes(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The & 0x0f after the shift drops sign-extended bits, so byte -1 gives "ff".
            out[2 * i] = HEX[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
