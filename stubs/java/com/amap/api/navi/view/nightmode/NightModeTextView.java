/*
 * Stand-in for the navigation SDK's text that turns light on dark at night, with its layout's
 * colours by day.
 */
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class NightModeTextView extends TextView {

    private final ColorStateList dayTextColors;
    private final Drawable dayBackground;

    public NightModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayTextColors = getTextColors();
        dayBackground = getBackground();
    }

    public void processNightMode(boolean night) {
        setTextColor(night ? ColorStateList.valueOf(NightModeView.NIGHT_TEXT) : dayTextColors);
        setBackground(night ? new ColorDrawable(NightModeView.NIGHT_BACKGROUND) : dayBackground);
    }
}
