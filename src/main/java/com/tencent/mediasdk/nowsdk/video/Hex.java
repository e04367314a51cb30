/*
 * Writes a byte array to the verbose log as uppercase hex pairs, each followed by a space, sixteen
 * bytes to a log line. A null array logs the word null.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;

/**
 * Hex dumps of packets for the verbose log.
 */
public class Hex {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static void printHex(byte[] data) {
        if (data == null) {
            Logger2.verbose("Hex", "null");
            return;
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && i % 16 == 0) {
                Logger2.verbose("Hex", sb.toString());
                sb.setLength(0);
            }
            // Shifting and then masking with 0x0f keeps a negative byte's sign bits out of the
            // index. So byte 0xF3 prints as F3.
            sb.append(DIGITS[(data[i] >> 4) & 0x0f]).append(DIGITS[data[i] & 0x0f]).append(' ');
        }
        Logger2.verbose("Hex", sb.toString());
    }
}
