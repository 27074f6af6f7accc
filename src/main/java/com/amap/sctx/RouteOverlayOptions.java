/*
 * Holds how a route session draws its route, car, markers and traffic colours, and how often it
 * uploads and refreshes the driver's position. Values start at the field defaults. The chained
 * setters each store their argument as given and return this, so one expression can configure an
 * instance. clone gives a second overlay its own copy of every primitive setting while sharing all
 * object references with the source. recycle then drops only the host's adapter and rotating icon
 * list from the instance it is called on.
 */
package com.amap.sctx;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.GL3DModelOptions;

import java.util.List;

/**
 * How a route session draws on the map and how often it refreshes. Intervals are milliseconds,
 * margins pixels (-1: none set, the overlay keeps its own). Each image left null is replaced by
 * the SDK's bundled one when drawn.
 */
public class RouteOverlayOptions implements Cloneable {
    /**
     * Default 5000 ms between uploads. intervalUploadDriverPosition stores any int unchecked, so
     * zero or negative values pass through as given.
     */
    private int intervalUploadDriverPosition = 5000;
    /**
     * Has a getter but no setter in this class, so every instance keeps 5000.
     */
    private int intervalUploadDriverPositionByVDC = 5000;
    /**
     * Changed by intervalForRefreshDriverPosition, a name that differs from its getter's.
     */
    private int intervalRefreshDriverPosition = 5000;
    /**
     * Only readable here, so each instance keeps 0.
     */
    private int ignoreCarAnimationDistance = 0;
    /**
     * The four margins start at -1 together and are changed only together, through margin.
     */
    private int marginLeft = -1;
    private int marginRight = -1;
    private int marginTop = -1;
    private int marginBottom = -1;
    /**
     * With forceZoomToSpanWhenRouteUpdate below, both start true, so by default the camera fits
     * the route and refits on every route update.
     */
    private boolean autoZoomToSpanEnable = true;
    private boolean forceZoomToSpanWhenRouteUpdate = true;
    private boolean userLocationVisible = true;
    private boolean userLocationUploadEnable = true;
    private boolean drawPassedTrace = false;
    /**
     * This flag, wayPointVisible, rotatingMode, lineWidth, the way-point anchors, angleOffset and
     * the max zoom have getters but no setters here, so they keep their defaults.
     */
    private boolean driveRoutePolylineDisplayAboveMapLabel = false;
    private boolean wayPointVisible = true;
    private boolean rotatingMode = false;
    private float lineWidth = 40.0F;
    /**
     * Marker anchors as fractions of the icon: 0.5 and 1.0 put the icon's bottom centre on the way
     * point.
     */
    private float wayPointAnchorX = 0.5F;
    private float wayPointAnchorY = 1.0F;
    private float angleOffset = 0.0F;
    /**
     * With the default 17.0, a fit over two nearby points still stops at zoom 17 rather than
     * zooming closer.
     */
    private float maxZoomLevelForAutoZoomToSpan = 17.0F;
    private boolean open3DMode = false;
    /**
     * Null until setGL3DModelOptions is called.
     */
    private GL3DModelOptions gl3DModelOptions;
    private AMap.InfoWindowAdapter infoWindowAdapter;
    /**
     * Null by default; recycle sets it back to null.
     */
    private List<BitmapDescriptor> rotatingIcons;
    private BitmapDescriptor carDescriptor;
    private BitmapDescriptor userLocationIcon;
    private BitmapDescriptor startPointDescriptor;
    private BitmapDescriptor endPointDescriptor;
    private BitmapDescriptor startWayPointDescriptor;
    private BitmapDescriptor endWayPointDescriptor;
    private BitmapDescriptor normalWayPointDescriptor;
    /**
     * The route images below come in two sets of five traffic states, one for the selected route
     * and one, named UnSelect, for the others.
     */
    private BitmapDescriptor defaultRouteDescriptor;
    private BitmapDescriptor passedTraceDescriptor;
    private BitmapDescriptor walkRouteDescriptor;
    private BitmapDescriptor unknownDescriptor;
    private BitmapDescriptor smoothDescriptor;
    private BitmapDescriptor slowDescriptor;
    private BitmapDescriptor jamDescriptor;
    private BitmapDescriptor veryJamDescriptor;
    private BitmapDescriptor unknownUnSelectDescriptor;
    private BitmapDescriptor smoothUnSelectDescriptor;
    private BitmapDescriptor slowUnSelectDescriptor;
    private BitmapDescriptor jamUnSelectDescriptor;
    private BitmapDescriptor veryJamUnSelectDescriptor;

