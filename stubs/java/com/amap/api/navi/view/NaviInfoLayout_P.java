/*
 * Stand-in for the navigation SDK's guidance panel in portrait: one line of text with what remains
 * of the route, the road, and a weak GPS signal while the GPS view shows; folded to that line
 * while a junction picture shows.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.col.driver.GpsStrength;
import com.amap.api.navi.model.InnerNaviInfo;

public class NaviInfoLayout_P extends LinearLayout {

    private final TextView infoText;
    private InnerNaviInfo naviInfo;
    private GpsStrength gpsStrength;
    private boolean gpsViewVisible = true;

    public NaviInfoLayout_P(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoText = new TextView(context);
        addView(infoText, 0);
    }

    public void updateNaviInfo(InnerNaviInfo info) {
        naviInfo = info;
        showInfo();
    }

    public void updateGpsStatus(GpsStrength strength) {
        gpsStrength = strength;
        showInfo();
    }

    public void setGPSViewVisible(boolean visible) {
        gpsViewVisible = visible;
        showInfo();
    }

    public void expandNaviInfo(boolean expand) {
        infoText.setMaxLines(expand ? 3 : 1);
    }

    /** The engine gives no action after the next one, so there is none to show. */
    public void setSecondActionVisible(boolean visible) {
    }

    private void showInfo() {
        StringBuilder text = new StringBuilder();
        if (naviInfo != null) {
            text.append("剩余").append(naviInfo.getPathRetainDistance()).append("米 ")
                    .append((naviInfo.getPathRetainTime() + 59) / 60).append("分钟 ").append(naviInfo.getCurrentRoadName());
        }
        if (gpsViewVisible && gpsStrength == GpsStrength.WEAK) {
            text.append(" GPS信号弱");
        }
        infoText.setText(text);
    }
}
