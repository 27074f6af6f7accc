package com.sensetime.senseid.sdk.liveness.interactive.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image conversions of the liveness SDK.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * quality runs from 0 (smallest) to 100 (best).
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG is built in memory and the bitmap is left unchanged. A quality outside 0
        // to 100 makes compress throw an IllegalArgumentException.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
