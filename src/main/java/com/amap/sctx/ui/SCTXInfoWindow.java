package com.amap.sctx.ui;

import android.content.Context;
import android.widget.TextView;

import java.util.Locale;

/**
 * The info window above the driver's car: what remains of the route.
 */
public class SCTXInfoWindow extends TextView {

    public SCTXInfoWindow(Context context) {
        super(context);
    }

    /** Metres and minutes remaining; the third value is not shown. */
    public void updateInfo(int distance, long minutes, float reserved) {
        // Locale.CHINA fixes '.' as the decimal point. For example, 1500 metres and 20 minutes
        // show as 剩余1.5公里 20分钟.
        setText(String.format(Locale.CHINA, "剩余%.1f公里 %d分钟", distance / 1000f, minutes));
    }
}
