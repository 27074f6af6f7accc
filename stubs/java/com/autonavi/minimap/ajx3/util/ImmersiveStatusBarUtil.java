/*
 * Stand-in for the JS page engine's ImmersiveStatusBarUtil: pages draw under a translucent status
 * bar from Android 4.4 on, and the bar is as high as the system's status_bar_height.
 */
package com.autonavi.minimap.ajx3.util;

import android.content.Context;
import android.os.Build;

public final class ImmersiveStatusBarUtil {

    public static boolean isDeviceSupportImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
