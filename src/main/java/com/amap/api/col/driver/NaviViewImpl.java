/*
 * Connects a navigation map view to its overlay manager and to optional on-screen widgets, and
 * keeps their visibility consistent with the current show mode and view options. Each widget
 * setter fills a primary slot when its flag is true and a secondary slot otherwise. Primary
 * widgets show or hide through shared rules that read the options, the show mode and the
 * cross/lane flags. Secondary widgets are shown or hidden directly by the show and hide calls. Map
 * callbacks (load, camera, touch, clicks) update the show mode, refresh the overlay manager and
 * then forward to the registered listeners.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.CrossOverlayOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.MyNaviViewListener;
import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.autonavi.ae.gmap.gloverlay.AVectorCrossAttr;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

/**
 * 导航View
 */
public final class NaviViewImpl extends AbstractNaviView {

    /**
     * 3D model-cross overlay, created lazily by showModelCross and removed in onDestroy; null
     * until the first model cross is shown while resumed.
     */
    private CrossOverlay modelCrossOverlay;
    /**
     * Last model cross whose data the overlay accepted; updateModelCrossVisibility requires it to
     * be non-null, and layoutIntersectionView replays it after changing the cross area.
     */
    private AMapModelCross modelCross;

    /**
     * Draws route, car and markers; created in init, and most map callbacks forward to it.
     */
    private NaviOverlayManager overlayManager;

    private TextView speedView;

    /**
     * Drawing attributes for the model-cross overlay: area rectangle, colours, arrow widths and
     * day mode. Configured once in init, then re-applied on every showModelCross.
     */
    private AVectorCrossAttr crossAttr;

    /**
     * Each widget pair below uses the same rule: the plain field is set when the setter's
     * isHorizontalScreen flag is true, and the Secondary field otherwise.
     */
    private ZoomButtonView zoomButtons;
    private ZoomButtonView zoomButtonsSecondary;

    private OverviewButtonView overviewButton;
    private OverviewButtonView overviewButtonSecondary;

    private TrafficButtonView trafficButton;
    private TrafficButtonView trafficButtonSecondary;

    private DirectionView compassView;
    private DirectionView compassViewSecondary;

    private DriveWayView driveWayView;
    private DriveWayView driveWayViewSecondary;

    TrafficProgressBar trafficBar;
    TrafficProgressBar trafficBarSecondary;

    private ZoomInIntersectionView zoomInCross;
    private ZoomInIntersectionView zoomInCrossSecondary;

    /**
     * Zoom from the last camera callback; the overlay manager is told only when it differs.
     */
    private float lastZoom = 0;

    /**
     * Receives showOrHideCrossImage whenever the combined cross-image state flips.
     */
    private OnViewChangeListener viewChangeListener;

    /**
     * 车道线是否显示
     */
    private boolean laneInfoShown = false;

    /**
     * Time of the last throttled overlay refresh in locked mode; onTouch sets it to 0 so the next
     * camera-finish refresh runs at once.
     */
    private long lastCameraUpdateTime = 0L;

    /**
     * Combined flag, true when either the real cross or the model cross is visible; it hides the
     * compass and traffic bar.
     */
    private boolean crossImageVisible = false; //路口放大图是否显示
    /**
     * Set by showCross and cleared by hideCross; one of the conditions for showing the primary
     * real-cross view.
     */
    private boolean crossShown = false;
    private boolean realCrossVisible = false;
    private boolean modelCrossVisible = false;


