package com.amap.api.col.driver;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviRouteNotifyData;

/**
 * The tip of a road event on the route (a closure, a jam ahead): the road, the reason and what
 * navigation did about it.
 */
final class RouteNotifyPopup extends PopupWindow {
    private final TextView tipText;

    RouteNotifyPopup(Context context) {
        // The popup takes the full width and is as tall as its text. Its content view is the
        // TextView from tipView, so the cast below holds.
        super(tipView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipText = (TextView) getContentView();
    }

    /** The text of a tip at the bottom of the navigation screen, dark on light. */
    static TextView tipView(Context context) {
        TextView tip = new TextView(context);
        tip.setBackgroundColor(0xF0FFFFFF);
        tip.setTextColor(0xFF202020);
        int padding = ViewUtils.dp(context, 12);
        tip.setPadding(padding, padding, padding, padding);
        return tip;
    }

    void update(AMapNaviRouteNotifyData data) {
        // The road and the reason are always shown; a null road name or reason prints as "null".
        // The subtitle is added on a second line only when it is not empty.
        String text = data.getRoadName() + " " + data.getReason();
        tipText.setText(TextUtils.isEmpty(data.getSubTitle()) ? text : text + "\n" + data.getSubTitle());
    }

    void release() {
        dismiss();
    }
}
