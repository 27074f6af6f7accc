/*
 * Stand-in for the navigation SDK's guidance panel in landscape: the portrait panel's line, with
 * the layout's continue button (shown while the map is moved by hand) and speed button of
 * emulated navigation (type 2), which names the speed chosen.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amap.api.navi.R;

public class NaviInfoLayout_L extends NaviInfoLayout_P {

    private static final String[] SPEED_NAMES = {"低速", "中速", "高速"};

    public NaviInfoLayout_L(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getContinueButton() {
        return findViewById(R.id.navi_sdk_lbs_naviinfo_land_navi_continue);
    }

    public TextView getSimSpeedButton() {
        return findViewById(R.id.sim_speed);
    }

    /** Speed 1 to 3, slow to fast. */
    public void updateEmulatorInfo(int speedMode) {
        getSimSpeedButton().setText(SPEED_NAMES[speedMode - 1]);
    }

    public void updateLandContinueLayout(boolean following, int naviType) {
        getContinueButton().setVisibility(following ? GONE : VISIBLE);
        getSimSpeedButton().setVisibility(naviType == 2 ? VISIBLE : GONE);
    }
}
