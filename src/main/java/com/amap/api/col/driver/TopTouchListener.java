/*
 * Handles touches on the presenter's full-screen top layer, which is visible only while the
 * broadcast button group is open. It hit-tests the raw screen point against the group's on-screen
 * bounds, edges included, using the measured width and height. A touch inside is not consumed, and
 * any other touch closes the panel.
 */
package com.amap.api.col.driver;

import android.view.MotionEvent;
import android.view.View;

final class TopTouchListener implements View.OnTouchListener {
    final LbsNaviPresenter presenter;
    TopTouchListener(LbsNaviPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int rawX = (int)event.getRawX();
        int rawY = (int)event.getRawY();
        boolean insidePanel = false;
        View view = this.presenter.broadcastBtnGroup;
        if(view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if(rawY >= top && rawY <= bottom && rawX >= left && rawX <= right) {
                insidePanel = true;
            } else {
                insidePanel = false;
            }
        }

        // a touch outside the broadcast buttons closes the panel and is consumed
        if(!insidePanel) {
            this.presenter.hideBroadcastPanel();
        }

        return !insidePanel;
    }
}
