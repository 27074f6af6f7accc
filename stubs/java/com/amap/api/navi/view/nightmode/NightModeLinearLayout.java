/*
 * Stand-in for the navigation SDK's panel that turns dark at night, as NightModeView.
 */
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Day restores the background from construction, so a later setBackground is replaced.
 */
public class NightModeLinearLayout extends LinearLayout {

    private final Drawable dayBackground;

    public NightModeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayBackground = getBackground();
    }

    public void processNightMode(boolean night) {
        setBackground(night ? new ColorDrawable(NightModeView.NIGHT_BACKGROUND) : dayBackground);
    }
}
