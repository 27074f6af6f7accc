/*
 * Stand-in for the navigation SDK's junction widget, which shows the engine's picture of the
 * junction ahead; the engine stand-in has no junction pictures, so nothing is shown.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapNaviCross;

public class ZoomInIntersectionView extends ImageView {

    public ZoomInIntersectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntersectionBitMap(AMapNaviCross cross) {
    }
}
