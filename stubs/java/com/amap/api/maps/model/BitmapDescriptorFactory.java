/*
 * Stand-in for the map SDK's BitmapDescriptorFactory. Assets are read through the context of the
 * first map view made (see MapView), as the SDK reads them through its own.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {

    private static Context context;

    /** Called by the stand-in's MapView; not part of the SDK's surface. */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    /** A descriptor of the bitmap, or null without one. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    /** A descriptor of the asset's image, or null when it cannot be read. */
    public static BitmapDescriptor fromAsset(String name) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }
}
