/*
 * Stand-in for the navigation SDK's bar of the traffic along the route; the engine stand-in has no
 * traffic to show.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrafficProgressBar extends View {

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
