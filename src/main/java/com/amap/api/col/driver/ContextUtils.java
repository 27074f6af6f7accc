package com.amap.api.col.driver;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The resources, layouts and start marker of the navigation screen.
 */
public final class ContextUtils {

    private static final int START_POINT_SIZE = 24;
    /**
     * 0xFF alpha, so the square is fully opaque.
     */
    private static final int START_POINT_COLOR = 0xFF2DB84C;

    public static Resources getResources(Context context) {
        return context.getResources();
    }

    public static View inflate(Context context, int layout, ViewGroup root) {
        // With a non-null root, the view is attached to root and root is returned. With a null
        // root, the inflated view itself is returned.
        return LayoutInflater.from(context).inflate(layout, root);
    }

    /** The start has no picture of its own: a small green square. */
    public static Bitmap getStartPointBitmap() {
        // Each call makes a new 24 by 24 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(START_POINT_SIZE, START_POINT_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(START_POINT_COLOR);
        return bitmap;
    }
}
