/*
 * Converts between dotted IPv4 strings and the int layout used elsewhere, and swaps byte order.
 * str2IP and ip2Str are inverses of each other for valid addresses.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * IPv4 addresses held in an int the way inet_addr gives them on a little-endian machine: the first
 * octet in the lowest byte.
 */
public class IPUtil {

    public static String ip2Str(long ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /** Parses a dotted address; returns 0 when it is not one. */
    public static long str2IP(String ip) {
        if (ip == null) {
            return 0;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        long value = 0;
        try {
            for (int i = 3; i >= 0; i--) {
                int octet = Integer.parseInt(parts[i]);
                if (octet < 0 || octet > 255) {
                    return 0;
                }
                value = (value << 8) | octet;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return value;
    }

    /** Swaps the byte order of a 32-bit value. */
    public static long htonl(long value) {
        // The mask keeps the result unsigned; 0x0100007F becomes 0x7F000001.
        return Integer.reverseBytes((int) value) & 0xffffffffL;
    }
}
