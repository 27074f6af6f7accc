/*
 * Stand-in for the navigation SDK's compass widget: an image turned to the map's north.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.widget.ImageView;

public class DirectionView extends ImageView {

    public DirectionView(Context context) {
        super(context);
    }

    public void setRotate(float degrees) {
        setRotation(degrees);
    }
}
