/*
 * Stand-in for the JS page engine's DimensionUtils: a page's standard units are density-independent
 * pixels, turned into pixels with the display density.
 */
package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

public final class DimensionUtils {

    public static int standardUnitToPixel(int units) {
        return Math.round(units * Resources.getSystem().getDisplayMetrics().density);
    }
}