    /**
     * Returns this so calls can be chained, e.g. new
     * RouteOverlayOptions().intervalUploadDriverPosition(3000).drawPassedTrace(true).
     */
    public RouteOverlayOptions intervalUploadDriverPosition(int interval) {
        this.intervalUploadDriverPosition = interval;
        return this;
    }

    public int getIntervalUploadDriverPosition() {
        return intervalUploadDriverPosition;
    }

    /** The upload interval while positions go over the long connection. */
    public int getIntervalUploadDriverPositionByVDC() {
        return intervalUploadDriverPositionByVDC;
    }

    public RouteOverlayOptions intervalForRefreshDriverPosition(int interval) {
        this.intervalRefreshDriverPosition = interval;
        return this;
    }

    public int getIntervalRefreshDriverPosition() {
        return intervalRefreshDriverPosition;
    }

    /** Metres: a car move shorter than this jumps instead of gliding; 0 glides always. */
    public int getIgnoreCarAnimationDistance() {
        return ignoreCarAnimationDistance;
    }

    /**
     * Takes left, right, top, bottom, unlike PassengerRouteManager.setOverlayPadding's left, top,
     * right, bottom, so callers moving between them must reorder. Passing -1 for a side returns it
     * to unset.
     */
    public RouteOverlayOptions margin(int left, int right, int top, int bottom) {
        this.marginLeft = left;
        this.marginRight = right;
        this.marginTop = top;
        this.marginBottom = bottom;
        return this;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public RouteOverlayOptions setAutoZoomToSpanEnable(boolean enable) {
        this.autoZoomToSpanEnable = enable;
        return this;
    }

    public boolean isAutoZoomToSpanEnable() {
        return autoZoomToSpanEnable;
    }

    public RouteOverlayOptions forceZoomToSpanWhenRouteUpdate(boolean force) {
        this.forceZoomToSpanWhenRouteUpdate = force;
        return this;
    }

    public boolean isForceZoomToSpanWhenRouteUpdate() {
        return forceZoomToSpanWhenRouteUpdate;
    }

    public RouteOverlayOptions setUserLocationVisible(boolean visible) {
        this.userLocationVisible = visible;
        return this;
    }

    public boolean isUserLocationVisible() {
        return userLocationVisible;
    }

    public RouteOverlayOptions setUserLocationUploadEnable(boolean enable) {
        this.userLocationUploadEnable = enable;
        return this;
    }

    public boolean isUserLocationUploadEnable() {
        return userLocationUploadEnable;
    }

    /**
     * Default false, so a passed trace is drawn only when the host turns it on.
     */
    public RouteOverlayOptions drawPassedTrace(boolean draw) {
        this.drawPassedTrace = draw;
        return this;
    }

    public boolean isDrawPassedTrace() {
        return drawPassedTrace;
    }

    /** The closest zoom the overlay's camera fit may reach. */
    public float getMaxZoomLevelForAutoZoomToSpan() {
        return maxZoomLevelForAutoZoomToSpan;
    }

    /** Draws the car as a 3D model (getGl3DModelOptions, or the bundled one) instead of a marker. */
    public RouteOverlayOptions set3DModeOpen(boolean open) {
        // Only a flag; the model used comes from gl3DModelOptions at draw time.
        this.open3DMode = open;
        return this;
    }

    public boolean is3DModeOpen() {
        return open3DMode;
    }

    public GL3DModelOptions getGl3DModelOptions() {
        return gl3DModelOptions;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain of calls.
     */
    public void setGL3DModelOptions(GL3DModelOptions options) {
        this.gl3DModelOptions = options;
    }

    public boolean isDriveRoutePolylineDisplayAboveMapLabel() {
        return driveRoutePolylineDisplayAboveMapLabel;
    }

    public boolean isWayPointVisible() {
        return wayPointVisible;
    }

    public float getWayPointAnchorX() {
        return wayPointAnchorX;
    }

    public float getWayPointAnchorY() {
        return wayPointAnchorY;
    }

    /** Whether the car is drawn by rotating icons (getRotatingIcons, getAngleOffset). */
    public boolean isRotatingMode() {
        return rotatingMode;
    }

    public List<BitmapDescriptor> getRotatingIcons() {
        return rotatingIcons;
    }

    public float getAngleOffset() {
        return angleOffset;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public AMap.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public BitmapDescriptor getCarDescriptor() {
        return carDescriptor;
    }

    public BitmapDescriptor getUserLocationIcon() {
        return userLocationIcon;
    }

    public BitmapDescriptor getStartPointDescriptor() {
        return startPointDescriptor;
    }

    public BitmapDescriptor getEndPointDescriptor() {
        return endPointDescriptor;
    }

    public BitmapDescriptor getStartWayPointDescriptor() {
        return startWayPointDescriptor;
    }

    public BitmapDescriptor getEndWayPointDescriptor() {
        return endWayPointDescriptor;
    }

    public BitmapDescriptor getNormalWayPointDescriptor() {
        return normalWayPointDescriptor;
    }

    public BitmapDescriptor getDefaultRouteDescriptor() {
        return defaultRouteDescriptor;
    }

    public BitmapDescriptor getPassedTraceDescriptor() {
        return passedTraceDescriptor;
    }

    public BitmapDescriptor getWalkRouteDescriptor() {
        return walkRouteDescriptor;
    }

    public BitmapDescriptor getUnknownDescriptor() {
        return unknownDescriptor;
    }

    public BitmapDescriptor getSmoothDescriptor() {
        return smoothDescriptor;
    }

    public BitmapDescriptor getSlowDescriptor() {
        return slowDescriptor;
    }

    public BitmapDescriptor getJamDescriptor() {
        return jamDescriptor;
    }

    public BitmapDescriptor getVeryJamDescriptor() {
        return veryJamDescriptor;
    }

    public BitmapDescriptor getUnknownUnSelectDescriptor() {
        return unknownUnSelectDescriptor;
    }

    public BitmapDescriptor getSmoothUnSelectDescriptor() {
        return smoothUnSelectDescriptor;
    }

    public BitmapDescriptor getSlowUnSelectDescriptor() {
        return slowUnSelectDescriptor;
    }

    public BitmapDescriptor getJamUnSelectDescriptor() {
        return jamUnSelectDescriptor;
    }

    public BitmapDescriptor getVeryJamUnSelectDescriptor() {
        return veryJamUnSelectDescriptor;
    }

    /** A copy for a second overlay (the passenger's route choice map), sharing the images. */
    @Override
    public RouteOverlayOptions clone() {
        // Object.clone copies fields one by one, so the copy shares the rotatingIcons list, the
        // adapter, the 3D model options and every BitmapDescriptor. A change to the list's
        // contents shows in both copies, while replacing a field in one leaves the other as it
        // was.
        try {
            return (RouteOverlayOptions) super.clone();
        } catch (CloneNotSupportedException impossible) {
            // The class implements Cloneable, so this branch cannot run. The AssertionError keeps
            // clone free of a checked exception for its callers.
            throw new AssertionError(impossible);
        }
    }

    /**
     * Lets go of the host's adapter and icons. The images themselves are not recycled: a clone
     * shares them with the options it was made from.
     */
    public void recycle() {
        // Clears fields of this instance only: a clone made earlier keeps its own references to
        // the adapter and the icon list.
        infoWindowAdapter = null;
        rotatingIcons = null;
    }
}
