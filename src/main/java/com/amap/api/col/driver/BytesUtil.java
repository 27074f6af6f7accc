package com.amap.api.col.driver;

import android.util.Base64;

/**
 * Bytes as text, for a request's debug description.
 */
public final class BytesUtil {

    /** Base64 without line breaks; null stays null. */
    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the text on a single line.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
