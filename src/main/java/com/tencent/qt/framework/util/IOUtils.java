/*
 * The number codecs share writeNumber and readNumber, which write or read one byte at a time in
 * the chosen order. readBytes and skip loop until the full count is done and throw EOFException if
 * the stream ends first. The length-prefixed and C-string helpers build on these.
 */
package com.tencent.qt.framework.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes fixed-width integers and length-prefixed data on streams. "network" means
 * big-endian, which is the default; false means little-endian.
 */
public class IOUtils {

    public static void writeInt(OutputStream os, long value) throws IOException {
        writeInt(os, value, true);
    }

    public static void writeInt(OutputStream os, long value, boolean network) throws IOException {
        writeNumber(os, value, 4, network);
    }

    public static void writeShort(OutputStream os, int value) throws IOException {
        writeShort(os, value, true);
    }

    public static void writeShort(OutputStream os, int value, boolean network) throws IOException {
        writeNumber(os, value, 2, network);
    }

    private static void writeNumber(OutputStream os, long value, int bytes, boolean network) throws IOException {
        for (int i = 0; i < bytes; i++) {
            // Example: 0x01020304 in 4 bytes is written as 01 02 03 04 in network order and 04 03
            // 02 01 otherwise; bits above the width are dropped.
            int shift = network ? (bytes - 1 - i) * 8 : i * 8;
            os.write((int) (value >>> shift) & 0xff);
        }
    }

    /** Unsigned 32-bit value. */
    public static long readInt(InputStream is) throws IOException {
        // Held in a long, so bytes FF FF FF FF read as 4294967295, not -1.
        return readInt(is, true);
    }

    public static long readInt(InputStream is, boolean network) throws IOException {
        return readNumber(is, 4, network);
    }

    /** Unsigned 16-bit value. */
    public static int readShort(InputStream is) throws IOException {
        return readShort(is, true);
    }

    public static int readShort(InputStream is, boolean network) throws IOException {
        return (int) readNumber(is, 2, network);
    }

    /** Reads an unsigned number of the given byte width. */
    public static long readNumber(InputStream is, int bytes, boolean network) throws IOException {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            int b = is.read();
            if (b < 0) {
                // A stream that ends mid-number throws instead of returning a partial value.
                throw new EOFException();
            }
            if (network) {
                // Example: bytes 01 02 give 0x0102 = 258 in network order; the little-endian
                // branch gives 0x0201 = 513.
                value = (value << 8) | b;
            } else {
                value |= ((long) b) << (8 * i);
            }
        }
        return value;
    }

    /** Reads exactly length bytes. */
    public static byte[] readBytes(InputStream is, int length) throws IOException {
        // A length of 0 returns an empty array; a negative length throws
        // NegativeArraySizeException.
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            // read may return fewer bytes than asked for, hence the loop.
            int n = is.read(data, off, length - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
        return data;
    }

    public static void skip(InputStream is, long length) throws IOException {
        while (length > 0) {
            long n = is.skip(length);
            // skip may return 0 without being at the end. A single read then tells end of stream
            // apart from a stall, and on success it advances one byte.
            if (n <= 0) {
                if (is.read() < 0) {
                    throw new EOFException();
                }
                n = 1;
            }
            length -= n;
        }
    }

    /** Reads data preceded by a 2-byte length. */
    public static byte[] readWLenData(InputStream is, boolean network) throws IOException {
        // The prefix is unsigned, so up to 65535 bytes follow it.
        int length = readShort(is, network);
        return readBytes(is, length);
    }

    /** Writes data preceded by a 1-byte length. */
    public static void writeCLenData(OutputStream os, byte[] data) throws IOException {
        // The prefix keeps only the low 8 bits of the length, so data must be at most 255 bytes
        // for a reader to find its end; 300 bytes would be prefixed 44.
        os.write(data.length & 0xff);
        os.write(data);
    }

    /** Reads bytes up to a 0 byte or the end of the stream. */
    public static String readCString(InputStream is, String charset) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int b;
        // > 0 stops both at the 0 terminator and at end of stream (-1). The terminator is consumed
        // but not kept.
        while ((b = is.read()) > 0) {
            out.write(b);
        }
        return new String(out.toByteArray(), charset);
    }

    /** Reads up to 8 bytes as an unsigned integer. */
    public static long parseInteger(byte[] data, boolean network) {
        long value = 0;
        // Bytes past the eighth are ignored so the value fits a long; eight bytes whose top bit is
        // set give a negative result.
        int n = Math.min(data.length, 8);
        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xff;
            if (network) {
                value = (value << 8) | b;
            } else {
                value |= ((long) b) << (8 * i);
            }
        }
        return value;
    }

    /** First index at or after from where pattern occurs in data, or -1. */
    public static int indexOf(byte[] data, int from, byte[] pattern) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
