package com.tencent.component.utils;

import android.util.Base64;

public class Base64Util {

    /** Base64-decodes input with the android.util.Base64 flags given. */
    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}
