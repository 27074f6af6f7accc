package com.amap.api.col.driver;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * Encodes what requests send: parameters as the text that is signed, and log bodies; and tells
 * whether the app holds a permission.
 */
public final class ParamEncoder {

    /** The parameters sorted by name as "name=value&..." (a null value as empty). */
    public static String encode(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Sorting by name makes the text the same whatever the map's order: {b=2, a=1} gives
        // "a=1&b=2". Nothing is URL-encoded, and a null name throws.
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(param.getKey()).append('=')
                    .append(param.getValue() == null ? "" : param.getValue());
        }
        return text.toString();
    }

    /** A log body, gzip-compressed before it is encrypted. */
    public static byte[] encode(byte[] body) throws IOException {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes are complete only after this
        // block.
        try (GZIPOutputStream gzip = new GZIPOutputStream(compressed)) {
            gzip.write(body);
        }
        return compressed.toByteArray();
    }

    public static boolean hasPermission(Context context, String permission) {
        // Context.checkSelfPermission needs API level 23.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
