/*
 * Computes MD5 digests of strings and files and renders each 16-byte digest as hex. Every call
 * gets its own MessageDigest, so calls share no state.
 */
package com.autonavi.minimap.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public final class MD5Util {

    private MD5Util() {
    }

    /**
     * The text is encoded as UTF-8, so the digest does not depend on the platform's default
     * charset.
     */
    public static String getStringMD5(String text) {
        MessageDigest digest = md5();
        return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The digest of the file's bytes, or "" when it cannot be read. */
    public static String getFileMD5(File file) {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // The file is fed in 8 KB chunks, and only the bytes actually read are hashed, so a
            // short last chunk is counted correctly.
            for (int read; (read = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a signed byte as its unsigned value and keeps the leading zero, so -1
            // gives ff and 10 gives 0a. The result is therefore always 32 characters.
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
