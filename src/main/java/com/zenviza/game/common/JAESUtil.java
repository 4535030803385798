/*
 * Wraps the JDK Cipher for string encryption. encrypt turns UTF-8 text into base64 ciphertext and
 * decrypt reverses it. Both build the key through keySpec, and both turn any exception into a
 * logged null.
 */
package com.zenviza.game.common;

import android.util.Base64;

import com.zenviza.game.common.utils.JLog;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte UTF-8 key; ciphertext as base64 (NO_WRAP).
 * Returns null on any failure.
 */
public class JAESUtil {
    private static final String TAG = "JAESUtil";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String data, String key16) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key16));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            JLog.e(TAG, "encrypt " + e);
            // Callers must check for null. A bad key length, a null argument or a cipher error all
            // end here.
            return null;
        }
    }

    public static String decrypt(String base64, String key16) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key16));
            // Decoding with Base64.DEFAULT accepts the NO_WRAP output of encrypt and also text
            // that contains line breaks.
            byte[] decrypted = cipher.doFinal(Base64.decode(base64, Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            JLog.e(TAG, "decrypt " + e);
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key16) {
        // The UTF-8 bytes of the key string are used directly, so the key must encode to 16, 24 or
        // 32 bytes. A 16-character ASCII key gives 16 bytes, while multi-byte characters change
        // the length.
        return new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
