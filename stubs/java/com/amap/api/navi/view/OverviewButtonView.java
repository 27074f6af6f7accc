/*
 * Stand-in for the navigation SDK's overview button widget.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.widget.ImageView;

public class OverviewButtonView extends ImageView {

    public OverviewButtonView(Context context) {
        super(context);
    }
}
