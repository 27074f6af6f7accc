package com.alibaba.security.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File reads of the SDK.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The whole asset at path, or null when the app has none there.
     */
    public static byte[] getAssetsData(Context context, String path) {
        // A missing asset throws FileNotFoundException, an IOException, and so returns null. A
        // read error part-way through does too.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
