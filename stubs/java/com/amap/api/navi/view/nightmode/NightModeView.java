/*
 * Stand-in for the navigation SDK's view that turns dark at night: its layout's background by
 * day, NIGHT_BACKGROUND at night. The other night-mode widgets use the same colours.
 */
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class NightModeView extends View {

    static final int NIGHT_BACKGROUND = 0xFF272B33;
    static final int NIGHT_TEXT = 0xFFE8E8E8;

    private final Drawable dayBackground;

    public NightModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayBackground = getBackground();
    }

    public void processNightMode(boolean night) {
        setBackground(night ? new ColorDrawable(NIGHT_BACKGROUND) : dayBackground);
    }
}
