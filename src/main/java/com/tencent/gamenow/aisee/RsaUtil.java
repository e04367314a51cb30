/*
 * Wraps the platform RSA and Base64 APIs for the feedback parameter encryption: a Base64 public
 * key is decoded to DER bytes, turned into an RSA key and used to encrypt the data, and the cipher
 * output is then Base64-encoded on one line. Encryption errors are logged and rethrown unchanged,
 * so callers still see them.
 */
package com.tencent.gamenow.aisee;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.component.core.log.Logger2;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * rsa加密
 *
 */
public class RsaUtil {

    /**
     * 用公钥加密
     */
    public static byte[] encryptWithPublicKey(byte[] sourceData, String key) throws Exception {
        byte[] publicKeyBytes = decodeBase64(key);
        // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo form, so the Base64 string must
        // hold a full public-key structure, not a bare modulus.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            // PKCS#1 v1.5 padding is randomized, so encrypting the same input twice gives
            // different bytes.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(sourceData);
        } catch (NoSuchAlgorithmException e) {
            Logger2.printException(e);
            throw e;
        } catch (InvalidKeySpecException e) {
            Logger2.printException(e);
            throw e;
        } catch (NoSuchPaddingException e) {
            Logger2.printException(e);
            throw e;
        } catch (InvalidKeyException e) {
            Logger2.printException(e);
            throw e;
        } catch (IllegalBlockSizeException e) {
            Logger2.printException(e);
            throw e;
        } catch (BadPaddingException e) {
            Logger2.printException(e);
            throw e;
        } catch (Exception e) {
            Logger2.printException(e);
            throw e;
        }
    }

    /**
     * 对二进制数据进行 Base64 编码
     */
    public static String encodeBase64(byte[] keyBytes) {
        // Null or empty input is logged and returns null instead of being encoded.
        if (keyBytes == null || keyBytes.length == 0) {
            Logger2.error("RsaUtil", "key is null");
            return null;
        }
        String key = Base64.encodeToString(keyBytes, Base64.DEFAULT);
        // Base64.DEFAULT breaks lines every 76 characters; the regex strips all whitespace (and
        // any '*', which Base64 never emits) to give one line.
        return key.replaceAll("[\\s*\t\n\r]", "");
    }

    /**
     * 将 Base64 编码后的内容解码成二进制数据
     */
    public static byte[] decodeBase64(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger2.error("RsaUtil", "key is null");
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and it is not caught
        // here.
        byte[] key1 = Base64.decode(key, Base64.DEFAULT);
        return key1;
    }
}
