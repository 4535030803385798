package com.zenviza.game.common;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers: load an X.509 public key from base64, encrypt with RSA/ECB/PKCS1Padding.
 */
public class JRSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param base64 X.509 (SubjectPublicKeyInfo) key in base64; line breaks and spaces are ignored
     */
    public static PublicKey loadPublicKey(String base64) throws Exception {
        // Only the base64 body is accepted; PEM BEGIN/END lines must be removed by the caller.
        String clean = base64.replaceAll("\\s", "");
        byte[] keyBytes = Base64.decode(clean, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * PKCS#1 padding takes 11 bytes, so a 2048-bit key encrypts at most 256 - 11 = 245 bytes;
     * longer data throws.
     */
    public static byte[] encryptData(byte[] data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