    /**
     * Calls init directly after the super constructor, so overlayManager and crossAttr exist once
     * construction returns.
     */
    public NaviViewImpl(Context context) {
        super(context);
        init(context);

    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // Built-in map zoom controls are turned off; zooming goes through the ZoomButtonView
            // pair wired in setZoomButtonView.
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setNaviLabelEnable(true, 10, 0);
            // The overlay manager gets this view as well as the map, so it can read anchor and
            // lock zoom through the getters below.
            overlayManager = new NaviOverlayManager(mContext, mapView, this);

            crossAttr = new AVectorCrossAttr();
            // Starts as an empty rectangle; layoutIntersectionView replaces it with the real cross
            // area before a model cross is usually drawn.
            crossAttr.stAreaRect = new Rect();
            crossAttr.stAreaColor = Color.argb(0xD9, 0x5F, 0x5F, 0x5F);// 背景色
            crossAttr.stArrowBorderColor = Color.argb(0, 0, 50, 20);
            crossAttr.stArrowLineColor = Color.argb(0xFF, 0xFF, 0xFD, 0x41);
            crossAttr.stArrowLineColor = Color.argb(0xFF, 0xFF, 0xFD, 0x41);
            // Widths are converted from dp so the arrow keeps the same physical thickness on every
            // screen density.
            crossAttr.fArrowBorderWidth = ViewUtils.dp(mContext, 22);
            crossAttr.fArrowLineWidth = ViewUtils.dp(mContext, 18);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "init");
        }
    }

    /**
     * Lock-center anchor as fractions of the view size, set by setCustomizedLockCenter.
     */
    public double getAnchorX() {
        return mAnchorX;
    }

    public double getAnchorY() {
        return mAnchorY;
    }

    public float getLockZoom() {
        return mLockZoom;
    }

    /**
     * The value is truncated to a whole zoom level, e.g. 16.7 is stored as 16.
     */
    public void setLockZoom(float zoom) {
        mLockZoom = (int) zoom;
    }

    /**
     * Only 0 and 1 are accepted; any other value, or the mode already in effect, is ignored with
     * no listener call. Switching first forces the locked show mode, then 1 selects north-up and 0
     * selects car-up in the overlay manager.
     */
    @Override
    public void setNaviMode(int mode) {
        try {
            if ((mode == 1 || mode == 0)
                    && mode != currentNaviMode) {
                currentNaviMode = mode;
                updateMapShowMode(1);
                if (currentNaviMode == 1) {
                    overlayManager.switchToNorthUp();
                } else {
                    overlayManager.switchToCarUp();
                }
                for (AMapNaviViewListener l : viewListenerList) {
                    l.onNaviMapMode(currentNaviMode);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "BaseNaviView", "setNaviMode");
            e.printStackTrace();
        }
    }

    /**
     * Re-applies every view option: visibility rules, day/night, lock camera, default bitmaps, the
     * overlay manager's options, and the delayed handler message 0.
     */
    @Override
    public void checkViewOptions() {
        try {
            updateIntersectionVisibility();
            updateModelCrossVisibility();

            updateCompassVisibility();
            updateTrafficBarVisibility();
            updateTrafficButtonVisibility();
            updateDriveWayVisibility();
            updateDayNightMode();
            changeLockCamera();

            // Missing end-point and car bitmaps get bundled defaults before applyViewOptions, so
            // the overlay manager always sees a non-null bitmap for both.
            if (mAMapNaviViewOptions.getEndMarker() == null) {
                mAMapNaviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(
                        ContextUtils.getResources(mContext), R.drawable.amap_navi_end_point));
            }

            if (mAMapNaviViewOptions.getCarBitmap() == null) {
                mAMapNaviViewOptions.setCarBitmap(BitmapFactory.decodeResource(
                        ContextUtils.getResources(mContext), R.drawable.amap_navi_lbs_navi_car));
            }

            overlayManager.applyViewOptions();

            // With auto-lock on and the map not locked, message 0 is scheduled once, after the
            // lock delay; an already pending message keeps its original time. With auto-lock off,
            // any pending message 0 is cancelled.
            if (mAMapNaviViewOptions.isAutoLockCar() && currentShowMode != 1) {
                if (!mEventHandler.hasMessages(0)) {
                    mEventHandler.sendEmptyMessageDelayed(0, mAMapNaviViewOptions.getLockMapDelayed());
                }
            } else if (!mAMapNaviViewOptions.isAutoLockCar() && mEventHandler.hasMessages(0)) {
                mEventHandler.removeMessages(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "checkViewOptions");
        }

    }

    /**
     * Overlay cleanup runs inside the try, so super.onDestroy still runs if removing the overlays
     * throws.
     */
    @Override
    public void onDestroy() {
        try {
            if (modelCrossOverlay != null) {
                modelCrossOverlay.remove();
            }
            overlayManager.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "onDestroy");
        }
        super.onDestroy();
    }

    /**
     * Options are applied and overlays refreshed before the overlay manager is marked loaded.
     * Navigation info is then refreshed, and listeners are told last, so they see a fully
     * configured view.
     */
    @Override
    public void onMapLoaded() {
        try {
            checkViewOptions();
            overlayManager.refreshOverlays();
            overlayManager.setMapLoaded(true);
            if (mAMapNavi != null) {
                mAMapNavi.refreshNaviInfo();
            }
            for (AMapNaviViewListener l : viewListenerList) {
                l.onNaviViewLoaded();
            }
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "onMapLoaded");
        }
    }

    /**
     * Copies zoom and tilt from the options into the lock values, and moves the camera only when
     * the map is in locked mode (1). Zoom is copied only while auto-change-zoom is off, so an
     * auto-adjusted lock zoom is not overwritten.
     */
    @Override
    public void changeLockCamera() {

        try {
            if (mAMapNaviViewOptions.getZoom() != mLockZoom && !mAMapNaviViewOptions.isAutoChangeZoom()) {
                mLockZoom = mAMapNaviViewOptions.getZoom();
                if(currentShowMode == 1) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(mLockZoom));
                }
            }
            if (mAMapNaviViewOptions.getTilt() != mLockTilt) {
                mLockTilt = mAMapNaviViewOptions.getTilt();
                if(currentShowMode == 1){
                    aMap.moveCamera(CameraUpdateFactory.changeTilt(mLockTilt));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "changeCamera");
        }

    }

    /**
     * Fans one camera change out to the overlay manager (zoom only), the compasses, the zoom
     * buttons, MyNaviViewListener instances and the external camera listener.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        try {
            if (cameraPosition.zoom != lastZoom) {
                lastZoom = cameraPosition.zoom;
                overlayManager.onZoomChanged(cameraPosition.zoom);
            }

            if (compassViewSecondary != null) {
                // The compass turns against the map bearing, e.g. bearing 90 gives a rotation of
                // 270.
                compassViewSecondary.setRotate(360 - cameraPosition.bearing);
            }
            if (compassView != null) {
                compassView.setRotate(360 - cameraPosition.bearing);
            }
            if (zoomButtonsSecondary != null) {
                // Zoom-in is disabled at exactly 20 and zoom-out at exactly 3; at any other zoom
                // both buttons are enabled. The float comparison is exact, so the bounds act only
                // when the camera lands on those values.
                if (cameraPosition.zoom == 20) {
                    zoomButtonsSecondary.getZoomInBtn().setEnabled(false);
                } else if (cameraPosition.zoom == 3) {
                    zoomButtonsSecondary.getZoomOutBtn().setEnabled(false);
                } else {
                    zoomButtonsSecondary.getZoomInBtn().setEnabled(true);
                    zoomButtonsSecondary.getZoomOutBtn().setEnabled(true);
                }
            }
            if (zoomButtons != null) {
                if (cameraPosition.zoom == 20) {
                    zoomButtons.getZoomInBtn().setEnabled(false);
                } else if (cameraPosition.zoom == 3) {
                    zoomButtons.getZoomOutBtn().setEnabled(false);
                } else {
                    zoomButtons.getZoomInBtn().setEnabled(true);
                    zoomButtons.getZoomOutBtn().setEnabled(true);
                }
            }
            // Only listeners of the MyNaviViewListener subtype receive raw camera changes; plain
            // AMapNaviViewListener has no such callback.
            for (AMapNaviViewListener l : viewListenerList) {
                if (l instanceof MyNaviViewListener) {
                    ((MyNaviViewListener) l).onCameraChange(cameraPosition);
                }
            }

            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(cameraPosition);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "onCameraChange");
        }

    }

    /**
     * In locked mode the overlay refresh runs at most once per 1000 ms, e.g. finishes at 0 ms and
     * 600 ms refresh only at 0 ms. In other modes it refreshes on every finish. The external
     * listener is called in both cases.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        try {
            if(currentShowMode == 1){
                if(System.currentTimeMillis() - lastCameraUpdateTime > 1000){
                    if(overlayManager != null)
                        overlayManager.refreshAfterCameraChange();
                    lastCameraUpdateTime = System.currentTimeMillis();
                }
            }else {
                if(overlayManager != null)
                    overlayManager.refreshAfterCameraChange();
            }

            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChangeFinish(cameraPosition);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "onCameraChangeFinish");
        }

    }

    /**
     * The primary real-cross view shows only when the layout is visible, the real-cross option is
     * on, a cross was shown, and the map is locked. The combined flag is then recomputed with the
     * current model-cross state.
     */
    private void updateIntersectionVisibility() {
        if (zoomInCross != null) {
            realCrossVisible = mAMapNaviViewOptions.isLayoutVisible() &&
                    mAMapNaviViewOptions.isRealCrossDisplayShow()
                    && crossShown && currentShowMode == 1;
            zoomInCross.setVisibility(realCrossVisible ? View.VISIBLE : View.GONE);
            setCrossImageVisible(realCrossVisible || modelCrossVisible);
        }

    }

    /**
     * Same pattern as the real cross, but it needs a model cross that the overlay accepted.
     * Nothing happens until the overlay exists.
     */
    private void updateModelCrossVisibility() {
        if (modelCrossOverlay != null) {
            modelCrossVisible = mAMapNaviViewOptions.isLayoutVisible() &&
                    mAMapNaviViewOptions.isModelCrossDisplayShow()
                    && modelCross != null && currentShowMode == 1;
            modelCrossOverlay.setVisible(modelCrossVisible);
            setCrossImageVisible(realCrossVisible || modelCrossVisible);
        }
    }

    /**
     * The secondary view is made visible directly, while the primary view only gets the bitmap and
     * its visibility comes from updateIntersectionVisibility.
     */
    void showCross(AMapNaviCross cross) {
        try {
            if (zoomInCrossSecondary != null) {
                zoomInCrossSecondary.setIntersectionBitMap(cross);
                zoomInCrossSecondary.setVisibility(View.VISIBLE);
            }
            if (zoomInCross != null) {
                zoomInCross.setIntersectionBitMap(cross);
            }
            crossShown = true;
            updateIntersectionVisibility();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "showCross");
        }
    }

    /**
     * The primary view's bitmap stays set; clearing crossShown is enough to hide it through the
     * visibility rule.
     */
    void hideCross() {
        try {
            if (zoomInCrossSecondary != null) {
                zoomInCrossSecondary.setVisibility(View.GONE);
            }
            crossShown = false;
            updateIntersectionVisibility();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "hideCross");
        }
    }

    /**
     * Does nothing unless the view is resumed. The overlay is created on first use with the arrow
     * resource, and attributes are re-applied each time so day mode and area changes take effect.
     */
    void showModelCross(AMapModelCross modelCross) {
        try {
            if (isResume) {
                crossAttr.dayMode = this.isDayMode;
                if (modelCrossOverlay == null) {
                    modelCrossOverlay = aMap.addCrossOverlay(
                            new CrossOverlayOptions().setAttribute(crossAttr)
                                    .setRes(BitmapFactory
                                            .decodeResource(ContextUtils.getResources(mContext),
                                                    R.drawable.amap_navi_vector3d_arrow_in)));
                }
                if (modelCrossOverlay != null) {
                    modelCrossOverlay.setAttribute(crossAttr);
                    int result = modelCrossOverlay.setData(modelCross.getPicBuf1());
                    // The cross is kept and shown only when setData returns 0; on any other result
                    // the previous modelCross and its visibility stay unchanged.
                    if (result == 0) {
                        this.modelCross = modelCross;
                        updateModelCrossVisibility();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "showModeCross");
        }
    }

    /**
     * The overlay itself is not removed; clearing modelCross makes updateModelCrossVisibility hide
     * it.
     */
    void hideModelCross() {
        try {
            modelCross = null;
            updateModelCrossVisibility();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "hideModeCross");
        }
    }

    /**
     * Any touch moves to manual mode (3), which also schedules message 0 when auto-lock is on.
     * Resetting lastCameraUpdateTime to 0 lets the next camera-finish refresh run without the 1000
     * ms throttle.
     */
    @Override
    public void onTouch(MotionEvent e) {
        try {
            ViewUtils.handleMapTouch(mActivity, aMap, e);
            updateMapShowMode(3);
            if(onMapTouchListener != null){
                onMapTouchListener.onTouch(e);
            }
            lastCameraUpdateTime = 0;
        } catch (Throwable ex) {
            ex.printStackTrace();
            ErrorReporter.report(ex, "BaseNaviView", "onTouch");
        }
    }

    @Override
    public void updateMapShowMode(int mode) {
        // 1 锁车, 2 全览, 3 手动操作地图
        if (1 == mode
                || 2 == mode
                || 3 == mode) {

            // Values other than 1, 2 and 3 are ignored entirely.
            boolean locked = mode == 1;

            // Each non-locked request, even a repeated one, restarts the message 0 delay, so every
            // touch pushes the timer back.
            if (!locked && mAMapNaviViewOptions.isAutoLockCar()) {
                mEventHandler.removeMessages(0);
                mEventHandler.sendEmptyMessageDelayed(0, mAMapNaviViewOptions.getLockMapDelayed());
            }

            if (currentShowMode != mode) {
                // onLockMap fires only when the change enters or leaves locked mode and the end
                // has not been reached. A move between overview (2) and manual (3) does not fire
                // it.
                if (!isArrivedEnd && (currentShowMode == 1 || locked)) {
                    for (AMapNaviViewListener l : viewListenerList) {
                        l.onLockMap(locked);
                    }
                }
                currentShowMode = mode;
                // Locked mode sets the render rate to 10; every other mode passes -1.
                aMap.setRenderFps(locked ? 10 : -1);
                overlayManager.setLockMode(locked);

                if(2 == currentShowMode) {
                    overlayManager.showOverview();
                }

                // The show mode feeds most visibility rules, so every dependent widget is
                // re-evaluated after it changes. The compass is not included; it depends only on
                // its option and the cross state.
                updateIntersectionVisibility();
                updateModelCrossVisibility();

                updateTrafficBarVisibility();
                updateTrafficButtonVisibility();
                updateDriveWayVisibility();
                changeLockCamera();
                for (AMapNaviViewListener l : viewListenerList) {
                    l.onNaviViewShowMode(mode);
                }
            }
        }
    }

    /**
     * One handler serves the compass, both overview buttons and both traffic buttons by comparing
     * object references; only the primary compass is registered, so the secondary compass never
     * reaches here.
     */
    @Override
    public void onClick(View view) {
        try {
            if (compassView == view) {
                try {
                    // 点击罗盘，地图转为正北方向
                    CameraUpdate cameraUpdate = CameraUpdateFactory
                            .changeBearing(0);
                    aMap.animateCamera(cameraUpdate);
                    // Resetting the bearing also unlocks the map via enterUnlock, so the
                    // car-follow camera does not turn it back at once.
                    enterUnlock();
                } catch (Throwable e) {
                    e.printStackTrace();
                    ErrorReporter.report(e, "BaseNaviView", "directionViewClickEvent");
                }
            } else if (overviewButton == view || overviewButtonSecondary == view) {
                try {
                    // The overview button toggles: from overview (2) back to locked (1), and from
                    // locked or manual into overview.
                    if(2 == currentShowMode){
                        updateMapShowMode(1);

                    }else {
                        updateMapShowMode(2);
                    }
                    for (AMapNaviViewListener l : viewListenerList) {
                        l.onScanViewButtonClick();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e, "BaseNaviView", "doOverViewClientEvent");
                    e.printStackTrace();
                }
            } else if (trafficButton == view || trafficButtonSecondary == view) {
                // Toggles from the map's current traffic state, so both traffic buttons stay in
                // step with the map.
                setTrafficLine(!aMap.isTrafficEnabled());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "onClick");
        }

    }

    /**
     * A long press on either overview button sets the shared ViewUtils.longPressed flag and
     * consumes the event; other views fall through with false.
     */
    @Override
    public boolean onLongClick(View view) {
        if (overviewButton == view || overviewButtonSecondary == view) {
            ViewUtils.longPressed = true;
            return true;
        }
        return false;
    }

    /**
     * After the base class changes the traffic layer, both traffic buttons are updated to the same
     * state.
     */
    @Override
    public void setTrafficLine(boolean isShow) {
        try {
            super.setTrafficLine(isShow);
            if (trafficButton != null) {
                trafficButton.setIsTrafficOpen(isShow);
            }
            if (trafficButtonSecondary != null) {
                trafficButtonSecondary.setIsTrafficOpen(isShow);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "setTrafficLine");
        }

    }

    @Override
    public void setNaviViewChangeListener(OnViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    /**
     * Base handling runs first. Then the overlays are refreshed, the speed is set to "0", and the
     * primary traffic bar, traffic button and overview button are hidden. The secondary ones are
     * left as they were.
     */
    @Override
    public void onArrivedEnd() {
        super.onArrivedEnd();
        try {
            overlayManager.refreshOverlays();
            setSpeed("0");

            if (trafficBar != null) {
                trafficBar.setVisibility(View.GONE);
            }

            if (trafficButton != null) {
                trafficButton.setVisibility(GONE);
            }

            if (overviewButton != null) {
                overviewButton.setVisibility(GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "onArrivedEnd");
        }
    }

    /**
     * True while either cross image is visible, as computed in setCrossImageVisible.
     */
    public boolean isCrossImageShown() {
        return crossImageVisible;
    }

    /**
     * 设置自定义锁车位置，相对于导航view大小的百分比
     *
     * @param x [0-1]
     * @param y [0-1]
     */
    @Override
    public void setCustomizedLockCenter(double x, double y) {
        // The anchor is applied at once in pixels, e.g. (0.5, 0.7) on a 1080x1920 view gives point
        // (540, 1344). A view with no size yet gives (0, 0).
        try {
            mAnchorX = (float) x;
            mAnchorY = (float) y;
            aMap.setPointToCenter((int) (this.getWidth() * mAnchorX), (int) (this.getHeight() * mAnchorY));
            // The overlay manager reads the new anchor through getAnchorX and getAnchorY.
            overlayManager.updateLockCenter();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "setCustomizedLockCenter");
        }


    }

    @Override
    public void setTrafficProgressBar(TrafficProgressBar trafficBar, boolean isHorizontalScreen) {
        // Only stores the bar; its visibility is set later by updateTrafficBarVisibility.
        try {
            if (isHorizontalScreen) {
                this.trafficBar = trafficBar;
            } else {
                this.trafficBarSecondary = trafficBar;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "setTrafficProgressBar");
        }
    }

    /**
     * 实景图、路口放大图显示隐藏状态
     *
     * @see NaviViewImpl#updateIntersectionVisibility()
     */
    private void setCrossImageVisible(boolean visible) {
        try {
            // Acts only on a real change, so listeners are not called again for repeated updates
            // with the same state.
            if (crossImageVisible != visible) {
                crossImageVisible = visible;
                updateCompassVisibility();
                updateTrafficBarVisibility();
                if (viewChangeListener != null) {
                    viewChangeListener.showOrHideCrossImage(crossImageVisible);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "checkCrossView");
        }
    }

    /**
     * The primary traffic bar needs the layout visible, the bar option on, engine type 0, locked
     * mode and no cross image. Errors are reported without a stack trace.
     */
    private void updateTrafficBarVisibility() {
        try {
            if (trafficBar != null) {
                if (mAMapNaviViewOptions.isLayoutVisible() && mAMapNaviViewOptions.isTrafficBarEnabled() &&
                        mAMapNavi.getEngineType() == 0 &&
                        currentShowMode == 1 && !crossImageVisible) {
                    trafficBar.setVisibility(VISIBLE);
                } else {
                    trafficBar.setVisibility(GONE);
                }
            }

        } catch (Throwable e) {
            ErrorReporter.report(e, "BaseNaviView", "updateTMCBarVisibility");
        }
    }

    /**
     * The traffic button shows only outside locked mode, when the traffic-layer option is on.
     */
    private void updateTrafficButtonVisibility() {
        if (trafficButton != null) {
            trafficButton.setVisibility(mAMapNaviViewOptions.isTrafficLayerEnabled() && currentShowMode != 1 ? VISIBLE : GONE);
        }
    }

    /**
     * The compass hides while a cross image covers the screen, even if its option is on.
     */
    private void updateCompassVisibility() {
        if (compassView != null) {
            compassView.setVisibility(mAMapNaviViewOptions.isCompassEnabled() && !crossImageVisible ? VISIBLE : GONE);
        }
    }

    /**
     * The primary lane view needs lane data to be active (laneInfoShown) as well as the layout
     * option, the lane option and locked mode.
     */
    private void updateDriveWayVisibility() {
        if (driveWayView != null) {
            driveWayView.setVisibility(mAMapNaviViewOptions.isLayoutVisible() && mAMapNaviViewOptions.isLaneInfoShow() && laneInfoShown && currentShowMode == 1
                    ? VISIBLE : GONE);
        }
    }

    // AMap上的一些监听事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The overlay manager and the external listener both see the click. True is returned on
        // every path, including after an error, so the map consumes every marker click.
        try {
            if (overlayManager != null)
                overlayManager.onMarkerClick(marker);
            if (onMarkerClickListener != null) {
                onMarkerClickListener.onMarkerClick(marker);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "BaseNaviView", "onMarkerClick");
        }
        return true;
    }

    /**
     * Same fan-out as marker clicks: overlay manager first, then the external listener.
     */
    @Override
    public void onPolylineClick(Polyline polyline) {
        try {
            if (overlayManager != null)
                overlayManager.onPolylineClick(polyline);
            if (onPolylineClickListener != null) {
                onPolylineClickListener.onPolylineClick(polyline);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "BaseNaviView", "onPolylineClick");
        }
    }

    /**
     * 设置向导view上的交通状况view
     */
    @Override
    public void setTrafficButtonView(TrafficButtonView trafficButton, boolean isHorizontalScreen) {
        // Both slots get this view as click listener, so onClick handles primary and secondary
        // traffic buttons alike.
        if (trafficButton != null) {
            try {
                trafficButton.setOnClickListener(this);
                if (isHorizontalScreen) {
                    this.trafficButton = trafficButton;
                } else {
                    this.trafficButtonSecondary = trafficButton;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "BaseNaviView", "setTrafficButtonView");
            }
        }
    }

    /**
     * 设置放大缩小view
     */
    @Override
    public void setZoomButtonView(ZoomButtonView zoomButton, boolean isHorizontalScreen) {
        if (zoomButton != null) {
            try {
                // Zoom clicks go to the base class zoomIn and zoomOut; the enabled state of the
                // buttons is kept up to date in onCameraChange.
                zoomButton.getZoomInBtn().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        NaviViewImpl.this.zoomIn();
                    }
                });


                zoomButton.getZoomOutBtn().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        NaviViewImpl.this.zoomOut();
                    }
                });

                if (isHorizontalScreen) {
                    this.zoomButtons = zoomButton;
                } else {
                    this.zoomButtonsSecondary = zoomButton;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "BaseNaviView", "setZoomButtonView");
            }
        }
    }

    /**
     * 设置查看全览view
     */
    @Override
    public void setOverviewButtonView(OverviewButtonView overViewButton, boolean isHorizontalScreen) {
        if (overViewButton != null) {
            try {
                // Registers both click and long-press handling; long press is bound through the
                // event handler and ends up in onLongClick.
                overViewButton.setOnClickListener(this);
                ViewUtils.bindLongPress(mEventHandler, overViewButton, this);
                if (isHorizontalScreen) {
                    this.overviewButton = overViewButton;
                } else {
                    this.overviewButtonSecondary = overViewButton;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "BaseNaviView", "setOverviewButtonView");
            }
        }
    }

    /**
     * 设置罗盘view
     */
    @Override
    public void setDirectionView(DirectionView directionView, boolean isHorizontalScreen) {
        if (directionView != null) {
            try {
                // Only the primary compass gets a click listener; both compasses are rotated in
                // onCameraChange.
                if (isHorizontalScreen) {
                    this.compassView = directionView;
                    compassView.setOnClickListener(NaviViewImpl.this);
                } else {
                    this.compassViewSecondary = directionView;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "BaseNaviView", "setDirectionView");
            }
        }
    }

    @Override
    public void setDriveWayView(DriveWayView dw, boolean isHorizontalScreen) {
        // A null view is ignored and does not clear a slot that is already set.
        if (dw != null) {
            try {
                if (isHorizontalScreen) {
                    this.driveWayView = dw;
                } else {
                    this.driveWayViewSecondary = dw;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "BaseNaviView", "setDriveWayView");
            }
        }
    }


    /**
     * 设置路口放大图view
     */
    @Override
    public void setZoomInIntersectionView(ZoomInIntersectionView crossView, boolean isHorizontalScreen) {
        // Stores the view only; bitmaps arrive through showCross and size through
        // layoutIntersectionView.
        if (crossView != null) {
            try {
                if (isHorizontalScreen) {
                    this.zoomInCross = crossView;
                } else {
                    this.zoomInCrossSecondary = crossView;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "BaseNaviView", "setZoomInIntersectionView");
            }
        }
    }

    /**
     * The toggles below only forward to the overlay manager, and do nothing if it was never
     * created.
     */
    @Override
    public void setCarOverlayVisible(boolean visible) {
        try {
            if (overlayManager != null) {
                overlayManager.setCarOverlayVisible(visible);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "setCarOverlayVisible");
        }
    }

    @Override
    public void setTrafficLightsVisible(boolean visible) {
        try {
            if (overlayManager != null) {
                overlayManager.setTrafficLightsVisible(visible);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "setTrafficLightsVisible");
        }
    }

    @Override
    public void showArrowOnRoute(boolean visible) {
        try {
            if (overlayManager != null) {
                overlayManager.showArrowOnRoute(visible);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "showArrowOnRoute");
        }
    }

    @Override
    public void setRouteMarkerVisible(boolean start, boolean end, boolean way) {
        try {
            if (overlayManager != null) {
                overlayManager.setRouteMarkerVisible(start, end, way);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "setRouteMarkerVisible");
        }
    }
    @Override
    public void checkDayAndNight() {
        // Compares the map type after the base class check and acts only on a change, so the
        // overlay manager and listeners are not notified twice for the same mode.
        super.checkDayAndNight();
        try {
            // 地图类型 4 为白天导航样式
            boolean dayMode = aMap.getMapType() == 4;
            if (isDayMode != dayMode) {
                isDayMode = dayMode;
                overlayManager.setNightMode(!isDayMode);
                for (AMapNaviViewListener l : viewListenerList) {
                    l.onMapTypeChanged(aMap.getMapType());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "checkDayAndNight");
        }
    }


    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
        // A null lane info is ignored. The secondary lane view is shown directly, while the
        // primary view only loads the bitmap and relies on updateDriveWayVisibility.
        if (laneInfo != null) {
            try {
                if (driveWayViewSecondary != null) {
                    driveWayViewSecondary.loadDriveWayBitmap(laneInfo);
                    driveWayViewSecondary.setVisibility(View.VISIBLE);
                }
                if (driveWayView != null) {
                   driveWayView.loadDriveWayBitmap(laneInfo);
                }
                laneInfoShown = true;
                updateDriveWayVisibility();
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "BaseNaviView", "setMonitorBitmap");
            }
        }

    }

    /**
     * The primary lane view keeps its bitmap; clearing laneInfoShown hides it through the
     * visibility rule.
     */
    @Override
    public void hideLaneInfo() {
        try {

            if (driveWayViewSecondary != null) {
                driveWayViewSecondary.setVisibility(View.GONE);
            }
            laneInfoShown = false;
            updateDriveWayVisibility();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "BaseNaviView", "hideLaneInfo");
        }

    }

    @Override
    public void setNaviSpeedView(TextView speedView) {
        this.speedView = speedView;
    }

    @Override
    public void setSpeed(String speed) {
        // Speed text and visibility are ignored until a speed view is set.
        if (speedView != null) {
            speedView.setText(speed);
        }
    }

    @Override
    public void setSpeedViewVisibility(int visibility) {
        if (speedView != null) {
            speedView.setVisibility(visibility);
        }
    }

    /**
     * Sizes the real-cross view and the model-cross area for the given orientation, then tells the
     * core engine the model area size. A custom rectangle from the options replaces the default
     * area.
     */
    @Override
    public void layoutIntersectionView(boolean isHorizontalScreen, int screenWidth, int screenHeight) {
        // This path reads zoomInCross directly, so the primary cross view must be set whenever the
        // real-cross option is on.
        if (mAMapNaviViewOptions.isRealCrossDisplayShow()) {
            RelativeLayout.LayoutParams intersectionViewLayoutParams = (RelativeLayout.LayoutParams) zoomInCross
                    .getLayoutParams();
            if (isHorizontalScreen) { // 横屏
                intersectionViewLayoutParams.width = screenWidth / 2 - ViewUtils.dp(mContext, 10);
                intersectionViewLayoutParams.height = LayoutParams.MATCH_PARENT;
                intersectionViewLayoutParams.topMargin = ViewUtils.dp(mContext, 84);
                intersectionViewLayoutParams.bottomMargin = ViewUtils.dp(mContext, 10);
            } else { // 竖屏
                intersectionViewLayoutParams.width = LayoutParams.MATCH_PARENT;
                // In portrait the cross view takes 40% of the screen height, e.g. 2000 px gives
                // 800 px.
                intersectionViewLayoutParams.height = (int) (screenHeight * 0.4);
                intersectionViewLayoutParams.topMargin = ViewUtils.dp(mContext, 50);
            }
            zoomInCross.setLayoutParams(intersectionViewLayoutParams);
        }

        if (mAMapNaviViewOptions.isModelCrossDisplayShow()) {
            if (isHorizontalScreen) {
                Rect rect = mAMapNaviViewOptions.getLandscapeCross();
                if(rect != null){
                    crossAttr.stAreaRect = rect;
                }else {
                    // The landscape default fills the left half of the view, 10 dp in from the
                    // left, 84 dp from the top and 10 dp above the bottom. It uses the view's own
                    // height, not screenHeight.
                    crossAttr.stAreaRect = new Rect(ViewUtils.dp(mContext, 10), ViewUtils.dp(mContext, 84),
                            (int) (screenWidth * 0.5), this.getHeight() - ViewUtils.dp(mContext, 10));
                }
            } else {
                // Portrait default, e.g. width 1080, height 2000 and 10 dp = 30 px, 50 dp = 150 px
                // gives (30, 150, 1050, 950).
                Rect rect = mAMapNaviViewOptions.getVerticalCross();
                if(rect != null){
                    crossAttr.stAreaRect = rect;
                }else {
                    crossAttr.stAreaRect = new Rect(ViewUtils.dp(mContext, 10), ViewUtils.dp(mContext, 50),
                            screenWidth - ViewUtils.dp(mContext, 10), (int) (screenHeight * 0.4)
                            + ViewUtils.dp(mContext, 50));
                }
            }

            // The engine gets the area's width and height, e.g. (30, 150, 1050, 950) gives 1020 by
            // 800.
            AMapNaviCoreManager.setCrossImageSize(
                    crossAttr.stAreaRect.right - crossAttr.stAreaRect.left,
                    crossAttr.stAreaRect.bottom - crossAttr.stAreaRect.top);
            // A model cross already on screen is shown again so the overlay picks up the new area
            // rectangle.
            if(modelCross != null){
                showModelCross(modelCross);
            }
        }

    }

    @Override
    public void setMapViewPadding(Rect rect) {
        // The padding goes to the overlay manager first. In overview mode, showOverview is posted
        // to the handler instead of called directly, so the overview is framed again with the new
        // padding.
        overlayManager.setMapViewPadding(rect);
        if(2 == currentShowMode) {
            mEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    overlayManager.showOverview();
                }
            });
        }
    }
}
