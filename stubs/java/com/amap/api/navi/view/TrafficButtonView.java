/*
 * Stand-in for the navigation SDK's traffic layer button widget: selected while traffic shows.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.widget.ImageView;

public class TrafficButtonView extends ImageView {

    public TrafficButtonView(Context context) {
        super(context);
    }

    public void setIsTrafficOpen(boolean open) {
        setSelected(open);
    }
}
