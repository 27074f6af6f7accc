/*
 * Stand-in for the navigation SDK's zoom widget: a zoom-in and a zoom-out button.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Builds two text buttons, + stacked over -, which do nothing until given listeners.
 */
public class ZoomButtonView extends LinearLayout {

    private final Button zoomInButton;
    private final Button zoomOutButton;

    public ZoomButtonView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        zoomInButton = new Button(context);
        zoomInButton.setText("+");
        addView(zoomInButton);
        zoomOutButton = new Button(context);
        zoomOutButton.setText("-");
        addView(zoomOutButton);
    }

    public Button getZoomInBtn() {
        return zoomInButton;
    }

    public Button getZoomOutBtn() {
        return zoomOutButton;
    }
}
