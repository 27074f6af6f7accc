/*
 * Shows the faster-route tip in the view that RouteNotifyPopup.tipView builds. update stores the
 * route id and text, and a tap selects that route in the navigation engine and closes the tip.
 * update should run before the popup can be tapped; otherwise the route id is still 0.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;

/**
 * The tip of a faster route from a road on: a tap on it navigates that route.
 */
final class SuggestPopup extends PopupWindow {
    private final TextView tipText;
    private long routeId;

    SuggestPopup(final Context context) {
        super(RouteNotifyPopup.tipView(context), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipText = (TextView) getContentView();
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored id is a long, but the engine selects routes by int, so it is cast
                // here.
                AMapNavi.getInstance(context).selectRouteId((int) routeId);
                dismiss();
            }
        });
    }

    void update(String roadName, String message, long routeId) {
        this.routeId = routeId;
        // For example, ("中山路", "快5分钟", 7) shows "从中山路走新路线，快5分钟，点击切换" and a tap selects route 7.
        tipText.setText("从" + roadName + "走新路线，" + message + "，点击切换");
    }
}
