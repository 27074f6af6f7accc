package com.amap.api.col.driver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A text's MD5 digest as 32 lower-case hex characters: the fixed width that the encrypted body's
 * header (RouteUtil.encryptData) and the signatures rely on.
 */
public final class Encoder {

    public static String encode(String text) {
        try {
            StringBuilder hex = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // High nibble first, then low; forDigit gives lower-case letters, so each byte is
                // two characters and the result always has 32.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
