package com.amap.api.col.driver;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices of the navigation screen.
 */
public final class ToastUtil {

    public static void show(Context context, String text) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
