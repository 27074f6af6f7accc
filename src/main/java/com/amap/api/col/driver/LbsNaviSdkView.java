package com.amap.api.col.driver;

import android.widget.RelativeLayout;

import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.DriveWayView;

/**
 * The navigation view of an engine that draws the navigation itself (engine type 0): the route,
 * the car and the junctions are the engine's, so the view only places the lane view it is given.
 */
final class LbsNaviSdkView extends AbstractNaviView {
    private DriveWayView driveWayView;

    LbsNaviSdkView(AmapRouteActivity activity) {
        super(activity);
        init(activity);
    }

    @Override
    public void setDriveWayView(DriveWayView driveWayView, boolean landscape) {
        // The orientation flag is not used here; placement happens only in resetLaneInfoLocation.
        this.driveWayView = driveWayView;
    }

    /**
     * The lanes show under the top panel in portrait, below the junction picture while one shows,
     * and beside the left panel in landscape.
     */
    void resetLaneInfoLocation(boolean crossShown, boolean landscape, int screenWidth, int screenHeight) {
        if (driveWayView != null) {
            // The lane view has to sit in a RelativeLayout, or this cast fails.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) driveWayView.getLayoutParams();
            params.leftMargin = landscape ? LbsNaviPresenter.landLeftWidth : 0;
            // Landscape decides before the junction picture does; in landscape the lanes go 20 dp
            // from the top whether a junction shows or not.
            params.topMargin = landscape ? ViewUtils.dp(mContext, 20)
                    : crossShown ? LbsNaviPresenter.halfScreenHeight + LbsNaviPresenter.smallInfoHeight
                    : LbsNaviPresenter.headerHeight;
            driveWayView.setLayoutParams(params);
        }
    }
}
