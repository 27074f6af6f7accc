package com.alibaba.security.common.utils;

/**
 * String conversions of the SDK.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * "0aff" gives {0x0a, (byte) 0xff}; a character that is not hex throws.
     */
    public static byte[] hexStringToBytes(String hex) {
        // An odd length drops the last character: "0af" gives {0x0a}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
