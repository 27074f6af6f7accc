/*
 * Stand-in for the map SDK's MapView: an empty FrameLayout that holds an AMap, passes it its
 * touches and first layout, and shows the info window of a marker.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;

/**
 * Unlike the SDK's MapView, whose host must pass it onCreate, onResume, onPause and onDestroy,
 * this stub has no lifecycle methods and builds its AMap in the constructor.
 */
public class MapView extends FrameLayout {

    private final AMap map;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.setContext(context.getApplicationContext());
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        map.onLaidOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return true;
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    int touchSlop() {
        return ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
