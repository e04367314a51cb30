// Stand-in for the WNS SDK's native OpenSSL part (a native library, not available): the secret
// channel needs a Diffie-Hellman key agreement and AES; here javax.crypto gives them, and
// isLoaded() tells whether it does.
package com.tencent.wns.openssl;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;

public class OpenSSLNative {
    static volatile Boolean loaded;

    public static boolean isLoaded() {
        if (loaded == null) {
            boolean ok;
            try {
                KeyAgreement.getInstance("DH");
                Cipher.getInstance("AES/CBC/PKCS5Padding");
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            loaded = ok;
        }
        return loaded;
    }
}
