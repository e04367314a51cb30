// Stand-in for the WNS base library's Codec (not available): Base64 text for stored bytes.
package com.tencent.base.codec;

import android.util.Base64;

public class Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
