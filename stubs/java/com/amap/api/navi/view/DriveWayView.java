/*
 * Stand-in for the navigation SDK's lane widget, which shows the engine's picture of the lanes
 * ahead; the engine stand-in has no lanes, so nothing is shown.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapLaneInfo;

public class DriveWayView extends ImageView {

    public DriveWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadDriveWayBitmap(AMapLaneInfo laneInfo) {
    }
}
