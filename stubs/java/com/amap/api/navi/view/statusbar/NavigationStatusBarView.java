/*
 * Stand-in for the navigation SDK's status bar over its navigation screen, as high as the
 * system's: it shows whether the navigation voice is muted. The clock, battery and signal of the
 * SDK's bar are left out.
 */
package com.amap.api.navi.view.statusbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AmapRouteActivity;

public class NavigationStatusBarView extends LinearLayout {

    /** The bar's word for a muted voice. */
    public static final class VolumeView extends TextView {

        VolumeView(Context context) {
            super(context);
        }

        public void updateMuteMode() {
            setText(AmapRouteActivity.isMuteMode ? "静音" : "");
        }
    }

    private final VolumeView volumeView;

    public NavigationStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        volumeView = new VolumeView(context);
        addView(volumeView);
    }

    public void onCreate() {
        volumeView.updateMuteMode();
    }

    public void onDestroy() {
    }

    public void layoutView(Context context, int statusBarHeight) {
        setMinimumHeight(statusBarHeight);
    }

    public void processNightMode(boolean night) {
        setBackgroundColor(night ? Color.BLACK : Color.TRANSPARENT);
        volumeView.setTextColor(night ? Color.WHITE : Color.BLACK);
    }

    public VolumeView getVolumeView() {
        return volumeView;
    }
}
