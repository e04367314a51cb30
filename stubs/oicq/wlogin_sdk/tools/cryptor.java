// Stand-in for the wtlogin SDK's TEA cipher (QQ account login SDK, not available): the QQ TEA
// scheme (16-round TEA, random header padding, 7 zero trailer bytes, chained blocks).
package oicq.wlogin_sdk.tools;

import java.util.Random;

public class cryptor {
    static final Random random = new Random();

    public static byte[] encrypt(byte[] in, int offset, int len, byte[] key) {
        if (in == null || key == null || key.length < 16) {
            return null;
        }
        int pad = (len + 10) % 8;
        if (pad != 0) {
            pad = 8 - pad;
        }
        byte[] plain = new byte[1 + pad + 2 + len + 7];
        plain[0] = (byte) ((random.nextInt() & 0xF8) | pad);
        for (int i = 1; i <= pad + 2; i++) {
            plain[i] = (byte) random.nextInt();
        }
        System.arraycopy(in, offset, plain, 1 + pad + 2, len);
        byte[] out = new byte[plain.length];
        byte[] prePlain = new byte[8];
        byte[] preCrypt = new byte[8];
        byte[] block = new byte[8];
        for (int pos = 0; pos < plain.length; pos += 8) {
            for (int i = 0; i < 8; i++) {
                block[i] = (byte) (plain[pos + i] ^ preCrypt[i]);
            }
            byte[] c = teaBlock(block, key);
            for (int i = 0; i < 8; i++) {
                out[pos + i] = (byte) (c[i] ^ prePlain[i]);
            }
            System.arraycopy(block, 0, prePlain, 0, 8);
            System.arraycopy(out, pos, preCrypt, 0, 8);
        }
        return out;
    }

    static byte[] teaBlock(byte[] v, byte[] k) {
        int y = readInt(v, 0), z = readInt(v, 4);
        int a = readInt(k, 0), b = readInt(k, 4), c = readInt(k, 8), d = readInt(k, 12);
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            sum += 0x9E3779B9;
            y += ((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b);
            z += ((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
        }
        byte[] out = new byte[8];
        writeInt(out, 0, y);
        writeInt(out, 4, z);
        return out;
    }

    static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
