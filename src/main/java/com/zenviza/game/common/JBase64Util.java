package com.zenviza.game.common;

import android.util.Base64;

/**
 * Base64 text of bytes (no line breaks).
 */
public class JBase64Util {

    /**
     * null in gives null out; the output is a single line.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
