/*
 * Converts between byte arrays and lowercase hexadecimal text, two characters per byte with the
 * high nibble first.
 */
package com.tencent.component.utils;

public class HexUtils {
    public static byte[] hexToBytes(String hexstr) {
        if ((hexstr == null) || (hexstr.equals(""))) {
            return null;
        }

        // An odd-length string loses its last character because length / 2 truncates, so "abc"
        // yields the single byte 0xab.
        byte[] bytes = new byte[hexstr.length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            char highChar = hexstr.charAt(i * 2);
            char lowChar = hexstr.charAt(i * 2 + 1);
            byte highNibble = hexCharToNibble(highChar);
            byte lowNibble = hexCharToNibble(lowChar);
            // For example, "7f" gives 7*16+15 = 127, and "ff" gives 255, which the byte cast turns
            // into -1.
            bytes[i] = (byte) (highNibble * 16 + lowNibble);
        }
        return bytes;
    }

    public static byte hexCharToNibble(char hexChar) {
        if ((hexChar >= '0') && (hexChar <= '9')) {
            return (byte) (hexChar - '0');
        }

        if ((hexChar >= 'a') && (hexChar <= 'f')) {
            // '\n' has the value 10, so 'c' maps to 2 + 10 = 12.
            return (byte) (hexChar - 'a' + '\n');
        }

        if ((hexChar >= 'A') && (hexChar <= 'F')) {
            return (byte) (hexChar - 'A' + '\n');
        }

        // Any non-hex character reads as 0 instead of failing.
        return 0;
    }

    public static String bytesToHex(byte[] bytes) {
        String result;
        StringBuilder builder;
        // A null array gives an empty string, while hexToBytes maps an empty string back to null.
        if (bytes == null) {
            result = "";
        }
        else {
            builder = new StringBuilder();
            int i = 0;
            while (i < bytes.length) {
                // Masking with 0xFF turns -1 into 255 and so yields "ff" rather than "ffffffff". A
                // single digit such as "a" is padded to "0a" below.
                String hexstr = Integer.toHexString(bytes[i] & 0xFF);
                if (hexstr.length() == 1) {
                    builder.append('0');
                }
                builder.append(hexstr);

                ++i;
            }
            result = builder.toString();
        }
        return result;
    }
}
