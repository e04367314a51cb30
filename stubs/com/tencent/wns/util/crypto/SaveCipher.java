// Stand-in for the WNS SDK's storage cipher (not available): AES-CBC via javax.crypto, the AES key
// taken from the SHA-256 of the given key bytes and a random IV put in front of the cipher text.
// Without a key, or when the data does not decrypt, the result is null.
package com.tencent.wns.util.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SaveCipher {
    static final int IV_LEN = 16;
    private final byte[] key;

    public SaveCipher(byte[] key) {
        this.key = key;
    }

    SecretKeySpec secret() throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
    }

    public byte[] encrypt(byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LEN];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secret(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[IV_LEN + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LEN);
            System.arraycopy(body, 0, out, IV_LEN, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] decrypt(byte[] data) {
        if (key == null || data == null || data.length <= IV_LEN) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secret(), new IvParameterSpec(data, 0, IV_LEN));
            return cipher.doFinal(data, IV_LEN, data.length - IV_LEN);
        } catch (Exception e) {
            return null;
        }
    }
}
