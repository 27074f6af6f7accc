/*
 * Stand-in for the navigation SDK's base of its navigation views: a FrameLayout holding a map view
 * (the map SDK stand-in's), which it listens to, with the state a navigation view keeps (show
 * mode 1 locked to the car, 2 overview, 3 moved by hand; car up 0 or north up 1; lock zoom and
 * tilt; the view's options and listeners). It zooms, goes back to following the car when its
 * event handler gets message 0, and sets the map's day (4) or night (3) type from the options.
 * What a navigation view draws and lays out is left to the view made on it: here those calls do
 * nothing.
 */
package com.amap.api.navi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractNaviView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener,
        AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        AMap.OnPolylineClickListener {

    public interface OnViewChangeListener {
        void showOrHideCrossImage(boolean visible);

        void speedViewShowOrHideIntervalSegment(boolean show, float offset);
    }

    protected Context mContext;
    protected Activity mActivity;
    protected MapView mapView;
    protected AMap aMap;
    protected AMapNavi mAMapNavi;
    protected AMapNaviViewOptions mAMapNaviViewOptions = new AMapNaviViewOptions();
    protected final List<AMapNaviViewListener> viewListenerList = new CopyOnWriteArrayList<AMapNaviViewListener>();
    protected int currentShowMode = 1;
    protected int currentNaviMode = 0;
    protected float mLockZoom = mAMapNaviViewOptions.getZoom();
    protected int mLockTilt = mAMapNaviViewOptions.getTilt();
    /** Where the car is drawn while followed, as fractions of the view's width and height. */
    protected float mAnchorX = 0.5f;
    protected float mAnchorY = 0.5f;
    protected Handler mEventHandler;
    protected boolean isArrivedEnd;
    protected boolean isDayMode = true;
    protected boolean isResume;
    /** The host's own listeners of the map, told after the view; a view made on this one may set them. */
    protected AMap.OnMapLoadedListener onMapLoadedListener;
    protected AMap.OnCameraChangeListener onCameraChangeListener;
    protected AMap.OnMapTouchListener onMapTouchListener;
    protected AMap.OnMarkerClickListener onMarkerClickListener;
    protected AMap.OnPolylineClickListener onPolylineClickListener;

    /** The view made on it calls init. */
    public AbstractNaviView(Context context) {
        super(context);
    }

    public void init(Context context) {
        mContext = context;
        mActivity = context instanceof Activity ? (Activity) context : null;
        // the view fills the place it is added to, its map all of it
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.addOnMapTouchListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.addOnPolylineClickListener(this);
        mAMapNavi = AMapNavi.getInstance(context);
        mEventHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    updateMapShowMode(1);
                }
            }
        };
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        isResume = true;
    }

    public void onPause() {
        isResume = false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mEventHandler.removeCallbacksAndMessages(null);
        aMap.removeOnMapTouchListener(this);
        aMap.removeOnPolylineClickListener(this);
        viewListenerList.clear();
    }

    public void addAMapNaviViewListener(AMapNaviViewListener listener) {
        viewListenerList.add(listener);
    }

    public AMap getMap() {
        return aMap;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        mAMapNaviViewOptions = options;
        checkViewOptions();
    }

    public AMapNaviViewOptions getViewOptions() {
        return mAMapNaviViewOptions;
    }

    public void onNaviStart() {
        isArrivedEnd = false;
    }

    public void onArrivedEnd() {
        isArrivedEnd = true;
    }

    public boolean isArrivedEnd() {
        return isArrivedEnd;
    }

    public int getMapShowMode() {
        return currentShowMode;
    }

    public int getNaviMode() {
        return currentNaviMode;
    }

    public boolean isOrientationLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void zoomIn() {
        aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
    }

    public void zoomOut() {
        aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
    }

    /** Leaves following the car, as a move by hand does. */
    public void enterUnlock() {
        updateMapShowMode(3);
    }

    public void updateAutoChangeZoom() {
        changeLockCamera();
    }

    /** Night from 19:00 to 7:00 when day and night follow the time, else as the options say. */
    public void updateDayNightMode() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean night = mAMapNaviViewOptions.isAutoNaviViewNightMode() ? hour >= 19 || hour < 7
                : mAMapNaviViewOptions.isNaviNight();
        aMap.setMapType(night ? 3 : 4);
        checkDayAndNight();
    }

    public void setTrafficLine(boolean show) {
        aMap.setTrafficEnabled(show);
    }

    public void checkDayAndNight() {
    }

    public void checkViewOptions() {
    }

    public void changeLockCamera() {
    }

    public void updateMapShowMode(int mode) {
    }

    public void setNaviMode(int mode) {
    }

    public void setNaviViewChangeListener(OnViewChangeListener listener) {
    }

    public void setCustomizedLockCenter(double x, double y) {
    }

    public void setMapViewPadding(Rect padding) {
    }

    public void layoutIntersectionView(boolean landscape, int screenWidth, int screenHeight) {
    }

    public void layoutTMC(boolean landscape, int screenWidth, int screenHeight) {
    }

    public void layoutSpeed(boolean crossShown, boolean landscape, int screenWidth) {
    }

    public void setTrafficProgressBar(TrafficProgressBar trafficBar, boolean landscape) {
    }

    public void setTrafficButtonView(TrafficButtonView trafficButton, boolean landscape) {
    }

    public void setZoomButtonView(ZoomButtonView zoomButton, boolean landscape) {
    }

    public void setOverviewButtonView(OverviewButtonView overviewButton, boolean landscape) {
    }

    public void setDirectionView(DirectionView directionView, boolean landscape) {
    }

    public void setDriveWayView(DriveWayView driveWayView, boolean landscape) {
    }

    public void setZoomInIntersectionView(ZoomInIntersectionView crossView, boolean landscape) {
    }

    public void setNaviSpeedView(TextView speedView) {
    }

    public void setSpeed(String speed) {
    }

    public void setSpeedViewVisibility(int visibility) {
    }

    public void setCarOverlayVisible(boolean visible) {
    }

    public void setTrafficLightsVisible(boolean visible) {
    }

    public void showArrowOnRoute(boolean visible) {
    }

    public void setRouteMarkerVisible(boolean start, boolean end, boolean way) {
    }

    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    public void hideLaneInfo() {
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
