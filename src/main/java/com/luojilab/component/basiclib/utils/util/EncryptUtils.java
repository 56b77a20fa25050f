/*
 * Hashes text with MD5 and writes the 16 digest bytes as 32 upper-case hex digits.
 */
package com.luojilab.component.basiclib.utils.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * Upper-case hex MD5 of the UTF-8 text; empty for null.
     */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0 to 255, so -1 prints as FF, and
                // %02X keeps the leading zero, so 10 prints as 0A.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
